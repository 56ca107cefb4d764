/*
 * MATCH_FIRST_COUNT returns how often the first parameter's value repeats among the later
 * parameters; for example, 7, 3, 7 gives 1.
 */
package combinator.expression.function;

public class MatchFirstCountFunctionExpression extends AbstractMatchFunctionExpression {
    private static final int NOT_DONE = -1;

    public MatchFirstCountFunctionExpression() {
        super("MATCH_FIRST_COUNT");
    }

    @Override
    protected int initResult() {
        return NOT_DONE;
    }

    @Override
    protected int addResult(int result, int count) {
        return count;
    }

    @Override
    protected boolean done(int result) {
        // Counts are never negative, so any count replaces the -1 marker and evaluation stops
        // after the first parameter.
        return result != NOT_DONE;
    }
}
