package combinator.data;

import combinator.CombinatorMain;
import combinator.comparator.SolutionComparator;
import combinator.parser.FileParser;
import combinator.parser.ParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Represents the order by specification.
 * It implements the {@link ArrayList} interface, the data structures must be filled using the
 * {@link #add(int, OrderByElement)} (or sub-class) methods.
 */
public class OrderBy extends ArrayList<OrderByElement> {
    /**
     * Only the two add overloads check for a duplicate variable; other ArrayList mutators are not
     * overridden here.
     */
    private static final long serialVersionUID = -3933081162291056477L;

    @Override
    public void add(int index, OrderByElement orderByElement) {
        validate(orderByElement);
        super.add(index, orderByElement);
    }

    @Override
    public boolean add(OrderByElement orderByElement) {
        validate(orderByElement);
        return super.add(orderByElement);
    }

    /**
     * Each variable may appear at most once, compared with equals; a second element for the same
     * variable throws ParseException, whatever its direction.
     */
    private void validate(OrderByElement orderByElement) {
        for (OrderByElement otherOrderByElement : this) {
            if (otherOrderByElement.getVariable().equals(orderByElement.getVariable())) {
                throw new ParseException("Order by element \"" + orderByElement + "\" already contained in " + this);
            }
        }
    }

    /**
     * Adds a default element for each variable that is not already contained
     */
    public void addDefaultElements(CombinatorData combinatorData) {
        // Collects the variables already ordered so that defaults never hit the duplicate check in
        // validate.
        HashSet<AbstractVariable> alreadyUsedVariables = new HashSet<AbstractVariable>();
        for (OrderByElement orderByElement : this) {
            alreadyUsedVariables.add(orderByElement.getVariable());
        }
        for (AbstractVariable abstractVariable : combinatorData.getAllNonBuildInNonConstantVariables()) {
            if (alreadyUsedVariables.contains(abstractVariable)) {
                continue;
            }
            // Defaults are appended after any explicit elements, in the order the data returns its
            // variables, and are marked default so they are not written back to the file.
            add(new OrderByElement(abstractVariable, CombinatorMain.DEFAULT_DIRECTION, true));
        }
    }

    /**
     * Returns the string representation of this data for the combinator file
     * 
     * @param spacer
     *            spacer at the beginning of the header line
     * @return the string
     */
    public String toCombinatorFileString(String spacer) {
        // An empty list writes nothing, not even the header; a list holding only defaults still
        // writes the header with no lines under it.
        if (size() == 0) {
            return "";
        }
        String result = "\n" + spacer + FileParser.State.ORDER_BY + CombinatorMain.SECTION_NAME_END_STRING;
        for (OrderByElement orderByElement : this) {
            if (orderByElement.getIsDefault()) {
                continue;
            }
            result += "\n" + orderByElement.toString();
        }
        return result;
    }

    /**
     * Sorts the given list in place, in the order of the elements of this list.
     */
    public void sort(SolutionList solutions) {
        Collections.sort(solutions, new SolutionComparator(this));
    }
}
