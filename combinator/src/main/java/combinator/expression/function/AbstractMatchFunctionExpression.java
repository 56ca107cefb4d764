/*
 * Base for functions that compare their parameters' values for equality. Each distinct value is
 * taken once, in parameter order, and the later parameters equal to it are counted. Each count is
 * folded into an int result through the subclass hooks initResult, addResult and done. At least
 * two parameters are required.
 */
package combinator.expression.function;

import combinator.expression.Expression;
import combinator.parser.ParseException;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMatchFunctionExpression extends AbstractFunctionExpression {

    public AbstractMatchFunctionExpression(String name) {
        super(name);
    }

    @Override
    public void setParameters(List<Expression> parameters) {
        if (parameters.size() < 2) {
            throw new ParseException("The function \"" + getName() + "\" must called at least 2 parameters. Is called with " + parameters.size() + ".");
        }
        super.setParameters(parameters);
    }

    @Override
    public double evaluate() {
        int result = initResult();
        List<Double> values = new ArrayList<Double>();
        for (int i = 0; i < getParameterCount(); i++) {
            // This check runs before each new value, so a subclass can stop early once its result
            // is settled.
            if (done(result)) {
                break;
            }
            double iValue = getParameter(i).evaluate();
            // Values already seen are skipped, so each distinct value contributes exactly one
            // count; for example, parameters 3, 5, 3, 3 give a count of 2 for value 3 and 0 for
            // value 5.
            if (!values.contains(iValue)) {
                values.add(iValue);
                int count = 0;
                // Only parameters after i are scanned, and because i is the first occurrence of
                // its value, this reaches all other occurrences; each of those parameters is
                // evaluated again here.
                for (int j = i + 1; j < getParameterCount(); j++) {
                    double jValue = getParameter(j).evaluate();
                    if (iValue == jValue) {
                        count++;
                    }
                }
                result = addResult(result, count);
            }
        }
        // The int result is widened to double on return.
        return result;
    }

    protected int initResult() {
        return 0;
    }

    protected abstract int addResult(int result, int count);

    protected boolean done(int result) {
        return false;
    }

}
