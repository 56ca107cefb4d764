/*
 * Base for aggregate functions over a variable. The first parameter must name a variable, which is
 * resolved once when parameters are set. Evaluation then pulls every value that variable takes
 * across a solution list, optionally filtered by a condition expression. The solution list is
 * supplied separately through setSolutionList and must be set before values are requested;
 * otherwise a ParseException reports the variable as out of context.
 */
package combinator.expression.function;

import combinator.data.AbstractVariable;
import combinator.data.SolutionList;
import combinator.expression.Expression;
import combinator.expression.LocalVariableExpression;
import combinator.expression.VariableExpression;
import combinator.parser.ParseException;

import java.util.List;

public abstract class AbstractStatisticalFunctionExpression extends AbstractFixParameterLengthFunctionExpression {
    /**
     * Stays null until setSolutionList is called.
     */
    private SolutionList     solutionList;
    private AbstractVariable abstractVariable;

    public AbstractStatisticalFunctionExpression(String name) {
        this(name, 1);
    }

    public AbstractStatisticalFunctionExpression(String name, int numberOfParameters) {
        super(name, numberOfParameters);
    }

    @Override
    public void setParameters(List<Expression> parameters) {
        // The arity check runs first, so the get(0) below cannot fail on an empty list.
        super.setParameters(parameters);
        Expression parameter = parameters.get(0);
        // Both global and local variable references are accepted; any other expression is rejected
        // at parse time.
        if (parameter instanceof VariableExpression) {
            this.abstractVariable = ((VariableExpression) parameter).getVariable();
        } else if (parameter instanceof LocalVariableExpression) {
            this.abstractVariable = ((LocalVariableExpression) parameter).getLocalVariable();
        } else {
            throw new ParseException("The parameter for the \"" + getName() + "\" function must be a variable. Parameter value is \"" + parameter + "\".");
        }
    }

    public List<Double> findAllValuesForParameter() {
        return findAllValuesForParameter(null);
    }

    /**
     * The unconditional overload passes null as the condition.
     */
    public List<Double> findAllValuesForParameter(Expression conditionExpression) {
        if (this.solutionList == null) {
            throw new ParseException("Variable \"" + this.abstractVariable.getName() + "\" is not valid in the current context (solutionList == null)");
        }
        List<Double> allValuesForVariable = this.solutionList.findAllValuesForVariable(this.abstractVariable, conditionExpression);
        // A null list is treated as an internal error rather than as an empty result.
        if (allValuesForVariable == null) {
            throw new RuntimeException("allValuesForVariable == null" + this.abstractVariable + " " + this.solutionList + " " + this);
        }
        return allValuesForVariable;
    }

    public SolutionList getSolutionList() {
        return this.solutionList;
    }

    public void setSolutionList(SolutionList solutionList) {
        this.solutionList = solutionList;
    }

}
