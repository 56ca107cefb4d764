/*
 * Process-wide log filter: initializeLog sets one static threshold, and log prints a message only
 * when its level is at most that threshold, throwing if called before any initialization or with a
 * level above MAX_LOG_LEVEL.
 */
package combinator;

import arcommon.StringUtil;

import static combinator.CombinatorMain.MAX_LOG_LEVEL;

public class Log {

    private static final int NOT_INITIALIZED = -1;
    private static int printLogLevel = NOT_INITIALIZED;

    public static void initializeLog(int logLevel) {
        printLogLevel = logLevel;
    }

    public static void log(int logLevel, String string) {
        if (printLogLevel == NOT_INITIALIZED) {
            throw new RuntimeException("printLogLevel == NOT_INITIALIZED");
        }
        if (logLevel > MAX_LOG_LEVEL) {
            throw new RuntimeException("logLevel >= CombinatorMain.MAX_LOG_LEVEL "
            + logLevel + " > " + MAX_LOG_LEVEL);
        }

        if (printLogLevel < logLevel) {
            return;
        }

        // Indents by level minus one: level 1 gets none, level 3 two spaces.
        String logLevelSpace = StringUtil.stringWithNumberOfChar(logLevel - 1, ' ');
        System.out.println(logLevelSpace + string);
    }

}
