package combinator.expression.unaryoperator;

public class PositiveSignOperator extends AbstractUnaryOperator {
    public PositiveSignOperator() {
        super("+", 6);
    }
    
    @Override
    public double evaluate() {
        // The value passes through unchanged; the sign only shows in the text form.
        return innerExpression.evaluate();
    }
}
