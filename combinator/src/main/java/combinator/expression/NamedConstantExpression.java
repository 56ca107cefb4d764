/*
 * Expression for a named constant: it evaluates to the constant's value and prints its name.
 */
package combinator.expression;

import combinator.CombinatorUtil;
import combinator.data.NamedConstant;

public class NamedConstantExpression extends AbstractSelfContainedExpression {

	private NamedConstant namedConstant;

	public NamedConstantExpression(NamedConstant namedConstant) {
		this.namedConstant = namedConstant;
	}

	@Override
	public double evaluate() {
		return namedConstant.getValue();
	}

	@Override
	public String toString(boolean detailed) {
		if (detailed) {
			// Detailed form appends the value, formatted by CombinatorUtil; for example a constant
			// named pi prints as "pi(=" followed by its formatted value and ")".
			return toString() + "(=" + CombinatorUtil.doubleToStringInLocal(namedConstant.getValue()) + ")";
		} else {
			return this.toString();
		}
	}

	@Override
	public String toString() {
		return namedConstant.getName();
	}
}
