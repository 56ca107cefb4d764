/*
 * Shared helpers for the combinator: file name correction, progress reporting, locale-aware number
 * formatting, booleans encoded as doubles, combination counting, expression-tree searches and
 * alignment of table text. The expression searches fill a NoDuplicatesExpressCollection through
 * addExpressions, which lets each node add its own sub-expressions, and
 * addLocalVariableExpressions then grows that collection with the definitions of every local
 * variable reached, so variables and statistical functions behind locals are found too. Alignment
 * is encoded in the text itself: a leading or trailing SPECIAL_ALIGN_STRING selects it and is
 * stripped before padding. The two static fields are global state shared by all callers.
 */
package combinator;

import arcommon.FileUtil;
import arcommon.StringUtil;
import arcommon.StringUtil.STRING_WITH_FIX_LENGTH_ALIGN;
import arcommon.progress.ProgressAction;
import arcommon.progress.ProgressActionListener;
import arcommon.progress.ProgressThreadData;

import combinator.data.LocalVariable;
import combinator.data.NoDuplicatesExpressCollection;
import combinator.data.Variable;
import combinator.expression.Expression;
import combinator.expression.LocalVariableExpression;
import combinator.expression.VariableExpression;
import combinator.expression.function.AbstractStatisticalFunctionExpression;
import combinator.parser.ParseException;

import java.io.File;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static combinator.CombinatorMain.DEFAULT_DECIMAL_FORMAT;
import static combinator.CombinatorMain.FALSE;
import static combinator.CombinatorMain.FALSE_VALUE_STRING;
import static combinator.CombinatorMain.LARGE_LIST_LIMIT;
import static combinator.CombinatorMain.SPECIAL_ALIGN_STRING;
import static combinator.CombinatorMain.TRUE;
import static combinator.CombinatorMain.TRUE_VALUE_STRING;

public class CombinatorUtil {
    /**
     * Read once from the default locale when the class loads; later locale changes do not update
     * it.
     */
    public static char defaultDecimalSeparator = new DecimalFormatSymbols().getDecimalSeparator();

    /**
     * Counts every progress callback, also when logging is switched off.
     */
    public static int progressChangeCount = 0;

    /**
     * Only when the given name does not exist are both '\\' and '/' replaced by
     * File.separatorChar; e.g. on a system using '/', "dir\\a.txt" becomes "dir/a.txt" and is
     * returned only if that file exists, otherwise the original name comes back unchanged.
     */
    public static String hackFileName(String inputFileName) {
        if (!FileUtil.exists(inputFileName)) {
            String alternateFileName = inputFileName.replace('\\', File.separatorChar);
            alternateFileName = alternateFileName.replace('/', File.separatorChar);
            if (FileUtil.exists(alternateFileName)) {
                System.out.println("File name hack from:");
                System.out.println("   " + inputFileName);
                System.out.println("to");
                System.out.println("   " + alternateFileName);
                return alternateFileName;
            }
        }
        return inputFileName;
    }

    public static void initializeProgressThreadData(final boolean logMessage) {
        // Set on the shared ProgressThreadData before the listener is added; the listener is tied
        // to the calling thread.
        ProgressThreadData.updateInterval = 10;
        ProgressThreadData.addProgressActionListenerForCurrentThread(new ProgressActionListener() {
            @Override
            public void progressChanged(ProgressAction progressAction) {
                if (logMessage) {
                    Log.log(1, progressAction.getProgressThreadData().getProgressStateString());
                }
                progressChangeCount++;
            }

        });
    }

    /**
     * Writes at most LARGE_LIST_LIMIT entries, then "..." when more are left out.
     */
    public static String doublesMapToStringInLocal(Map<Double, List<Double>> map) {
        String s = "";
        int i = 0;
        for (Double key : map.keySet()) {
            // The counter is checked before the entry is written, so entries 0 to 499 are written
            // and the 501st triggers "..." with no comma before it. Two entries give e.g. {1=[2,
            // 3], 4=[5]}, each value list in square brackets.
            if (i++ == LARGE_LIST_LIMIT) {
                s += "...";
                break;
            }
            List<Double> value = map.get(key);
            if (s.length() > 0) {
                s += ", ";
            }
            s += doubleToStringInLocal(key) + "=";
            s += doublesToStringInLocal(value, true);
        }
        s = "{" + s + "}";
        return s;
    }

    /**
     * Same cutoff as the map formatter. Square brackets are used when containersWithBrackets is
     * true, braces otherwise.
     */
    public static String doublesToStringInLocal(Collection<Double> doubles, boolean containersWithBrackets) {
        String s = "";
        int i = 0;
        for (Double aDouble : doubles) {
            // Example: 1.5 and 2.0 give "[1.5, 2]" with brackets true and "{1.5, 2}" with false;
            // an empty collection gives "[]" or "{}".
            if (i++ == LARGE_LIST_LIMIT) {
                s += "...";
                break;
            }
            if (s.length() > 0) {
                s += ", ";
            }
            s += doubleToStringInLocal(aDouble);
        }
        if (containersWithBrackets) {
            s = "[" + s + "]";
        } else {
            s = "{" + s + "}";
        }
        return s;
    }

