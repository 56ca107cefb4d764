// Stand-in for the maker's abtupdatechecker library: its update server can't be reached, so no
// update is ever known.
package abtupdatechecker;

public abstract class AbstractUpdateHandler {
    /**
     * Prints what the check found, when it is worth telling.
     */
    public abstract void printResultIfInteresting();
}
