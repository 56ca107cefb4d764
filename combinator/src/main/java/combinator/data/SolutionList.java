package combinator.data;

import combinator.CombinatorUtil;
import combinator.Log;
import combinator.expression.Expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A list of {@link Solution}'s
 * 
 */
public class SolutionList extends ArrayList<Solution> {
    private static final long serialVersionUID = 3411013522942390091L;

    public SolutionList() {
        super();
    }

    /**
     * Copies the references only, so both lists share the same Solution objects.
     */
    public SolutionList(SolutionList otherSolutions) {
        super(otherSolutions);
    }

    /**
     * @return all values for a specific variable, possible with duplicates (so if variable X has value Y in two
     *         solutions, you will see Y twice).
     */
    public List<Double> findAllValuesForVariable(AbstractVariable variable) {
        return findAllValuesForVariable(variable, null);
    }

    /**
     * @param expression
     *            if not null, only include values for which this expression is true
     * @return see {@link #findAllValuesForVariable(AbstractVariable)}
     */
    public List<Double> findAllValuesForVariable(AbstractVariable variable, Expression expression) {
        // The temporary state object links the expression's variable expressions to its own
        // elements; dispose at the end sets those links to null.
        VariablesWithState variablesWithState = null;
        if (expression != null) {
            variablesWithState = new VariablesWithState(expression);
        }
        List<Double> allValuesForVariable = new ArrayList<Double>();
        for (Solution solution : this) {
            if (expression != null) {
                // Throws if a solution lacks a variable used by the expression.
                variablesWithState.setFromSolution(solution, false);
                boolean isValid = CombinatorUtil.doubleToBoolean(expression.evaluate());
                if (!isValid) {
                    continue;
                }
            }
            Double value = solution.getAbstractVariableValueMap().get(variable);
            // Every solution that passes the filter must hold the variable, otherwise this throws.
            if (value == null) {
                throw new RuntimeException("allValuesForVariable == null  " + variable + "  " + this); //$NON-NLS-1$ //$NON-NLS-2$
            }
            allValuesForVariable.add(value);
        }
        if (variablesWithState != null) {
            variablesWithState.dispose();
        }
        return allValuesForVariable;
    }

    /**
     * @return returns a set of all variables of this solution set
     */
    public Set<AbstractVariable> getUsedVariables() {
        // Throws on an empty list and assumes all solutions hold the same variables as the first
        // one. The returned key set is backed by that solution's map.
        Solution solution = get(0);
        Map<AbstractVariable, Double> mapping = solution.getAbstractVariableValueMap();
        return mapping.keySet();
    }

    /**
     * Remove those values for which there is no solution (so the relation between a {@link Variable} and it possible
     * value is removed).
     * 
     * @param ruleWithState
     *            the rule whose variables are checked
     * @param changedVariables
     *            the {@link Variable}'s changed are added to this set
     * @param logLevelOffset
     *            added to the log level of the messages
     */
    public void removeImpossibleVariableValues(RuleWithState ruleWithState, LinkedHashSet<Variable> changedVariables,
            int logLevelOffset) {
        Collection<Variable> variablesUsed = ruleWithState.getVariablesUsed();
        removeImpossibleVariableValues(variablesUsed, changedVariables, logLevelOffset);
    }

    /**
     * See {@link #removeImpossibleVariableValues(RuleWithState, LinkedHashSet, int)}
     */
    public void removeImpossibleVariableValues(VariablesWithState variablesWithState, LinkedHashSet<Variable> changedVariables,
            int logLevelOffset) {
        Collection<Variable> variablesUsed = variablesWithState.getVariablesUsed();
        removeImpossibleVariableValues(variablesUsed, changedVariables, logLevelOffset);
    }

