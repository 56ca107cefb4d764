/*
 * Parses one LOCAL_VARIABLES line of the form name=expression, with an optional single space
 * before "=", into a LocalVariable.
 */
package combinator.parser;

import combinator.CombinatorMain;
import combinator.CombinatorUtil;
import combinator.data.CombinatorData;
import combinator.data.LocalVariable;
import combinator.expression.Expression;

public class LocalVariableParser {
    public static LocalVariable parseLocalVariable(CombinatorData combinatorData, String localString) {
        // The name pattern supplies the first group, and the second is everything after "=". For
        // example "total =a+b" gives name "total" and expression text "a+b", which is then parsed
        // by ExpressionParser.
        String[] groups =
                CombinatorUtil.getGroupsForRegExp(2, localString, CombinatorMain.VARIABLE_NAME_REGULAR_EXPRESSION + " ?=(.*)", "Local variable line");
        String localVariableName = groups[0];
        String expressionString = groups[1];
        Expression expression = ExpressionParser.parseExpression(combinatorData, expressionString);
        return new LocalVariable(localVariableName, expression);
    }
}
