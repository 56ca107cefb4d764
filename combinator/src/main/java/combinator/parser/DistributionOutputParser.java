/*
 * Parses the lines of the DISTRIBUTION_OUTPUT section. A line without the "." prefix names a
 * variable; it starts a new DistributionOutput, which is registered in CombinatorData at once. A
 * "." line sets a KEY=value property on the most recent one, and each key may be set only once. A
 * distribution output is finished by validateAndSetDefaultOnCurrentDistributionOutput, either when
 * the next variable line arrives or when FileParser reaches the end of the file. That method
 * records the keys that were set, fills in default values and checks combinations of properties.
 * The parser keeps state between lines in currentDistributionOutput and alreadySetProperties.
 */
package combinator.parser;

import arcommon.StringUtil;

import combinator.CombinatorMain;
import combinator.CombinatorUtil;
import combinator.data.AbstractVariable;
import combinator.data.BuildInVariable;
import combinator.data.CombinatorData;
import combinator.expression.Expression;
import combinator.output.DistributionOutput;
import combinator.output.DistributionOutputVariables;
import combinator.output.NewlineOutputElement;
import combinator.output.Output;

import java.util.HashSet;

public class DistributionOutputParser {
    public static final String DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TITLE_PROPERTY_NAME              = "SHOW_TITLE";
    public static final String DISTRIBUTION_OUTPUT_PROPERTY_TITLE_PROPERTY_NAME                   = "TITLE";
    public static final String DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TOTAL_LINE_PROPERTY_NAME         = "SHOW_TOTAL_LINE";
    public static final String DISTRIBUTION_OUTPUT_PROPERTY_TOTAL_LABEL_PROPERTY_NAME             = "TOTAL_LABEL";
    public static final String DISTRIBUTION_OUTPUT_PROPERTY_OTHER_INCLUDE_CRITERIA_PROPERTY_NAME = "OTHER_INCLUDE_CRITERIA";
    public static final String DISTRIBUTION_OUTPUT_PROPERTY_OTHER_LABEL_PROPERTY_NAME             = "OTHER_LABEL";
    public static final String DISTRIBUTION_OUTPUT_PROPERTY_OUTPUT_PROPERTY_NAME                  = "OUTPUT";
    
    public static final String DISTRIBUTION_OUTPUT_PROPERTY_PREFIX = ".";
    
