package combinator.data;

/**
 * Base of every named value a combinator file can refer to. There is no equals or hashCode:
 * variables are map keys by identity.
 */
public abstract class AbstractVariable {

	private String name;

	public AbstractVariable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The name alone, as shown in "was not found in [...]" messages.
	 */
	@Override
	public String toString() {
		return name;
	}
}
