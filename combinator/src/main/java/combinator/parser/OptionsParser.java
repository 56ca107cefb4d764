/*
 * Reads OPTIONS lines of the form KEY=value and stores each recognised option on the shared
 * CombinatorData. FileParser creates one instance per file, so the set of keys already seen spans
 * the whole OPTIONS section. Boolean options go through CombinatorUtil.parseBoolean, and integer
 * options go through parseInt and then a range check. A duplicate or unknown key throws a
 * ParseException that names the key.
 */
package combinator.parser;

import arcommon.StringUtil;

import combinator.CombinatorUtil;
import combinator.data.CombinatorData;

import java.util.HashSet;

import static combinator.CombinatorMain.MAX_LOG_LEVEL;
import static combinator.Solver.MAX_OPTIMIZATION_LEVEL;

/**
 * Parses OPTIONS lines of the form KEY=value; each option may be set at most once per file.
 */
public class OptionsParser {
    public static final String AUTO_HEADER_OPTION_NAME = "AUTO_HEADER";
    public static final String AUTO_NEWLINE_OPTION_NAME = "AUTO_NEWLINE";
    public static final String LOG_LEVEL_OPTION_NAME = "LOG_LEVEL";
    public static final String OPTIMIZATION_LEVEL_OPTION_NAME = "OPTIMIZATION_LEVEL";
    
    private CombinatorData combinatorData;
    /**
     * Keys seen so far. A key is recorded before its value is checked or its name is recognised,
     * so even a line that then fails still counts as having set that key.
     */
    private HashSet<String> alreadySetOptions;
    
    
    public OptionsParser(CombinatorData combinatorData) {
        this.combinatorData = combinatorData;
        alreadySetOptions = new HashSet<String>();
    }

    public void parseOption(String optionLine) {
        // Keys are letters and underscores only, so a key containing digits never matches the
        // pattern.
        String[] groups = CombinatorUtil.getGroupsForRegExp(2, optionLine, "([A-Za-z_]+)=(.*)", "Option line");
        String key = groups[0];
        String value = groups[1];
        // For example, AUTO_HEADER=TRUE followed later by AUTO_HEADER=FALSE throws on the second
        // line instead of letting the last value win.
        if (alreadySetOptions.contains(key)) {
            throw new ParseException("Option \"" + key + "\" is already set");
        }
        alreadySetOptions.add(key);
        // String switch matching uses equals, so keys are case-sensitive: auto_header=TRUE reaches
        // the default branch and is rejected as unknown.
        switch (key) {
        case AUTO_HEADER_OPTION_NAME:
            boolean autoHeader = CombinatorUtil.parseBoolean(value, "option");
            combinatorData.setAutoHeader(autoHeader);
            break;
        case AUTO_NEWLINE_OPTION_NAME:
            boolean autoNewLine = CombinatorUtil.parseBoolean(value, "option");
            combinatorData.setAutoNewLine(autoNewLine);
            break;
        case LOG_LEVEL_OPTION_NAME:
            int logLevel = parseInt(value);
            // LOG_LEVEL accepts 0 to 6 inclusive; OPTIMIZATION_LEVEL below accepts 0 to 9
            // inclusive.
            if (logLevel < 0 || logLevel > MAX_LOG_LEVEL) {
                throw new ParseException(LOG_LEVEL_OPTION_NAME + " must be in the range 0 to 6");
            }
            combinatorData.setLogLevel(logLevel);
            break;
        case OPTIMIZATION_LEVEL_OPTION_NAME:
            int optimizationLevel = parseInt(value);
            if (optimizationLevel < 0 || optimizationLevel > MAX_OPTIMIZATION_LEVEL) {
                throw new ParseException(OPTIMIZATION_LEVEL_OPTION_NAME + " must be in the range 0 to 9");
            }
            combinatorData.setOptimizationLevel(optimizationLevel);
            break;
        default:
            throw new ParseException("Unknown option \"" + key + "\" Must be one of \"" +
                                     AUTO_HEADER_OPTION_NAME + "\", \"" +
                                     AUTO_NEWLINE_OPTION_NAME + "\", \"" +
                                     LOG_LEVEL_OPTION_NAME + "\" or \"" +
                                     OPTIMIZATION_LEVEL_OPTION_NAME + "\"");
        }
    }
    
    
    /**
     * Non-integer text is rejected before conversion, so the ParseException names the offending
     * value.
     */
    private static int parseInt(String value) {
        if (!StringUtil.isStringAnInt(value)) {
            throw new ParseException("Option value \"" + value + "\" must be in integer");
        }
        return StringUtil.stringToInt(value);
    }
}
