/*
 * Base for two-operand operators: operands are supplied through set after construction, and
 * subclasses reach them through the getters when evaluating. Printing places the symbol between
 * the operand strings with single spaces.
 */
package combinator.expression.binaryoperator;

import combinator.expression.AbstractOperator;
import combinator.expression.Expression;

import java.util.Collection;

public abstract class AbstractBinaryOperator extends AbstractOperator {
	protected Expression leftExpression;
	protected Expression rightExpression;

	public AbstractBinaryOperator(String operatorString, int precedence) {
		super(operatorString, precedence);
	}

	/**
	 * Must run before evaluate, addExpressions or printing, because those methods dereference both
	 * operands.
	 */
	public void set(Expression leftExpression, Expression rightExpression) {
		this.leftExpression = leftExpression;
		this.rightExpression = rightExpression;
	}

	@Override
	public void addExpressions(Collection<Expression> expressions) {
		// Order is left, left's descendants, right, right's descendants; for (a + b) + c the
		// collection receives a + b, a, b, c.
		expressions.add(leftExpression);
		leftExpression.addExpressions(expressions);
		expressions.add(rightExpression);
		rightExpression.addExpressions(expressions);
	}

	public Expression getLeftExpression() {
		return leftExpression;
	}

	public Expression getRightExpression() {
		return rightExpression;
	}

	@Override
	public String toString(boolean detailed) {
		return leftExpression.toString(detailed) + " " + getOperatorString() + " " + rightExpression.toString(detailed);
	}

	@Override
	public String toString() {
		return leftExpression + " " + getOperatorString() + " " + rightExpression;
	}
}
