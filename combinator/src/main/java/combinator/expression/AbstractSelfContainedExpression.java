/*
 * Base for leaf expressions: they have no sub-expressions, so collecting them adds nothing.
 */
package combinator.expression;

import java.util.Collection;

public abstract class AbstractSelfContainedExpression implements Expression {

	@Override
	public void addExpressions(Collection<Expression> expressions) {
		// Do nothing
	}

}
