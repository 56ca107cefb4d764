/*
 * Unary minus node: it evaluates its inner expression and returns its negation, with "-" as its
 * operator symbol.
 */
package combinator.expression.unaryoperator;

import static combinator.parser.ExpressionParser.SIGN_PRECEDENCE;

public class NegativeSignOperator extends AbstractUnaryOperator {
    public NegativeSignOperator() {
        // Same precedence as unary plus.
        super("-", SIGN_PRECEDENCE);
    }
    
    /**
     * A NaN value stays NaN, and an infinity flips its sign.
     */
    @Override
    public double evaluate() {
        // Negating 0.0 gives -0.0.
        return -innerExpression.evaluate();
    }
}
