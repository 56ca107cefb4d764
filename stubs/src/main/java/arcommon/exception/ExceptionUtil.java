// Stand-in for the maker's arcommon library, which no registry serves: only the members that
// Combinator calls, written from their callers.
package arcommon.exception;

public class ExceptionUtil {
    public static void printException(Exception exception) {
        exception.printStackTrace();
    }

    /**
     * The calling thread's current stack, one frame a line.
     */
    public static String stackToString() {
        StringBuilder result = new StringBuilder();
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Frame 0 is getStackTrace and frame 1 this method.
        for (int i = 2; i < stack.length; i++) {
            result.append("\tat ").append(stack[i]).append('\n');
        }
        return result.toString();
    }
}
