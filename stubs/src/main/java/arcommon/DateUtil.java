// Stand-in for the maker's arcommon library, which no registry serves: only the members that
// Combinator calls, written from their callers.
package arcommon;

public class DateUtil {
    /**
     * A duration as h:mm:ss, with .mmm added when withMilliseconds is set, e.g. "0:01:05.250".
     */
    public static String nanoTimeDiffToString(long nanos, boolean withMilliseconds) {
        long milliseconds = nanos / 1000000;
        long seconds = milliseconds / 1000;
        String result = String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        if (withMilliseconds) {
            result += String.format(".%03d", milliseconds % 1000);
        }
        return result;
    }
}
