/*
 * Base for operator expressions, holding the symbol used when printing and a precedence number
 * that takes its values from the parser's constants. Cloning goes through a reflection helper.
 */
package combinator.expression;

import arcommon.ReflectionUtil;

public abstract class AbstractOperator implements Expression {
	private String operatorString;
	private int precedence;

	public AbstractOperator(String operatorString, int precedence) {
		this.operatorString = operatorString;
		this.precedence = precedence;
	}

	public String getOperatorString() {
		return operatorString;
	}

	public int getPrecedence() {
		return precedence;
	}

	/**
	 * Only the runtime class is passed to the helper, so none of this instance's fields, such as
	 * operands, reach the new object through this call.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return ReflectionUtil.createInstanceDefaultConstructor(this.getClass());
	}
}
