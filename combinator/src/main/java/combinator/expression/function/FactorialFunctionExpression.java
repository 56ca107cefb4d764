/*
 * The FACTORIAL function multiplies 1 through the truncated parameter value, accumulating in a
 * double.
 */
package combinator.expression.function;

public class FactorialFunctionExpression extends AbstractFixParameterLengthFunctionExpression {

    public FactorialFunctionExpression() {
        super("FACTORIAL", 1);
    }

    @Override
    public double evaluate() {
        // The cast truncates toward zero, so 4.7 gives 24; a zero or negative input skips the loop
        // and returns 1.
        int input = (int) getParameter(0).evaluate();
        double result = 1;
        for (int i = 1; i <= input; i++) {
            result = result * i;
        }
        return result;
    }
}
