/*
 * Runs short files through TestFiles to check how expressions are read: a sign after ".." in a
 * range, unknown function names, a variable name run together with a function name, operator
 * precedence and implicit multiplication.
 */
package combinator.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import combinator.TestFiles;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ExpressionParserTest {

    @TempDir
    Path folder;

    @Test
    public void signAfterAnOpenRangeBelongsToTheRangeEnd() throws Exception {
        // The minus after ".." is the sign of the end value, so the range is -3, -2, -1.
        assertEquals("# x \n1 -3\n2 -2\n3 -1\n", TestFiles.run(folder, "VARIABLES:", "x={-3..-1}"));

        // 1..-1 reads as a range from 1 down to -1, which is refused because its start is above
        // its end.
        ParseException e = assertThrows(ParseException.class, () -> TestFiles.run(folder, "VARIABLES:", "x={1..-1}"));
        assertTrue(e.getMessage().startsWith("Variable \"x\" has an invalid range. Start: 1. End: -1."), e.getMessage());
    }

    @Test
    public void misspeltFunctionNameIsNotFound() throws Exception {
        ParseException e = assertThrows(ParseException.class,
                () -> TestFiles.run(folder, "VARIABLES:", "x={1}", "OUTPUT:", "${ABSz(x)}"));
        // ABSz is neither a variable nor a function.
        assertTrue(e.getMessage().startsWith("Variable or function \"ABSz\" "), e.getMessage());

        // "xABS" splits into the variable x and the function ABS, joined by implicit
        // multiplication; the header shows the rewritten expression, and 2 × ABS(-3) = 6.
        assertEquals("x * ABS(-y)\n          6\n",
                TestFiles.run(folder, "VARIABLES:", "x={2}", "y={3}", "OUTPUT:", "${xABS(-y)}"));
    }

    @Test
    public void precedenceAndImplicitMultiplication() throws Exception {
        // With x = 2 and d = 3: 1 + 2 × 8 = 17, since ^ binds tighter than * and +; -x^2 = -4,
        // since ^ binds before the unary minus; 2d = 6; 2x(x + 1) = 2 × 2 × 3 = 12; (x)(d) = 6; 10
        // % 4 / 2 = 2 / 2 = 1, from left to right; the logical line gives 1; 2e is 2 times Euler's
        // number.
        assertEquals("17 -4 6 12 6 1 1 5.43656365691809\n", TestFiles.run(folder,
                "CONSTANTS:", "d=3", "VARIABLES:", "x={2}", "OUTPUT_EXACTLY_ONE_SOLUTION:",
                "${1 + 2 * x ^ 3} ${-x^2} ${2d} ${2x(x + 1)} ${(x)(d)} ${10 % 4 / 2} ${!0 && x > 1 || 0} ${2e}"));
    }
}
