// Stand-in for the maker's arcommon library, which no registry serves: only the members that
// Combinator calls, written from their callers.
package arcommon.progress;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress of one thread: a stack of open progress states and the listeners that get a report
 * at most once per updateInterval.
 */
public class ProgressThreadData {
    /**
     * Milliseconds between two reports.
     */
    public static int updateInterval = 1000;

    private static final ThreadLocal<ProgressThreadData> CURRENT_THREAD_DATA =
            ThreadLocal.withInitial(ProgressThreadData::new);

    private final List<ProgressActionListener> listeners = new ArrayList<>();
    private final List<ProgressState> progressStates = new ArrayList<>();
    private long lastReportNanoTime = System.nanoTime();

    public static void addProgressActionListenerForCurrentThread(ProgressActionListener listener) {
        CURRENT_THREAD_DATA.get().listeners.add(listener);
    }

    public static ProgressState createProgressState() {
        ProgressThreadData progressThreadData = CURRENT_THREAD_DATA.get();
        ProgressState progressState = new ProgressState(progressThreadData);
        progressThreadData.progressStates.add(progressState);
        return progressState;
    }

    public static void disposeProgressState(ProgressState progressState) {
        CURRENT_THREAD_DATA.get().progressStates.remove(progressState);
    }

    /**
     * The open states, outermost first, e.g. "Solving: 3 / 10 > Rule: 5 / 8".
     */
    public String getProgressStateString() {
        StringBuilder result = new StringBuilder();
        for (ProgressState progressState : progressStates) {
            if (result.length() > 0) {
                result.append(" > ");
            }
            result.append(progressState);
        }
        return result.toString();
    }

    void progressMade() {
        long now = System.nanoTime();
        if (now - lastReportNanoTime < updateInterval * 1000000L) {
            return;
        }
        lastReportNanoTime = now;
        ProgressAction progressAction = new ProgressAction(this);
        for (ProgressActionListener listener : new ArrayList<>(listeners)) {
            listener.progressChanged(progressAction);
        }
    }
}
