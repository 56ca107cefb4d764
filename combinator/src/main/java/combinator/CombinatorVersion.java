/*
 * Holds the version string and build number shown at application startup.
 */
package combinator;

public class CombinatorVersion {
    public static final String VERSION = "1.0.4";
    public static final int BUILD = 101;
}
