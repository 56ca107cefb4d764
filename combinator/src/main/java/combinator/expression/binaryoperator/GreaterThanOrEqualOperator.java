package combinator.expression.binaryoperator;

import static combinator.parser.ExpressionParser.COMPARATOR_PRECEDENCE;

public class GreaterThanOrEqualOperator extends ComparatorOperator {

	public GreaterThanOrEqualOperator() {
		super(">=", COMPARATOR_PRECEDENCE);
	}

	@Override
	public double evaluate() {
		if (getLeftExpression().evaluate() >= getRightExpression().evaluate()) {
			return 1d;
		} else {
			return 0d;
		}
	}
}
