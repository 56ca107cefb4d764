package combinator.expression.unaryoperator;

public class NegativeSignOperator extends AbstractUnaryOperator {
    public NegativeSignOperator() {
        // Same precedence as unary plus.
        super("-", 6);
    }
    
    @Override
    public double evaluate() {
        // Negating 0.0 gives -0.0.
        return -innerExpression.evaluate();
    }
}
