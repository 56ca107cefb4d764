/*
 * Unary plus: prints as "+" before its operand at sign precedence and evaluates to the operand's
 * value unchanged.
 */
package combinator.expression.unaryoperator;

import static combinator.parser.ExpressionParser.SIGN_PRECEDENCE;

public class PositiveSignOperator extends AbstractUnaryOperator {
    public PositiveSignOperator() {
        super("+", SIGN_PRECEDENCE);
    }
    
    @Override
    public double evaluate() {
        return innerExpression.evaluate();
    }
}
