package combinator.data;

import combinator.CombinatorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Represents a variable with a finite set of allowed values. A variable contains an unique name the combinator (see
 * {@link VariableContainer}) and a list of possible values.
 * 
 */
public class Variable extends AbstractVariable {
    /**
     * possibleValues shrinks as values are removed, while originalPossibleValues keeps the values
     * the variable was created with. The order follows the iteration order of the given set.
     */
    private ArrayList<Double> possibleValues;
    private ArrayList<Double> originalPossibleValues;

    @SuppressWarnings("hiding")
    public Variable(String name, Set<Double> possibleValues) {
        super(name);
        this.possibleValues = new ArrayList<Double>(possibleValues);
        this.originalPossibleValues = new ArrayList<Double>(possibleValues);
    }

    public void removePossibleValue(Double value) {
        // The parameter is a Double, so this removes by value, not by index; removing an absent
        // value does nothing.
        possibleValues.remove(value);
    }

    public int getPossibleValuesCount() {
        return possibleValues.size();
    }

    public double getPossibleValue(int index) {
        return possibleValues.get(index);
    }

    /**
     * A copy, so callers may change it without affecting the variable.
     */
    public List<Double> getAllPossibleValues() {
        return new ArrayList<Double>(possibleValues);
    }

    public String getAllPossibleValuesAsString() {
        return CombinatorUtil.doublesToStringInLocal(getAllPossibleValues(), false);
    }

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<Double> getOriginalPossibleValues() {
        return originalPossibleValues;
    }
}
