/*
 * Converts each operand's value to a boolean through CombinatorUtil, combines them with OR and
 * converts the result back to a double.
 */
package combinator.expression.binaryoperator;

import combinator.CombinatorUtil;

import static combinator.parser.ExpressionParser.LOGIC_OR_PRECEDENCE;

public class LogicOrOperator extends AbstractBinaryOperator {

	public LogicOrOperator() {
		super("||", LOGIC_OR_PRECEDENCE);
	}

	@Override
	public double evaluate() {
		// Both sides are evaluated up front, so the right side runs even when the left is already
		// true.
		boolean leftValue  = CombinatorUtil.doubleToBoolean(getLeftExpression().evaluate());
		boolean rightValue = CombinatorUtil.doubleToBoolean(getRightExpression().evaluate());
		return CombinatorUtil.booleanToDouble(leftValue || rightValue);
	}
}
