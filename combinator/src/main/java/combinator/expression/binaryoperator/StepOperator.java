package combinator.expression.binaryoperator;

public class StepOperator extends AbstractBinaryOperator {

	public StepOperator() {
		super("@", 10);
	}

	@Override
	public double evaluate() {
	    	throw new RuntimeException("Internal error");
	}
}
