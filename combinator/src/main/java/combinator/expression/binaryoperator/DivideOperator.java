package combinator.expression.binaryoperator;

public class DivideOperator extends AbstractBinaryOperator {

	public DivideOperator() {
		super("/", 5);
	}

	/**
	 * Double division: dividing by zero gives Infinity or NaN, not an exception.
	 */
	@Override
	public double evaluate() {
		return getLeftExpression().evaluate() / getRightExpression().evaluate();
	}
}
