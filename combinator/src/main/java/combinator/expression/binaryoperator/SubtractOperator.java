package combinator.expression.binaryoperator;

public class SubtractOperator extends AbstractBinaryOperator {

	public SubtractOperator() {
		super("-", 4);
	}

	@Override
	public double evaluate() {
		return getLeftExpression().evaluate() - getRightExpression().evaluate();
	}
}
