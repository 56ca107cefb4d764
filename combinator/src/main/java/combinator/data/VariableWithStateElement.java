/*
 * Tracks one variable's position while its possible values are enumerated: an index into the
 * variable's current list of possible values plus the value at that index, or a value set directly
 * from outside. Two negative sentinel indexes mark the unset and directly-set states. An index at
 * or past the list size marks the exhausted state that forceChanged produces.
 */
package combinator.data;

import arcommon.exception.ExceptionUtil;

import combinator.CombinatorUtil;
import combinator.parser.ParseException;

/**
 * Maintains the state of a {@link Variable}
 * 
 */
public class VariableWithStateElement {
    /**
     * The index used after setCurrentValue; in this state nextValue throws.
     */
    private static final int VALUE_SET_DIRECTLY = -2;
    private static final int NOT_SET = -1;
    private Variable variable;
    private int currentIndex;
    private double currentValue;
    public String createdStack;

    public VariableWithStateElement(Variable variable) {
        this.variable = variable;
        resetValue();
        createdStack = ExceptionUtil.stackToString();
    }

    public void resetValue() {
        currentIndex = NOT_SET;
    }

    /**
     * @return false if there are no more values
     */
    public boolean nextValue() {
        if (currentIndex == VALUE_SET_DIRECTLY) {
            throw new RuntimeException("currentIndex == VALUE_SET_DIRECTLY"); //$NON-NLS-1$
        }
        // Example with three possible values: the index goes -1, 0, 1, 2. The next call sees
        // 2+1>=3, resets to NOT_SET and returns false, so a later call starts over at index 0.
        if (currentIndex + 1 >= variable.getPossibleValuesCount()) {
            currentIndex = NOT_SET;
            return false;
        }
        currentIndex++;
        currentValue = variable.getPossibleValue(currentIndex);
        return true;
    }

    /**
     * Puts this object in a state for which {@link #nextValue()} returns false.
     */
    public void forceChanged() {
        // With the index equal to the count, the next nextValue fails its bound check at once and
        // resets to NOT_SET.
        currentIndex = variable.getPossibleValuesCount();
    }

    public double getCurrentValue() {
        // Only the unset state throws. After forceChanged or a direct set, the last stored value
        // is returned.
        if (currentIndex == NOT_SET) {
            throw new ParseException("Variable \"" + //$NON-NLS-1$
                variable.getName() + "\" is not valid in the current context");//$NON-NLS-1$
        }
        return currentValue;
    }

    public void setCurrentValue(double newValue) {
        currentIndex = VALUE_SET_DIRECTLY;
        this.currentValue = newValue;
    }

    public Variable getVariable() {
        return variable;
    }

    @SuppressWarnings("nls")
    @Override
    public String toString() {
        String result = "(=";
        if (currentIndex == NOT_SET) {
            result += "NOT_SET";
        } else {
            if (currentIndex >= variable.getPossibleValuesCount()) {
                result += "FORCED HIGH";
            } else {
                result += CombinatorUtil.doubleToStringInLocal(currentValue);
            }
        }
        result += ")";
        return result;
    }
}
