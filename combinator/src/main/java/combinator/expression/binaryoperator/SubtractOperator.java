/*
 * Subtracts the right operand from the left, e.g. 5 - 3 gives 2.0, at the precedence shared with
 * addition.
 */
package combinator.expression.binaryoperator;

import static combinator.parser.ExpressionParser.ADD_SUBTRACT_PRECEDENCE;

public class SubtractOperator extends AbstractBinaryOperator {

	public SubtractOperator() {
		super("-", ADD_SUBTRACT_PRECEDENCE);
	}

	@Override
	public double evaluate() {
		return getLeftExpression().evaluate() - getRightExpression().evaluate();
	}
}
