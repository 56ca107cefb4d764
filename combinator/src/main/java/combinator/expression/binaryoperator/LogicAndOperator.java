package combinator.expression.binaryoperator;

import combinator.CombinatorUtil;

public class LogicAndOperator extends AbstractBinaryOperator {

	public LogicAndOperator() {
		super("&&", 2);
	}

	@Override
	public double evaluate() {
		boolean leftValue  = CombinatorUtil.doubleToBoolean(getLeftExpression().evaluate());
		boolean rightValue = CombinatorUtil.doubleToBoolean(getRightExpression().evaluate());
		return CombinatorUtil.booleanToDouble(leftValue && rightValue);
	}
}
