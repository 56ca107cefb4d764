/*
 * Base for prefix operators with one operand. Subclasses pass in their symbol and precedence, and
 * set attaches the operand. Text output is the symbol written directly before the operand's own
 * text, with no parentheses or space.
 */
package combinator.expression.unaryoperator;

import combinator.expression.AbstractOperator;
import combinator.expression.Expression;

import java.util.Collection;

abstract public class AbstractUnaryOperator extends AbstractOperator {
    protected Expression innerExpression;
    
    public AbstractUnaryOperator(String operator, int precedence) {
        super(operator, precedence);
    }
    
    public void set(Expression innerExpression) {
        this.innerExpression = innerExpression;
    }
    
    public Expression get() {
        return this.innerExpression;
    }
    
    @Override
    public void addExpressions(Collection<Expression> addTo) {
        // Adds the direct operand first, then recurses so the collection gets every nested
        // subexpression. Calling this before set throws NullPointerException.
        addTo.add(innerExpression);
        innerExpression.addExpressions(addTo);
    }
    
    @Override
    public String toString(boolean lookupVariables) {
        return getOperatorString() + innerExpression.toString(lookupVariables);
    }
    
    @Override
    public String toString() {
        return getOperatorString() + innerExpression;
    }
}
