/*
 * MATCH_ANY_SHORTEST keeps the smallest repeat count among distinct values, so parameters 1, 1, 2
 * give 0 because the value 2 never repeats.
 */
package combinator.expression.function;

public class MatchAnyShortestFunctionExpression extends AbstractMatchFunctionExpression {

    public MatchAnyShortestFunctionExpression() {
        super("MATCH_ANY_SHORTEST");
    }

    @Override
    protected int initResult() {
        // Starting at the int maximum means the first count always replaces it.
        return Integer.MAX_VALUE;
    }

    @Override
    protected int addResult(int result, int count) {
        return Math.min(result, count);
    }
}
