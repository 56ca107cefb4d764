/*
 * Checks that FACTORIAL prints exact whole numbers beyond the int range: 13! = 6227020800 exceeds
 * 2147483647, and 20!, here reached through the expression 20 * x, still fits a long.
 */
package combinator.expression.function;

import static org.junit.jupiter.api.Assertions.assertEquals;

import combinator.TestFiles;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FactorialFunctionExpressionTest {

    @TempDir
    Path folder;

    @Test
    public void factorialBeyondTheIntRange() throws Exception {
        assertEquals("6227020800 2432902008176640000\n", TestFiles.run(folder,
                "VARIABLES:", "x={1}", "OUTPUT_EXACTLY_ONE_SOLUTION:", "${FACTORIAL(13)} ${FACTORIAL(20 * x)}"));
    }
}
