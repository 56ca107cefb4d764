/*
 * Checks the messages FileParser gives for badly formed files and that a parsed file is written
 * back in file format. Each refusal runs the lines through TestFiles and matches only the start of
 * the ParseException message, so any text that follows, such as the line number, can change
 * freely.
 */
package combinator.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import combinator.Log;
import combinator.TestFiles;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileParserTest {

    @TempDir
    Path folder;

    /**
     * Runs the lines as a file and requires a ParseException whose message starts with the given
     * text.
     */
    private void assertRefused(String expectedStart, String... lines) {
        ParseException e = assertThrows(ParseException.class, () -> TestFiles.run(folder, lines));
        assertTrue(e.getMessage().startsWith(expectedStart), e.getMessage());
    }

    @Test
    public void sectionsAreCheckedInFileOrder() {
        // The first line must be a section header, not a definition.
        assertRefused("First line must be one of", "x={1}", "VARIABLES:", "y={1}");
        // Section names must match exactly, so the singular form is unknown.
        assertRefused("Unknown section name \"VARIABLE\"", "VARIABLE:", "x={1}");
        // Sections must follow a fixed order, and VARIABLES may not come after RULES.
        assertRefused("Section \"VARIABLES\" is not allowed after section \"RULES\"",
                "RULES:", "1 = 1", "VARIABLES:", "x={1}");
        // A header directly followed by another header leaves its section empty.
        assertRefused("Section \"VARIABLES\" is empty", "VARIABLES:", "RULES:", "1 = 1");
        // Constants and variables share one set of names.
        assertRefused("Variable or constant \"x\" is already defined", "CONSTANTS:", "x=1", "VARIABLES:", "x={1}");
    }

    @Test
    public void optionsAreCheckedOnce() {
        // The allowed log levels are 0 to 6.
        assertRefused("LOG_LEVEL must be in the range 0 to 6", "OPTIONS:", "LOG_LEVEL=7", "VARIABLES:", "x={1}");
        assertRefused("Option value \"high\" must be in integer", "OPTIONS:", "OPTIMIZATION_LEVEL=high", "VARIABLES:", "x={1}");
        // The same option may not be set twice, even with a different value.
        assertRefused("Option \"AUTO_HEADER\" is already set",
                "OPTIONS:", "AUTO_HEADER=TRUE", "AUTO_HEADER=FALSE", "VARIABLES:", "x={1}");
        // Boolean options take TRUE or FALSE only, as AUTO_HEADER does above.
        assertRefused("Unknown option value \"yes\"", "OPTIONS:", "AUTO_NEWLINE=yes", "VARIABLES:", "x={1}");
    }

    @Test
    public void distributionOutputPropertiesAreChecked() {
        // OTHER_LABEL may only be set together with OTHER_INCLUDE_CRITERIA.
        assertRefused("Distribution output property OTHER_LABEL is set to \"rare\", but OTHER_INCLUDE_CRITERIA is not set",
                "VARIABLES:", "x={1}", "DISTRIBUTION_OUTPUT:", "x", ".OTHER_LABEL=rare");
        assertRefused("Distribution output property TITLE may not be set if SHOW_TITLE set to FALSE",
                "VARIABLES:", "x={1}", "DISTRIBUTION_OUTPUT:", "x", ".SHOW_TITLE=FALSE", ".TITLE=t");
        // A property line needs a distribution output line before it.
        assertRefused("Distribution output properties may only be set after a distribution output",
                "VARIABLES:", "x={1}", "DISTRIBUTION_OUTPUT:", ".TITLE=t");
    }

    @Test
    public void parsedDataIsWrittenBackInFileFormat() throws Exception {
        Log.initializeLog(0);
        String file = TestFiles.write(folder, "CONSTANTS:", "LIMIT=2.5*2", "VARIABLES:", "x={0..5@2.5}", "y={1, 2}",
                "LOCAL_VARIABLES:", "total=x+y*2", "RULES:", "total < LIMIT+1").toString();

        // The constant is stored as its value, 5; the step range becomes the list {0, 2.5, 5};
        // expressions get single spaces around operators; and the last line has no trailing
        // newline.
        assertEquals("CONSTANTS:\nLIMIT=5\nVARIABLES:\nx={0, 2.5, 5}\ny={1, 2}\nLOCAL_VARIABLES:\ntotal=x + y * 2\n"
                + "RULES:\ntotal < LIMIT + 1", FileParser.parseCombinatorFile(file).toString());
    }
}
