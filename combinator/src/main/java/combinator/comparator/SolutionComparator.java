/*
 * Orders solutions by the order-by elements in turn, reading each element's variable from both
 * solutions' value maps. The first element whose values differ decides, with its direction
 * choosing the sign; a solution missing a value for such a variable throws.
 */
package combinator.comparator;

import combinator.data.AbstractVariable;
import combinator.data.OrderBy;
import combinator.data.OrderByElement;
import combinator.data.Solution;

import java.util.Comparator;
import java.util.Map;

public class SolutionComparator implements Comparator<Solution> {

	private OrderBy orderBy;

	public SolutionComparator(OrderBy orderBy) {
		this.orderBy = orderBy;
	}

	@Override
	public int compare(Solution o1, Solution o2) {
		Map<AbstractVariable, Double> map1 = o1.getAbstractVariableValueMap();
		Map<AbstractVariable, Double> map2 = o2.getAbstractVariableValueMap();
		for (OrderByElement orderByElement : orderBy) {
			AbstractVariable variable = orderByElement.getVariable();
			Double value1 = map1.get(variable);
			if (value1 == null) {
				throw new RuntimeException("value1 == null " + variable + " " + o1 + " " + orderByElement);
			}
			Double value2 = map2.get(variable);
			if (value2 == null) {
				throw new RuntimeException("value2 == null " + variable + " " + o2 + " " + orderByElement);
			}
			OrderByElement.Direction direction = orderByElement.getDirection();
			// Ascending, 2.0 vs 5.0 gives -1 and descending gives 1; NaN is neither less nor
			// greater, so it passes on to the next element.
			if (value1 < value2) {
				return direction == OrderByElement.Direction.ASCENDING ? -1 : 1;
			}
			if (value1 > value2) {
				return direction == OrderByElement.Direction.ASCENDING ? 1 : -1;
			}
		}
		// Solutions equal on every order-by variable, or an empty order-by, reach this throw
		// instead of returning 0.
		throw new RuntimeException("Internal error");
	}
}