    /**
     * See {@link #removeImpossibleVariableValues(RuleWithState, LinkedHashSet, int)}
     */
    private void removeImpossibleVariableValues(Collection<Variable> variablesUsed, LinkedHashSet<Variable> changedVariables,
            int logLevelOffset) {
        // Starts with a copy of every possible value per used variable and strikes each value seen
        // in any solution. Example: possible values 1, 2, 3 and solutions A=1 and A=3 leave 2 to
        // be removed.
        Map<Variable, List<Double>> variableValuesWithoutSolutionMap = new HashMap<Variable, List<Double>>();
        for (Variable variable : variablesUsed) {
            variableValuesWithoutSolutionMap.put(variable, variable.getAllPossibleValues());
        }
        for (Solution solution : this) {
            Map<AbstractVariable, Double> mapping = solution.getAbstractVariableValueMap();
            for (AbstractVariable variable : mapping.keySet()) {
                Double value = mapping.get(variable);
                // Every variable in a solution must be among variablesUsed, otherwise get returns
                // null and this throws NullPointerException.
                variableValuesWithoutSolutionMap.get(variable).remove(value);
            }
        }
        // HashMap order, so changed variables are added in no fixed relation to the order of
        // variablesUsed.
        for (Variable variable : variableValuesWithoutSolutionMap.keySet()) {
            List<Double> valuesWithoutSolution = variableValuesWithoutSolutionMap.get(variable);
            for (double valueWithoutSolution : valuesWithoutSolution) {
                // For variables with more than 100 values the lists are left out of the log
                // message.
                boolean tooManyValues = variable.getPossibleValuesCount() > 100;
                String possibleValuesBefore = "";
                if (!tooManyValues) {
                    possibleValuesBefore = variable.getAllPossibleValuesAsString();
                }
                variable.removePossibleValue(valueWithoutSolution);
                String possibleValuesAfter = "";
                if (!tooManyValues) {
                    possibleValuesAfter = variable.getAllPossibleValuesAsString();
                }
                @SuppressWarnings("nls")
                String text =
                    "Removing " + CombinatorUtil.doubleToStringInLocal(valueWithoutSolution) + " as possible value for variable " + //$NON-NLS-1$//$NON-NLS-2$
                        variable.getName() + ".";
                if (!tooManyValues) {
                    text += " Possible values before: " + possibleValuesBefore + ". Possible values after: " + possibleValuesAfter;
                }
                Log.log(3 + logLevelOffset, text);
                // A LinkedHashSet, so a variable losing several values is added only once.
                changedVariables.add(variable);
            }
        }
    }

    /**
     * Removes the solutions that contain a value which is no longer a possible value of its {@link Variable}.
     * 
     * @param spacer
     *            prefix of each log message
     */
    public void removeImpossibleSolutions(String spacer) {
        Log.log(4, spacer + "Remove impossible solutions from solution list..."); //$NON-NLS-1$
        // Removal through the iterator avoids ConcurrentModificationException.
        for (Iterator<Solution> iter = iterator(); iter.hasNext();) {
            Solution solution = iter.next();
            Log.log(5, spacer + solution); //$NON-NLS-1$
            // Checks against the current possible values, so this only removes something after
            // values were removed from the variables.
            if (!solution.isValid()) {
                iter.remove();
                Log.log(6, spacer + " not valid => removed"); //$NON-NLS-1$
            }
        }
        Log.log(5, spacer + "Result: " + this); //$NON-NLS-1$
        Log.log(4, spacer + "Remove impossible solutions from solution list: Done"); //$NON-NLS-1$
    }

