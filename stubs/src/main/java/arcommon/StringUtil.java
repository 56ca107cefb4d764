// Stand-in for the maker's arcommon library, which no registry serves: only the members that
// Combinator calls, written from their callers.
package arcommon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public enum STRING_WITH_FIX_LENGTH_ALIGN {
        ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
    }

    /**
     * Plain decimal text only: no exponent, no type suffix, no NaN or Infinity.
     */
    private static final String DOUBLE_REG_EXP = "[+-]?([0-9]+\\.?[0-9]*|\\.[0-9]+)";
    private static final String INT_REG_EXP = "[+-]?[0-9]+";

    /**
     * A count of 0 or below gives "".
     */
    public static String stringWithNumberOfChar(int count, char c) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++) {
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Pads s with fill up to width; centered text gets the odd fill char on the right. A longer s
     * is returned as it is.
     */
    public static String stringWithFixLength(String s, int width, char fill, STRING_WITH_FIX_LENGTH_ALIGN align) {
        int missing = width - s.length();
        if (missing <= 0) {
            return s;
        }
        switch (align) {
        case ALIGN_LEFT:
            return s + stringWithNumberOfChar(missing, fill);
        case ALIGN_RIGHT:
            return stringWithNumberOfChar(missing, fill) + s;
        default:
            return stringWithNumberOfChar(missing / 2, fill) + s + stringWithNumberOfChar(missing - missing / 2, fill);
        }
    }

    public static boolean isStringADouble(String s) {
        return doesStringMatchRegExp(s, DOUBLE_REG_EXP);
    }

    public static double stringToDouble(String s) {
        if (!isStringADouble(s)) {
            throw new NumberFormatException("\"" + s + "\" is not a double");
        }
        return Double.parseDouble(s);
    }

    public static boolean isStringAnInt(String s) {
        if (!doesStringMatchRegExp(s, INT_REG_EXP)) {
            return false;
        }
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int stringToInt(String s) {
        if (!isStringAnInt(s)) {
            throw new NumberFormatException("\"" + s + "\" is not an int");
        }
        return Integer.parseInt(s);
    }

    /**
     * True when the whole of s matches.
     */
    public static boolean doesStringMatchRegExp(String s, String regExp) {
        return Pattern.matches(regExp, s);
    }

    public static Matcher getMatcherForRegExp(String s, String regExp) {
        return Pattern.compile(regExp).matcher(s);
    }

    /**
     * Groups 1 to groupCount of a whole match; an optional group that took no part is null.
     */
    public static String[] getGroupsForRegExpAsFlatArrayWithValidation(int groupCount, String s, String regExp) {
        Matcher matcher = getMatcherForRegExp(s, regExp);
        if (matcher.groupCount() != groupCount) {
            throw new IllegalArgumentException("Regular expression \"" + regExp + "\" has " + matcher.groupCount()
                    + " groups, expected " + groupCount);
        }
        if (!matcher.matches()) {
            throw new IllegalArgumentException("\"" + s + "\" doesn't match regular expression \"" + regExp + "\"");
        }
        String[] groups = new String[groupCount];
        for (int i = 0; i < groupCount; i++) {
            groups[i] = matcher.group(i + 1);
        }
        return groups;
    }

    public static String firstCharUpperCase(String s) {
        if (s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Decodes the escapes of a Java string literal: \n, \t, \r, \b, \f, \\, \", \' and \\uXXXX.
     */
    public static String javaConstantDecodeString(String s) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                result.append(c);
                continue;
            }
            char next = s.charAt(++i);
            switch (next) {
            case 'n': result.append('\n'); break;
            case 't': result.append('\t'); break;
            case 'r': result.append('\r'); break;
            case 'b': result.append('\b'); break;
            case 'f': result.append('\f'); break;
            case 'u':
                if (i + 4 >= s.length()) {
                    throw new IllegalArgumentException("Incomplete unicode escape in \"" + s + "\"");
                }
                result.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
                break;
            default:
                // \\, \" and \' stand for the char itself.
                result.append(next);
            }
        }
        return result.toString();
    }
}
