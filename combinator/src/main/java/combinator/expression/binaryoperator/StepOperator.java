/*
 * Binds the "@" symbol at its own precedence but has no numeric value: evaluating it always
 * throws.
 */
package combinator.expression.binaryoperator;

import static combinator.parser.ExpressionParser.STEP_PRECEDENCE;

public class StepOperator extends AbstractBinaryOperator {

	public StepOperator() {
		super("@", STEP_PRECEDENCE);
	}

	@Override
	public double evaluate() {
	    	throw new RuntimeException("Internal error");
	}
}
