/*
 * Column that shows an expression's value once per solution or distribution row. calculateValue
 * appends one evaluated double per call, formatOutput turns the whole list into strings, and
 * printHeader and print then write the header and the index-th string. The format given at
 * construction selects DecimalFormat, ChoiceFormat (in square brackets) or the default locale
 * rendering; a leading backslash switches to decoded, unaligned output, and leading underscores
 * reserve integer width. formatOutput must run after all values are calculated and before
 * printing, because alignment pads every string to one width derived from all of them.
 */
package combinator.output;

import arcommon.StringUtil;

import combinator.CombinatorMain;
import combinator.CombinatorUtil;
import combinator.data.NoDuplicatesExpressCollection;
import combinator.data.SolutionList;
import combinator.expression.Expression;
import combinator.expression.function.AbstractStatisticalFunctionExpression;
import combinator.parser.ParseException;

import java.text.ChoiceFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Similar to a constant output element, but its value is dynamically calculated, once for each solution.
 * 
 */
public class DynamicOutputElement extends AbstractOutputElement {
    private Expression expression;
    private String format;
    private String header;
    
    private DecimalFormat decimalFormat;
    private ChoiceFormat choiceFormat;
    /**
     * When true, formatOutput pads every string to a common width with decimal separators lined
     * up.
     */
    private boolean fixedColumnWidth;
    /**
     * Set only together with turning fixedColumnWidth off, by a leading backslash; the strings
     * then pass through StringUtil.javaConstantDecodeString.
     */
    private boolean decodeOutput;
    /**
     * Minimum number of characters before the decimal separator, built from the '_' placeholders
     * and the integer pattern characters after them.
     */
    private int minIntegerWidth;
    
    /**
     * Grows by one value per calculateValue call and is never cleared in this class, so
     * print(index) indexes into everything calculated so far.
     */
    private List<Double> values;
    private List<String> outputStrings;
    
    public DynamicOutputElement(Expression expression, String format, String header) {
        this.expression = expression;
        this.format = format;
        this.header = header;
        // Without an explicit header, the expression's text without variable lookup is used. As a
        // result, toCombinatorFileString writes a header even when none was given.
        if(this.header == null) {
            this.header = this.expression.toString(false);
        }
        fixedColumnWidth = true;
        decodeOutput = false;
        
        if(this.format != null && this.format.length() > 0) {
            String innerFormat = this.format;
            // The backslash is stripped and the rest is parsed as the actual format.
            if(this.format.startsWith("\\")) {
                fixedColumnWidth = false;
                decodeOutput = true;
                
                innerFormat = this.format.substring(1);
            } 
            
            if(innerFormat.startsWith("_") || innerFormat.startsWith(",")) {
                // Set when the format contains '_' width placeholders
                boolean hasWidthPlaceholder = false;
                
                // Each leading underscore is removed and adds one to the minimum integer width.
                while(innerFormat.startsWith("_")) {
                    innerFormat = innerFormat.substring(1);
                    minIntegerWidth++;
                    hasWidthPlaceholder = true;
                }
                
                // Leading underscores are already gone here, so this only acts when the format
                // starts with ','; underscores in that run become '#' digit placeholders, so ",_0"
                // becomes ",#0".
                for(int pos = 0; 
                        innerFormat.length() > pos 
                        && (innerFormat.charAt(pos) == '_'
                        || innerFormat.charAt(pos) == ','); pos++) {
                    
                    if(innerFormat.charAt(pos) == '_') {
                        innerFormat = innerFormat.substring(0, pos) + "#" + 
                                innerFormat.substring(pos + 1);
                        
                        hasWidthPlaceholder = true;
                    }
                }
                
                // Pattern characters at the start also count toward the width. For example,
                // "__0.00" strips to "0.00" with width 2, and then the '0' is counted, giving 3.
                if(hasWidthPlaceholder) {
                    for(int pos = 0; 
                            innerFormat.length() > pos 
                            && (innerFormat.charAt(pos) == '#' 
                            || innerFormat.charAt(pos) == '0'
                            || innerFormat.charAt(pos) == ','); pos++) {

                        minIntegerWidth++;
                    }
                }
            }
            
            // A format made only of underscores leaves no pattern, so the default rendering is
            // used with just the width reserved.
            if(innerFormat.length() > 0) {
                // A format in square brackets is a ChoiceFormat pattern and anything else is a
                // DecimalFormat pattern. An invalid pattern raises ParseException at construction.
                if(innerFormat.startsWith("[") && innerFormat.endsWith("]")) {
                    String formatInside = innerFormat.substring(1, innerFormat.length() - 1);
                    try {
                        choiceFormat = new ChoiceFormat(formatInside);
                    } catch(Exception e) {
                        throw new ParseException("Invalid choice format in \"" + 
                                formatInside + "\" (\"" + this.format + "\")", e);
                    }
                } else {
                    try {
                        decimalFormat = new DecimalFormat(innerFormat);
                    } catch(Exception e) {
                        throw new ParseException("Invalid decimal format in \"" + 
                                innerFormat + "\" (\"" + this.format + "\")", e);
                    }
                }
            }
        }
    }
    