    private CombinatorData combinatorData;
    /**
     * The distribution output that "." property lines apply to; null until the first variable
     * line.
     */
    private DistributionOutput currentDistributionOutput;
    /**
     * Keys already set on the current distribution output, used to reject duplicates; a new set is
     * started for each one.
     */
    private HashSet<String> alreadySetProperties;
    
    
    public DistributionOutputParser(CombinatorData combinatorData) {
        this.combinatorData = combinatorData;
    }
    
    
    public void parseDistributionOutput(String line) {
        if (!line.startsWith(DISTRIBUTION_OUTPUT_PROPERTY_PREFIX)) {
            // Must run before the new variable line replaces currentDistributionOutput, or the
            // previous one would never get its defaults.
            validateAndSetDefaultOnCurrentDistributionOutput();
            parseDistributionOutputVariable(line);
        }
        else {
            String property = line.substring(DISTRIBUTION_OUTPUT_PROPERTY_PREFIX.length());
            parseDistributionOutputProperty(property);
        }
    }
    
    
    /**
     * Public because FileParser calls it at the end of the file for the last distribution output;
     * does nothing before the first variable line.
     */
    public void validateAndSetDefaultOnCurrentDistributionOutput() {
        if (currentDistributionOutput == null) {
            return;
        }
        
        if (currentDistributionOutput != null) {
            // The key set is handed to the distribution output, and a fresh set is created so the
            // next one does not share it.
            currentDistributionOutput.setPropertiesSet(alreadySetProperties);
            alreadySetProperties = new HashSet<String>();
        }
        
        // Default title from the variable name, for example "Distribution of colour:\n" for a
        // variable named colour.
        if (currentDistributionOutput.getTitle() == null) {
            currentDistributionOutput.setTitle("Distribution of " + 
                                               currentDistributionOutput.getVariable().getName() + ":\n");
        }
        
        // With no label, the default label is used whether or not criteria are set. A label
        // without OTHER_INCLUDE_CRITERIA is an error.
        if (currentDistributionOutput.getOtherLabel() == null) {
            currentDistributionOutput.setOtherLabel(CombinatorMain.DEFAULT_OTHER_HEADER);
        }
        else if (currentDistributionOutput.getOtherIncludeCriteria() == null) {
            throw new ParseException("Distribution output property " +
                                     DISTRIBUTION_OUTPUT_PROPERTY_OTHER_LABEL_PROPERTY_NAME + " is set to \"" + 
                                     currentDistributionOutput.getOtherLabel() + "\", but " + 
                                     DISTRIBUTION_OUTPUT_PROPERTY_OTHER_INCLUDE_CRITERIA_PROPERTY_NAME + " is not set");
        }
        
        if (currentDistributionOutput.getTotalLabel() == null) {
            currentDistributionOutput.setTotalLabel(CombinatorMain.DEFAULT_TOTAL_HEADER);
        }
        
        // With no OUTPUT property, a three-column row is built: value and count with format "#",
        // and frequency with format "#.00%", separated by the default column separator. It is then
        // parsed like a user-written OUTPUT.
        if (currentDistributionOutput.getOutput() == null) {
            DistributionOutputVariables distributionOutputVariables =
                    currentDistributionOutput.getDistributionOutputVariables();
            
            String outputText = "";
            String outputFormatString = "#";
            outputText += generateVariableExpression(
                    distributionOutputVariables.getValueVariable(), "", outputFormatString);
            outputText += CombinatorMain.DEFAULT_COLUMN_SEPARATOR;
            
            outputText += generateVariableExpression(
                    distributionOutputVariables.getCountVariable(), "", outputFormatString);
            outputText += CombinatorMain.DEFAULT_COLUMN_SEPARATOR;
            
            outputText += generateVariableExpression(
                    distributionOutputVariables.getFrequencyVariable(), "", "#.00%");
            
            Output output = new Output();
            OutputParser.parseOutput(distributionOutputVariables, output, outputText);
            // The newline element ends each row's line, just as for a custom OUTPUT.
            output.addOutputElement(new NewlineOutputElement());
            currentDistributionOutput.setOutput(output);
        }
    }
    
    
    /**
     * Builds the prefix, name, modifiers, ":", format, ":", caption and postfix. The caption is
     * the name in lower case with its first letter upper case, so a name COUNT with format "#"
     * gives "COUNT:#:Count" between prefix and postfix.
     */
    private static String generateVariableExpression(BuildInVariable variable, String variableExpressionModifiers,
            String format) {
        String name = variable.getName();
        String caption = StringUtil.firstCharUpperCase(name.toLowerCase());
        return CombinatorMain.DYNAMIC_OUTPUT_PREFIX +
                name +
                variableExpressionModifiers +
                ":" +
                format +
                ":" +
                caption +
                CombinatorMain.DYNAMIC_OUTPUT_POSTFIX;
    }
    
    
    private void parseDistributionOutputVariable(String variableName) {
        // An unknown name throws a ParseException that lists every known variable name.
        AbstractVariable variable = combinatorData.getVariableWithName(variableName);
        if (variable == null) {
            throw new ParseException("Variable \"" + variableName + "\" was not found in " +
                                     combinatorData.getAllVariableNames());
        }
        currentDistributionOutput = new DistributionOutput(variable, combinatorData);
        alreadySetProperties = new HashSet<String>();
        // Registered right away, so it stays in the list even before its properties are validated.
        combinatorData.addDistributionOutput(currentDistributionOutput);
    }
    
    
    private void parseDistributionOutputProperty(String distributionOutputPropertyLine) {
        // A "." line before any variable line has no target and is rejected.
        if (currentDistributionOutput == null) {
            throw new ParseException("Distribution output properties may only be set after a distribution output");
        }
        // The key must be an identifier followed by "=" and a non-empty value. For example
        // "TITLE=Colours" gives key TITLE and value "Colours"; the prefix was already removed by
        // parseDistributionOutput.
        String[] groups =
                CombinatorUtil.getGroupsForRegExp(2, distributionOutputPropertyLine, "([A-Za-z_][A-Za-z0-9_]*)=(.+)", 
                                                  "Distribution output property line");
        String key = groups[0];
        String value = groups[1];
        // The key is recorded before the switch, so a repeated key fails even if its first value
        // was the one that threw.
        if (alreadySetProperties.contains(key)) {
            throw new ParseException("Distribution output property \"" + key + "\" is already set");
        }
        alreadySetProperties.add(key);
        
        switch (key) {
        case DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TITLE_PROPERTY_NAME:
            boolean showTitle = CombinatorUtil.parseBoolean(value, "distribution output property");
            // Whichever of SHOW_TITLE=FALSE and TITLE comes second is rejected, since the default
            // title is set only when the distribution output is finished.
            if (!showTitle && currentDistributionOutput.getTitle() != null) {
                throw new ParseException("Distribution output property " + DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TITLE_PROPERTY_NAME +
                                         " set to FALSE, but title already set");
            }
            currentDistributionOutput.setShowTitle(showTitle);
            break;
        case DISTRIBUTION_OUTPUT_PROPERTY_TITLE_PROPERTY_NAME:
            if (!currentDistributionOutput.getShowTitle()) {
                throw new ParseException("Distribution output property " + DISTRIBUTION_OUTPUT_PROPERTY_TITLE_PROPERTY_NAME +
                                         " may not be set if " + DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TITLE_PROPERTY_NAME + 
                                         " set to FALSE");
            }
            // A newline is added to the title, just as in the default title.
            currentDistributionOutput.setTitle(value + "\n");
            break;
        case DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TOTAL_LINE_PROPERTY_NAME:
            boolean showTotalLine = CombinatorUtil.parseBoolean(value, "distribution output property");
            // The total label is non-null here only if TOTAL_LABEL came earlier, because the
            // default label is added later; the TOTAL_LABEL case rejects the opposite order.
            if (!showTotalLine && currentDistributionOutput.getTotalLabel() != null) {
                throw new ParseException("Distribution output property " + DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TOTAL_LINE_PROPERTY_NAME +
                                         " may not be set to FALSE if total line label is set");
            }
            currentDistributionOutput.setShowTotalLine(showTotalLine);
            break;
        case DISTRIBUTION_OUTPUT_PROPERTY_TOTAL_LABEL_PROPERTY_NAME:
            if (!currentDistributionOutput.getShowTotalLine()) {
                throw new ParseException("Distribution output property " + DISTRIBUTION_OUTPUT_PROPERTY_TOTAL_LABEL_PROPERTY_NAME +
                                         " may not be set if " + DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TOTAL_LINE_PROPERTY_NAME + 
                                         " is set to FALSE");
            }
            currentDistributionOutput.setTotalLabel(value);
            break;
        case DISTRIBUTION_OUTPUT_PROPERTY_OTHER_INCLUDE_CRITERIA_PROPERTY_NAME:
            // Parsed against the distribution output's own variables, so the criteria can use the
            // built-in table variables.
            Expression otherIncludeCriteria =
                    ExpressionParser.parseExpression(currentDistributionOutput.getDistributionOutputVariables(), value);
            currentDistributionOutput.setOtherIncludeCriteria(otherIncludeCriteria);
            break;
        case DISTRIBUTION_OUTPUT_PROPERTY_OTHER_LABEL_PROPERTY_NAME:
            currentDistributionOutput.setOtherLabel(value);
            break;
        case DISTRIBUTION_OUTPUT_PROPERTY_OUTPUT_PROPERTY_NAME:
            Output output = new Output();
            // Parsed against the same table variables as the criteria, and a newline is added to
            // end each row.
            OutputParser.parseOutput(currentDistributionOutput.getDistributionOutputVariables(), output, value);
            output.addOutputElement(new NewlineOutputElement());
            currentDistributionOutput.setOutput(output);
            break;
        default:
            throw new ParseException("Unknown distribution output property \"" + key + "\". Must be one of " +
                                     DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TITLE_PROPERTY_NAME + ", " +
                                     DISTRIBUTION_OUTPUT_PROPERTY_TITLE_PROPERTY_NAME + ", " +
                                     DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TOTAL_LINE_PROPERTY_NAME + ", " +
                                     DISTRIBUTION_OUTPUT_PROPERTY_TOTAL_LABEL_PROPERTY_NAME + ", " +
                                     DISTRIBUTION_OUTPUT_PROPERTY_OTHER_INCLUDE_CRITERIA_PROPERTY_NAME + ", " +
                                     DISTRIBUTION_OUTPUT_PROPERTY_OTHER_LABEL_PROPERTY_NAME +
                                     " or " + DISTRIBUTION_OUTPUT_PROPERTY_OUTPUT_PROPERTY_NAME + ".");
        }
    }
}
