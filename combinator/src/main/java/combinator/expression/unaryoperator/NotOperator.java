/*
 * Logical negation: the operand's double result is converted to a boolean, inverted and converted
 * back to a double, and it binds at LOGIC_NOT_PRECEDENCE.
 */
package combinator.expression.unaryoperator;

import combinator.CombinatorUtil;

import static combinator.parser.ExpressionParser.LOGIC_NOT_PRECEDENCE;

public class NotOperator extends AbstractUnaryOperator {
    public NotOperator() {
        super("!", LOGIC_NOT_PRECEDENCE);
    }
    
    @Override
    public double evaluate() {
        return CombinatorUtil.booleanToDouble(
                !CombinatorUtil.doubleToBoolean(innerExpression.evaluate()));
    }
}
