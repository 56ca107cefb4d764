package combinator.data;

/**
 * Supports retrieving a {@link AbstractVariable} by its unique name.
 * 
 * @see AbstractVariable
 * 
 */
public interface VariableContainer {
    /**
     * Looks up a variable by its unique name.
     */
    AbstractVariable getVariableWithName(String name);

    /**
     * All variable names, as a single string.
     */
    String getAllVariableNames();
}
