/*
 * Implements the ABS function, which takes exactly one parameter and returns the absolute value of
 * that parameter's result.
 */
package combinator.expression.function;

public class AbsoluteFunctionExpression extends AbstractFixParameterLengthFunctionExpression {

    public AbsoluteFunctionExpression() {
        super("ABS", 1);
    }

    @Override
    public double evaluate() {
        return Math.abs(getParameter(0).evaluate());
    }
}
