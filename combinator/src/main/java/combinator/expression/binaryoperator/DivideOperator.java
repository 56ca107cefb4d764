/*
 * Division operator at the multiply/divide/modulo precedence; dividing by zero follows double
 * rules, giving infinity or NaN instead of an exception.
 */
package combinator.expression.binaryoperator;

import static combinator.parser.ExpressionParser.MULTIPLY_DIVIDE_MODULO_PRECEDENCE;

public class DivideOperator extends AbstractBinaryOperator {

	public DivideOperator() {
		super("/", MULTIPLY_DIVIDE_MODULO_PRECEDENCE);
	}

	@Override
	public double evaluate() {
		return getLeftExpression().evaluate() / getRightExpression().evaluate();
	}
}
