/*
 * Runs a file without solutions and checks which sections are printed: OUTPUT_NO_SOLUTION is
 * worked out, while a footer is not.
 */
package combinator.output;

import static org.junit.jupiter.api.Assertions.assertEquals;

import combinator.TestFiles;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PrinterTest {

    @TempDir
    Path folder;

    @Test
    public void noSolutionOutputIsWorkedOut() throws Exception {
        // x > 1 has no solution, and the placeholder in the no-solution text becomes 0.
        assertEquals("No solution, count 0\n", TestFiles.run(folder,
                "VARIABLES:", "x={1}", "RULES:", "x > 1", "OUTPUT_NO_SOLUTION:", "No solution, count ${NUMBER_OF_SOLUTIONS}"));
    }

    @Test
    public void footerIsNotWorkedOutWithoutSolution() throws Exception {
        // The default no-solution message is printed in place of the footer, so MAX over no values
        // is never worked out.
        assertEquals("No solutions were found.\n", TestFiles.run(folder,
                "VARIABLES:", "x={1}", "RULES:", "x > 1", "OUTPUT_FOOTER:", "max ${MAX(x)}"));
    }
}
