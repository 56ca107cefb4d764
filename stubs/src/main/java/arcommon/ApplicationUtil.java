// Stand-in for the maker's arcommon library, which no registry serves: only the members that
// Combinator calls, written from their callers.
package arcommon;

import java.io.File;

public class ApplicationUtil {
    /**
     * The folder the program was started from, ending with the separator.
     */
    public static final String APPLICATION_START_PATH = System.getProperty("user.dir") + File.separator;

    public static boolean printApplicationStartPath = false;

    private static String applicationName;

    public static void initTuiApplication(String name, String version, int build) {
        applicationName = name;
        System.out.println(name + " " + version + " (Build: " + build + ")");
        if (printApplicationStartPath) {
            System.out.println("Application start path: " + APPLICATION_START_PATH);
        }
    }

    public static String getApplicationName() {
        return applicationName;
    }
}
