/*
 * Common base for named function expressions. It holds the name and the parameter list that is set
 * after parsing, gives subclass evaluate methods indexed access to the parameters, and renders a
 * call as the name followed by the parameters in parentheses, joined by the separator constant.
 * Parameters stay null until setParameters is called, so addExpressions and getParameter need that
 * call first, while toString handles the null case.
 */
package combinator.expression.function;

import arcommon.ReflectionUtil;

import combinator.CombinatorMain;
import combinator.expression.Expression;

import java.util.Collection;
import java.util.List;

public abstract class AbstractFunctionExpression implements Expression {
    private String           name;
    private List<Expression> parameters;

    public AbstractFunctionExpression(String name) {
        this.name = name;
    }

    @Override
    public void addExpressions(Collection<Expression> expressions) {
        // The direct parameters are collected first, then each one is recursed into, so the
        // collection ends up with every nested subexpression of the call but not this function
        // itself.
        expressions.addAll(this.parameters);
        for (Expression expression : this.parameters) {
            expression.addExpressions(expressions);
        }
    }

    public String getName() {
        return this.name;
    }

    public void setParameters(List<Expression> parameters) {
        this.parameters = parameters;
    }

    public Expression getParameter(int index) {
        return this.parameters.get(index);
    }

    public int getParameterCount() {
        return this.parameters.size();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Creates a new instance of the runtime class through its default constructor rather than
        // copying this object's parameter list.
        return ReflectionUtil.createInstanceDefaultConstructor(getClass());
    }

    @Override
    public String toString(boolean showValues) {
        String parameterString = "";
        if (this.parameters != null) {
            for (Expression expression : this.parameters) {
                // A separator goes before every parameter except the first.
                if (parameterString.length() > 0) {
                    parameterString += CombinatorMain.PARAMETER_SEPARATOR_CHAR_WITH_SPACE;
                }
                parameterString += expression.toString(showValues);
            }
        } else {
            // A function whose parameters were never set is rendered with "null" inside the
            // parentheses instead of failing.
            parameterString = "null";
        }
        return getName() + "(" + parameterString + ")";
    }

    @Override
    public String toString() {
        return toString(true);
    }

}
