/*
 * Runs whole combinator files through CombinatorMain and compares the text it prints. Most tests
 * go through TestFiles.run, which writes the lines to a temporary file in the per-test folder and
 * calls runOnFile with -1 for both levels, so the file's own OPTIONS apply. Two tests swap
 * System.in or System.out to drive the watch loop or capture progress logging, and they restore
 * both in finally so later tests see the real streams. The rest check parse errors and the
 * refusals of ParameterParser.
 */
package combinator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import combinator.parser.ParameterParser;
import combinator.parser.ParseException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tool's jobs: reading a combinator file, solving it and printing or writing the result.
 */
public class CombinatorMainTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards; every input and output
     * file of a test is written there.
     */
    @TempDir
    Path folder;

    @Test
    public void printsTheSolutionTable() throws Exception {
        String result = TestFiles.run(folder,
                "VARIABLES:",
                "x={1..3}",
                "y={1..3}",
                "RULES:",
                "x + y = 4");

        // With the default header on, the first row starts with "#" and names the variables, and
        // each solution row starts with its number from 1. Of the 9 pairs over 1..3, only (1,3),
        // (2,2) and (3,1) sum to 4, and they come in ascending x.
        assertEquals("# x y\n1 1 3\n2 2 2\n3 3 1\n", result);
    }

    @Test
    public void writesTheResultToTheOutputFile() throws Exception {
        Path input = TestFiles.write(folder, "VARIABLES:", "x={1, 2}");
        Path output = folder.resolve("out.txt");

        // runOnFile returns the printed text and also writes it to the file named by its second
        // argument, which the next two assertions check against each other.
        String result = CombinatorMain.runOnFile(input.toString(), output.toString(), -1, -1);

        assertEquals("# x\n1 1\n2 2\n", result);
        assertEquals(result, Files.readString(output));
    }

    @Test
    public void watchForChangeRunsAgainAfterTheFileChanges() throws Exception {
        Path input = TestFiles.write(folder, "VARIABLES:", "x={1, 2}", "OUTPUT:", "first ${x}");
        // The first poll changes the file; the second finds Enter pressed.
        InputStream keyboard = new InputStream() {
            // Counts the calls to available(), which the loop uses as its polls for a key press.
            private int polls;

            @Override
            public int read() {
                // No key byte is ever delivered; only available() controls when the loop sees
                // pending input.
                return -1;
            }

            @Override
            public int available() throws java.io.IOException {
                polls++;
                // On the first poll the file gets a new content and a modification time 5000 ms
                // later, so the change is seen even where the file system keeps times only to the
                // second. Returning 0 reports no key waiting, so the loop goes on and reruns.
                if (polls == 1) {
                    Files.write(input, Arrays.asList("VARIABLES:", "x={7}", "OUTPUT:", "second ${x}"));
                    Files.setLastModifiedTime(input, FileTime.fromMillis(Files.getLastModifiedTime(input).toMillis() + 5000));
                    return 0;
                }
                // From the second poll on, one byte is reported as waiting, which the loop takes
                // as Enter and exits.
                return 1;
            }
        };
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        System.setIn(keyboard);
        // Autoflush set to true, so every println reaches the byte buffer before the text is read.
        System.setOut(new PrintStream(printed, true));
        try {
            CombinatorMain.main(new String[] { "-WatchForChange", input.toString() });
        } finally {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }

        String text = printed.toString();
        // The first run prints one OUTPUT line per value of x in {1, 2}.
        assertTrue(text.contains("first 1\nfirst 2\n"), text);
        // The rerun notice must come before the output of the changed file, where x is 7.
        assertTrue(text.indexOf("File changed => Rerun") < text.indexOf("second 7"), text);
        assertTrue(text.contains("Enter has been pressed => exit"), text);
    }

    @Test
    public void logsProgressDuringALongSolve() throws Exception {
        // As main does; the listener logs the progress of this thread's solves at level 1.
        CombinatorUtil.initializeProgressThreadData(true);
        // OPTIMIZATION_LEVEL=0 forces brute force, which walks all 100 × 100 × 50 = 500000
        // combinations of a, b and c; that total is the denominator of the progress line.
        Path input = TestFiles.write(folder,
                "OPTIONS:",
                "LOG_LEVEL=1",
                "OPTIMIZATION_LEVEL=0",
                "VARIABLES:",
                "a={0..99}",
                "b={0..99}",
                "c={0..49}",
                "RULES:",
                "a*b=c*c+1");
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream oldOut = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            CombinatorMain.runOnFile(input.toString(), null, -1, -1);
        } finally {
            System.setOut(oldOut);
        }

        String text = printed.toString();
        // Multiline mode lets ^ and $ match at each line, so only the counter before "/ 500000"
        // may vary.
        assertTrue(Pattern.compile("(?m)^Finding all solutions using brute force: \\d+ / 500000$").matcher(text).find(), text);
    }

    @Test
    public void parameterParserRefusesWrongArguments() throws Exception {
        String input = TestFiles.write(folder, "VARIABLES:", "x={1}").toString();

        // Refused in turn: no argument, an empty file name, an input file that does not exist, and
        // three arguments where at most input and output are taken.
        assertFalse(new ParameterParser().parserParameter(new String[] {}));
        assertFalse(new ParameterParser().parserParameter(new String[] { "" }));
        assertFalse(new ParameterParser().parserParameter(new String[] { folder.resolve("missing.txt").toString() }));
        assertFalse(new ParameterParser().parserParameter(new String[] { input, "out.txt", "more.txt" }));
    }

    @Test
    public void everyOptimizationLevelFindsTheSameSolutions() throws Exception {
        // Level 0 is brute force; every level up to 9 must give the same table.
        for (int level = 0; level <= 9; level++) {
            String result = TestFiles.run(folder,
                    "OPTIONS:",
                    "OPTIMIZATION_LEVEL=" + level,
                    "VARIABLES:",
                    "a={1..4}",
                    "b={1..4}",
                    "c={0, 5, 10}",
                    "d={0, 1}",
                    "RULES:",
                    "a < b",
                    "3 < c",
                    "a + b = c - 1",
                    "a != 2",
                    "(a = 1) || (c = 10)");

            // 3 < c leaves c in {5, 10}, so a + b is 4 or 9. With a < b over 1..4 only (1,3) sums
            // to 4, and 9 is out of reach, since 3 + 4 = 7. a = 1 meets both a != 2 and the OR, so
            // c = 5, and d stays free, which gives two rows.
            assertEquals("# a b c d\n1 1 3 5 0\n2 1 3 5 1\n", result, "level " + level);
        }
    }

    @Test
    public void autoHeaderFalseDropsTheHeaderRow() throws Exception {
        String result = TestFiles.run(folder, "OPTIONS:", "AUTO_HEADER=FALSE", "VARIABLES:", "x={1, 2}");

        // Only the header row goes; each row still starts with its solution number.
        assertEquals("1 1\n2 2\n", result);
    }

    @Test
    public void constantsStepRangesAndLocalVariables() throws Exception {
        String result = TestFiles.run(folder,
                "CONSTANTS:",
                "LIMIT=2 * 3",
                "VARIABLES:",
                "x={0..10@2.5}",
                "y={1..3}",
                "LOCAL_VARIABLES:",
                "total=x + y",
                "RULES:",
                "total < LIMIT",
                "y = 3");

        // LIMIT works out to 6, and the step 2.5 gives x in {0, 2.5, 5, 7.5, 10}. With y = 3,
        // total = x + 3 < 6 keeps only x = 0 and x = 2.5, so total is 3 and 5.5. The local
        // variable follows the variables as its own column, and columns are padded to their widest
        // entry.
        assertEquals("#  x  y total\n1 0   3   3  \n2 2.5 3   5.5\n", result);
    }

    @Test
    public void orderByDescendingThenAscending() throws Exception {
        String result = TestFiles.run(folder,
                "VARIABLES:",
                "x={1, 2}",
                "y={1, 2}",
                "ORDER_BY:",
                "y,DESC",
                "x,ASC");

        // y decides first, in descending order; x ascends only among rows with equal y.
        assertEquals("# x y\n1 1 2\n2 2 2\n3 1 1\n4 2 1\n", result);
    }

    @Test
    public void noSolutionAndExactlyOneSolutionOutputs() throws Exception {
        // Three output sections in one text; the number of solutions chooses which one is printed.
        String outputs = "OUTPUT_NO_SOLUTION:\nnothing\nOUTPUT_EXACTLY_ONE_SOLUTION:\nonly x=${x}\nOUTPUT:\nx=${x}";

        // No x in 1..3 is above 3, so only the no-solution section is printed.
        assertEquals("nothing\n", TestFiles.run(folder, "VARIABLES:", "x={1..3}", "RULES:", "x > 3", outputs));
        // Only x = 3 is left, so the exactly-one section replaces OUTPUT.
        assertEquals("only x=3\n", TestFiles.run(folder, "VARIABLES:", "x={1..3}", "RULES:", "x > 2", outputs));
    }

    @Test
    public void headerOutputAndFooterWithFormats() throws Exception {
        String result = TestFiles.run(folder,
                "OPTIONS:",
                "AUTO_HEADER=TRUE",
                "VARIABLES:",
                "x={1..3}",
                "y={0, 1}",
                "RULES:",
                "x + y = 3",
                "OUTPUT_HEADER:",
                "Table",
                "OUTPUT:",
                "${x:0.00:value} ${y:[0#no|1#yes]:flag}",
                "OUTPUT_FOOTER:",
                "end");

        // x + y = 3 leaves (2,1) and (3,0). "0.00" formats the number, [0#no|1#yes] maps values to
        // words, and the third part names the column. OUTPUT_HEADER text comes first, then the
        // header row of names, then values padded to the name widths, and the footer last. No row
        // numbers appear once OUTPUT is given.
        assertEquals("Table\nvalue flag\n 2.00 yes \n 3.00 no  \nend\n", result);
    }

    @Test
    public void statisticalFunctions() throws Exception {
        String result = TestFiles.run(folder,
                "VARIABLES:",
                "x={1..4}",
                "y={0, 1}",
                "RULES:",
                "x + y < 3",
                "OUTPUT_HEADER:",
                "sum ${SUM(x)} avg ${AVERAGE(x)} min ${MIN(x)} max ${MAX(x)} valid ${NUMBER_OF_VALID_VALUES(x)}");

        // x + y < 3 leaves (1,0), (1,1) and (2,0). The header is worked out over all x values: sum
        // 4, average 4 / 3, min 1, max 2. The numbered rows follow because there is no OUTPUT
        // section.
        assertEquals("sum 4 avg 1.333333333333333 min 1 max 2 valid 2\n1 1 0\n2 1 1\n3 2 0\n", result);
    }

    @Test
    public void otherFunctions() throws Exception {
        String result = TestFiles.run(folder,
                "VARIABLES:",
                "a={-2, 3}",
                "b={1..3}",
                "c={1..3}",
                "RULES:",
                "UNIQUE(a, b, c)",
                "MATCH_ANY_COUNT(b, c, 3) = 1",
                "OUTPUT:",
                "${ABS(a)} ${FACTORIAL(b)} ${c}");

        // a is -2 in every row: with a = 3, UNIQUE bars b and c from 3, so the count of 3s among b
        // and c is 0. The rows are those where exactly one of b and c is 3. Headers are the
        // expression texts, and FACTORIAL(3) is 6.
        assertEquals("ABS(a) FACTORIAL(b) c\n     2            1 3\n     2            2 3\n"
                + "     2            6 1\n     2            6 2\n", result);
    }

    @Test
    public void distributionOutput() throws Exception {
        String result = TestFiles.run(folder,
                "VARIABLES:",
                "x={1..3}",
                "y={1..3}",
                "RULES:",
                "x <= y",
                "DISTRIBUTION_OUTPUT:",
                "y",
                ".TITLE=How y is spread",
                ".OTHER_INCLUDE_CRITERIA=COUNT < 2",
                ".OTHER_LABEL=rare",
                ".TOTAL_LABEL=All",
                ".OUTPUT=${VALUE} ${COUNT} ${SUM_IF(x, y = VALUE)}");

        // x <= y gives y counts of 1, 2 and 3, 6 in all. COUNT < 2 moves the value 1 into the
        // "rare" row. SUM_IF adds x where y equals the row's value: 1 + 2 = 3 and 1 + 2 + 3 = 6.
        // The check uses endsWith because the normal solution table comes first.
        assertTrue(result.endsWith("How y is spread\nVALUE COUNT SUM_IF(x, y = VALUE)\n"
                + "    2     2                    3\n    3     3                    6\n"
                + "rare      1                    0\nAll       6                    0\n"), result);
    }

    @Test
    public void parseErrorNamesLineAndPosition() throws Exception {
        Path input = TestFiles.write(folder, "VARIABLES:", "x={1..3}", "RULES:", "x < 2 +* 3");

        ParseException e = assertThrows(ParseException.class,
                () -> CombinatorMain.runOnFile(input.toString(), null, -1, -1));

        // The index is counted from 0, so 7 points at the "*" that follows "+".
        assertTrue(e.getMessage().contains("at index 7 of \"x < 2 +* 3\""), e.getMessage());
        assertTrue(e.getMessage().contains("in line number 4"), e.getMessage());
    }
}
