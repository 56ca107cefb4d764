package combinator.expression.binaryoperator;

import static combinator.parser.ExpressionParser.COMPARATOR_PRECEDENCE;

public class LessThanOperator extends ComparatorOperator {

	public LessThanOperator() {
		super("<", COMPARATOR_PRECEDENCE);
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
