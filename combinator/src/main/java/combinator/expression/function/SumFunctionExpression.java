/*
 * SUM adds every value the variable parameter takes across the current solution list, duplicates
 * included.
 */
package combinator.expression.function;

import java.util.List;

public class SumFunctionExpression extends AbstractStatisticalFunctionExpression {

    public SumFunctionExpression() {
        super("SUM");
    }

    @Override
    public double evaluate() {
        List<Double> allValuesForVariable = findAllValuesForParameter();
        // Starting at 0 makes an empty list sum to 0 instead of failing, unlike AVERAGE, MIN and
        // MAX.
        double sum = 0;
        for (Double value : allValuesForVariable) {
            sum += value;
        }
        return sum;
    }
}
