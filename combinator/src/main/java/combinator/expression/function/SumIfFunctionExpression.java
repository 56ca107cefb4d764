/*
 * SUM_IF takes a variable and a condition expression, and sums the variable's values that the
 * solution list selects using that condition.
 */
package combinator.expression.function;

import java.util.List;

public class SumIfFunctionExpression extends AbstractStatisticalFunctionExpression {

    public SumIfFunctionExpression() {
        super("SUM_IF", 2);
    }

    @Override
    public double evaluate() {
        // The second parameter is passed unevaluated so the solution list can apply it; if no
        // values match, the sum is 0.
        List<Double> allValuesForVariable = findAllValuesForParameter(getParameter(1));
        double sum = 0;
        for (Double value : allValuesForVariable) {
            sum += value;
        }
        return sum;
    }
}
