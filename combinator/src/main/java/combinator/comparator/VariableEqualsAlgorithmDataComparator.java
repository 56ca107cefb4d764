/*
 * Orders solver entries so those flagged as needing revalidation come first, and within each group
 * those whose used variables allow fewer possible value combinations come first, counted by
 * CombinatorUtil.
 */
package combinator.comparator;

import combinator.CombinatorUtil;
import combinator.Solver;

import java.util.Comparator;

public class VariableEqualsAlgorithmDataComparator implements Comparator<Solver.VariableEqualsAlgorithmData> {

	@Override
	public int compare(Solver.VariableEqualsAlgorithmData o1, Solver.VariableEqualsAlgorithmData o2) {
		if (o1.needsTobeRevalidated != o2.needsTobeRevalidated) {
			if (o1.needsTobeRevalidated && !o2.needsTobeRevalidated) {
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

	private long calculatePossibleCombinations(Solver.VariableEqualsAlgorithmData variableEqualsAlgorithmData) {
		return CombinatorUtil.calculatePossibleCombinations(variableEqualsAlgorithmData.variablesUsed);
	}

}
