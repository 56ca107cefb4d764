/*
 * Expression referring to a local variable by name. Evaluation and detailed printing go through
 * the variable's inner expression, which is read again on every call.
 */
package combinator.expression;

import combinator.data.LocalVariable;

import java.util.Collection;

public class LocalVariableExpression implements Expression {
	private LocalVariable localVariable;

	public LocalVariableExpression(LocalVariable localVariable) {
		this.localVariable = localVariable;
	}

	@Override
	public double evaluate() {
		return localVariable.getInnerExpression().evaluate();
	}

	/**
	 * The inner expression is not added, so tree walks stop at this reference and do not descend
	 * into the local variable's definition.
	 */
	@Override
	public void addExpressions(Collection<Expression> expressions) {
		// Do nothing
	}

	public LocalVariable getLocalVariable() {
		return localVariable;
	}

	@Override
	public String toString(boolean detailed) {
		if (detailed) {
			return localVariable.getName() + "(=" + localVariable.getInnerExpression().toString(detailed) + ")";
		} else {
			return this.toString();
		}
	}

	@Override
	public String toString() {
		return localVariable.getName();
	}
}
