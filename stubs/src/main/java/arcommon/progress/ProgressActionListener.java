// Stand-in for the maker's arcommon library, which no registry serves: only the members that
// Combinator calls, written from their callers.
package arcommon.progress;

public interface ProgressActionListener {
    void progressChanged(ProgressAction progressAction);
}
