package combinator.expression.binaryoperator;

public class ModuloOperator extends AbstractBinaryOperator {

	public ModuloOperator() {
		super("%", 5);
	}

	@Override
	public double evaluate() {
		return getLeftExpression().evaluate() % getRightExpression().evaluate();
	}
}
