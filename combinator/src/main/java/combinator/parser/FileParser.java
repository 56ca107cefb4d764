/*
 * Reads a combinator file into CombinatorData, one line at a time. It runs a state machine whose
 * state is the current section, and a section starts with a line holding a State name followed by
 * SECTION_NAME_END_STRING. Sections must appear in the order the enum declares them, at most once
 * each, and a section may not be empty when the next header is reached. Each content line goes to
 * the parser for its section. Before each line is handled, ParseException.extraMessageTopLevel is
 * set so that any error gives the line number, the line text and the file name.
 */
package combinator.parser;

import arcommon.FileUtil;

import combinator.CombinatorMain;
import combinator.data.CombinatorData;
import combinator.data.LocalVariable;
import combinator.data.NamedConstant;
import combinator.data.RuleWithState;
import combinator.data.Variable;
import combinator.expression.Expression;

import java.util.Arrays;
import java.util.List;

public class FileParser {
    /**
     * The declaration order is the required order of sections in the file, checked by comparing
     * ordinals.
     */
    public enum State {
        OPTIONS,
        CONSTANTS,
        VARIABLES,
        LOCAL_VARIABLES,
        RULES,
        ORDER_BY,
        OUTPUT_NO_SOLUTION,
        OUTPUT_EXACTLY_ONE_SOLUTION,
        OUTPUT_HEADER,
        OUTPUT,
        OUTPUT_FOOTER,
        DISTRIBUTION_OUTPUT;
    }
    
    
    public static CombinatorData parseCombinatorFile(String combinatorFileName) {
        List<String> lines = FileUtil.readLinesInFile(combinatorFileName, CombinatorMain.COMBINATOR_FILE_ENCODING);
        
        CombinatorData combinatorData = new CombinatorData();
        DistributionOutputParser distributionOutputParser = new DistributionOutputParser(combinatorData);
        OptionsParser optionsParser = new OptionsParser(combinatorData);
        
        // Null until the first section header; content before that is an error.
        State state = null;
        boolean foundLineInSection = false;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            ParseException.extraMessageTopLevel =
                    " in line number " + (i + 1) + " containing \"" + line + "\" in the \"" + combinatorFileName + "\" file.";
            
            // In the five printed output sections, blank and comment lines count as content, and
            // they also mark the section as non-empty.
            if ((line.length() == 0 || line.startsWith(CombinatorMain.COMMENT_LINE_PREFIX)) &&
                    state != State.OUTPUT_NO_SOLUTION &&
                    state != State.OUTPUT_EXACTLY_ONE_SOLUTION &&
                    state != State.OUTPUT_HEADER &&
                    state != State.OUTPUT &&
                    state != State.OUTPUT_FOOTER) {
                // Skip empty lines and comments, except in output sections where they are part of the output
            }
            else if (line.endsWith(CombinatorMain.SECTION_NAME_END_STRING)) {
                // Describes the section being left. Because this check runs only when the next
                // header appears, the last section in the file is never tested for emptiness.
                boolean foundEmptySection = false;
                if (!foundLineInSection && state != null) {
                    foundEmptySection = true;
                }
                String sectionName = line.substring(0, line.length() - CombinatorMain.SECTION_NAME_END_STRING.length());
                
                State newState = null;
                for (State state2 : State.values()) {
                    if (sectionName.equals(state2.toString())) {
                        newState = state2;
                        break;
                    }
                }
                
                if (newState == null) {
                    throw new ParseException("Unknown section name \"" + sectionName +
                                             "\" (Add a trailing space if it is not a section name). Must be one of " +
                                             Arrays.toString(State.values()));
                }
                else if (state != null && state.ordinal() >= newState.ordinal()) {
                    throw new ParseException("Section \"" + newState + "\" is not allowed after section \"" +
                                             state + "\"");
                }
                
                if (foundEmptySection) {
                    throw new ParseException("Section \"" + state + "\" is empty");
                }
                
                state = newState;
                foundLineInSection = false;
            }
            else if (state == null) {
                throw new ParseException("First line must be one of " + Arrays.toString(State.values()) +
                                         " followed by '" + CombinatorMain.SECTION_NAME_END_STRING + "'");
            }
            else {
                foundLineInSection = true;
                switch (state) {
                case OPTIONS:
                    optionsParser.parseOption(line);
                    break;
                    
                case CONSTANTS:
                    NamedConstant constant = NamedConstantParser.parseNamedConstant(combinatorData, line);
                    // Constants, variables and local variables share one namespace, so a name
                    // defined in an earlier section cannot be reused.
                    if (combinatorData.containsVariable(constant.getName())) {
                        throw new ParseException("Constant or variable \"" + constant.getName() + "\" is already defined");
                    }
                    combinatorData.addVariable(constant);
                    break;
                    
                case VARIABLES:
                    Variable variable = VariableParser.parseVariable(combinatorData, line);
                    if (combinatorData.containsVariable(variable.getName())) {
                        throw new ParseException("Variable or constant \"" + variable.getName() + "\" is already defined");
                    }
                    combinatorData.addVariable(variable);
                    break;
                    
                case LOCAL_VARIABLES:
                    LocalVariable localVariable = LocalVariableParser.parseLocalVariable(combinatorData, line);
                    if (combinatorData.containsVariable(localVariable.getName())) {
                        throw new ParseException("Variable / local " + localVariable.getName() + " is already defined");
                    }
                    combinatorData.addVariable(localVariable);
                    break;
                    
                case RULES:
                    Expression ruleExpression = ExpressionParser.parseExpression(combinatorData, line);
                    combinatorData.addRuleWithState(new RuleWithState(ruleExpression));
                    break;
                    
                case ORDER_BY:
                    combinatorData.addOrderByElement(OrderByParser.parseOrderBy(combinatorData, line));
                    break;
                    
                case OUTPUT_NO_SOLUTION:
                    // Each output section's Output is created on its first line, and every later
                    // line of that section adds to it.
                    OutputParser.parseOutput(combinatorData, combinatorData.getOrCreateOutputNoSolution(), line);
                    break;
                case OUTPUT_EXACTLY_ONE_SOLUTION:
                    OutputParser.parseOutput(combinatorData, combinatorData.getOrCreateOutputExactlyOneSolution(), line);
                    break;
                case OUTPUT_HEADER:
                    OutputParser.parseOutput(combinatorData, combinatorData.getOrCreateOutputHeader(), line);
                    break;
                case OUTPUT:
                    OutputParser.parseOutput(combinatorData, combinatorData.getOrCreateOutput(), line);
                    break;
                case OUTPUT_FOOTER:
                    OutputParser.parseOutput(combinatorData, combinatorData.getOrCreateOutputFooter(), line);
                    break;
                    
                case DISTRIBUTION_OUTPUT:
                    distributionOutputParser.parseDistributionOutput(line);
                    break;
                    
                default:
                    throw new RuntimeException("Unknown state " + state);
                }
            }
        }
        
        // Errors raised while finishing the file are reported at the end of the file rather than
        // at the last line.
        ParseException.extraMessageTopLevel = " at the end of the file \"" + combinatorFileName + "\"";
        // The last distribution output has no following variable line to finish it, so it is
        // finished here.
        distributionOutputParser.validateAndSetDefaultOnCurrentDistributionOutput();
        // Runs only after every section has been read.
        combinatorData.generateDefaultOutput();
        
        ParseException.extraMessageTopLevel = null;
        
        return combinatorData;
    }
}
