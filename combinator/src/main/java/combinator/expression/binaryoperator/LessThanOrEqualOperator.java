/*
 * Yields TRUE when the left double is at most the right one, e.g. 2 <= 2 gives TRUE; otherwise
 * FALSE.
 */
package combinator.expression.binaryoperator;

import static combinator.CombinatorMain.FALSE;
import static combinator.CombinatorMain.TRUE;
import static combinator.parser.ExpressionParser.COMPARATOR_PRECEDENCE;

public class LessThanOrEqualOperator extends ComparatorOperator {

	public LessThanOrEqualOperator() {
		super("<=", COMPARATOR_PRECEDENCE);
	}

	@Override
	public double evaluate() {
		// NaN on either side yields FALSE.
		if (getLeftExpression().evaluate() <= getRightExpression().evaluate()) {
			return TRUE;
		} else {
			return FALSE;
		}
	}
}
