/*
 * Enumerates every combination of values for a set of variables like an odometer. It also binds a
 * rule's variable expressions to per-variable state elements, so that evaluating the expression
 * reads the current combination. Elements are kept both in a list and in a map keyed by variable.
 * Callers step with next(), snapshot values with getSolution(), load fixed values with
 * setFromSolution() and unhook the expressions with dispose().
 */
package combinator.data;

import combinator.CombinatorUtil;
import combinator.expression.Expression;
import combinator.expression.VariableExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maintains the state of one or more {@link Variable}s (i.e. chaining them).
 * 
 */
public class VariablesWithState {
    private List<VariableWithStateElement> variableWithStateElements;
    private Map<Variable, VariableWithStateElement> variableVariableWithStateElementMap;
    private List<VariableExpression> variableExpressions;

    /**
     * Collects the variable expressions, including local-variable ones, then the distinct
     * variables they refer to. The expressions stay linked to their elements until dispose().
     */
    public VariablesWithState(Expression expression) {
        variableExpressions = CombinatorUtil.findAllVariableExpressions(
            CombinatorUtil.findAllExpressionsIncludingLocalVariableExpressions(expression));
        Collection<Variable> variables = CombinatorUtil.findAllVariablesInExpressions(variableExpressions);
        init(variables);
    }

    public VariablesWithState(Collection<Variable> variables, NoDuplicatesExpressCollection noDuplicatesExpressCollection) {
        variableExpressions = CombinatorUtil.findAllVariableExpressions(noDuplicatesExpressCollection);
        init(variables);
    }

    /**
     * Nothing is bound without expressions, so dispose() does nothing and
     * isAnyVariableExpressionUsed() is false.
     */
    public VariablesWithState(Collection<Variable> variables) {
        init(variables);
    }

    private void init(Collection<Variable> variables) {
        variableWithStateElements = new ArrayList<VariableWithStateElement>();
        variableVariableWithStateElementMap = new LinkedHashMap<Variable, VariableWithStateElement>();
        for (Variable variable : variables) {
            // Duplicates in the input share one element, so each variable appears once in both the
            // list and the map.
            VariableWithStateElement variableWithStateElement = variableVariableWithStateElementMap.get(variable);
            if (variableWithStateElement == null) {
                variableWithStateElement = new VariableWithStateElement(variable);
                variableVariableWithStateElementMap.put(variable, variableWithStateElement);
                variableWithStateElements.add(variableWithStateElement);
            }
        }
        if (variableExpressions != null) {
            for (VariableExpression variableExpression : variableExpressions) {
                Variable variable = variableExpression.getVariable();
                VariableWithStateElement variableWithStateElement = variableVariableWithStateElementMap.get(variable);
                // Every bound expression must refer to a variable in the given collection; with
                // the constructor that takes both a collection and expressions, a missing variable
                // throws here.
                if (variableWithStateElement == null) {
                    throw new RuntimeException("Internal error: variableWithStateElement == null " + variable); //$NON-NLS-1$
                }
                variableExpression.setVariableWithStateElement(variableWithStateElement);
            }
        }
        sort();
        reset();
    }

    public void dispose() {
        if (variableExpressions == null) {
            return;
        }
        for (VariableExpression variableExpression : variableExpressions) {
            variableExpression.setVariableWithStateElement(null);
        }
    }

    private void sort() {
        // Reversing makes the last input variable the first list entry, which next() advances
        // fastest.
        Collections.reverse(variableWithStateElements);
    }

    /**
     * Resets this class to its initial state: the first element is reset to {@link VariableWithStateElement#NOT_SET},
     * all other elements get their first possible value, so the first call of {@link #next()} gives the first set of
     * values.
     */
    public void reset() {
        // Example for variables A then B: after reversal the list is B, A. B is left NOT_SET and A
        // gets its first value, so the first next() moves B to its first value and yields the
        // first combination.
        boolean first = true;
        for (VariableWithStateElement variableWithStateElement : variableWithStateElements) {
            variableWithStateElement.resetValue();
            if (first) {
                first = false;
            } else {
                variableWithStateElement.nextValue();
            }
        }
    }

    /**
     * Sets the state of this object to the next set of values
     * 
     * @return true if there is a new a set of values, false if not
     */
    public boolean next() {
        // Carry propagation, with B in {1,2} and A in {5,6}: the steps give (B=1,A=5), (B=2,A=5),
        // then B wraps to 1 and A moves to 6, then (B=2,A=6). After that both are exhausted, false
        // is returned and every element is back at its first value. An empty list returns false at
        // once.
        for (VariableWithStateElement variableWithStateElement : variableWithStateElements) {
            boolean hasValue = variableWithStateElement.nextValue();
            if (hasValue) {
                return true;
            }
            variableWithStateElement.resetValue();
            variableWithStateElement.nextValue();
        }
        return false;
    }

    /**
     * See {@link VariableWithStateElement#forceChanged()}. Forces all elements before the first element of one of the
     * given variables to their last state, so the next call of {@link #next()} changes one of the given variables.
     * The given collection is reduced to the variables used here.
     */
    public void forceChangeOf(Collection<Variable> variables) {
        if (variables.size() == 0) {
            return;
        }
        // Changes the caller's collection in place, keeping only the variables present here.
        variables.retainAll(getVariablesUsed());
        if (variables.size() == 0) {
            return;
        }
        // Elements before the first given variable are set exhausted, so next() carries through
        // them, resets them to their first values and advances that variable. This skips
        // combinations that differ only in faster-moving variables.
        for (VariableWithStateElement variableWithStateElement : variableWithStateElements) {
            if (variables.contains(variableWithStateElement.getVariable())) {
                return;
            }
            variableWithStateElement.forceChanged();
        }
    }

    public List<Variable> getVariablesUsed() {
        List<Variable> variables = new ArrayList<Variable>();
        for (VariableWithStateElement variableWithStateElement : variableWithStateElements) {
            variables.add(variableWithStateElement.getVariable());
        }
        return variables;
    }

    public boolean isAnyVariableExpressionUsed() {
        return variableExpressions != null && variableExpressions.size() > 0;
    }

    public long calculatePossibleCombinations() {
        return CombinatorUtil.calculatePossibleCombinations(getVariablesUsed());
    }

    public VariableWithStateElement getVariableWithStateElementForVariable(Variable variable) {
        return variableVariableWithStateElementMap.get(variable);
    }

    /**
     * Values are added in list order, which is the reversed input order. An element that is still
     * unset, such as the first one right after reset(), makes getCurrentValue throw.
     */
    public Solution getSolution() {
        Solution solution = new Solution();
        for (VariableWithStateElement variableWithStateElement : variableWithStateElements) {
            solution.add(variableWithStateElement.getVariable(), variableWithStateElement.getCurrentValue());
        }
        return solution;
    }

    /**
     * Puts each element into the directly-set state, so next() throws until reset() runs. With
     * weakSet, variables missing from the solution keep their state; otherwise a missing variable
     * throws.
     */
    public void setFromSolution(Solution solution, boolean weakSet) {
        Map<AbstractVariable, Double> solutionMap = solution.getAbstractVariableValueMap();
        for (VariableWithStateElement variableWithStateElement : variableWithStateElements) {
            Variable variable = variableWithStateElement.getVariable();
            Double value = solutionMap.get(variable);
            if (value == null) {
                if (weakSet) {
                    continue;
                }
                throw new RuntimeException("value == null " + variable); //$NON-NLS-1$
            }
            variableWithStateElement.setCurrentValue(value);
        }
    }

    @Override
    public String toString() {
        return variableVariableWithStateElementMap.toString();
    }
}
