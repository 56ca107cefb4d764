/*
 * Turns an expression string into Expression trees in two passes. First a character state machine
 * splits the text into tokens: operands, cloned operator and function prototypes, parenthesis
 * markers and parameter separators. Then compaction folds those tokens into trees: each
 * parenthesis pair is replaced by a ParenthesesExpression built by compacting its contents
 * recursively, operators and functions take their neighbouring tokens from the highest precedence
 * down, step values are attached to ranges, and the remaining tokens must alternate between
 * operands and separators. The tokenizer inserts implicit multiplications between adjacent
 * operands such as 3a or (a)(b), and splits unknown identifiers into known prefixes. Operator and
 * function prototypes live in static maps filled on the first parse call, and every use gets its
 * own clone because parsing stores operands on it.
 */
package combinator.parser;

import arcommon.StringUtil;

import combinator.CombinatorMain;
import combinator.CombinatorUtil;
import combinator.data.AbstractVariable;
import combinator.data.BuildInVariable;
import combinator.data.LocalVariable;
import combinator.data.NamedConstant;
import combinator.data.Variable;
import combinator.data.VariableContainer;
import combinator.expression.BuildInVariableExpression;
import combinator.expression.ConstantExpression;
import combinator.expression.Expression;
import combinator.expression.LocalVariableExpression;
import combinator.expression.NamedConstantExpression;
import combinator.expression.ParenthesesExpression;
import combinator.expression.VariableExpression;
import combinator.expression.binaryoperator.AbstractBinaryOperator;
import combinator.expression.binaryoperator.AddOperator;
import combinator.expression.binaryoperator.DivideOperator;
import combinator.expression.binaryoperator.EqualOperator;
import combinator.expression.binaryoperator.GreaterThanOperator;
import combinator.expression.binaryoperator.GreaterThanOrEqualOperator;
import combinator.expression.binaryoperator.LessThanOperator;
import combinator.expression.binaryoperator.LessThanOrEqualOperator;
import combinator.expression.binaryoperator.LogicAndOperator;
import combinator.expression.binaryoperator.LogicOrOperator;
import combinator.expression.binaryoperator.ModuloOperator;
import combinator.expression.binaryoperator.MultiplyOperator;
import combinator.expression.binaryoperator.NotEqualOperator;
import combinator.expression.binaryoperator.PowOperator;
import combinator.expression.binaryoperator.RangeOperator;
import combinator.expression.binaryoperator.StepOperator;
import combinator.expression.binaryoperator.SubtractOperator;
import combinator.expression.function.AbsoluteFunctionExpression;
import combinator.expression.function.AbstractFunctionExpression;
import combinator.expression.function.AverageFunctionExpression;
import combinator.expression.function.FactorialFunctionExpression;
import combinator.expression.function.MatchAnyCountFunctionExpression;
import combinator.expression.function.MatchAnyLongestFunctionExpression;
import combinator.expression.function.MatchAnyShortestFunctionExpression;
import combinator.expression.function.MatchFirstCountFunctionExpression;
import combinator.expression.function.MaxFunctionExpression;
import combinator.expression.function.MinFunctionExpression;
import combinator.expression.function.NumberOfPossibleValuesFunctionExpression;
import combinator.expression.function.NumberOfValidValuesFunctionExpression;
import combinator.expression.function.SumFunctionExpression;
import combinator.expression.function.SumIfFunctionExpression;
import combinator.expression.function.UniqueFunctionExpression;
import combinator.expression.unaryoperator.AbstractUnaryOperator;
import combinator.expression.unaryoperator.NegativeSignOperator;
import combinator.expression.unaryoperator.NotOperator;
import combinator.expression.unaryoperator.PositiveSignOperator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpressionParser {

    /**
     * Compaction walks precedences from FUNCTION_PRECEDENCE down to 0, so a larger value binds
     * tighter. Tokens with precedence 10 lie outside that walk and are never compacted as
     * operators, which keeps variables, constants and separators as operands.
     * PARENTHESES_LEVEL_NOT_SET also serves as the precedence of parenthesis tokens, which keeps
     * them out of the walk too.
     */
    public static final int RANGE_PRECEDENCE = 0,
            STEP_PRECEDENCE = 10,
            LOGIC_OR_PRECEDENCE = 1, // left to right
            LOGIC_AND_PRECEDENCE = 2, // left to right
            COMPARATOR_PRECEDENCE = 3,
            ADD_SUBTRACT_PRECEDENCE = 4, // left to right
            MULTIPLY_DIVIDE_MODULO_PRECEDENCE = 5, // left to right
            SIGN_PRECEDENCE = 6, // right to left
            POWER_OF_PRECEDENCE = 7,
            LOGIC_NOT_PRECEDENCE = 8, // right to left
            FUNCTION_PRECEDENCE = 9,
            NOT_COMPACKED_PRECEDENCE = 10, // Not expanded precedence must always be higher than any other precedences
            VARIABLE_PRECEDENCE = 10, // Not expanded precedence must always be higher than any other precedences
            CONSTANT_PRECEDENCE = 10, // Not expanded precedence must always be higher than any other precedences
            PARAMETER_SEPARATOR_PRECEDENCE = 10, // Not expanded precedence must always be higher than any other precedences
            PARENTHESES_LEVEL_NOT_SET = -1;

    /**
     * One token of the tokenized text. Operator and function tokens keep their place in the list
     * after compaction, with their operands filled in, so a compacted token acts as an operand for
     * lower precedences.
     */
    public static class StringExpressionToken {
        /**
         * Offset of the token's first character in expressionString, used to point parse errors at
         * the right place.
         */
        public int expressionCharIndex;
        public String expressionString;
        /**
         * Source text of the token; implicit multiplications use "(*)" and separators ",".
         */
        public String string;
        /**
         * Null for parenthesis ends and separators, and for parenthesis starts until compaction
         * stores their ParenthesesExpression there.
         */
        public Expression expression;
        /**
         * Matched against the descending precedence walk in compactStringExpressionTokens; operand
         * tokens carry 10 and parenthesis tokens -1, so neither is ever picked as an operator.
         */
        public int precedence;
        /**
         * Depth of the pair for parenthesis start and end tokens, 1 for the outermost pair, and
         * PARENTHESES_LEVEL_NOT_SET for all other tokens. A start and its matching end carry the
         * same value, which is how compaction pairs them.
         */
        public int parenthesesLevel;
        /**
         * isFunctionParameters marks a start that directly follows a function name and is what
         * permits separators inside that pair; parameterSeparator marks separator tokens.
         */
        public boolean parenthesisStart, isFunctionParameters, parameterSeparator;

        public StringExpressionToken(int expressionCharIndex, String expressionString, String string, Expression expression,
                int precedence) {
            super();
            this.expressionCharIndex = expressionCharIndex;
            this.expressionString = expressionString;
            this.string = string;
            this.expression = expression;
            this.precedence = precedence;
            // Every token starts outside any parenthesis pair; only addParenthesisStart and
            // addParenthesisEnd overwrite this.
            this.parenthesesLevel = PARENTHESES_LEVEL_NOT_SET;
        }

        @Override
        public String toString() {
            // Debug form: "[, ]" for a separator, "[(]" for a parenthesis start, otherwise the
            // text and its expression, with the level appended for a parenthesis end.
            return (parameterSeparator
                            ? "[, ]"
                            : "["
                                            + string
                                            + (parenthesisStart
                                                            ? ""
                                                            : " <=> "
                                                                            + expression
                                                                            + (parenthesesLevel == PARENTHESES_LEVEL_NOT_SET
                                                                                            ? ""
                                                                                            : " {"
                                                                                                            + parenthesesLevel
                                                                                                            + "}"))
                                            + "]");
        }
    }

    /**
     * Prototype operators keyed by their operator string, built on the first parse and cloned for
     * each occurrence so that storing operands never touches the shared prototype. Insertion order
     * keeps the key list shown in error messages in registration order.
     */
    private static Map<String, AbstractBinaryOperator> binaryOperatorMap;
    /**
     * The tokenizer only ever looks these up with a single character, so only keys of length one
     * can match.
     */
    private static Map<String, AbstractUnaryOperator> unaryOperatorMap;
    /**
     * Function prototypes keyed by name; a name is only looked up when the identifier is
     * immediately followed by '('.
     */
    private static Map<String, AbstractFunctionExpression> functionMap;


    private static void initializeBinaryOperatorMap() {
        binaryOperatorMap = new LinkedHashMap<String, AbstractBinaryOperator>();
        addBinaryOperator(new AddOperator());
        addBinaryOperator(new DivideOperator());
        addBinaryOperator(new EqualOperator());
        addBinaryOperator(new GreaterThanOperator());
        addBinaryOperator(new GreaterThanOrEqualOperator());
        addBinaryOperator(new LessThanOperator());
        addBinaryOperator(new LessThanOrEqualOperator());
        addBinaryOperator(new LogicAndOperator());
        addBinaryOperator(new LogicOrOperator());
        addBinaryOperator(new ModuloOperator());
        addBinaryOperator(new MultiplyOperator());
        addBinaryOperator(new NotEqualOperator());
        addBinaryOperator(new PowOperator());
        addBinaryOperator(new StepOperator());
        addBinaryOperator(new SubtractOperator());
    }

    private static void addBinaryOperator(AbstractBinaryOperator binaryOperator) {
        String operatorString = binaryOperator.getOperatorString();
        // Without this check a second operator class reporting the same string would silently
        // replace the first in the map.
        if (binaryOperatorMap.containsKey(operatorString))
            throw new RuntimeException("binaryOperatorMap.containsKey(operatorString) " + operatorString + " "
                            + binaryOperatorMap);
        binaryOperatorMap.put(operatorString, binaryOperator);
    }

    private static void initializeUnaryOperatorMap() {
        unaryOperatorMap = new LinkedHashMap<String, AbstractUnaryOperator>();
        addUnaryOperator(new NegativeSignOperator());
        addUnaryOperator(new NotOperator());
        addUnaryOperator(new PositiveSignOperator());
    }

    private static void addUnaryOperator(AbstractUnaryOperator unaryOperator) {
        String operatorString = unaryOperator.getOperatorString();
        if (unaryOperatorMap.containsKey(operatorString))
            throw new RuntimeException("unaryOperatorMap.containsKey(operatorString) " + operatorString + " "
                            + unaryOperatorMap);
        unaryOperatorMap.put(operatorString, unaryOperator);
    }


    /**
     * Names here are matched against a whole identifier, or against the remainder of an identifier
     * after a known prefix, whenever '(' follows.
     */
    private static void initializeFunctionMap() {
        functionMap = new LinkedHashMap<String, AbstractFunctionExpression>();
        addFunction(new AbsoluteFunctionExpression());
        addFunction(new AverageFunctionExpression());
        addFunction(new FactorialFunctionExpression());
        addFunction(new MatchAnyCountFunctionExpression());
        addFunction(new MatchAnyLongestFunctionExpression());
        addFunction(new MatchAnyShortestFunctionExpression());
        addFunction(new MatchFirstCountFunctionExpression());
        addFunction(new MinFunctionExpression());
        addFunction(new MaxFunctionExpression());
        addFunction(new NumberOfPossibleValuesFunctionExpression());
        addFunction(new NumberOfValidValuesFunctionExpression());
        addFunction(new SumFunctionExpression());
        addFunction(new SumIfFunctionExpression());
        addFunction(new UniqueFunctionExpression());
    }

    private static void addFunction(AbstractFunctionExpression functionExpression) {
        String functionName = functionExpression.getName();
        if (functionMap.containsKey(functionName))
            throw new RuntimeException("functionMap.containsKey(functionName) " + functionName + " "
                            + functionMap);
        functionMap.put(functionName, functionExpression);
    }

    /**
     * Single-expression entry point: separators, ranges and steps are all rejected. A blank string
     * is reported as a ParseException up front, because an empty token list would otherwise
     * compact to an empty result and fail the size check below with a RuntimeException.
     */
    public static Expression parseExpression(VariableContainer variableContainer, String expressionString) {
        if (expressionString.trim().length() == 0)
            throw new ParseException("Expression is missing");

        ArrayList<Expression> expressions = parseExpression(variableContainer, expressionString, false, false);
        if (expressions.size() != 1)
            throw new RuntimeException("expressions.size() != 1 for \"" + expressionString + "\"");

        return expressions.get(0);
    }

    /**
     * Parses a separator-delimited list of expressions, as used for parameter lists, when
     * allowParameterSeparator is set; allowRangeAndStep admits ".." ranges and step operators. An
     * empty string yields an empty list.
     */
    public static ArrayList<Expression> parseExpression(VariableContainer variableContainer,
                    String expressionString, boolean allowParameterSeparator, boolean allowRangeAndStep) {

        // The maps are built on the first call only; later calls reuse the same prototypes.
        if (binaryOperatorMap == null)
            initializeBinaryOperatorMap();
        if (unaryOperatorMap == null)
            initializeUnaryOperatorMap();
        if (functionMap == null)
            initializeFunctionMap();

        ArrayList<StringExpressionToken> stringExpressionTokens =
                        stringtokenizeExpression(variableContainer, expressionString, allowParameterSeparator,
                                        allowRangeAndStep);
        return compactStringExpressionTokens(stringExpressionTokens, allowParameterSeparator, allowRangeAndStep);
    }

    /**
     * Kind of text the tokenizer is currently collecting. When a new character arrives, the state
     * still names the previous token, which is what decides implicit multiplication and unary
     * versus binary operators.
     */
    private enum State {
        START, ALPHANUMERIC, NUMBER_OR_RANGE, BINARY_OPERATOR, AFTER_PARENTHESIS, SPACE
    }

    /**
     * @return Expressions and Parenthesis of type startExpression and endParenthesis to show which expressions are
     *         between parenthesis while only separated by one level (can have many inside)
     */
    private static ArrayList<StringExpressionToken> stringtokenizeExpression(
                    VariableContainer variableContainer, String expressionString, boolean allowParameterSeparator,
                    boolean allowRangeAndStep) {

        // Characters are accumulated in currentStringBuilder until one arrives that cannot
        // continue the current state; the finished text is then turned into tokens and the new
        // character starts the next one. Parentheses, separators and unary operators become tokens
        // at once instead of being collected.
        ArrayList<StringExpressionToken> operatorExpressions = new ArrayList<StringExpressionToken>();
        State state = State.START;
        StringBuilder currentStringBuilder = null;
        // Count of open parentheses; it gives each pair its level and must be back at 0 at the
        // end.
        int parenthesesDepth = 0;
        // Offset where the text in currentStringBuilder began, recorded on the tokens built from
        // it.
        int stringIndex = 0;
        // True while the last number text ended with an open range such as "1.."; it stops
        // "1..(2)" and "1..a" from gaining an implicit multiplication and makes a following sign
        // unary.
        boolean endsRangeOrStep = false;

        for (int charIndex = 0; charIndex < expressionString.length(); charIndex++) {
            char currentChar = expressionString.charAt(charIndex);

            // Set when the character cannot extend the current text, so the collected text is
            // flushed and the character is handled below as the start of something new.
            boolean addCurrentStringToExpressions = false;
            boolean canBeFunction = false;
            switch (state) {
                case ALPHANUMERIC:
                    // Digits may continue an identifier but not start one, so "a3" is collected as
                    // one string.
                    if (!isAlphanumeric(currentChar, false)) {
                        addCurrentStringToExpressions = true;
                        // A name counts as a function candidate only when '(' follows with no
                        // space between; addVariableOrFunctionString then returns whether a
                        // function token was really added.
                        canBeFunction = currentChar == '(';
                        String string = currentStringBuilder.toString();
                        canBeFunction =
                                        addVariableOrFunctionString(operatorExpressions, stringIndex, expressionString,
                                                        variableContainer, string, canBeFunction);
                    }
                    break;
                case NUMBER_OR_RANGE:
                    // Digits and dots are collected together, so "1..5" or "2.5" arrive as one
                    // string for addNumberOrRangeString to split.
                    if (!isNumberOrRange(currentChar)) {
                        addCurrentStringToExpressions = true;
                        String string = currentStringBuilder.toString();
                        if (string.length() > 0)
                            endsRangeOrStep =
                                            addNumberOrRangeString(operatorExpressions, stringIndex, expressionString,
                                                            string, allowRangeAndStep);
                    }
                    break;
                case BINARY_OPERATOR:
                    // An operator run ends only at the start of an operand or a parenthesis; any
                    // other character, including a second operator character, extends it, so
                    // "a*-b" hands "*-" to addBinaryOperatorString as one string.
                    if (isAlphanumeric(currentChar, true) || isNumberOrRange(currentChar) || currentChar == '('
                                    || currentChar == ')') {
                        addCurrentStringToExpressions = true;
                        String string = currentStringBuilder.toString().trim();
                        addBinaryOperatorString(operatorExpressions, stringIndex, expressionString, string,
                                        allowRangeAndStep);
                    }
                    // Spaces are kept inside the operator text, so "< =" stays distinct from "<=",
                    // and only the ends are trimmed.
                    if (currentChar == ' ')
                        currentStringBuilder.append(currentChar);
                    break;
                // START, SPACE and AFTER_PARENTHESIS hold no pending text, so every character
                // starts a new token.
                default:
                    addCurrentStringToExpressions = true;
            }


            if (addCurrentStringToExpressions) {
                // The character that ended the previous text becomes the first character of the
                // next one.
                stringIndex = charIndex;
                currentStringBuilder = new StringBuilder();

                boolean addCurrentChar = true;
                // Resetting to START makes a sign right after a separator unary, as in f(a, -b).
                if (currentChar == CombinatorMain.PARAMETER_SEPARATOR_CHAR) {
                    addParameterSeparator(operatorExpressions, stringIndex, expressionString);
                    state = State.START;
                    addCurrentChar = false;
                } else if (currentChar == '(') {
                    // A function name already owns this parenthesis, so no multiplication is
                    // inserted for it. After a space that ended an identifier or number the state
                    // is SPACE, so "3 (4)" gets no multiplication either.
                    if (((!canBeFunction && state == State.ALPHANUMERIC) // a(b)
                                    || (!endsRangeOrStep && state == State.NUMBER_OR_RANGE)) // 3(4)
                                    || state == State.AFTER_PARENTHESIS) { // a(b)(c)
                        addImplicitMultiply(operatorExpressions, stringIndex, expressionString);
                    }
                    // Depth is raised first so the start token records the new level, while the
                    // end token below records the level before lowering, giving both the same
                    // value.
                    parenthesesDepth++;
                    addParenthesisStart(operatorExpressions, stringIndex, expressionString, parenthesesDepth,
                                    canBeFunction);
                    state = State.START;
                    addCurrentChar = false;
                } else if (currentChar == ')') {
                    addParenthesisEnd(operatorExpressions, stringIndex, expressionString, parenthesesDepth);
                    parenthesesDepth--;
                    // More ')' than '(' so far; stringIndex points at the offending ')'.
                    if (parenthesesDepth < 0)
                        throw new ParseException("Unexpected ')' was found", stringIndex, expressionString);
                    // AFTER_PARENTHESIS is kept across spaces, so both "(a) b" and "(a)(b)" gain
                    // an implicit multiplication before the next operand.
                    state = State.AFTER_PARENTHESIS;
                    addCurrentChar = false;
                } else if (currentChar == ' ') {
                    // Only a space that ends collected text changes the state; at START or after
                    // ')' the state is kept.
                    if (state == State.ALPHANUMERIC || state == State.NUMBER_OR_RANGE
                                    || state == State.BINARY_OPERATOR)
                        state = State.SPACE;
                } else if (isAlphanumeric(currentChar, true)) {
                    if ((state == State.NUMBER_OR_RANGE && !endsRangeOrStep) // 3a
                                    || state == State.AFTER_PARENTHESIS) {// (a)a
                        addImplicitMultiply(operatorExpressions, stringIndex, expressionString);
                    }
                    state = State.ALPHANUMERIC;
                } else if (isNumberOrRange(currentChar)) {
                    if (state == State.AFTER_PARENTHESIS)
                        addImplicitMultiply(operatorExpressions, stringIndex, expressionString);
                    state = State.NUMBER_OR_RANGE;
                } else {
                    // At START, a single operator char is a unary operator. Each char is looked up
                    // on its own, so repeated signs become nested unary operators. After an open
                    // range, as in 1..-3, the char starts the range end, so it is unary too.
                    if (state == State.START || endsRangeOrStep) {
                        state = State.START;
                        String string = currentChar + "";
                        addUnaryOperatorString(operatorExpressions, stringIndex, expressionString, string);
                        addCurrentChar = false;
                    } else {
                        state = State.BINARY_OPERATOR;
                    }
                }
                // The open-range flag is only consulted for the character that ends the range text
                // and is cleared once the state has moved elsewhere.
                if (state != State.NUMBER_OR_RANGE)
                    endsRangeOrStep = false;

                // Parentheses, separators and unary characters were already turned into tokens,
                // and spaces are never collected.
                if (addCurrentChar && currentChar != ' ')
                    currentStringBuilder.append(currentChar);
            } else {
                if (currentChar != ' ')
                    currentStringBuilder.append(currentChar);
            }
        }


        // Flushes text still pending when the input ends; an identifier here cannot be a function
        // because no '(' follows it.
        switch (state) {
            case ALPHANUMERIC:
                addVariableOrFunctionString(operatorExpressions, stringIndex, expressionString, variableContainer,
                                currentStringBuilder.toString(), false);
                break;
            case NUMBER_OR_RANGE:
                String string = currentStringBuilder.toString();
                addNumberOrRangeString(operatorExpressions, stringIndex, expressionString, string, allowRangeAndStep);
                break;
            case BINARY_OPERATOR:
                string = currentStringBuilder.toString().trim();
                // A trailing operator is still added so that its missing right operand is reported
                // during compaction.
                addBinaryOperatorString(operatorExpressions, stringIndex, expressionString, string, allowRangeAndStep);
                break;
            case START:
            case AFTER_PARENTHESIS:
            case SPACE: // nothing to add
                break;
            default:
                throw new RuntimeException("Unknown state " + state);
        }
        // Unclosed '(' are reported at the end of the string.
        if (parenthesesDepth != 0)
            throw new ParseException("Parentheses mismatch (Number of unclosed parenthesis: " + parenthesesDepth
                            + ", should be 0)", expressionString.length(), expressionString);

        return operatorExpressions;
    }


    /**
     * @param compactedExpressionTokens Expressions and Parenthesis of type startExpression and endParenthesis to show
     *        which expressions are between parenthesis while only separated by one level (can have many inside)
     * 
     * @return The compacted expressions, one per parameter
     */
    private static ArrayList<Expression> compactStringExpressionTokens(
                    ArrayList<StringExpressionToken> compactedExpressionTokens, boolean allowParameterSeparator,
                    boolean allowRangeAndStep) {
        // Works in four passes on the token list, which is modified in place: parenthesis pairs
        // are collapsed, operators and functions take their operands from highest to lowest
        // precedence, step operators are attached to ranges, and the remaining tokens are checked
        // to alternate between operands and separators, the operands forming the result.
        int expressionIndex = 0;
        // The index moves past each collapsed pair because its contents have been removed, so
        // nested pairs are handled only by the recursive call.
        for (; expressionIndex < compactedExpressionTokens.size(); expressionIndex++) {
            StringExpressionToken expressionToken = compactedExpressionTokens.get(expressionIndex);
            // Only parenthesis start tokens qualify; ends have parenthesisStart false and all
            // other tokens have no level.
            if (expressionToken.parenthesesLevel != PARENTHESES_LEVEL_NOT_SET && expressionToken.parenthesisStart) {
                for (int endParanthesisIndex = expressionIndex + 1; endParanthesisIndex < compactedExpressionTokens
                                .size(); endParanthesisIndex++) {
                    StringExpressionToken endParenthesis = compactedExpressionTokens.get(endParanthesisIndex);
                    // The first later end with the same level is the partner, since any pair
                    // opened inside closes before it at a deeper level.
                    if (expressionToken.parenthesesLevel != endParenthesis.parenthesesLevel || endParenthesis.parenthesisStart)
                        continue;

                    ArrayList<StringExpressionToken> expressionsInParanthesis = new ArrayList<StringExpressionToken>();
                    // Tokens strictly between the pair; each removal at expressionIndex + 1 shifts
                    // the next one into that slot. For "(a + b)" with the start at index 0 and its
                    // end at 4, the three tokens a, + and b move into the sublist.
                    int numberOfExpressionsInParathesis = endParanthesisIndex - expressionIndex - 1;
                    for (int i = 0; i < numberOfExpressionsInParathesis; i++) {
                        StringExpressionToken expressionInParathesis = compactedExpressionTokens.remove(expressionIndex + 1);
                        expressionsInParanthesis.add(expressionInParathesis);
                    }
                    // Removed by identity, since the token class does not override equals; it now
                    // sits directly after the start token.
                    compactedExpressionTokens.remove(endParenthesis);

                    // "()" would otherwise become a ParenthesesExpression with no inner
                    // expressions.
                    if (expressionsInParanthesis.size() == 0)
                        throw new ParseException("Parentheses is empty", expressionToken.expressionCharIndex,
                                        expressionToken.expressionString);
                    // Separators inside are accepted only when the pair holds function parameters,
                    // so "(a, b)" on its own fails while f(a, b) for a registered function f
                    // yields two inner expressions.
                    ArrayList<Expression> compactedExpressionsInParathesis =
                                    compactStringExpressionTokens(expressionsInParanthesis,
                                                    expressionToken.isFunctionParameters, false);

                    // The start token now stands for the whole pair, and its precedence of -1
                    // keeps it an operand in the passes below.
                    expressionToken.expression = new ParenthesesExpression(compactedExpressionsInParathesis);
                    break;
                }
            }
        }

        // Higher precedences are handled first so tighter operators are already complete
        // expressions when looser ones take their neighbours; in "a + b * c" the multiply takes b
        // and c before the add takes a and that product.
        for (int precedence = FUNCTION_PRECEDENCE; precedence >= 0 && compactedExpressionTokens.size() > 0; precedence--) {

            // Unary operators of this precedence are only collected during the scan and applied
            // after it, in reverse order.
            List<AbstractUnaryOperator> unaryExpressionsToCompact = new ArrayList<AbstractUnaryOperator>();
            List<StringExpressionToken> operandTokensToCompact = new ArrayList<StringExpressionToken>();


            for (expressionIndex = 0; expressionIndex < compactedExpressionTokens.size(); expressionIndex++) {
                StringExpressionToken currentExpression = compactedExpressionTokens.get(expressionIndex);
                // Tokens of other precedences, including operands, are skipped in this round.
                if (currentExpression.precedence != precedence)
                    continue;

                Expression expression = currentExpression.expression;

                if (expression instanceof AbstractBinaryOperator) {
                    AbstractBinaryOperator expressionBinaryOperator = (AbstractBinaryOperator) expression;
                    // Operators of equal precedence are taken left to right and the compacted
                    // token stays in place, so "a - b - c" becomes (a - b) - c: the second minus
                    // finds the first one's token as its left operand.
                    StringExpressionToken leftOperandExperession =
                                    getOrRemoveValidForCompactExpression(compactedExpressionTokens,
                                                    currentExpression.expressionCharIndex,
                                                    currentExpression.expressionString, expressionIndex - 1, true, false,
                                                    "Left operand of operator "
                                                                    + expressionBinaryOperator.getOperatorString());
                    // Removing the left operand moved the operator one slot left; after this
                    // decrement the right operand sits at expressionIndex + 1, and the loop's
                    // increment lands on the token after the operator.
                    expressionIndex--;
                    StringExpressionToken rightOperandExperession =
                                    getOrRemoveValidForCompactExpression(compactedExpressionTokens,
                                                    currentExpression.expressionCharIndex,
                                                    currentExpression.expressionString, expressionIndex + 1, true,
                                                    false,
                                                    "Right operand of operator "
                                                                    + expressionBinaryOperator.getOperatorString());
                    // The operator token itself stays in the list as the compacted operand.
                    expressionBinaryOperator.set(leftOperandExperession.expression, rightOperandExperession.expression);
                } else if (expression instanceof AbstractUnaryOperator) {
                    AbstractUnaryOperator expressionUnaryOperator = (AbstractUnaryOperator) expression;

                    // Applying these in reverse lets the rightmost sign take its operand first, so
                    // "- - a" nests as -(-a).
                    unaryExpressionsToCompact.add(expressionUnaryOperator);
                    operandTokensToCompact.add(currentExpression);
                } else if (expression instanceof AbstractFunctionExpression) {
                    AbstractFunctionExpression expressionFunction = (AbstractFunctionExpression) expression;
                    // The tokenizer only makes a function token when '(' follows, so the next
                    // token is the collapsed parenthesis start holding the parameters.
                    StringExpressionToken parametersExpressionToken =
                                    getOrRemoveValidForCompactExpression(compactedExpressionTokens,
                                                    currentExpression.expressionCharIndex,
                                                    currentExpression.expressionString, expressionIndex + 1, true, false,
                                                    "Parameter for function " + expressionFunction.getName());
                    Expression innerExpression = parametersExpressionToken.expression;

                    if (!(innerExpression instanceof ParenthesesExpression))
                        throw new RuntimeException("!innerExpression instanceof ParenthesisExpression "
                                        + innerExpression.getClass() + "  " + innerExpression);

                    ParenthesesExpression parethesesExpression = (ParenthesesExpression) innerExpression;

                    // Each separated part inside the parentheses becomes one parameter.
                    expressionFunction.setParameters(parethesesExpression.getInnerExpressions());
                } else
                    throw new RuntimeException("Unknown class " + expression);
            }

            for (int i = unaryExpressionsToCompact.size() - 1; i >= 0; i--) {
                AbstractUnaryOperator unaryOperator = unaryExpressionsToCompact.get(i);
                StringExpressionToken operandToken = operandTokensToCompact.get(i);

                // Binary operators compacted during the scan and unary operators already applied
                // have removed tokens, so the position is looked up again instead of being
                // remembered.
                int stringExpressionTokenIndex = compactedExpressionTokens.indexOf(operandToken);
                if (stringExpressionTokenIndex == -1)
                    throw new RuntimeException("stringExpressionTokenIndex == -1 " + operandToken + "  "
                                    + compactedExpressionTokens);

                // The operand must be a complete expression; an operator that has not taken its
                // own operands yet is rejected by getOrRemoveValidForCompactExpression.
                StringExpressionToken rightOperandToken =
                                getOrRemoveValidForCompactExpression(compactedExpressionTokens,
                                                operandToken.expressionCharIndex, operandToken.expressionString,
                                                stringExpressionTokenIndex + 1, true, false,
                                                "Operand of unary operator " + unaryOperator.getOperatorString());


                unaryOperator.set(rightOperandToken.expression);
            }
        }

        // Step operators are attached after all precedences are done, when the range on their left
        // is already a compacted token.
        for (expressionIndex = 0; expressionIndex < compactedExpressionTokens.size(); expressionIndex++) {
            StringExpressionToken currentExpression = compactedExpressionTokens.get(expressionIndex);
            Expression expression = currentExpression.expression;

            if (expression instanceof StepOperator) {
                StepOperator stepOperator = (StepOperator) expression;
                // The range token is only read here, not removed, so it stays in the list as the
                // result of the range with the step added.
                Expression rangeExpression =
                                getOrRemoveValidForCompactExpression(compactedExpressionTokens,
                                                currentExpression.expressionCharIndex,
                                                currentExpression.expressionString, expressionIndex - 1, false, true,
                                                "Range operator of step operator " + stepOperator.getOperatorString()).expression;
                if (!(rangeExpression instanceof RangeOperator))
                    throw new ParseException("Range operator of step operator " + stepOperator.getOperatorString()
                                    + " is missing", currentExpression.expressionCharIndex,
                                    currentExpression.expressionString);
                RangeOperator rangeOperator = (RangeOperator) rangeExpression;
                // Removing the step token leaves its operand at expressionIndex; the decrement
                // makes expressionIndex + 1 point at it, and the loop resumes after the range.
                compactedExpressionTokens.remove(expressionIndex);
                expressionIndex--;
                StringExpressionToken stepOperandToken =
                                getOrRemoveValidForCompactExpression(compactedExpressionTokens,
                                                currentExpression.expressionCharIndex,
                                                currentExpression.expressionString, expressionIndex + 1, true, false,
                                                "Step operand of step operator " + stepOperator.getOperatorString());

                Expression stepExpression = stepOperandToken.expression;
                // The step becomes a fixed number, evaluated once at parse time instead of being
                // kept as an expression in the tree.
                double stepValue = stepExpression.evaluate();
                rangeOperator.setStep(stepValue);
            }
        }

        // Remaining tokens must alternate operand, separator, operand, starting and ending with an
        // operand; each operand becomes one entry of the result.
        ArrayList<Expression> lastExpressions = new ArrayList<Expression>();
        // Starts true and flips before each token, so the first token is expected to be an
        // operand; for "a , b" the expectations run false, true, false.
        boolean expectParameterSeparator = true;
        for (StringExpressionToken expressionToken : compactedExpressionTokens) {
            expectParameterSeparator = !expectParameterSeparator;
            if (expressionToken.parameterSeparator != expectParameterSeparator) {
                if (expressionToken.parameterSeparator)
                    throw new ParseException("A parameter separator (, " + expressionToken + ") may not be place here",
                                    expressionToken.expressionCharIndex, expressionToken.expressionString);
                else
                    throw new ParseException("A parameter separator (, " + expressionToken
                                    + ") is missing here", expressionToken.expressionCharIndex,
                                    expressionToken.expressionString);
            }

            if (expressionToken.parameterSeparator) {
                if (!allowParameterSeparator)
                    throw new ParseException("The expression must not contain a , " + expressionToken,
                                    expressionToken.expressionCharIndex, expressionToken.expressionString);
                continue;
            }

            lastExpressions.add(expressionToken.expression);
        }
        // After the loop the flag holds the expectation for the last token, so true means the list
        // ended with a separator, as in "a ,".
        if (expectParameterSeparator && compactedExpressionTokens.size() > 0) {
            StringExpressionToken expressionToken =
                            compactedExpressionTokens.get(compactedExpressionTokens.size() - 1);
            throw new ParseException("The expression must not end with a parameter separator (,)",
                            expressionToken.expressionCharIndex, expressionToken.expressionString);
        }
        return lastExpressions;
    }

    /**
     * Fetches the token at expressionIndex as an operand, removing it when remove is set, and
     * rejects what cannot be one: a position outside the list, a separator, an operator still
     * lacking operands, and a range or step unless it is only read with allowRangeAndStep.
     * typeString names the role in the error messages.
     */
    private static StringExpressionToken getOrRemoveValidForCompactExpression(
                    ArrayList<StringExpressionToken> compactedExpressionTokens, int expressionCharIndex,
                    String expressionString, int expressionIndex, boolean remove, boolean allowRangeAndStep,
                    String typeString) {
        // Reached, for example, for "a *", where the multiply has no right neighbour.
        if (expressionIndex < 0 || expressionIndex >= compactedExpressionTokens.size())
            throw new ParseException(typeString + " is missing", expressionCharIndex, expressionString);

        StringExpressionToken expressionToken;
        if (remove)
            expressionToken = compactedExpressionTokens.remove(expressionIndex);
        else
            expressionToken = compactedExpressionTokens.get(expressionIndex);

        if (expressionToken.parameterSeparator)
            throw new ParseException(typeString + " is a comma which is not valid", expressionCharIndex,
                            expressionString);
        Expression expression = expressionToken.expression;
        if (expression instanceof AbstractBinaryOperator) {
            AbstractBinaryOperator binaryOperator = (AbstractBinaryOperator) expression;
            // An operator that has not yet taken its operands cannot itself serve as one.
            if (binaryOperator.getLeftExpression() == null || binaryOperator.getRightExpression() == null)
                throw new ParseException(typeString
                                + " is an unexpanded binary expression. A operator may not be followed by a operator.",
                                expressionCharIndex, expressionString);
        }
        if (expression instanceof AbstractUnaryOperator) {
            AbstractUnaryOperator unaryOperator = (AbstractUnaryOperator) expression;
            if (unaryOperator.get() == null)
                throw new ParseException(typeString
                                + " is an unexpanded unary expression. A operator may not be followed by a operator.",
                                expressionCharIndex, expressionString);
        }
        // A range or step may be read as the left side of a step, but is never accepted when
        // removed as an operand of another operator.
        if (!allowRangeAndStep || remove) {
            if (expression instanceof RangeOperator)
                throw new ParseException(typeString + " is a range operator which is not valid", expressionCharIndex,
                                expressionString);
            if (expression instanceof StepOperator)
                throw new ParseException(typeString + " is a step operator which is not valid", expressionCharIndex,
                                expressionString);
        }
        return expressionToken;
    }

    /**
     * With isStart, digits are excluded so an identifier cannot begin with one; letters are
     * whatever Character.isAlphabetic accepts, not only ASCII.
     */
    private static boolean isAlphanumeric(char currentChar, boolean isStart) {
        if (Character.isAlphabetic(currentChar) || currentChar == '_' || (!isStart && Character.isDigit(currentChar)))
            return true;

        return false;
    }

    /**
     * A lone dot counts, so range dots are collected together with the numbers around them.
     */
    private static boolean isNumberOrRange(char currentChar) {
        if (Character.isDigit(currentChar) || currentChar == '.')
            return true;

        return false;
    }

    /**
     * Turns an identifier into tokens: a function when canBeFunction holds and the name is
     * registered, a variable when the container knows the whole name, and otherwise a chain of
     * known prefixes joined by implicit multiplications. Returns true only when a function token
     * was added.
     */
    private static boolean addVariableOrFunctionString(List<StringExpressionToken> operatorExpressions,
                    int stringIndex, String expressionString, VariableContainer variableContainer, String string,
                    boolean canBeFunction) {

        if (string.length() == 0) // nothing to investigate
            return false;
        else if (canBeFunction) {
            // A registered function name is preferred over a variable of the same name when '('
            // follows.
            if (functionMap.containsKey(string)) {
                AbstractFunctionExpression functionExpression = functionMap.get(string);
                addFunctionStringLocal(operatorExpressions, stringIndex, expressionString, string, functionExpression);
                return true;
            }
        }

        AbstractVariable variable = variableContainer.getVariableWithName(string);
        if (variable == null) {
            // Split the string into the longest recognized prefixes (numbers or variables),
            // joined by implicit multiplications

            String currentAlphanumericString = string;
            String currentSourceString = string;
            boolean currentAlphanumericStringRecognized = false;
            // Shortened prefixes that failed for the current remainder, listed in the error
            // message.
            List<String> pushOffStrings = new ArrayList<String>();
            // The full string was already tried as a function above; only a remainder after a
            // matched prefix is tried as one below.
            boolean firstIteration = false;
            // Each pass shortens the candidate by one character until a number or variable
            // matches, then moves on to the rest of the string. With variables "ab" and "c" but no
            // "abc", "abc" fails whole, "ab" matches, and the remainder "c" matches whole, giving
            // ab (*) c.
            while (currentAlphanumericString.length() != 0) {
                // After a match the remainder is tried whole before any shortening; the first pass
                // shortens at once because the whole string was already looked up.
                if (!currentAlphanumericStringRecognized) {
                    currentAlphanumericString = currentAlphanumericString.substring(0, currentAlphanumericString.length() - 1);
                    if (currentAlphanumericString.length() == 0)
                        break;
                }
                if (!currentAlphanumericString.equals(currentSourceString))
                    pushOffStrings.add(currentAlphanumericString);

                if (firstIteration) {
                    if (canBeFunction) {
                        if (functionMap.containsKey(currentAlphanumericString)) {
                            AbstractFunctionExpression functionExpression = functionMap.get(currentAlphanumericString);
                            addFunctionStringLocal(operatorExpressions, stringIndex, expressionString, string,
                                            functionExpression);
                            return true;
                        }
                    }
                    firstIteration = false;
                }

                currentAlphanumericStringRecognized = false;
                // Numbers are checked before variables for each candidate, which lets digit runs
                // inside an identifier become constants.
                if (StringUtil.isStringADouble(currentAlphanumericString)) {
                    addNumberString(operatorExpressions, stringIndex, expressionString, currentAlphanumericString);
                    currentAlphanumericStringRecognized = true;
                } else {
                    AbstractVariable currentVariable = variableContainer.getVariableWithName(currentAlphanumericString);
                    if (currentVariable != null) {
                        currentAlphanumericStringRecognized = true;
                        addVariableStringLocal(operatorExpressions, stringIndex, expressionString,
                                        currentAlphanumericString, currentVariable);
                    }
                }

                if (currentAlphanumericStringRecognized) {
                    currentSourceString = currentSourceString.substring(currentAlphanumericString.length());
                    // Everything was consumed; false because the added tokens end in a number or
                    // variable, not a function.
                    if (currentSourceString.length() == 0)
                        return false;

                    firstIteration = true;
                    // Tokens from the rest of the string report the offset where that rest begins.
                    stringIndex += currentAlphanumericString.length();
                    currentAlphanumericString = currentSourceString;
                    pushOffStrings.clear();
                    // Added before the next piece is known; if nothing else matches, the exception
                    // below aborts the parse anyway.
                    addImplicitMultiply(operatorExpressions, stringIndex, expressionString);
                }
            }

            // currentSourceString is the part that could not be split, and the prefixes already
            // tried for it are listed.
            throw new ParseException("Variable " + (canBeFunction ? "or function " : "") + "\"" + currentSourceString
                            + "\" " + (pushOffStrings.size() > 0 ? "(and " + pushOffStrings + ") " : "")
                            + "was not found in " + variableContainer.getAllVariableNames()
                            + (canBeFunction ? " or in " + functionMap.keySet() : ""), stringIndex, expressionString);
        }
        addVariableStringLocal(operatorExpressions, stringIndex, expressionString, string, variable);
        return false;
    }

    /**
     * Wraps the variable in the expression class for its kind; anything other than Variable,
     * LocalVariable or NamedConstant is cast to BuildInVariable.
     */
    private static void addVariableStringLocal(List<StringExpressionToken> operatorExpressions, int stringIndex,
                    String expressionString, String string, AbstractVariable variable) {
        Expression expression;
        if (variable instanceof Variable) {
            Variable v = (Variable) variable;
            expression = new VariableExpression(v);
        } else if (variable instanceof LocalVariable) {
            LocalVariable v = (LocalVariable) variable;
            expression = new LocalVariableExpression(v);
        } else if (variable instanceof NamedConstant) {
            NamedConstant c = (NamedConstant) variable;
            expression = new NamedConstantExpression(c);
        } else {
            BuildInVariable b = (BuildInVariable) variable;
            expression = new BuildInVariableExpression(b);
        }
        operatorExpressions.add(new StringExpressionToken(stringIndex, expressionString, string, expression,
                        VARIABLE_PRECEDENCE));
    }

    private static void addFunctionStringLocal(List<StringExpressionToken> operatorExpressions, int stringIndex,
                    String expressionString, String string, AbstractFunctionExpression functionExpression) {
        AbstractFunctionExpression clonedFunctionExpression;
        try {
            // Each occurrence needs its own function object because setParameters is later called
            // on it; sharing the prototype would let a second call of the same function overwrite
            // the first one's parameters.
            clonedFunctionExpression = (AbstractFunctionExpression) functionExpression.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        operatorExpressions.add(new StringExpressionToken(stringIndex, expressionString, string,
                        clonedFunctionExpression, FUNCTION_PRECEDENCE));
    }

    private static void addParameterSeparator(ArrayList<StringExpressionToken> operatorExpressions, int stringIndex,
                    String expressionString) {
        // Separators carry no expression, and the operand-level precedence keeps them out of the
        // operator passes.
        StringExpressionToken stringExpressionToken =
                        new StringExpressionToken(stringIndex, expressionString, ",", null, PARAMETER_SEPARATOR_PRECEDENCE);
        stringExpressionToken.parameterSeparator = true;
        operatorExpressions.add(stringExpressionToken);
    }


    /**
     * @return Returns true if the string ends with a range operator without a range end.
     */
    private static boolean addNumberOrRangeString(List<StringExpressionToken> operatorExpressions,
                    int stringIndex, String expressionString, String string, boolean allowRangeAndStep) {
        // Any ".." in the collected digits and dots means a range, and the number of dots decides
        // where extra dots belong.
        if (string.contains(RangeOperator.RANGE_OPERATOR_STRING)) {
            if (!allowRangeAndStep)
                throw new ParseException("The range operator \"..\" may not be used here", stringIndex,
                                expressionString);

            String[] rangeParts =
                            CombinatorUtil.getGroupsForRegExp(3, string, "([0-9]*(?:.[0-9]+)?)(\\.+)([0-9]*(?:.[0-9]+)?)",
                                            "Number range expression");
            // The three groups are the start digits, the run of dots and the end digits.
            String number1 = rangeParts[0];
            String operator = rangeParts[1];
            String number2 = rangeParts[2];

            int numberOfDots = operator.length();

            // Offsets of the three parts inside the expression, so "10..20" at offset 2 puts the
            // start at 2, the dots at 4 and the end at 6.
            int digitsStartIndex = stringIndex;
            int rangeOperatorStartIndex = digitsStartIndex + number1.length();
            int digitsEndStartIndex = rangeOperatorStartIndex + operator.length();

            switch (numberOfDots) {
                // Plain "a..b". An empty end leaves an open range such as "1..", which is reported
                // to the caller so the following sign or operand is read as the range end.
                case 2:
                    addNumberString(operatorExpressions, digitsStartIndex, expressionString, number1);
                    addRangeExpression(operatorExpressions, rangeOperatorStartIndex, expressionString);
                    if (number2.length() == 0)
                        return true;

                    addNumberString(operatorExpressions, digitsEndStartIndex, expressionString, number2);
                    break;
                // Three dots: the last one belongs to the end value, so "1...5" runs from 1 to .5.
                case 3: {
                    addNumberString(operatorExpressions, digitsStartIndex, expressionString, number1);
                    addRangeExpression(operatorExpressions, rangeOperatorStartIndex, expressionString);

                    String rangeEnd = "." + number2;

                    if (number2.contains("."))
                        throw new ParseException("Range end \"" + rangeEnd + "\" includes to many dots",
                                        digitsEndStartIndex, expressionString);

                    addNumberString(operatorExpressions, digitsEndStartIndex, expressionString, rangeEnd);
                    break;
                }
                // Four dots: one goes to each side, so "1....5" runs from 1. to .5.
                case 4: {
                    String rangeStart = number1 + ".";

                    if (number1.contains("."))
                        throw new ParseException("Range start \"" + rangeStart + "\" includes to many dots",
                                        digitsStartIndex, expressionString);

                    addNumberString(operatorExpressions, digitsStartIndex, expressionString, rangeStart);
                    addRangeExpression(operatorExpressions, rangeOperatorStartIndex, expressionString);

                    String rangeEnd = "." + number2;

                    if (number2.contains("."))
                        throw new ParseException("Range end \"" + rangeEnd + "\" includes to many dots",
                                        digitsEndStartIndex, expressionString);

                    addNumberString(operatorExpressions, digitsEndStartIndex, expressionString, rangeEnd);
                    break;
                }
                // Five or more dots cannot be shared out.
                default:
                    throw new ParseException("Range operator \"" + operator + "\" includes to many dots",
                                    rangeOperatorStartIndex, expressionString);
            }
        } else
            addNumberString(operatorExpressions, stringIndex, expressionString, string);
        return false;
    }

    private static void addNumberString(List<StringExpressionToken> operatorExpressions, int stringIndex,
                    String expressionString, String string) {
        // Empty parts, such as a missing range start, add no token.
        if (string.length() == 0)
            return;
        // The text was only checked for digits and dots while collecting, so malformed numbers are
        // caught here.
        if (!StringUtil.isStringADouble(string))
            throw new ParseException("Value \"" + string + "\" is not a double", stringIndex, expressionString);

        double doubleValue = StringUtil.stringToDouble(string);
        ConstantExpression constantExpression = new ConstantExpression(doubleValue);
        operatorExpressions.add(new StringExpressionToken(stringIndex, expressionString, string, constantExpression,
                        CONSTANT_PRECEDENCE));
    }

    private static void addRangeExpression(List<StringExpressionToken> operatorExpressions, int stringIndex,
                    String expressionString) {
        // A fresh range for each occurrence; its step is set later only if a step operator
        // follows.
        RangeOperator operator = new RangeOperator();
        operatorExpressions.add(new StringExpressionToken(stringIndex, expressionString, RangeOperator.RANGE_OPERATOR_STRING, operator,
                        RANGE_PRECEDENCE));
    }

    private static void addParenthesisStart(List<StringExpressionToken> operatorExpressions, int stringIndex,
                    String expressionString, int parenthesesDepth, boolean functionParanthesis) {
        // Precedence -1, the not-set marker, keeps parenthesis tokens out of the operator passes.
        StringExpressionToken expressionToken =
                        new StringExpressionToken(stringIndex, expressionString, "(", null,
                                        PARENTHESES_LEVEL_NOT_SET);
        expressionToken.parenthesesLevel = parenthesesDepth;
        expressionToken.parenthesisStart = true;
        expressionToken.isFunctionParameters = functionParanthesis;
        operatorExpressions.add(expressionToken);
    }

    private static void addParenthesisEnd(List<StringExpressionToken> operatorExpressions, int stringIndex,
                    String expressionString, int parenthesesDepth) {
        StringExpressionToken expressionToken =
                        new StringExpressionToken(stringIndex, expressionString, ")", null, PARENTHESES_LEVEL_NOT_SET);
        // The level before the caller lowers the depth, equal to the matching start's level.
        expressionToken.parenthesesLevel = parenthesesDepth;
        expressionToken.parenthesisStart = false;
        operatorExpressions.add(expressionToken);
    }

    private static void addImplicitMultiply(List<StringExpressionToken> operatorExpressions, int stringIndex,
                    String expressionString) {
        // Uses MultiplyOperator's own precedence, so 3a binds like 3 * a; the text "(*)" marks it
        // as implied in debug output.
        MultiplyOperator operator = new MultiplyOperator();
        operatorExpressions
                        .add(new StringExpressionToken(stringIndex, expressionString, "(*)", operator, operator
                                        .getPrecedence()));
    }

    private static void addBinaryOperatorString(List<StringExpressionToken> operatorExpressions,
                    int stringIndex, String expressionString, String string, boolean allowRangeAndStep) {
        if (string.length() == 0)
            throw new ParseException("Operator is missing", stringIndex, expressionString);
        AbstractBinaryOperator binaryOperator = binaryOperatorMap.get(string);
        String splitOffUnaryOperatorString = "";
        // Not a known operator as a whole: the last character may be a sign belonging to the next
        // operand, as in "a*-b" collected as "*-".
        if (binaryOperator == null) {
            Set<String> unaryOperatorStrings = unaryOperatorMap.keySet();
            if (string.length() > 0) {
                char lastChar = string.charAt(string.length() - 1);
                // Only one trailing character is split off; what remains must be a known binary
                // operator by itself.
                if (unaryOperatorStrings.contains(lastChar + "")) {
                    splitOffUnaryOperatorString = lastChar + splitOffUnaryOperatorString;
                    string = string.substring(0, string.length() - 1).trim();
                }
            }

            if (string.length() == 0)
                throw new ParseException("Operator is missing", stringIndex, expressionString);

            binaryOperator = binaryOperatorMap.get(string);
            if (binaryOperator == null) {
                throw new ParseException("Binary operator \"" + string + "\" was not found in "
                                + binaryOperatorMap.keySet(), stringIndex, expressionString);
            }
        }

        // Steps are permitted only where ranges are.
        if (!allowRangeAndStep && binaryOperator instanceof StepOperator)
            throw new ParseException("Step operator " + binaryOperator.getOperatorString() + " may not be used",
                            stringIndex, expressionString);

        AbstractBinaryOperator clonedBinaryOperator;
        try {
            // Each occurrence needs its own operator object because compaction stores its operands
            // on it.
            clonedBinaryOperator = (AbstractBinaryOperator) binaryOperator.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        operatorExpressions.add(new StringExpressionToken(stringIndex, expressionString, string, clonedBinaryOperator,
                        clonedBinaryOperator.getPrecedence()));
        // The split-off sign follows the operator token, directly before its operand, so "a*-b"
        // becomes a, *, -, b.
        if (splitOffUnaryOperatorString.length() > 0)
            addUnaryOperatorString(operatorExpressions, stringIndex, expressionString, splitOffUnaryOperatorString);
    }

    private static void addUnaryOperatorString(List<StringExpressionToken> operatorExpressions, int stringIndex,
                    String expressionString, String string) {
        AbstractUnaryOperator unaryOperator = unaryOperatorMap.get(string);
        // An operator character that opens an operand but is not a registered unary operator fails
        // here.
        if (unaryOperator == null)
            throw new ParseException("Unaray operator \"" + string + "\" was not found in "
                            + unaryOperatorMap.keySet(), stringIndex, expressionString);
        AbstractUnaryOperator clonedUnaryOperator;
        try {
            // Cloned because compaction stores the operand on the instance.
            clonedUnaryOperator = (AbstractUnaryOperator) unaryOperator.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        operatorExpressions.add(new StringExpressionToken(stringIndex, expressionString, string, clonedUnaryOperator,
                        clonedUnaryOperator.getPrecedence()));
    }
}
