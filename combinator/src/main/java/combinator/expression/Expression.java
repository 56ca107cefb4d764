package combinator.expression;

import java.util.Collection;

/**
 * Node of an evaluable expression tree; addExpressions appends descendants into a caller's
 * collection, and detailed printing falls back to plain toString.
 */
public interface Expression {
	public double evaluate();

	public void addExpressions(Collection<Expression> expressions);

	public default String toString(boolean detailed) {
		return this.toString();
	}
}
