/*
 * Takes the floating remainder of left by right with Java's %, at the precedence shared with
 * multiply and divide.
 */
package combinator.expression.binaryoperator;

import static combinator.parser.ExpressionParser.MULTIPLY_DIVIDE_MODULO_PRECEDENCE;

public class ModuloOperator extends AbstractBinaryOperator {

	public ModuloOperator() {
		super("%", MULTIPLY_DIVIDE_MODULO_PRECEDENCE);
	}

	@Override
	public double evaluate() {
		// The result keeps the left sign, e.g. -7 % 3 gives -1.0; a zero divisor gives NaN.
		return getLeftExpression().evaluate() % getRightExpression().evaluate();
	}
}