    /**
     * For each value of the first variable in this list, compares the values of the other variable in this list and
     * in the other list. If they don't overlap, the solutions with this value of the first variable are removed from
     * both lists.
     * 
     * @return true if any solution was removed
     */
    public boolean removeNonOverlapping(Variable firstVariable, Variable otherVariable,
            SolutionList otherSolutionList, RuleWithState firstRuleState,
            RuleWithState otherRuleState) {
        Log.log(2, "removeNonOverlapping(" + firstVariable.getName() + ", " + otherVariable.getName() + ", " + //$NON-NLS-1$ //$NON-NLS-2$
            otherSolutionList + ") on " + this + " (First rule: \"" + //$NON-NLS-1$ //$NON-NLS-2$
            firstRuleState.toString(false) + "\", other rule: \"" + otherRuleState.toString(false) + "\")"); //$NON-NLS-1$//$NON-NLS-2$
        boolean changed = false;
        // Example: this list maps X=1 to Y 2, 3 and X=2 to Y 4, and the other list maps X=1 to Y 3
        // and X=2 to Y 5. X=1 overlaps on 3, while X=2 shares nothing, so the X=2 solutions are
        // removed from both lists.
        Map<Double, List<Double>> firstVariableToOtherVariableValueMapFirstSolutionList = buildValueToValueMap(firstVariable, otherVariable);
        Log.log(4, "firstValueToValueMap: " + //$NON-NLS-1$
            CombinatorUtil.doublesMapToStringInLocal(firstVariableToOtherVariableValueMapFirstSolutionList));
        Map<Double, List<Double>> firstVariableToOtherVariableValueMapOtherSolutionList =
            otherSolutionList.buildValueToValueMap(firstVariable, otherVariable);
        Log.log(4, "otherValueToValueMap: " + //$NON-NLS-1$
            CombinatorUtil.doublesMapToStringInLocal(firstVariableToOtherVariableValueMapOtherSolutionList));
        // Values are collected first and removed afterwards, so both lists lose the same set of
        // values.
        ArrayList<Double> firstVariableValuesToRemove = new ArrayList<Double>();
        for (double firstVariableValueFirstSolution : firstVariableToOtherVariableValueMapFirstSolutionList.keySet()) {
            Log.log(4, "firstVariableValueFirstSolution: " + CombinatorUtil.doubleToStringInLocal(firstVariableValueFirstSolution)); //$NON-NLS-1$
            List<Double> otherVariableValueListFirstSolutionList =
                firstVariableToOtherVariableValueMapFirstSolutionList.get(firstVariableValueFirstSolution);
            Log.log(5, "otherVariableValueListFirstSolutionList: " + CombinatorUtil.doublesToStringInLocal(otherVariableValueListFirstSolutionList, //$NON-NLS-1$
                true));
            // The other list may have lost every solution with this value: no overlap then.
            List<Double> otherVariableValueListOtherSolutionList =
                firstVariableToOtherVariableValueMapOtherSolutionList.getOrDefault(firstVariableValueFirstSolution, new ArrayList<Double>());
            Log.log(5, "otherVariableValueListOtherSolutionList: " + CombinatorUtil.doublesToStringInLocal(otherVariableValueListOtherSolutionList, //$NON-NLS-1$
                true));
            // A copy, so retainAll does not change the list held in the map; duplicates of the
            // first list stay.
            List<Double> overlappingValues = new ArrayList<Double>(otherVariableValueListFirstSolutionList);
            overlappingValues.retainAll(otherVariableValueListOtherSolutionList);
            Log.log(5, "overlappingValues: " + CombinatorUtil.doublesToStringInLocal(overlappingValues, true)); //$NON-NLS-1$
            if (overlappingValues.size() == 0) {
                Log.log(5, "  => Added " + CombinatorUtil.doubleToStringInLocal(firstVariableValueFirstSolution)); //$NON-NLS-1$
                firstVariableValuesToRemove.add(firstVariableValueFirstSolution);
            }
        }
        Log.log(3, "firstVariableValuesToRemove: " + CombinatorUtil.doublesToStringInLocal(firstVariableValuesToRemove, true) + //$NON-NLS-1$
            " from variable \"" + firstVariable.getName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
        // Removal is tried on both lists; changed is true if either lost a solution.
        for (double firstVariableValueToRemove : firstVariableValuesToRemove) {
            if (removeSolutionWithVariableValue(firstVariable, firstVariableValueToRemove)) {
                changed = true;
            }
            if (otherSolutionList.removeSolutionWithVariableValue(firstVariable,
                firstVariableValueToRemove)) {
                changed = true;
            }
        }
        return changed;
    }

    private Map<Double, List<Double>> buildValueToValueMap(Variable firstVariable, Variable otherVariable) {
        // Groups the other variable's values by the first variable's value, duplicates kept. A
        // solution without the first variable falls under the null key.
        Map<Double, List<Double>> result = new HashMap<Double, List<Double>>();
        for (Solution solution : this) {
            Map<AbstractVariable, Double> mapping = solution.getAbstractVariableValueMap();
            Double firstVariableValue = mapping.get(firstVariable);
            Double otherVariableValue = mapping.get(otherVariable);
            List<Double> otherVariableValueList = result.get(firstVariableValue);
            if (otherVariableValueList == null) {
                otherVariableValueList = new ArrayList<Double>();
                result.put(firstVariableValue, otherVariableValueList);
            }
            otherVariableValueList.add(otherVariableValue);
        }
        return result;
    }

    private boolean removeSolutionWithVariableValue(Variable firstVariable, Double firstVariableValueToRemove) {
        Log.log(5, "Remove solutions from with variable value... (Variable: \"" + firstVariable.getName() + "\", value: " + //$NON-NLS-1$ //$NON-NLS-2$
            CombinatorUtil.doubleToStringInLocal(firstVariableValueToRemove) + ") from " + this); //$NON-NLS-1$
        boolean changed = false;
        for (Iterator<Solution> iter = iterator(); iter.hasNext();) {
            Solution solution = iter.next();
            Log.log(6, "" + solution); //$NON-NLS-1$
            Double firstVariableValue = solution.getAbstractVariableValueMap().get(firstVariable);
            // Every solution must hold firstVariable, otherwise this throws NullPointerException.
            // Double.equals compares exactly.
            if (firstVariableValue.equals(firstVariableValueToRemove)) {
                Log.log(6, " Solution has value to remove => removed"); //$NON-NLS-1$
                iter.remove();
                changed = true;
            }
        }
        Log.log(6, "Result: " + this); //$NON-NLS-1$
        Log.log(5, "Remove solutions from with variable value: Done"); //$NON-NLS-1$
        return changed;
    }
}
