/*
 * Turns a CONSTANTS line of the form name=expression into a NamedConstant that holds the
 * expression's computed double value rather than the expression.
 */
package combinator.parser;

import combinator.CombinatorMain;
import combinator.CombinatorUtil;
import combinator.data.CombinatorData;
import combinator.data.NamedConstant;
import combinator.expression.Expression;

public class NamedConstantParser {
    /**
     * Parses and evaluates the expression immediately.
     */
    public static NamedConstant parseNamedConstant(CombinatorData combinatorData, String constantString) {
        String[] groups =
                CombinatorUtil.getGroupsForRegExp(2, constantString, CombinatorMain.VARIABLE_NAME_REGULAR_EXPRESSION + "=(.*)", "Constant line");
        String constantName = groups[0];
        String expressionString = groups[1];
        Expression expression = ExpressionParser.parseExpression(combinatorData, expressionString);
        // Only this double reaches the NamedConstant, so the constant is fixed at parse time and
        // later lines that refer to it see this value.
        double value = expression.evaluate();
        return new NamedConstant(constantName, value);
    }
}
