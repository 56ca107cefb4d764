/*
 * Range operator whose operands give start and end values, evaluated again on each getter call,
 * with a step that defaults to 1.
 */
package combinator.expression.binaryoperator;

import static combinator.parser.ExpressionParser.RANGE_PRECEDENCE;

public class RangeOperator extends AbstractBinaryOperator {

	public static final String RANGE_OPERATOR_STRING = "..";

	private double step = 1;

	public RangeOperator() {
		super(RANGE_OPERATOR_STRING, RANGE_PRECEDENCE);
	}

	public double getStartValue() {
	    	return getLeftExpression().evaluate();
	}

	public double getEndValue() {
	    	return getRightExpression().evaluate();
	}

	@Override
	public double evaluate() {
	    	// A range has no single number; it is read through getStartValue, getEndValue and
	    	// getStep instead.
	    	throw new RuntimeException("Internal error");
	}

	public double getStep() {
		return step;
	}

	public void setStep(double stepValue) {
		step = stepValue;
	}
}
