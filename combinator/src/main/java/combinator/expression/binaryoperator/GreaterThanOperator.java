package combinator.expression.binaryoperator;

public class GreaterThanOperator extends ComparatorOperator {

	public GreaterThanOperator() {
		super(">", 3);
	}

	@Override
	public double evaluate() {
		if (getLeftExpression().evaluate() > getRightExpression().evaluate()) {
			return 1d;
		} else {
			return 0d;
		}
	}
}
