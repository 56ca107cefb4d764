/*
 * MATCH_ANY_COUNT sums the repeat counts of every distinct value, so parameters 3, 5, 3, 3 give 2
 * + 0 = 2.
 */
package combinator.expression.function;

public class MatchAnyCountFunctionExpression extends AbstractMatchFunctionExpression {

    public MatchAnyCountFunctionExpression() {
        super("MATCH_ANY_COUNT");
    }

    @Override
    protected int addResult(int result, int count) {
        return result + count;
    }
}
