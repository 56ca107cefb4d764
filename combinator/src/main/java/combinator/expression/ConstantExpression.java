package combinator.expression;

import combinator.CombinatorUtil;

/**
 * Leaf for a number written in an expression. There is no equals or hashCode, so two equal
 * numbers in one rule stay two expressions.
 */
public class ConstantExpression extends AbstractSelfContainedExpression {

	private double value;

	public ConstantExpression(double value) {
		this.value = value;
	}

	@Override
	public double evaluate() {
		return value;
	}

	/**
	 * Written as in a combinator file, so CombinatorData.toString can write it back.
	 */
	@Override
	public String toString() {
		return CombinatorUtil.doubleToStringInLocal(value);
	}
}
