/*
 * Orders rules by where their variables sit in a given list of not-yet-set variables, so rules
 * that use earlier unset variables sort first. Each rule's used variables become positions in that
 * list, sorted ascending and cached per rule, and two rules are compared on these position lists
 * element by element.
 */
package combinator.comparator;

import combinator.data.RuleWithState;
import combinator.data.Variable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class RuleWithStateFindingSolutionsFromBestRuleSolutionComparator implements Comparator<RuleWithState> {

	private ArrayList<Variable> notSetVariables;
	private Map<RuleWithState, ArrayList<Integer>> ruleWithStateVariablesUsedIndexMap;

	public RuleWithStateFindingSolutionsFromBestRuleSolutionComparator(Collection<Variable> notSetVariables) {
		this.notSetVariables = new ArrayList<Variable>(notSetVariables);
		this.ruleWithStateVariablesUsedIndexMap = new HashMap<RuleWithState, ArrayList<Integer>>();
	}

	@Override
	public int compare(RuleWithState o1, RuleWithState o2) {
		ArrayList<Integer> r1 = getVariablesUsedIndex(o1);
		ArrayList<Integer> r2 = getVariablesUsedIndex(o2);
		// Lexicographic comparison of the sorted positions: [0,3] vs [0,5] returns -1 at the
		// second element, while [0,3,4] vs [0,3] returns 1 because a list that is a prefix of the
		// other sorts first.
		for (int i = 0; i < r1.size(); i++) {
			Integer r1i = r1.get(i);
			if (i >= r2.size()) {
				return 1;
			}
			Integer r2i = r2.get(i);
			if (r1i < r2i) {
				return -1;
			}
			if (r1i > r2i) {
				return 1;
			}
		}
		if (r1.size() < r2.size()) {
			return -1;
		}
		return 0;
	}

	private ArrayList<Integer> getVariablesUsedIndex(RuleWithState o1) {
		ArrayList<Integer> r1 = ruleWithStateVariablesUsedIndexMap.get(o1);
		if (r1 != null) {
			return r1;
		}
		Collection<Variable> variablesUsed = o1.getVariablesUsed();
		r1 = new ArrayList<Integer>();
		for (Variable v : variablesUsed) {
			int i = notSetVariables.indexOf(v);
			// With three unset variables every already set variable becomes position 4, above
			// every real index 0 to 2.
			if (i == -1) {
				// put all already set variables last
				i = notSetVariables.size() + 1;
			}
			r1.add(i);
		}
		Collections.sort(r1);
		// Cached by rule so the repeated comparisons made during one sort compute each rule's
		// positions only once.
		ruleWithStateVariablesUsedIndexMap.put(o1, r1);
		return r1;
	}

}
