/*
 * A named value that the program assigns at run time and that can only be read after a value is
 * set. Reading it while not valid throws ParseException, and setValid(false) makes it unreadable
 * again.
 */
package combinator.data;

import combinator.parser.ParseException;

public class BuildInVariable extends AbstractVariable {

	private double value;

	private boolean valid = false;

	public BuildInVariable(String name) {
		super(name);
	}

	public double getValue() {
		if (!valid) {
			throw new ParseException("Build in variable \"" + getName() + "\" is not valid in the current context");
		}
		return value;
	}

	public void setValue(double value) {
		this.valid = true;
		this.value = value;
	}

	public boolean getValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

}
