/*
 * A named fixed double value, set at construction and never changed.
 */
package combinator.data;

public class NamedConstant extends AbstractVariable {

	private double value;

	public NamedConstant(String name, double value) {
		super(name);
		this.value = value;
	}

	public double getValue() {
		return value;
	}
}
