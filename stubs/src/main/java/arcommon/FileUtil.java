// Stand-in for the maker's arcommon library, which no registry serves: only the members that
// Combinator calls, written from their callers.
package arcommon;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class FileUtil {
    public static List<String> readLinesInFile(String fileName, String encoding) {
        try {
            return Files.readAllLines(Paths.get(fileName), Charset.forName(encoding));
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read \"" + fileName + "\"", e);
        }
    }

    public static void writeFile(String fileName, String text) {
        try {
            Files.write(Paths.get(fileName), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Can't write \"" + fileName + "\"", e);
        }
    }

    public static boolean exists(String fileName) {
        return new File(fileName).exists();
    }

    public static boolean isAbsolute(String fileName) {
        return new File(fileName).isAbsolute();
    }

    /**
     * Milliseconds since the epoch, 0 when the file doesn't exist.
     */
    public static long lastModified(String fileName) {
        return new File(fileName).lastModified();
    }

    public static String calculateAbsoluteFileName(String basePath, String fileName) {
        return Paths.get(basePath).resolve(fileName).toString();
    }
}
