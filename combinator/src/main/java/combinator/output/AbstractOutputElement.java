package combinator.output;

import combinator.data.NoDuplicatesExpressCollection;
import combinator.data.SolutionList;

/**
 * An abstract class that represents one element in an output line.
 */
public abstract class AbstractOutputElement {
    /**
     * The element is required to add all its {@link Expression}s to the collection.
     * Used to find out which should be calculated.
     * @param addTo
     */
    public abstract void addExpressions(NoDuplicatesExpressCollection addTo);
    
    /**
     * The element must set the solution list on all {@link AbstractStatisticalFunctionExpression}s it uses.
     * @param solutionList 
     */
    public abstract void setSolutionListOnAllAbstractStatisticalFunctionExpression(SolutionList solutionList);
    
    /**
     * The element must calculate its value(s) (called once for each solution).
     */
    public abstract void calculateValue();
    
    /**
     * The element must format the output string(s) from the values it has calculated.
     * 
     * @param useHeaderLength Set to true if the format must accommodate the variable name.
     * @param variableWithValues For special output elements this gives a variable name (only used with distributions).
     * @param otherValueLabel For special output elements with a variable as one if its values (only used with distributions).
     * @param totalLabel For special output elements with a variable as one if its values (only used with distributions).
     */
    public abstract void formatOutput(boolean useHeaderLength, 
            String variableWithValues, String otherValueLabel, String totalLabel);
    
    /**
     * The element must output the default header.
     */
    public abstract void printHeader();
    
    /**
     * The element must output the value yielded by the index-th solution.
     * @param index Starts at 0.
     */
    public abstract void print(int index);
    
    /**
     * Return a string representation of this output component as in a combinator file.
     */
    public abstract String toCombinatorFileString();
}
