package combinator.expression.binaryoperator;

public class LessThanOperator extends ComparatorOperator {

	public LessThanOperator() {
		super("<", 3);
	}

	@Override
	public double evaluate() {
		if (getLeftExpression().evaluate() < getRightExpression().evaluate()) {
			return 1d;
		} else {
			return 0d;
		}
	}
}
