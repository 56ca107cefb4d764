/*
 * Checks that ParameterParser accepts an input file with an output file and hands the output file
 * name back unchanged when it is absolute.
 */
package combinator.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import combinator.TestFiles;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ParameterParserTest {

    @TempDir
    Path folder;

    @Test
    public void absoluteOutputFileNameIsKept() throws Exception {
        String input = TestFiles.write(folder, "VARIABLES:", "x={1}").toString();
        String output = folder.resolve("out.txt").toString();
        ParameterParser parameterParser = new ParameterParser();

        // Two arguments are taken as input and output; the input file exists, so both are
        // accepted.
        assertTrue(parameterParser.parserParameter(new String[] { input, output }));
        assertEquals(output, parameterParser.getOutputFileName());
    }
}
