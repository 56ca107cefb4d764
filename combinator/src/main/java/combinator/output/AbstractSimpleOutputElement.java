package combinator.output;

import combinator.data.NoDuplicatesExpressCollection;
import combinator.data.SolutionList;

/**
 * An abstract class that makes it easier the implement an 
 * output element that only has to override printHeader-method and print-method.
 */
public abstract class AbstractSimpleOutputElement extends AbstractOutputElement {
    /**
     * These elements contribute no expressions, so nothing is evaluated for them.
     */
    @Override
    public void addExpressions(NoDuplicatesExpressCollection addTo) {   
    }

    @Override
    public void setSolutionListOnAllAbstractStatisticalFunctionExpression(SolutionList solutionList) {
    }

    /**
     * Nothing is stored per solution; print(index) cannot depend on calculated values.
     */
    @Override
    public void calculateValue() {
    }

    @Override
    public void formatOutput(boolean useHeaderLength,
            String variableWithValues, String otherValueLabel, String totalLabel) {
    }
}
