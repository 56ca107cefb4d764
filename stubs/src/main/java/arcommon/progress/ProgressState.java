// Stand-in for the maker's arcommon library, which no registry serves: only the members that
// Combinator calls, written from their callers.
package arcommon.progress;

public class ProgressState {
    private final ProgressThreadData progressThreadData;
    private String name = "";
    private long current;
    private long maximum;

    ProgressState(ProgressThreadData progressThreadData) {
        this.progressThreadData = progressThreadData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMaximum(long maximum) {
        this.maximum = maximum;
    }

    public void incCurrent() {
        current++;
        progressThreadData.progressMade();
    }

    @Override
    public String toString() {
        return name + ": " + current + " / " + maximum;
    }
}
