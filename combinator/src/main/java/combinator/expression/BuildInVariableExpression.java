/*
 * Expression that reads a built-in variable's value at every evaluation, so results follow the
 * variable's current value.
 */
package combinator.expression;

import combinator.data.BuildInVariable;

public class BuildInVariableExpression extends AbstractSelfContainedExpression {

	private BuildInVariable buildInVariable;

	public BuildInVariableExpression(BuildInVariable buildInVariable) {
		this.buildInVariable = buildInVariable;
	}

	@Override
	public double evaluate() {
		return buildInVariable.getValue();
	}

	@Override
	public String toString(boolean detailed) {
		// Detailed output uses the variable's own text; plain output shows the value only while
		// the variable is valid, and its name otherwise.
		if (detailed) {
			return buildInVariable.toString();
		} else {
			return (buildInVariable.getValid() ? "" + buildInVariable.getValue() : buildInVariable.getName());
		}
	}

	@Override
	public String toString() {
		return toString(true);
	}
}
