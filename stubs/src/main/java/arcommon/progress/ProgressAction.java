// Stand-in for the maker's arcommon library, which no registry serves: only the members that
// Combinator calls, written from their callers.
package arcommon.progress;

public class ProgressAction {
    private final ProgressThreadData progressThreadData;

    ProgressAction(ProgressThreadData progressThreadData) {
        this.progressThreadData = progressThreadData;
    }

    public ProgressThreadData getProgressThreadData() {
        return progressThreadData;
    }
}