    @Override
    public void addExpressions(NoDuplicatesExpressCollection addTo) {
        CombinatorUtil.addExpressions(addTo, expression);
    }

    @Override
    public void setSolutionListOnAllAbstractStatisticalFunctionExpression(SolutionList solutionList) {
        // Each statistical function inside the expression gets the solution list so it can
        // aggregate across solutions.
        List<AbstractStatisticalFunctionExpression> allAbstractStatisticalFunctionExpression = 
                CombinatorUtil.findAllAbstractStatisticalFunctionExpression(expression);
        
        for(AbstractStatisticalFunctionExpression abstractStatisticalFunctionExpression : 
            allAbstractStatisticalFunctionExpression) {

            abstractStatisticalFunctionExpression.setSolutionList(solutionList);
        }
    }

    @Override
    public void calculateValue() {
        // The list is created on first use and keeps growing across calls.
        if(values == null) { values = new ArrayList<Double>(); }
        
        double curValue = expression.evaluate();
        values.add(curValue);
    }

    @Override
    public void formatOutput(boolean useHeaderLength,
            String variableWithValues, String otherValueLabel, String totalLabel) {
        
        // Rebuilt on every call from all values calculated so far.
        outputStrings = new ArrayList<>();
        
        // Formatting needs at least one calculated value; calling it earlier throws.
        if(values == null || values.size() == 0) {
            throw new RuntimeException("values == null || values.size() == 0");
        }
        
        // Starts with the default separator; a DecimalFormat replaces it with its own symbol,
        // which is used below to split integer and fractional parts.
        char decimalSeparator = CombinatorUtil.defaultDecimalSeparator;
        
        for(double curValue : values) {
            // Marker values become labels only in the column whose expression text equals the
            // distribution's value variable name.
            if(variableWithValues != null && variableWithValues.equals(expression.toString())) {
                // NaN is compared through its string form because NaN == NaN is false.
                if(("" + curValue).equals("" + DistributionOutput.OTHER_HACK_VALUE)) {
                    outputStrings.add(otherValueLabel);
                    continue;
                } else if(curValue == DistributionOutput.TOTAL_HACK_VALUE) {
                    outputStrings.add(totalLabel);
                    continue;
                }
            }
            
            if(decimalFormat != null) {
                String outputString = decimalFormat.format(curValue);
                decimalSeparator = decimalFormat.getDecimalFormatSymbols().getDecimalSeparator();
                outputStrings.add(outputString);
            } else if(choiceFormat != null) {
                String outputString = choiceFormat.format(curValue);
                outputStrings.add(outputString);
            } else {
                String outputString = CombinatorUtil.doubleToStringInLocal(curValue);
                outputStrings.add(outputString);
            }
        }
        
        // Only reached with a leading backslash, which also turns alignment off, so decoded
        // strings print at their natural width.
        if(decodeOutput) {
            for(int i=0; i<outputStrings.size(); i++) {
                String originalOutput = outputStrings.get(i);
                String decodedOutput = StringUtil.javaConstantDecodeString(originalOutput);
                
                outputStrings.set(i, decodedOutput);
            }
        } 
        
        if(fixedColumnWidth) {
            // Align decimal separator
            
            int minIntegerPartLength = this.minIntegerWidth;
            int maxFractionalPartLength = 0;
            
            int[] decimalSeparatorPositions = new int[outputStrings.size()];
            
            // First pass: finds each string's separator position, or its end when there is none.
            // It tracks the widest integer part (never below minIntegerWidth) and the widest
            // fractional part, counting the separator.
            for(int i=0; i<outputStrings.size(); i++) {
                String outputString = outputStrings.get(i);
                if(choiceFormat != null) {
                    // ChoiceFormat strings may carry alignment markers, which are removed before
                    // measuring.
                    outputString = CombinatorUtil.removeSpecialAlignString(outputString);
                }
                
                int decimalSeparatorPos = outputString.indexOf(decimalSeparator);
                if(decimalSeparatorPos == -1) {
                    decimalSeparatorPos = outputString.length();
                }
                decimalSeparatorPositions[i] = decimalSeparatorPos;
                
                minIntegerPartLength = Math.max(minIntegerPartLength, decimalSeparatorPos);
                maxFractionalPartLength = Math.max(maxFractionalPartLength, 
                        outputString.length() - decimalSeparatorPos);
            }
            
            // Example: "3.5", "12" and "100.25" give integer width 3 and fractional width 3
            // (".25"), so total width 6.
            int newTotalExpectedOutputLength = minIntegerPartLength + maxFractionalPartLength;
            
            CombinatorUtil.SpecialAlignData specialAlignDataHeader = 
                    CombinatorUtil.calculateSpecialAlignData(this.header, CombinatorMain.DEFAULT_DOUBLE_VALUE_ALIGN);
            
            String originalStringWithCommandsRemoved = specialAlignDataHeader.specialAlignStringsRemoved;
            
            // When the header without its alignment markers is wider than the values, the column
            // grows to the header's width and the header's alignment moves the separator.
            if(useHeaderLength && newTotalExpectedOutputLength < originalStringWithCommandsRemoved.length()) {
                int newDecimalSeparatorPositionInString = -1;
                switch(specialAlignDataHeader.align) {
                case ALIGN_LEFT:
                    newDecimalSeparatorPositionInString = originalStringWithCommandsRemoved.length() - minIntegerPartLength;
                    break;
                // Example: header width 10, integer width 3, fractional width 3 (total 6); the
                // separator goes to 3 + (10 - 6) / 2 = 5 from the right, so the integer width
                // becomes 5, leaving 2 spaces on each side.
                case ALIGN_CENTER:
                    newDecimalSeparatorPositionInString = maxFractionalPartLength +
                    (originalStringWithCommandsRemoved.length() - newTotalExpectedOutputLength) / 2;
                    minIntegerPartLength = originalStringWithCommandsRemoved.length() - newDecimalSeparatorPositionInString;
                    break;
                case ALIGN_RIGHT:
                    // Right alignment widens the integer part so the fractional part ends at the
                    // column's right edge.
                    minIntegerPartLength = originalStringWithCommandsRemoved.length() - maxFractionalPartLength;
                    break;
                default:
                    throw new RuntimeException("Unknown align " + specialAlignDataHeader.align);
                }
                newTotalExpectedOutputLength = originalStringWithCommandsRemoved.length();
            }
            
            // With the example above, the rows become "  3.5 ", " 12   " and "100.25".
            for(int i=0; i<outputStrings.size(); i++) {
                String outputString = outputStrings.get(i);
                String finalFormattedString;
                if(choiceFormat != null || outputString.equals(otherValueLabel) || outputString.equals(totalLabel)) {
                    // when choiceFormat or the output equals "other" or "total": align as string
                    finalFormattedString = CombinatorUtil.expandStringToWidth(
                            outputString, newTotalExpectedOutputLength, CombinatorMain.DEFAULT_CHOICE_FORMAT_VALUE_ALIGN);
                } else {
                    // otherwise: align as number
                    int decimalSeparatorPos = decimalSeparatorPositions[i];
                    
                    // Add spaces to the left of the integer part
                    String integerPartWithLeadingSpace = StringUtil.stringWithNumberOfChar(minIntegerPartLength - decimalSeparatorPos, ' ') + 
                            outputString;
                    
                    // Add spaces to the right of the fractional part
                    finalFormattedString = integerPartWithLeadingSpace +
                            StringUtil.stringWithNumberOfChar(newTotalExpectedOutputLength - integerPartWithLeadingSpace.length(), ' ');
                }
                outputStrings.set(i, finalFormattedString);
            }
            
        } // fixedColumnWidth
    }

