/*
 * Prints a frequency table for one variable across all solutions. print counts how often each
 * value occurs, can fold values that match the other criterion into a single "other" row, and
 * appends optional other and total rows after the sorted values. Each row reaches the attached
 * Output through the shared DistributionOutputVariables (VALUE, COUNT, FREQUENCY), which are
 * overwritten before each calculateValues call so the output's expressions read the current row.
 * setOutput must be called before print. toCombinatorFileString writes back only the properties
 * recorded with setPropertiesSet.
 */
package combinator.output;

import combinator.CombinatorUtil;
import combinator.data.AbstractVariable;
import combinator.data.CombinatorData;
import combinator.data.SolutionList;
import combinator.expression.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static combinator.CombinatorMain.DEFAULT_SHOW_TITLE;
import static combinator.CombinatorMain.DEFAULT_SHOW_TOTAL_LINE;
import static combinator.CombinatorMain.FALSE_VALUE_STRING;
import static combinator.CombinatorMain.TRUE_VALUE_STRING;
import static combinator.parser.DistributionOutputParser.DISTRIBUTION_OUTPUT_PROPERTY_OTHER_INCLUDE_CRITERIA_PROPERTY_NAME;
import static combinator.parser.DistributionOutputParser.DISTRIBUTION_OUTPUT_PROPERTY_OTHER_LABEL_PROPERTY_NAME;
import static combinator.parser.DistributionOutputParser.DISTRIBUTION_OUTPUT_PROPERTY_OUTPUT_PROPERTY_NAME;
import static combinator.parser.DistributionOutputParser.DISTRIBUTION_OUTPUT_PROPERTY_PREFIX;
import static combinator.parser.DistributionOutputParser.DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TITLE_PROPERTY_NAME;
import static combinator.parser.DistributionOutputParser.DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TOTAL_LINE_PROPERTY_NAME;
import static combinator.parser.DistributionOutputParser.DISTRIBUTION_OUTPUT_PROPERTY_TITLE_PROPERTY_NAME;
import static combinator.parser.DistributionOutputParser.DISTRIBUTION_OUTPUT_PROPERTY_TOTAL_LABEL_PROPERTY_NAME;

public class DistributionOutput {
    /**
     * NaN marks the "other" row. DynamicOutputElement recognizes it by its string form, because
     * NaN is never == to itself.
     */
    public static final Double OTHER_HACK_VALUE = Double.NaN;
    /**
     * Positive infinity marks the total row. It is appended after sorting, so the total is always
     * the last row.
     */
    public static final Double TOTAL_HACK_VALUE = Double.POSITIVE_INFINITY;
    
    private AbstractVariable variable;
    private boolean showTitle;
    private String title;
    private boolean showTotalLine;
    private String totalLabel;
    private Expression otherIncludeCriteria;
    private String otherLabel;
    private Output output;
    
    /**
     * Names of the properties that were given explicitly; toCombinatorFileString writes back only
     * these. It must be set before that call, because iterating over null throws.
     */
    private HashSet<String> setProperties;
    
    /**
     * Holds VALUE, COUNT and FREQUENCY, which both the other criterion and the output expressions
     * read. print overwrites them once for each candidate value and again for each printed row.
     */
    private DistributionOutputVariables distributionOutputVariables;
    
    /**
     * Title and total line start from the program defaults. Title, labels, criterion and output
     * stay null until they are set.
     */
    public DistributionOutput(AbstractVariable variable, CombinatorData combinatorData) {
        this.variable = variable;
        this.showTitle = DEFAULT_SHOW_TITLE;
        this.showTotalLine = DEFAULT_SHOW_TOTAL_LINE;
        
        this.distributionOutputVariables = new DistributionOutputVariables(combinatorData);
    }
    
    /**
     * Example: values 1,1,2,3 with a criterion that is true when COUNT is 1. This gives row 1
     * (count 2), then other (count 2), then total (count 4) when a total label is set, with
     * FREQUENCY 0.5, 0.5 and 1.0.
     */
    public void print(SolutionList solutionList) {
        List<Double> allValues = solutionList.findAllValuesForVariable(variable);
        
        // For each value: count how many times the value occurs
        Map<Double,Integer> valueCounts = new HashMap<>();
        for(Double value : allValues) {
            Integer count = valueCounts.get(value);
            if(count == null) count = 0;
            valueCounts.put(value, count + 1);
        }
        
        // The solution count is both the total row's count and the FREQUENCY denominator for every
        // row.
        int totalCount = solutionList.size();
        
        // Try including ones based on otherIncludeCriteria
        
        Map<Double,Integer> shownValueCounts = new HashMap<>();
        int countMovedToOther = 0;
        // Keys come in HashMap order, so the criteria are evaluated in no fixed order.
        // shownValueCounts ends up holding only the values that were not moved to "other".
        for(double specificValue : valueCounts.keySet()) {
            int countForSpecificValue = valueCounts.get(specificValue);
            
            boolean includeInOther = false;
            if(otherIncludeCriteria != null) {
                // Loads this candidate's figures into the shared variables so the criterion,
                // evaluated next, sees them.
                distributionOutputVariables.setValues(specificValue, 
                        countForSpecificValue, totalCount);
                // Check whether it should be included
                includeInOther = CombinatorUtil.doubleToBoolean(otherIncludeCriteria.evaluate());
            }
            
            if(includeInOther) {
                countMovedToOther += countForSpecificValue;
            } else {
                shownValueCounts.put(specificValue, countForSpecificValue);
            }
        }
        
        // Print output - begin
        
        // Title
        if(showTitle) {
            Output.printOutput(title);
        }
        
        Set<Double> valueSet = shownValueCounts.keySet();
        // Only real values are sorted, ascending. The markers are appended afterwards, so other
        // always comes after the values and before total.
        ArrayList<Double> sortedValues = new ArrayList<>(valueSet);
        Collections.sort(sortedValues);
        
        // Other line
        if(countMovedToOther > 0) {
            shownValueCounts.put(OTHER_HACK_VALUE, countMovedToOther);
            sortedValues.add(OTHER_HACK_VALUE); // Add <other> to end
        }
        
        // Total line
        if(showTotalLine && totalLabel != null && totalLabel.length() > 0) {
            shownValueCounts.put(TOTAL_HACK_VALUE, totalCount);
            sortedValues.add(TOTAL_HACK_VALUE); // Add <total> to end
        }
        
        // Statistical functions in the output receive the full solution list before any row is
        // calculated.
        output.setSolutionListOnAllAbstractStatisticalFunctionExpression(solutionList);
        
        // Add output for each value
        for(double specificValue : sortedValues) {
            // Looking up the NaN marker works because Double.equals treats NaN as equal to itself,
            // unlike ==.
            int count = shownValueCounts.get(specificValue);
            distributionOutputVariables.setValues(specificValue, count, totalCount);
            
            // Each call appends one value per output element, so every element's value list lines
            // up with sortedValues by index.
            output.calculateValues();
        }
        
        // The VALUE variable's name lets DynamicOutputElement find the column that prints the
        // value itself. That column is the only one where the NaN and infinity markers are
        // replaced by the other and total labels.
        String valueVariableName = distributionOutputVariables.getValueVariable().getName();
        
        // true widens each column to at least its header's width.
        output.formatOutput(true, valueVariableName, otherLabel, totalLabel);
        
        // Output default header
        output.printDefaultHeader();
        
        // Output values according to sortedValues
        int nbValues = shownValueCounts.keySet().size();
        for(int i=0; i<nbValues; i++) {
            output.print(i);
        }
    }
    
