package combinator.expression.binaryoperator;

public class PowOperator extends AbstractBinaryOperator {

        public PowOperator() {
                super("^", 7);
        }

        @Override
        public double evaluate() {
                return Math.pow(getLeftExpression().evaluate(), getRightExpression().evaluate());
        }
}
