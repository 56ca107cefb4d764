/*
 * The AVERAGE function returns the arithmetic mean of all values the variable parameter takes in
 * the current solution list.
 */
package combinator.expression.function;

import java.util.List;

public class AverageFunctionExpression extends AbstractStatisticalFunctionExpression {

    public AverageFunctionExpression() {
        super("AVERAGE");
    }

    @Override
    public double evaluate() {
        List<Double> allValuesForVariable = findAllValuesForParameter();
        // An empty list would divide by zero, so it is rejected; for example, values 2, 4 and 9
        // give 15 / 3 = 5.
        if (allValuesForVariable.size() == 0) {
            throw new RuntimeException("The \"" + getName() + "\" can't be used without a solution");
        }
        double sum = 0;
        for (Double value : allValuesForVariable) {
            sum += value;
        }
        return sum / allValuesForVariable.size();
    }
}