    @Override
    public void printHeader() {
        // Requires formatOutput to have produced strings first.
        if(outputStrings.size() == 0) {
            throw new RuntimeException("outputStrings.size() == 0");
        }
        
        if(fixedColumnWidth) {
            // In fixed-width mode all strings are padded to one common width, so the first
            // string's length sizes the header.
            int outputWidth = outputStrings.get(0).length();
            
            String headerFormatted = CombinatorUtil.expandStringToWidth(
                    this.header, outputWidth, CombinatorMain.DEFAULT_HEADER_ALIGN);
            
            Output.printOutput(headerFormatted);
        } else {
            Output.printOutput(this.header);
        }
    }

    @Override
    public void print(int index) {
        Output.printOutput(outputStrings.get(index));
    }
    
    @Override
    public String toCombinatorFileString() {
        // Rebuilds the file syntax: prefix, expression, then ":format" and ":header" when present,
        // then postfix. With only a header, the empty format slot gives "::header".
        String globalOutput = CombinatorMain.DYNAMIC_OUTPUT_PREFIX + expression;
        boolean showFormat = format != null && format.length() > 0;
        boolean showAlias = header != null && header.length() > 0;
        if(showFormat || showAlias) {
            globalOutput += ":";
            if(showFormat) {
                globalOutput += format;
            }
        }
        if(showAlias) {
            globalOutput += ":" + header;
        }
        globalOutput += CombinatorMain.DYNAMIC_OUTPUT_POSTFIX;
        return globalOutput;
    }
    
    @Override
    public String toString() {
        return "<value_of(" + expression + ") in " + (format == null ? 
                "default format" : "format \"" + format + "\"") + ">";
    }
}
