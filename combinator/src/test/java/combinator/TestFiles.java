package combinator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * Writes combinator files for the tests and runs them as CombinatorMain does.
 */
public class TestFiles {

    public static Path write(Path folder, String... lines) throws IOException {
        Path file = Files.createTempFile(folder, "combinator", ".txt");
        Files.write(file, Arrays.asList(lines));
        return file;
    }

    /**
     * The text printed for the file, at the log and optimization levels the file gives.
     */
    public static String run(Path folder, String... lines) throws IOException {
        return CombinatorMain.runOnFile(write(folder, lines).toString(), null, -1, -1);
    }
}
