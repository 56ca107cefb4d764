// Stand-in for the maker's abtupdatechecker library: its update server can't be reached, so this
// makes no network call and knows of no update.
package abtupdatechecker;

public class AbtUpdateChecker {
    public static AbstractUpdateHandler checkForUpdatesInTUIApplicationInTheBackgroundDelayed() {
        return new AbstractUpdateHandler() {
            @Override
            public void printResultIfInteresting() {
                // No server, so nothing to tell.
            }
        };
    }
}
