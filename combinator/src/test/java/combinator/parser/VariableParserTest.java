/*
 * Checks that ranges with a step keep every value up to the end, for a decimal step and for large
 * whole numbers.
 */
package combinator.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import combinator.TestFiles;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class VariableParserTest {

    @TempDir
    Path folder;

    @Test
    public void decimalStepHitsTheRangeEnd() throws Exception {
        // Adding 0.1 three times in double arithmetic gives 0.30000000000000004, yet 0.3 is still
        // the last value and is printed as 0.3.
        assertEquals("#  x \n1 0  \n2 0.1\n3 0.2\n4 0.3\n", TestFiles.run(folder, "VARIABLES:", "x={0..0.3@0.1}"));
    }

    @Test
    public void largeStepCountsEveryValue() throws Exception {
        // (20000000 - 10000000) / 5000000 = 2 steps, so three values, each printed in full without
        // an exponent.
        assertEquals("#    x    \n1 10000000\n2 15000000\n3 20000000\n",
                TestFiles.run(folder, "VARIABLES:", "x={10000000..20000000@5000000}"));
    }
}
