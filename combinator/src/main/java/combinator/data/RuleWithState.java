package combinator.data;

import combinator.CombinatorUtil;
import combinator.expression.Expression;

import java.util.Collection;

/**
 * Contains a single expression and its state data
 * 
 */
public class RuleWithState {
    /**
     * variablesWithState stays null until initializeVariablesWithState is called and again after
     * disposeVariablesWithState, so next, setStateFromSolution, getSolution and dispose fail with
     * NullPointerException in those states.
     */
    private Expression expression;
    private boolean needsTobeRevalidated;
    private VariablesWithState variablesWithState;

    public RuleWithState(Expression expression) {
        this.expression = expression;
    }

    /**
     * (re-)initializes for this expression
     */
    public void initializeVariablesWithState() {
        // The new state object relinks the variable expressions of the expression to its own
        // elements, replacing the previous links.
        this.variablesWithState = new VariablesWithState(expression);
    }

    /**
     * Releases the links from the variable expressions of this expression to their state elements
     */
    public void disposeVariablesWithState() {
        // Sets the links of the variable expressions to null.
        variablesWithState.dispose();
        variablesWithState = null;
    }

    public void addExpressions(NoDuplicatesExpressCollection noDuplicatesExpressCollection) {
        CombinatorUtil.addExpressions(noDuplicatesExpressCollection, expression);
    }

    public boolean next() {
        return this.variablesWithState.next();
    }

    public void setStateFromSolution(Solution solution) {
        // Not weak: throws if the solution lacks any variable used by the expression.
        variablesWithState.setFromSolution(solution, false);
    }

    /**
     * Evaluates with the current values of the linked state elements, so next or
     * setStateFromSolution must have set them first.
     */
    public boolean isValid() {
        return CombinatorUtil.doubleToBoolean(expression.evaluate());
    }

    public Expression getExpression() {
        return expression;
    }

    public Solution getSolution() {
        return variablesWithState.getSolution();
    }

    /**
     * @return the variables used in this expression
     */
    public Collection<Variable> getVariablesUsed() {
        // Recomputed on every call from the expression tree.
        return CombinatorUtil.findAllVariablesInExpressions(CombinatorUtil.findAllVariableExpressions(
            CombinatorUtil.findAllExpressionsIncludingLocalVariableExpressions(expression)));
    }

    public long calculatePossibleCombinations() {
        return CombinatorUtil.calculatePossibleCombinations(getVariablesUsed());
    }

    public boolean getNeedsTobeRevalidated() {
        return needsTobeRevalidated;
    }

    public void setNeedsTobeRevalidated(boolean needsTobeRevalidated) {
        this.needsTobeRevalidated = needsTobeRevalidated;
    }

    @Override
    public String toString() {
        return toString(true);
    }

    /**
     * 
     * @param useLocale
     *            if true the output uses the local number format
     * @return a string representation of this expression
     */
    public String toString(boolean useLocale) {
        // The same flag also controls the revalidation suffix.
        return toString(useLocale, useLocale);
    }

    /**
     * 
     * @param useLocale
     *            if true the output uses the local number format
     * @param addNeedsRevalidation
     *            if true, add a suffix if the rule needs to be revalidated
     * @return a string representation of this expression
     */
    public String toString(boolean useLocale, boolean addNeedsRevalidation) {
        String result = expression.toString(useLocale);
        if (addNeedsRevalidation && getNeedsTobeRevalidated()) {
            result += " (NeedsTobeRevalidated)";
        }
        return result;
    }
}
