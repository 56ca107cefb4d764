/*
 * Addition operator at the parser's add/subtract precedence; it evaluates the left operand before
 * the right and sums them as doubles.
 */
package combinator.expression.binaryoperator;

import static combinator.parser.ExpressionParser.ADD_SUBTRACT_PRECEDENCE;

public class AddOperator extends AbstractBinaryOperator {

	public AddOperator() {
		super("+", ADD_SUBTRACT_PRECEDENCE);
	}

	@Override
	public double evaluate() {
		return getLeftExpression().evaluate() + getRightExpression().evaluate();
	}
}