    public AbstractVariable getVariable() {
        return variable;
    }
    
    public boolean getShowTitle() {
        return showTitle;
    }
    
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public boolean getShowTotalLine() {
        return showTotalLine;
    }

    public void setShowTotalLine(boolean showTotalLine) {
        this.showTotalLine = showTotalLine;
    }
    
    public String getTotalLabel() {
        return totalLabel;
    }

    public void setTotalLabel(String totalLabel) {
        this.totalLabel = totalLabel;
    }

    public Expression getOtherIncludeCriteria() {
        return otherIncludeCriteria;
    }

    public void setOtherIncludeCriteria(Expression otherIncludeCriteria) {
        this.otherIncludeCriteria = otherIncludeCriteria;
    }

    public String getOtherLabel() {
        return otherLabel;
    }
    
    public void setOtherLabel(String otherLabel) {
        this.otherLabel = otherLabel;
    }

    public Output getOutput() {
        return output;
    }
    
    public void setOutput(Output output) {
        this.output = output;
    }
    
    public void setPropertiesSet(HashSet<String> properties) {
        this.setProperties = properties;
    }
    
    public DistributionOutputVariables getDistributionOutputVariables() {
        return distributionOutputVariables;
    }
    
    /**
     * Rebuilds the text as the variable name followed by one prefix-name=value line per recorded
     * property. Lines come in HashSet iteration order, and an unrecognized name throws.
     */
    public String toCombinatorFileString() {
        String header = variable.getName();
        
        for(String property : setProperties) {
            switch(property) {
            case DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TITLE_PROPERTY_NAME:
                header = addBooleanProperty(header, property, getShowTitle());
                break;
            case DISTRIBUTION_OUTPUT_PROPERTY_TITLE_PROPERTY_NAME:
                header = addStringProperty(header, property, getTitle());
                break;
            case DISTRIBUTION_OUTPUT_PROPERTY_SHOW_TOTAL_LINE_PROPERTY_NAME:
                header = addBooleanProperty(header, property, getShowTotalLine());
                break;
            case DISTRIBUTION_OUTPUT_PROPERTY_TOTAL_LABEL_PROPERTY_NAME:
                header = addStringProperty(header, property, getTotalLabel());
                break;
            case DISTRIBUTION_OUTPUT_PROPERTY_OTHER_INCLUDE_CRITERIA_PROPERTY_NAME:
                // This property should only be recorded when a criterion is set, since toString is
                // called on it directly.
                header = addStringProperty(header, property, 
                        getOtherIncludeCriteria().toString());
                break;
            case DISTRIBUTION_OUTPUT_PROPERTY_OTHER_LABEL_PROPERTY_NAME:
                header = addStringProperty(header, property, getOtherLabel());
                break;
            // The nested output's file text is written as the value; addStringProperty trims one
            // trailing newline from it.
            case DISTRIBUTION_OUTPUT_PROPERTY_OUTPUT_PROPERTY_NAME:
                header = addStringProperty(header, property, 
                        getOutput().toCombinatorFileString());
                break;
            default:
                throw new RuntimeException(
                        "Unknown distribution output property \"" + property + "\"");
            }
        }
        return header;
    }
    
    private String addBooleanProperty(String header, String propertyName, boolean value) {
        return addStringProperty(header, propertyName, value ? TRUE_VALUE_STRING : FALSE_VALUE_STRING);
    }
    
    private String addStringProperty(String header, String propertyName, String value) {
        // Only a single trailing newline is dropped, so the property doesn't end in an empty line.
        // A null value throws here, so recorded string properties must be set.
        if(value.endsWith("\n")) {
            value = value.substring(0, value.length() - 1);
        }
        return header + "\n" + DISTRIBUTION_OUTPUT_PROPERTY_PREFIX + propertyName + "=" + value;
    }
    
    @Override
    public String toString() {
        return "DistributionOutput for " + variable.getName();
    }
}
