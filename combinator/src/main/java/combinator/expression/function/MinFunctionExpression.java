/*
 * The MIN function returns the smallest value the variable parameter takes across the current
 * solution list, and fails when there are no values.
 */
package combinator.expression.function;

import java.util.List;

public class MinFunctionExpression extends AbstractStatisticalFunctionExpression {

    public MinFunctionExpression() {
        super("MIN");
    }

    @Override
    public double evaluate() {
        List<Double> allValuesForVariable = findAllValuesForParameter();
        if (allValuesForVariable.size() == 0) {
            throw new RuntimeException("The \"" + getName() + "\" can't be used without a solution");
        }
        // Seeding with the first element rather than a fixed constant keeps lists of large values
        // correct; for example, 8 and 5 give 5.
        double min = allValuesForVariable.get(0);
        for (Double value : allValuesForVariable) {
            min = Math.min(min, value);
        }
        return min;
    }
}
