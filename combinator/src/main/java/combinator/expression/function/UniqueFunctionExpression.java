/*
 * UNIQUE returns 1 when no two parameters have equal values and 0 otherwise; for example, 1, 2, 3
 * gives 1 and 1, 2, 1 gives 0.
 */
package combinator.expression.function;

public class UniqueFunctionExpression extends AbstractMatchFunctionExpression {

    public UniqueFunctionExpression() {
        super("UNIQUE");
    }

    @Override
    protected int initResult() {
        return 1;
    }

    @Override
    protected int addResult(int result, int count) {
        // Any repeat sets the result to 0, which done then uses to stop scanning further values.
        return count > 0 ? 0 : 1;
    }

    @Override
    protected boolean done(int result) {
        return result == 0;
    }
}
