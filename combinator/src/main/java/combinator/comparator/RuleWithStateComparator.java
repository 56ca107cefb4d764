package combinator.comparator;

import combinator.data.RuleWithState;
import combinator.data.SolutionList;

import java.util.Comparator;
import java.util.Map;

/**
 * Compare rules so that rules that need to be evaluated after another value was set is first<br>
 * rules with fewer possible values is next
 */
public class RuleWithStateComparator implements Comparator<RuleWithState> {

	private Map<RuleWithState, SolutionList> ruleSolutionMap;

	public RuleWithStateComparator(Map<RuleWithState, SolutionList> ruleSolutionMap) {
		this.ruleSolutionMap = ruleSolutionMap;
	}

	@Override
	public int compare(RuleWithState o1, RuleWithState o2) {
		// Rules flagged for revalidation always sort before unflagged ones, regardless of how many
		// combinations either has.
		if (o1.getNeedsTobeRevalidated() != o2.getNeedsTobeRevalidated()) {
			if (o1.getNeedsTobeRevalidated() && !o2.getNeedsTobeRevalidated()) {
				return -1;
			}
			else {
				return 1;
			}
		}

		long s1 = calculatePossibleCombinations(o1);
		long s2 = calculatePossibleCombinations(o2);
		if (s1 < s2) {
			return -1;
		}
		if (s1 > s2) {
			return 1;
		}
		return 0;
	}

	/**
	 * Uses the size of the solution list already in the map when there is one, otherwise the
	 * rule's own estimate.
	 */
	private long calculatePossibleCombinations(RuleWithState o1) {
		SolutionList r1 = ruleSolutionMap.get(o1);
		if (r1 != null) {
			return r1.size();
		}
		else {
			return o1.calculatePossibleCombinations();
		}
	}

}
