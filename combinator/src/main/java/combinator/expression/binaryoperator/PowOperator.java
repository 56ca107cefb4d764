/*
 * Raises the left value to the power of the right through Math.pow, e.g. 2 ^ 3 gives 8.0.
 */
package combinator.expression.binaryoperator;

import static combinator.parser.ExpressionParser.POWER_OF_PRECEDENCE;

public class PowOperator extends AbstractBinaryOperator {

        public PowOperator() {
                super("^", POWER_OF_PRECEDENCE);
        }

        @Override
        public double evaluate() {
                // An exponent of zero gives 1.0 for any base, even NaN.
                return Math.pow(getLeftExpression().evaluate(), getRightExpression().evaluate());
        }
}
