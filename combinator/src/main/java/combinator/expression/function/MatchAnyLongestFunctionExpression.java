/*
 * MATCH_ANY_LONGEST keeps the largest repeat count of any distinct value, so parameters 1, 1, 2,
 * 2, 2 give max(1, 2) = 2.
 */
package combinator.expression.function;

public class MatchAnyLongestFunctionExpression extends AbstractMatchFunctionExpression {

    public MatchAnyLongestFunctionExpression() {
        super("MATCH_ANY_LONGEST");
    }

    @Override
    protected int addResult(int result, int count) {
        return Math.max(result, count);
    }
}
