/*
 * NUMBER_OF_POSSIBLE_VALUES returns the size of a variable's original possible-value collection
 * and does not depend on any solution list. Its single parameter must be a direct variable
 * reference, which is resolved once when parameters are set.
 */
package combinator.expression.function;

import combinator.data.Variable;
import combinator.expression.Expression;
import combinator.expression.VariableExpression;
import combinator.parser.ParseException;

import java.util.List;

public class NumberOfPossibleValuesFunctionExpression extends AbstractFixParameterLengthFunctionExpression {
    private Variable variable;

    public NumberOfPossibleValuesFunctionExpression() {
        super("NUMBER_OF_POSSIBLE_VALUES", 1);
    }

    @Override
    public void setParameters(List<Expression> parameters) {
        super.setParameters(parameters);
        Expression parameter = parameters.get(0);
        // Unlike the statistical functions, this one does not accept local variable references;
        // only a VariableExpression passes.
        if (parameter instanceof VariableExpression) {
            this.variable = ((VariableExpression)parameter).getVariable();
        } else {
            throw new ParseException("The parameter for the \"" + getName() + "\" function must be a variable. Parameter value is \"" + parameter + "\".");
        }
    }

    @Override
    public double evaluate() {
        // Counts the variable's original possible values rather than values found in solutions;
        // the field is null until setParameters succeeds.
        return this.variable.getOriginalPossibleValues().size();
    }
}
