/*
 * A named variable defined by an expression that is stored unchanged and handed back for output
 * and expression collection.
 */
package combinator.data;

import combinator.expression.Expression;

public class LocalVariable extends AbstractVariable {

	private Expression innerExpression;

	public LocalVariable(String name, Expression innerExpression) {
		super(name);
		this.innerExpression = innerExpression;
	}

	public Expression getInnerExpression() {
		return innerExpression;
	}

}