    public static String doubleToStringInLocal(double d) {
        return DEFAULT_DECIMAL_FORMAT.format(d);
    }

    public static boolean doubleToBoolean(double value) {
        // Any nonzero value, including negatives and NaN, counts as true.
        return value != 0;
    }

    public static double booleanToDouble(boolean value) {
        return value ? TRUE : FALSE;
    }

    /**
     * Exact, case-sensitive match, so "true" or " TRUE" raise a ParseException naming usedAt.
     */
    public static boolean parseBoolean(String value, String usedAt) {
        if (value.equals(TRUE_VALUE_STRING)) {
            return true;
        } else if (value.equals(FALSE_VALUE_STRING)) {
            return false;
        }

        throw new ParseException("Unknown " + usedAt + " value \"" + value + "\"."
                + " Must be one of \"" + TRUE_VALUE_STRING + "\" or \"" + FALSE_VALUE_STRING
                + "\"");
    }

    /**
     * Product of the possible-value counts, saturating at Long.MAX_VALUE instead of overflowing;
     * an empty collection gives 1. Each count must be positive, since a zero count divides by zero
     * in the guard.
     */
    public static long calculatePossibleCombinations(Collection<Variable> variables) {
        long numberOfCombinations = 1;

        for (Variable variable : variables) {
            int countValues = variable.getPossibleValuesCount();
            // Checked by division before multiplying: with product 2^62 and count 4,
            // Long.MAX_VALUE / 4 is just under 2^61, below the product, so MAX_VALUE is returned;
            // for counts 3 and 4 the result is 12.
            if (Long.MAX_VALUE / countValues < numberOfCombinations) {
                return Long.MAX_VALUE;
            } else {
                numberOfCombinations = numberOfCombinations * countValues;
            }
        }
        return numberOfCombinations;
    }

    public static Collection<Variable> findAllVariablesInExpressions(List<VariableExpression> variableExpressions) {
        // Insertion-ordered set: variables keep the order of their first expression, and a
        // variable used by several expressions appears once.
        Collection<Variable> result = new LinkedHashSet<Variable>();

        for (VariableExpression variableExpression : variableExpressions) {
            result.add(variableExpression.getVariable());
        }

        return result;
    }

    public static List<VariableExpression> findAllVariableExpressions(Expression expression) {
        NoDuplicatesExpressCollection expressions = new NoDuplicatesExpressCollection();
        addExpressions(expressions, expression);
        return findAllVariableExpressions(expressions);
    }

    public static List<VariableExpression> findAllVariableExpressions(Collection<Expression> expressions) {
        List<VariableExpression> variableExpressions = new ArrayList<VariableExpression>();

        for (Expression expression : expressions) {
            if (expression instanceof VariableExpression) {
                VariableExpression variableExpression = (VariableExpression) expression;
                // An equal VariableExpression seen twice throws a RuntimeException rather than
                // being skipped.
                if (variableExpressions.contains(variableExpression)) {
                    throw new RuntimeException("variableExpressions.contains(variableExpression) " +
                            variableExpressions + " .contains(" + variableExpression);
                }
                variableExpressions.add(variableExpression);
            }
        }
        return variableExpressions;
    }

    public static ArrayList<AbstractStatisticalFunctionExpression> findAllAbstractStatisticalFunctionExpression(Expression expression) {
        // Includes functions found only inside local variable definitions.
        NoDuplicatesExpressCollection expressions = findAllExpressionsIncludingLocalVariableExpressions(expression);
        ArrayList<AbstractStatisticalFunctionExpression> result = new ArrayList<AbstractStatisticalFunctionExpression>();

        for (Expression expressionInner : expressions) {
            if (expressionInner instanceof AbstractStatisticalFunctionExpression) {
                result.add((AbstractStatisticalFunctionExpression) expressionInner);
            }
        }

        return result;
    }

    public static NoDuplicatesExpressCollection findAllExpressionsIncludingLocalVariableExpressions(Expression expression) {
        NoDuplicatesExpressCollection expressions = new NoDuplicatesExpressCollection();
        addExpressions(expressions, expression);
        addLocalVariableExpressions(expressions);
        return expressions;
    }

    public static void addLocalVariableExpressions(NoDuplicatesExpressCollection expressions) {
        // Worklist loop over a copy, since adding a local's inner expression grows the collection
        // being read. Each round handles only expressions not seen in earlier rounds and stops
        // when a round adds nothing new. Example: an expression uses local a, whose definition
        // uses local b: round one adds a's expressions including the reference to b, round two
        // adds b's expressions, round three finds nothing new and ends.
        List<Expression> currentExpressions = new ArrayList<Expression>(expressions);
        Set<Expression> processedExpressions = new HashSet<Expression>();
        // Each local variable is expanded once, so a local reached from several places, or from
        // its own definition, causes no repeated work or endless loop.
        Set<LocalVariable> alreadyProcessedLocalVariables = new HashSet<LocalVariable>();
        while (currentExpressions.size() > 0) {
            for (Expression currentExpression : currentExpressions) {
                if (currentExpression instanceof LocalVariableExpression) {
                    LocalVariableExpression localVariableExpression = (LocalVariableExpression) currentExpression;
                    LocalVariable localVariable = localVariableExpression.getLocalVariable();

                    if (!alreadyProcessedLocalVariables.contains(localVariable)) {
                        alreadyProcessedLocalVariables.add(localVariable);
                        addLocalVariableExpressions(expressions, localVariable);
                    }
                }
            }
            processedExpressions.addAll(currentExpressions);

            currentExpressions = new ArrayList<Expression>(expressions);
            currentExpressions.removeAll(processedExpressions);
        }
    }

