/*
 * Turns the solution list into the final text. It binds the solutions to every output section,
 * sorts them, evaluates all sections, prints them, and then prints the distribution tables. Text
 * builds up in Output's static buffer, which is reset by Output.initializeOutput and read back by
 * Output.getFullOutput. Evaluation must finish before printing, and the VariablesWithState created
 * here lives only until printing ends. ParseException.extraMessageTopLevel is shared static state:
 * each phase sets it so that errors name the section being worked on.
 */
package combinator.output;

import combinator.Log;
import combinator.data.CombinatorData;
import combinator.data.OrderBy;
import combinator.data.SolutionList;
import combinator.data.VariablesWithState;
import combinator.parser.FileParser;
import combinator.parser.ParseException;

import java.util.List;

public class Printer {
    
    public static String printSolutions(CombinatorData combinatorData, SolutionList solutionList) {
        // Logged at level 1 before anything else, so the count appears even if a later step
        // throws.
        Log.log(1, "Number of solutions found: " + solutionList.size());
        // Runs first because it resets the static output buffer; without it, text from an earlier
        // call would be part of the result.
        setupOutput(combinatorData, solutionList);
        VariablesWithState variablesWithState = combinatorData.createVariablesWithState();
        OrderBy orderBy = combinatorData.getOrderBy();
        // Default ordering elements are added before sorting, so the sort uses them together with
        // any ORDER_BY elements.
        orderBy.addDefaultElements(combinatorData);
        
        // Sorting happens before evaluation, so solution numbers and print indexes both follow the
        // sorted order, not the order in which solutions were found.
        orderBy.sort(solutionList);
        
        calculateAllValues(combinatorData, solutionList, variablesWithState);
        
        printAllValues(combinatorData, solutionList, variablesWithState);
        
        // Released right after printing; the distribution outputs that follow are given only the
        // solution list.
        combinatorData.disposeVariablesWithState();
        
        printDistributionOutputs(combinatorData, solutionList);

        // Everything written through Output.printOutput during this call, in write order.
        return Output.getFullOutput();
    }
    
    
    /**
     * Gives the solution list to the statistical function expressions of each section that exists.
     * The no-solution and main sections are used without a null check, while exactly-one, header
     * and footer are optional. Only header and footer also get addAutoNewLine.
     */
    private static void setupOutput(CombinatorData combinatorData, SolutionList solutionList) {
        Output.initializeOutput();
        
        combinatorData.getOutputNoSolution().setSolutionListOnAllAbstractStatisticalFunctionExpression(solutionList);
        
        Output output = combinatorData.getOutput();
        
        Output outputExactlyOneSolution = combinatorData.getOutputExactlyOneSolution();
        if (outputExactlyOneSolution != null) {
            outputExactlyOneSolution.setSolutionListOnAllAbstractStatisticalFunctionExpression(solutionList);
        }
        
        Output outputHeader = combinatorData.getOutputHeader();
        if (outputHeader != null) {
            outputHeader.setSolutionListOnAllAbstractStatisticalFunctionExpression(solutionList);
            outputHeader.addAutoNewLine(combinatorData);
        }
        output.setSolutionListOnAllAbstractStatisticalFunctionExpression(solutionList);
        
        Output outputFooter = combinatorData.getOutputFooter();
        if (outputFooter != null) {
            outputFooter.setSolutionListOnAllAbstractStatisticalFunctionExpression(solutionList);
            outputFooter.addAutoNewLine(combinatorData);
        }
    }
    
    
    /**
     * Evaluates the sections that will be printed, in print order: with no solution only the
     * no-solution section, otherwise header once, per-solution sections once per solution, footer
     * once. extraMessageTopLevel is a static suffix added to ParseException messages; each phase
     * sets it, and it is cleared only on normal completion.
     */
    private static void calculateAllValues(CombinatorData combinatorData, SolutionList solutionList,
            VariablesWithState variablesWithState) {
        // Set before any section is evaluated, so every section, including the header, can use the
        // solution count.
        combinatorData.getNumberOfSolutions().setValue(solutionList.size());
        
        if (solutionList.size() == 0) {
            ParseException.extraMessageTopLevel = ". Context: outputNoSolution.calculateValues().";
            combinatorData.getOutputNoSolution().calculateValues();
            ParseException.extraMessageTopLevel = null;
            return;
        }
        
        Output outputHeader = combinatorData.getOutputHeader();
        if (outputHeader != null) {
            ParseException.extraMessageTopLevel = ". Context: outputHeader.calculateValues().";
            outputHeader.calculateValues();
        }
        
        Output outputExactlyOneSolution = combinatorData.getOutputExactlyOneSolution();
        Output output = combinatorData.getOutput();
        for (int i = 0; i < solutionList.size(); i++) {
            // Loads this sorted solution's values into the variables before its sections are
            // evaluated.
            variablesWithState.setFromSolution(solutionList.get(i), false);
            
            // Solution numbers are 1-based: the third solution after sorting gets 3.
            combinatorData.getSolutionNumber().setValue(i + 1);
            // The exactly-one section is evaluated in addition to the main output, not instead of
            // it, and only when there is exactly one solution; with 2 solutions it is skipped.
            if (solutionList.size() == 1 && outputExactlyOneSolution != null) {
                ParseException.extraMessageTopLevel = ". Context: outputExactlyOneSolution.calculateValues().";
                outputExactlyOneSolution.calculateValues();
            }
            ParseException.extraMessageTopLevel = ". Context: output.calculateValues().";
            output.calculateValues();
        }
        
        // Clears the per-solution state and marks the solution number invalid before the footer,
        // so the footer is not evaluated against the last solution.
        variablesWithState.reset();
        combinatorData.getSolutionNumber().setValid(false);
        
        Output outputFooter = combinatorData.getOutputFooter();
        if (outputFooter != null) {
            ParseException.extraMessageTopLevel = ". Context: outputFooter.calculateValues().";
            outputFooter.calculateValues();
        }
        ParseException.extraMessageTopLevel = null;
    }
    
    
    private static void printAllValues(CombinatorData combinatorData, SolutionList solutionList,
            VariablesWithState variablesWithState) {
        Output outputNoSolution = combinatorData.getOutputNoSolution();
        Output outputExactlyOneSolution = combinatorData.getOutputExactlyOneSolution();
        Output outputHeader = combinatorData.getOutputHeader();
        Output output = combinatorData.getOutput();
        Output outputFooter = combinatorData.getOutputFooter();
        
        // Checked before anything is printed; if no section uses a variable expression, printing
        // stops with a ParseException.
        if (!variablesWithState.isAnyVariableExpressionUsed()) {
            throw new ParseException("No variable expressions are used => Output is not relevant");
        }
        
        Log.log(1, "------------ OUTPUT ------------");
        // Exactly one branch runs: no solutions prints only the no-solution section; one solution
        // with an exactly-one section prints only that section; otherwise header, rows and footer
        // are printed.
        if (solutionList.size() == 0) {
            outputNoSolution.print();
        }
        else if (solutionList.size() == 1 && outputExactlyOneSolution != null) {
            ParseException.extraMessageTopLevel =
                    ". Context: Printing " + FileParser.State.OUTPUT_EXACTLY_ONE_SOLUTION + ".";
            outputExactlyOneSolution.print();
            ParseException.extraMessageTopLevel = null;
        }
        else {
            boolean autoHeader;
            // True only if the auto header option is on and either it was changed explicitly, or
            // no header section exists and auto newline is on. For example, with auto header on,
            // the option not changed and a header section present, the result is false.
            if (combinatorData.getAutoHeader()
                    && (combinatorData.isAutoHeaderChanged() || (outputHeader == null && combinatorData
                            .getAutoNewLine()))) {
                autoHeader = true;
            }
            else {
                autoHeader = false;
            }
            
            // Called before any rows are printed, and told whether the default header will be
            // printed.
            output.formatOutput(autoHeader, null, null, null);
            
            if (outputHeader != null) {
                outputHeader.print();
            }

            // The default header comes after any user header section and before the first row.
            if (autoHeader) {
                output.printDefaultHeader();
            }

            
            // Rows are printed by index into the sorted list, once per solution.
            for (int i = 0; i < solutionList.size(); i++) {
                output.print(i);
            }
            
            if (outputFooter != null) {
                outputFooter.print();
            }
            // When auto newline is off, one newline is written after the footer to end the output.
            if (!combinatorData.getAutoNewLine()) {
                Output.printOutput("\n");
            }
        }
    }

    
    private static void printDistributionOutputs(CombinatorData combinatorData, SolutionList solutionList) {
        List<DistributionOutput> distributionOutputs = combinatorData.getDistributionOutputs();
        // Nothing is printed, not even a separator, when there are no tables or no solutions.
        if (distributionOutputs.size() == 0) {
            return;
        }
        
        if (solutionList.size() == 0) {
            return;
        }
        
        boolean first = true;
        for (DistributionOutput distributionOutput : distributionOutputs) {
            // A newline goes between tables only, never before the first or after the last.
            if (first) {
                first = false;
            }
            else {
                Output.printOutput("\n");
            }
            ParseException.extraMessageTopLevel = ". Context: Printing DISTRIBUTION_OUTPUT \"" +
                    distributionOutput + "\".";
            distributionOutput.print(solutionList);
        }
        // Cleared only when all tables print; if one throws, the context of the failing table is
        // kept.
        ParseException.extraMessageTopLevel = null;
    }
}
