/*
 * Base for functions that take a fixed number of parameters. The count given at construction is
 * checked against the parsed parameter list before the list is stored, so subclasses can read
 * parameters by fixed index.
 */
package combinator.expression.function;

import combinator.expression.Expression;
import combinator.parser.ParseException;

import java.util.List;

public abstract class AbstractFixParameterLengthFunctionExpression extends AbstractFunctionExpression {
    private int                   numberOfParameters;

    public AbstractFixParameterLengthFunctionExpression(String name, int numberOfParameters) {
        super(name);
        this.numberOfParameters = numberOfParameters;
    }

    @Override
    public void setParameters(List<Expression> parameters) {
        // A list of the wrong size is rejected with a ParseException, and the list is stored only
        // after this check passes; for example, ABS called with 2 parameters fails with "Must
        // have: 1. Called with 2.".
        if (this.numberOfParameters != parameters.size()) {
            throw new ParseException("Number of parameters for the function \"" + getName() + "\" doesn't match. Must have: " + this.numberOfParameters + ". Called with "
                    + parameters.size() + ".");
        }
        super.setParameters(parameters);
    }
}
