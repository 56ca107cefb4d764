/*
 * The MAX function returns the largest value the variable parameter takes across the current
 * solution list, and fails when there are no values.
 */
package combinator.expression.function;

import java.util.List;

public class MaxFunctionExpression extends AbstractStatisticalFunctionExpression {

    public MaxFunctionExpression() {
        super("MAX");
    }

    @Override
    public double evaluate() {
        List<Double> allValuesForVariable = findAllValuesForParameter();
        if (allValuesForVariable.size() == 0) {
            throw new RuntimeException("The \"" + getName() + "\" can't be used without a solution");
        }
        // Seeding with the first element rather than a fixed constant keeps all-negative lists
        // correct; for example, -5 and -2 give -2.
        double max = allValuesForVariable.get(0);
        for (Double value : allValuesForVariable) {
            max = Math.max(max, value);
        }
        return max;
    }
}
