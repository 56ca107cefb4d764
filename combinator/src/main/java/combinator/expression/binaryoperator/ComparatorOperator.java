/*
 * Abstract base grouping comparison operators; subclasses supply symbol, precedence and
 * evaluation.
 */
package combinator.expression.binaryoperator;

public abstract class ComparatorOperator extends AbstractBinaryOperator {

	public ComparatorOperator(String operatorString, int precedence) {
		super(operatorString, precedence);
	}
}
