package combinator.expression.binaryoperator;

import combinator.CombinatorUtil;

public class LogicOrOperator extends AbstractBinaryOperator {

	public LogicOrOperator() {
		super("||", 1);
	}

	@Override
	public double evaluate() {
		boolean leftValue  = CombinatorUtil.doubleToBoolean(getLeftExpression().evaluate());
		boolean rightValue = CombinatorUtil.doubleToBoolean(getRightExpression().evaluate());
		return CombinatorUtil.booleanToDouble(leftValue || rightValue);
	}
}
