package combinator.expression.binaryoperator;

/**
 * Plain double addition at precedence 4, shared with subtraction.
 */
public class AddOperator extends AbstractBinaryOperator {

	public AddOperator() {
		super("+", 4);
	}

	@Override
	public double evaluate() {
		return getLeftExpression().evaluate() + getRightExpression().evaluate();
	}
}
