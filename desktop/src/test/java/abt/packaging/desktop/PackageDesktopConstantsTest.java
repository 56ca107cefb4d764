/*
 * Checks that PackageDesktopConstants builds the launch environment from the current one with
 * NO_PAUSE and NO_ERROR_PAUSE forced to TRUE, and that the Linux and Mac escapes put a backslash
 * before each space and parenthesis.
 */
package abt.packaging.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The launch environment and the shell escapes of file names.
 */
public class PackageDesktopConstantsTest {

    @Test
    public void environmentForcesNoPauseAndEscapesSpacesAndParentheses() {
        // Any existing NO_PAUSE or NO_ERROR_PAUSE entry is left out of the expected list, because
        // the array must hold only the forced TRUE values.
        List<String> expected = new ArrayList<String>(Arrays.asList("NO_PAUSE=TRUE", "NO_ERROR_PAUSE=TRUE"));
        for (Map.Entry<String, String> entry : System.getenv().entrySet()) {
            if (!entry.getKey().equals("NO_PAUSE") && !entry.getKey().equals("NO_ERROR_PAUSE")) {
                expected.add(entry.getKey() + "=" + entry.getValue());
            }
        }
        List<String> environment = Arrays.asList(PackageDesktopConstants.createEnvironmentVariablesArray());
        // Both lists are sorted because the order of environment entries is not fixed.
        Collections.sort(expected);
        Collections.sort(environment);

        assertEquals(expected, environment);
        // Each space and each parenthesis gets a backslash: "My App (2)" becomes My\ App\ \(2\).
        assertEquals("My\\ App\\ \\(2\\)", PackageDesktopConstants.escapeLinuxFileName("My App (2)"));
        assertEquals("My\\ App\\ \\(2\\)", PackageDesktopConstants.escapeMacFileName("My App (2)"));
    }
}
