/*
 * NUMBER_OF_VALID_VALUES counts the distinct values the variable parameter takes across the
 * current solution list.
 */
package combinator.expression.function;

import java.util.HashSet;
import java.util.List;

public class NumberOfValidValuesFunctionExpression extends AbstractStatisticalFunctionExpression {

    public NumberOfValidValuesFunctionExpression() {
        super("NUMBER_OF_VALID_VALUES");
    }

    @Override
    public double evaluate() {
        List<Double> allValuesForVariable = findAllValuesForParameter();
        // The HashSet drops repeats, so values 1, 2, 2 count as 2, and an empty list gives 0.
        return new HashSet<Double>(allValuesForVariable).size();
    }
}