    public static void addLocalVariableExpressions(NoDuplicatesExpressCollection expressions, LocalVariable localVariable) {
        Expression innerExpression = localVariable.getInnerExpression();
        addExpressions(expressions, innerExpression);
    }

    public static void addExpressions(NoDuplicatesExpressCollection expressions,
                                                    Expression currentExpression) {
        // The node is added first, then the node adds the expressions it holds.
        expressions.add(currentExpression);
        currentExpression.addExpressions(expressions);
    }

    public static String[] getGroupsForRegExp(int groupCount, String s, String regEx, String description) {
        // Checked first so that a mismatch produces a ParseException naming the description and
        // the pattern.
        if (!StringUtil.doesStringMatchRegExp(s, regEx)) {
            throw new ParseException(description + " \"" + s + "\" doesn't match regular expression \"" + regEx + "\"");
        }
        return StringUtil.getGroupsForRegExpAsFlatArrayWithValidation(groupCount, s, regEx);
    }

    public static String removeSpecialAlignString(String string) {
        // No preferred alignment is needed when only the stripped text is used.
        SpecialAlignData specialAlignData = calculateSpecialAlignData(string, null);
        return specialAlignData.specialAlignStringsRemoved;
    }

    /**
     * Result holder: the text with the markers removed and the alignment they select.
     */
    public static class SpecialAlignData {
        public STRING_WITH_FIX_LENGTH_ALIGN align;
        public String specialAlignStringsRemoved;

        @Override
        public String toString() {
            return "\"" + specialAlignStringsRemoved + "\" " + align;
        }
    }

    public static SpecialAlignData calculateSpecialAlignData(String string, STRING_WITH_FIX_LENGTH_ALIGN preferredAlign) {
        boolean startsWithSpecialChar = false;
        boolean endsWithSpecialChar = false;


        // At most one marker is removed from each end, the start before the end. Examples: " x"
        // gives "x" right-aligned, "x " left, " x " center, "x" the preferred alignment. A single
        // " " is consumed as a leading marker, leaving "" right-aligned; two spaces give ""
        // centered.
        if (string.startsWith(SPECIAL_ALIGN_STRING)) {
            startsWithSpecialChar = true;
            string = string.substring(SPECIAL_ALIGN_STRING.length());
        }

        if (string.endsWith(SPECIAL_ALIGN_STRING)) {
            endsWithSpecialChar = true;
            string = string.substring(0, string.length() - SPECIAL_ALIGN_STRING.length());
        }

        SpecialAlignData returnValue = new SpecialAlignData();
        returnValue.specialAlignStringsRemoved = string;

        if (!startsWithSpecialChar && !endsWithSpecialChar) {
            returnValue.align = preferredAlign;
        } else if (startsWithSpecialChar && endsWithSpecialChar) {
            returnValue.align = STRING_WITH_FIX_LENGTH_ALIGN.ALIGN_CENTER;
        } else if (startsWithSpecialChar) {
            returnValue.align = STRING_WITH_FIX_LENGTH_ALIGN.ALIGN_RIGHT;
        } else {
            returnValue.align = STRING_WITH_FIX_LENGTH_ALIGN.ALIGN_LEFT;
        }

        return returnValue;
    }

    public static String expandStringToWidth(String string, int maxWidthFromAllLines, STRING_WITH_FIX_LENGTH_ALIGN preferredAlign) {
        SpecialAlignData specialAlignData = calculateSpecialAlignData(string, preferredAlign);
        // Width 0 returns the stripped text without padding.
        if (maxWidthFromAllLines == 0) {
            return specialAlignData.specialAlignStringsRemoved;
        }
        // Pads with spaces to the width, using the alignment derived from the markers.
        return StringUtil.stringWithFixLength(
                specialAlignData.specialAlignStringsRemoved,
                maxWidthFromAllLines, ' ', specialAlignData.align);
    }

    public static void logAllPossibleValuesForVariables(int logLevel, Collection<Variable> variables) {
        for (Variable variable : variables) {
            logAllPossibleValuesForVariable(logLevel, variable);
        }
    }

    /**
     * Writes "name = values" at the given level; nothing prints if the current log level is lower.
     */
    public static void logAllPossibleValuesForVariable(int logLevel, Variable variable) {
        Log.log(logLevel, variable.getName() + " = " + variable.getAllPossibleValuesAsString());
    }

}
