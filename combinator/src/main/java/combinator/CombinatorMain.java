/*
 * Command-line entry point that parses the arguments, runs one combinator file through parsing,
 * solving and printing, and can then keep polling the input file to rerun it on every change. The
 * four-argument runOnFile does the work: it sets the shared Log level, reads CombinatorData with
 * FileParser, hands it to Solver, and formats the SolutionList with Printer into a string that is
 * returned and optionally written to a file. The five-argument wrapper decides whether a failure
 * propagates or is only printed. The constants are shared defaults, several of which
 * CombinatorUtil imports statically.
 */
package combinator;

import abtupdatechecker.AbstractUpdateHandler;
import abtupdatechecker.AbtUpdateChecker;

import arcommon.ApplicationUtil;
import arcommon.DateUtil;
import arcommon.FileUtil;
import arcommon.StringUtil.STRING_WITH_FIX_LENGTH_ALIGN;
import arcommon.Util;
import arcommon.exception.ExceptionUtil;

import combinator.data.CombinatorData;
import combinator.data.OrderByElement;
import combinator.data.SolutionList;
import combinator.output.Printer;
import combinator.parser.FileParser;
import combinator.parser.ParameterParser;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class CombinatorMain {
    public static final String COMBINATOR_FILE_ENCODING = "UTF-8";

    public static final String DEFAULT_COLUMN_SEPARATOR = " ";

    public static final STRING_WITH_FIX_LENGTH_ALIGN DEFAULT_HEADER_ALIGN = STRING_WITH_FIX_LENGTH_ALIGN.ALIGN_CENTER;

    public static final STRING_WITH_FIX_LENGTH_ALIGN DEFAULT_CHOICE_FORMAT_VALUE_ALIGN = STRING_WITH_FIX_LENGTH_ALIGN.ALIGN_LEFT;

    public static final STRING_WITH_FIX_LENGTH_ALIGN DEFAULT_DOUBLE_VALUE_ALIGN = STRING_WITH_FIX_LENGTH_ALIGN.ALIGN_RIGHT;

    public static final int DEFAULT_LOG_LEVEL = 3;
    public static final int MAX_LOG_LEVEL = 6;

    /**
     * Exactly one capturing group matching an identifier: a letter or underscore, then letters,
     * digits or underscores, so "x_1" matches and "1x" does not.
     */
    public static final String VARIABLE_NAME_REGULAR_EXPRESSION = "([A-Za-z_][A-Za-z0-9_]*)";

    public static final boolean DEFAULT_SHOW_TITLE = true;

    public static final String DEFAULT_OTHER_HEADER = " *";
    public static final boolean DEFAULT_SHOW_TOTAL_LINE = true;
    public static final String DEFAULT_TOTAL_HEADER = "Total";

    public static final String TRUE_VALUE_STRING = "TRUE";
    public static final String FALSE_VALUE_STRING = "FALSE";

    public static final OrderByElement.Direction DEFAULT_DIRECTION = OrderByElement.Direction.ASCENDING;

    /**
     * Numeric encoding of booleans; CombinatorUtil.booleanToDouble produces these, and
     * doubleToBoolean treats any nonzero value as true.
     */
    public static final double TRUE = 1.0;
    public static final double FALSE = 0.0;

    public static final String SPECIAL_ALIGN_STRING = " ";

    /**
     * At most 15 fraction digits and no trailing zeros, so 2.50 prints as "2.5" and 3.0 as "3";
     * the decimal separator follows the default locale.
     */
    public static final DecimalFormat DEFAULT_DECIMAL_FORMAT = new DecimalFormat("#.###############");

    public static final char PARAMETER_SEPARATOR_CHAR = ',';
    public static final String PARAMETER_SEPARATOR_CHAR_WITH_SPACE = PARAMETER_SEPARATOR_CHAR + " ";

    public static final String SECTION_NAME_END_STRING = ":";

    public static final String COMMENT_LINE_PREFIX = "//";

    public static final String DYNAMIC_OUTPUT_PREFIX = "${";
    /**
     * Same text as DYNAMIC_OUTPUT_PREFIX with $ and { escaped for use inside a regular expression.
     */
    public static final String DYNAMIC_OUTPUT_PREFIX_REG_EXP = "\\$\\{";
    public static final String DYNAMIC_OUTPUT_POSTFIX = "}";
    public static final String DYNAMIC_OUTPUT_POSTFIX_REG_EXP = "}";

    public static final String COMBINATOR_FILES_DIRECOTORY = "Combinator files" + File.separator;

    /**
     * Cutoff used by the CombinatorUtil list formatters before they write "...".
     */
    public static final int LARGE_LIST_LIMIT = 500;

    public static final int MAXIMUM_NUMBER_OF_POSSIBLE_VALUES_IN_RANGE = 10000000;

    /**
     * Number of one-second polling rounds without a file change before watch mode ends; a change
     * restarts the count.
     */
    private static final int WATCH_FOR_CHANGE_TIME = 1000;

    public static void main(String[] args) {
        ApplicationUtil.printApplicationStartPath = true;
        ApplicationUtil.initTuiApplication(
                "Combinator",
                CombinatorVersion.VERSION, CombinatorVersion.BUILD);
        // Started before the run so the check proceeds in the background; its result is printed
        // only after the first run.
        AbstractUpdateHandler updateHandler =
                AbtUpdateChecker.checkForUpdatesInTUIApplicationInTheBackgroundDelayed();

        // Registers a progress listener on this thread that logs at level 1; it relies on Log
        // being initialized, which runOnFile does before parsing.
        CombinatorUtil.initializeProgressThreadData(true);

        ParameterParser parameterParser = new ParameterParser();

        // An invalid command line prints usage and exits with status 1 before any file is read.
        if (!parameterParser.parserParameter(args)) {
            parameterParser.printUsage();
            System.exit(1);
        }

        // Exceptions propagate out of main only without watch mode; in watch mode they are printed
        // so polling can go on.
        runOnFile(parameterParser.getInputFileName(),
                parameterParser.getOutputFileName(), -1,
                -1, !parameterParser.getWatchForChange());

        updateHandler.printResultIfInteresting();

        if (parameterParser.getWatchForChange()) {
            long oldTimeStamp = FileUtil.lastModified(parameterParser.getInputFileName());

            // Polls once per second; because i is reset to 0 on every change, the loop ends only
            // after 1000 quiet rounds or when input arrives.
            for (int i = 0; i < WATCH_FOR_CHANGE_TIME; i++) {
                long timeStamp = FileUtil.lastModified(parameterParser.getInputFileName());

                if (oldTimeStamp != timeStamp) {
                    oldTimeStamp = timeStamp;
                    System.out.println("File changed => Rerun");
                    runOnFile(parameterParser.getInputFileName(),
                            parameterParser.getOutputFileName(), -1,
                            -1, !parameterParser.getWatchForChange());
                    i = 0;
                }
                try {
                    // Any byte waiting on standard input, such as from pressing Enter, ends the
                    // program without waiting for a full line.
                    if (System.in.available() > 0) {
                        System.out.println("Enter has been pressed => exit");
                        return;
                    }
                } catch (IOException ignored) {
                    //we don't care
                }
                Util.sleep(1000);
            }
        }
    }

    /**
     * Returns the printed result, or null when an exception was caught and printed instead of
     * rethrown.
     */
    public static String runOnFile(String inputFileName, String outputFileName,
                                   int logLevel, int optimizationLevel, boolean rethrowExceptions) {
        try {
            return runOnFile(inputFileName, outputFileName, logLevel, optimizationLevel);
        } catch (Exception e) {
            if (rethrowExceptions) {
                throw e;
            }
            ExceptionUtil.printException(e);
        }
        return null;
    }

    /**
     * A logLevel or optimizationLevel of -1 means not given, so the values from the parsed file
     * are used.
     */
    public static String runOnFile(String inputFileName, String outputFileName,
                                 int logLevel, int optimizationLevel) {

        String hackedInputFileName = CombinatorUtil.hackFileName(inputFileName);

        System.out.println("runOnFile(" + hackedInputFileName + ")");

        CombinatorData combinatorData;

        // A provisional level is needed because FileParser runs before the file's own log level is
        // known.
        if (logLevel == -1) {
            Log.initializeLog(DEFAULT_LOG_LEVEL);
        } else {
            Log.initializeLog(logLevel);
        }

        combinatorData = FileParser.parseCombinatorFile(hackedInputFileName);

        if (logLevel == -1) {
            Log.initializeLog(combinatorData.getLogLevel());
        } else { //overwrite with command line parameter
            Log.initializeLog(logLevel);
        }

        // Logged at level 0, so the dump shows whenever a level above 5 requests it.
        if ((logLevel == -1 ? combinatorData.getLogLevel() : logLevel) > 5) {
            Log.log(0, "\nLoaded combinator data:\n" + combinatorData.toString() + "\n\n");
        }

        // -1 keeps the optimization level read from the file.
        if (optimizationLevel != -1) {
            combinatorData.setOptimizationLevel(optimizationLevel);
        }

        long solveNanoTime = System.nanoTime();
        Solver solver = new Solver();
        SolutionList solutionList = solver.findAllSolutions(combinatorData);
        // Only findAllSolutions is timed; parsing and printing fall outside the measured span.
        solveNanoTime = System.nanoTime() - solveNanoTime;

        Log.log(1, "Solve time: " + DateUtil.nanoTimeDiffToString(solveNanoTime, true));

        // With an explicit level from the caller, printing runs at level 1 whatever that level
        // was.
        if (logLevel != -1) {
            Log.initializeLog(1);
        }

        String result = Printer.printSolutions(combinatorData, solutionList);

        // The result is returned either way; a null name only skips writing the file.
        if (outputFileName != null) {
            FileUtil.writeFile(outputFileName, result);
        }
        System.out.println();
        return result;
    }

}
