/*
 * Solves each puzzle once by brute force and once at the default optimization level and requires
 * the same printed text; the puzzles target the optimized narrowing of variable values. Another
 * test feeds two files to one Solver to check that results of one solve do not leak into the next.
 */
package combinator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import combinator.parser.FileParser;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Puzzles that the optimized solver once got wrong: the default level must find what brute force
 * (level 0) finds.
 */
public class SolverTest {

    @TempDir
    Path folder;

    private String solveAtDefaultLevelAndBruteForce(String... lines) throws Exception {
        String file = TestFiles.write(folder, lines).toString();
        // The third argument, -1, keeps the log level of the file; the fourth forces brute force.
        String bruteForce = CombinatorMain.runOnFile(file, null, -1, Solver.OPTIMIZATION_LEVEL_ALWAYS_BRUTE_FORCE);
        // -1 leaves the optimization level to the file, and these files set none, so the default
        // level is used.
        assertEquals(bruteForce, CombinatorMain.runOnFile(file, null, -1, -1));
        return bruteForce;
    }

    @Test
    public void reusedSolverSolvesDataAfterDataWithoutSolution() throws Exception {
        // Solver is used directly here, outside runOnFile, so the log level is set first.
        Log.initializeLog(0);
        Solver solver = new Solver();

        // The first file has no solution, since the only x is 1 and the rule asks for x > 1; the
        // same Solver must then still find the one solution of the second file.
        assertEquals(0, solver.findAllSolutions(FileParser.parseCombinatorFile(
                TestFiles.write(folder, "VARIABLES:", "x={1}", "RULES:", "x > 1").toString())).size());
        assertEquals(1, solver.findAllSolutions(FileParser.parseCombinatorFile(
                TestFiles.write(folder, "VARIABLES:", "x={1}").toString())).size());
    }

    @Test
    public void negativeZeroEqualsZero() throws Exception {
        String result = solveAtDefaultLevelAndBruteForce("VARIABLES:", "a={0..2}", "b={0..2}", "RULES:", "a = -b");

        // For b = 0, -b is -0.0; Double.equals and Double.compare tell it apart from 0.0, while ==
        // does not. It must match a = 0 at both levels.
        assertEquals("Exactly one solution was found:\na=0\nb=0\n", result);
    }

    @Test
    public void variableEmptiedByTheOtherSideOfTheRule() throws Exception {
        String result = solveAtDefaultLevelAndBruteForce("VARIABLES:", "a={1..2}", "b={1}", "RULES:", "a + b = a", "a < 5");

        // a + b = a needs b = 0, but b can only be 1.
        assertEquals("No solutions were found.\n", result);
    }

    @Test
    public void valueThatTheOtherRuleNoLongerHas() throws Exception {
        String result = solveAtDefaultLevelAndBruteForce("VARIABLES:", "a={0, 3}", "b={0, 4}", "c={3}", "d={3, 4}",
                "RULES:", "c + a >= b + 2", "d - b = a");

        // c = 3 and d - b = a. With a = 0, d = b would need b = d = 4, but 3 >= 6 fails. With a =
        // 3, d = 3 and b = 0 give 6 >= 2, the only solution.
        assertEquals("Exactly one solution was found:\na=3\nb=0\nc=3\nd=3\n", result);
    }

    @Test
    public void narrowedVariablesOfTheNextPassAreCollectedAnew() throws Exception {
        // The failure depended on HashSet order, so the puzzle is solved several times.
        for (int i = 0; i < 20; i++) {
            // c = a and b - a = c give b = 2a, so a = b = c = 0. The OR then forces g = 0, and b +
            // h != g fails on 0 != 0, so nothing is left.
            String result = solveAtDefaultLevelAndBruteForce("VARIABLES:", "a={0, 4}", "b={0, 4}", "c={0, 4}",
                    "g={0, 4}", "h={0}", "RULES:", "b + h != g", "c = a", "b - a = c", "(a != b) || (g = 0)");

            assertEquals("No solutions were found.\n", result);
        }
    }
}
