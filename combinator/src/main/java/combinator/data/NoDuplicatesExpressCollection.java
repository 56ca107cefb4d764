/*
 * An insertion-ordered set of expressions whose add throws instead of returning false when an
 * equal expression is already present.
 */
package combinator.data;

import combinator.expression.Expression;

import java.util.LinkedHashSet;

public class NoDuplicatesExpressCollection extends LinkedHashSet<Expression> {

	private static final long serialVersionUID = 3760189828670648590L;

	@Override
	public boolean add(Expression e) {
		if (contains(e)) {
			throw new RuntimeException("contains(e) " + e + " " + this);
		}
		return super.add(e);
	}

}
