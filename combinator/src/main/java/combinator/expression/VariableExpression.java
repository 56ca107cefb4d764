/*
 * Expression naming a variable whose value comes from a state element attached after construction.
 * Until an element is attached, evaluation throws a ParseException saying the variable is not
 * valid in the current context.
 */
package combinator.expression;

import combinator.data.Variable;
import combinator.data.VariableWithStateElement;
import combinator.parser.ParseException;

public class VariableExpression extends AbstractSelfContainedExpression {
	private Variable variable;
	private VariableWithStateElement variableWithStateElement;

	public VariableExpression(Variable variable) {
		this.variable = variable;
	}

	/**
	 * Attaching is one-shot: setting a non-null element while another is attached prints both
	 * elements' creation stacks and throws. Passing null always succeeds, so an element must be
	 * cleared before a new one is attached.
	 */
	public void setVariableWithStateElement(VariableWithStateElement pvariableWithStateElement) {
		if (variableWithStateElement != null && pvariableWithStateElement != null) {
			System.out.println("variableWithStateElement.createdStack:\n" + variableWithStateElement.createdStack + "\n");
			System.out.println("pvariableWithStateElement.createdStack:\n" + pvariableWithStateElement.createdStack + "\n");
			throw new RuntimeException("variableWithStateElement != null && pvariableWithStateElement != null " + variableWithStateElement + "!= null && " + pvariableWithStateElement);
		}

		variableWithStateElement = pvariableWithStateElement;
	}

	@Override
	public double evaluate() {
		if (variableWithStateElement == null) {
		        throw new ParseException("Variable \"" + variable.getName() + "\" is not valid in the current context");
		}
		// The value is read from the attached element at each call, so the same expression gives
		// different results as that element's current value changes.
		return variableWithStateElement.getCurrentValue();
	}

	public Variable getVariable() {
		return variable;
	}

	@Override
	public String toString(boolean detailed) {
		// Detailed output appends the element's text only when one is attached; otherwise, and in
		// plain output, only the name is printed.
		return (variable.getName()) + ((detailed && variableWithStateElement != null) ? variableWithStateElement.toString() : "");
	}

	@Override
	public String toString() {
		return toString(true);
	}
}
