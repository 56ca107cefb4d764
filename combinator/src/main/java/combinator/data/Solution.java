/*
 * Maps variables to numeric values, keeping insertion order and rejecting a second value for the
 * same variable. Two solutions are equal when their maps hold the same pairs in any order, so
 * solutions can serve as hash keys and be checked against the variables' current possible values.
 */
package combinator.data;

import combinator.CombinatorUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Represents a solution/combination, so a set of relations {@link Variable}/value without duplicates.
 * 
 * A list of solutions is represented by a {@link SolutionList}.
 * 
 * It contains relation between a {@link AbstractVariable} and a value object.
 * 
 */
public class Solution {
    private Map<AbstractVariable, Double> variableValueMap;

    public Solution() {
        variableValueMap = new LinkedHashMap<AbstractVariable, Double>();
    }

    public void add(AbstractVariable variable, double value) {
        // A variable may appear only once: adding it again throws instead of overwriting, so
        // merging two solutions that share a variable also throws partway through the merge.
        if (variableValueMap.containsKey(variable)) {
            throw new RuntimeException("variableValueMap.containsKey(variable) " + variable);
        }
        variableValueMap.put(variable, value);
    }

    public void add(Solution otherSolution) {
        for (AbstractVariable abstractVariable : otherSolution.variableValueMap.keySet()) {
            add(abstractVariable, otherSolution.variableValueMap.get(abstractVariable));
        }
    }

    /**
     * Returns the field itself, so a caller that changes the map changes this solution, its
     * equality and its hash code.
     */
    public Map<AbstractVariable, Double> getAbstractVariableValueMap() {
        return variableValueMap;
    }

    public boolean isValid() {
        for (AbstractVariable variable : variableValueMap.keySet()) {
            Double value = variableValueMap.get(variable);
            // Only Variable keys are checked against their current possible values, and other
            // AbstractVariable kinds always pass. A value removed from the variable after this
            // solution was built makes the solution invalid.
            if (variable instanceof Variable) {
                if (!((Variable)variable).getAllPossibleValues().contains(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing with anything that is not a Solution, null included, throws instead of
        // returning false.
        if (!(obj instanceof Solution)) {
            throw new RuntimeException("!(obj instanceof Solution)");
        }
        Solution otherSolution = (Solution)obj;
        return variableValueMap.equals(otherSolution.variableValueMap);
    }

    @Override
    public int hashCode() {
        return variableValueMap.hashCode();
    }

    /**
     * Returns for example: <code>{A=1, C=2, B=3}</code>
     */
    @SuppressWarnings("nls")
    @Override
    public String toString() {
        Set<AbstractVariable> variables = variableValueMap.keySet();
        String variablesString = "";
        for (AbstractVariable variable : variables) {
            if (variablesString.length() > 0) {
                variablesString += ", ";
            }
            variablesString += variable.getName() + "=" + CombinatorUtil.doubleToStringInLocal(variableValueMap.get(variable));
        }
        return "{" + variablesString + "}";
    }
}
