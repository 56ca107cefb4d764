/*
 * Ordered list of output elements, plus a static sink that echoes all printed text to standard
 * output and keeps a copy of it. Callers drive the elements in phases, each applied to every
 * element in list order: collect expressions, set the solution list, call calculateValues once per
 * solution or row, call formatOutput once, then printDefaultHeader and print(index).
 * initializeOutput must run before any printOutput, because the buffer starts out null.
 */
package combinator.output;

import combinator.data.CombinatorData;
import combinator.data.NoDuplicatesExpressCollection;
import combinator.data.SolutionList;
import combinator.parser.ParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of output elements; also holds the methods for printing both default output and distribution output.
 */
public class Output {
    /**
     * Shared by all instances and reset only by initializeOutput.
     */
    private static StringBuilder fullOutput;
    
    public static void initializeOutput() {
        fullOutput = new StringBuilder();
    }
    public static void printOutput(String output) {
        System.out.print(output);
        fullOutput.append(output);
    }
    public static String getFullOutput() {
        return fullOutput.toString();
    }
    
    
    private List<AbstractOutputElement> outputElements = new ArrayList<>();
    
    public boolean isEmpty() {
        return outputElements.isEmpty();
    }
    
    public void addAutoNewLine(CombinatorData data) {
        // A newline element is added only when the data's auto-newline setting is on.
        if (!data.getAutoNewLine()) {
            return;
        }
        
        addNewline();        
    }
    
    public void addNewline() {
        addOutputElement(new NewlineOutputElement());
    }
    
    public void addOutputElement(AbstractOutputElement outputElement) {
        this.outputElements.add(outputElement);
    }
    
    public void addExpressions(NoDuplicatesExpressCollection addTo) {
        for(AbstractOutputElement outputElement : outputElements) {
            outputElement.addExpressions(addTo);
        }
    }
    
    public void setSolutionListOnAllAbstractStatisticalFunctionExpression(SolutionList solutionList) {
        for(AbstractOutputElement outputElement : outputElements) {
            outputElement.setSolutionListOnAllAbstractStatisticalFunctionExpression(solutionList);
        }
    }
    
    public void calculateValues() {
        for(AbstractOutputElement outputElement : outputElements) {
            // Names the current element in ParseException.extraMessageSubLevel while it runs. The
            // label is cleared only after the loop finishes, so an exception leaves the last label
            // in place.
            ParseException.extraMessageSubLevel = " output.calculateValues() for \"" + outputElement + "\"";
            outputElement.calculateValue();
        }
        ParseException.extraMessageSubLevel = null;
    }
    
    public void formatOutput(boolean useHeaderLength,
            String variableWithValues, String otherValueLabel, String totalLabel) {
        
        for(AbstractOutputElement outputElement : outputElements) {
            ParseException.extraMessageSubLevel = " output.formatOutput() for \"" + outputElement + "\"";
            outputElement.formatOutput(useHeaderLength, variableWithValues, otherValueLabel, totalLabel);
        }
        ParseException.extraMessageSubLevel = null;
    }
    
    public void printDefaultHeader() {
        for(AbstractOutputElement outputElement : outputElements) {
            outputElement.printHeader();
        }
    }
    
    public void print() {
        // Single-row printing: formats without header widths or distribution labels, then prints
        // row 0, so calculateValues must have run first.
        formatOutput(false, null, null, null);
        
        print(0);
    }
    
    /**
     * Writes every element's index-th string in list order, which together forms one output row.
     */
    public void print(int index) {
        for(AbstractOutputElement outputElement : outputElements) {
            outputElement.print(index);
        }
    }
    
    /**
     * Concatenates each element's file text in list order, so newline elements reproduce the
     * original line breaks.
     */
    public String toCombinatorFileString() {
        String globalOutput = "";
        for(AbstractOutputElement element : outputElements) {
            globalOutput += element.toCombinatorFileString();
        }
        return globalOutput;
    }
    
    @Override
    public String toString() {
        return outputElements.toString();
    }
}
