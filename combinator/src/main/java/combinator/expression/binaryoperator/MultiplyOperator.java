package combinator.expression.binaryoperator;

public class MultiplyOperator extends AbstractBinaryOperator {

	public MultiplyOperator() {
		super("*", 5);
	}

	@Override
	public double evaluate() {
		return getLeftExpression().evaluate() * getRightExpression().evaluate();
	}
}
