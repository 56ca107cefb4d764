/*
 * Parenthesised group that may hold several expressions, printed with a separator between them,
 * but it can be evaluated only when it holds exactly one.
 */
package combinator.expression;

import combinator.CombinatorMain;

import java.util.ArrayList;
import java.util.Collection;

public class ParenthesesExpression implements Expression {
	private ArrayList<Expression> innerExpressions;

	public ParenthesesExpression(ArrayList<Expression> innerExpressions) {
		this.innerExpressions = innerExpressions;
	}

	@Override
	public double evaluate() {
		// A group with zero or several entries has no single value, so evaluation fails with a
		// message giving the size and the entries.
		if (innerExpressions.size() != 1) {
			throw new RuntimeException("innerExpressions.size() != 1 " + innerExpressions.size() + " " + innerExpressions);
		}
		return innerExpressions.get(0).evaluate();
	}

	@Override
	public void addExpressions(Collection<Expression> expressions) {
		// All direct children are added first, then each child's descendants in turn; for (a, b+c)
		// the collection receives a, b+c, b, c.
		expressions.addAll(innerExpressions);
		for (Expression expression : innerExpressions) {
			expression.addExpressions(expressions);
		}
	}

	public ArrayList<Expression> getInnerExpressions() {
		return innerExpressions;
	}

	@Override
	public String toString(boolean detailed) {
		String result = "";

		for (Expression expression : innerExpressions) {
			// An empty result means the first entry is being added, so the separator falls only
			// between entries: two entries a and b give "(a", the separator, then "b)".
			if (result.length() > 0) {
				result += CombinatorMain.PARAMETER_SEPARATOR_CHAR_WITH_SPACE;
			}
			result += expression.toString(detailed);
		}

		return "(" + result + ")";
	}

	@Override
	public String toString() {
		return toString(false);
	}
}
