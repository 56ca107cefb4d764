/*
 * Converts each operand's value to a boolean through CombinatorUtil, combines them with AND and
 * converts the result back to a double.
 */
package combinator.expression.binaryoperator;

import combinator.CombinatorUtil;

import static combinator.parser.ExpressionParser.LOGIC_AND_PRECEDENCE;

public class LogicAndOperator extends AbstractBinaryOperator {

	public LogicAndOperator() {
		super("&&", LOGIC_AND_PRECEDENCE);
	}

	@Override
	public double evaluate() {
		// Both sides are evaluated before combining, so the right side runs even when the left is
		// false.
		boolean leftValue  = CombinatorUtil.doubleToBoolean(getLeftExpression().evaluate());
		boolean rightValue = CombinatorUtil.doubleToBoolean(getRightExpression().evaluate());
		return CombinatorUtil.booleanToDouble(leftValue && rightValue);
	}
}
