/*
 * Holds one sort key: a variable, whether solutions are ordered ascending or descending by it, and
 * whether the key was added as a default rather than written out explicitly.
 */
package combinator.data;

public class OrderByElement {
    public enum Direction {
        ASCENDING,
        DESCENDING
    };

    private AbstractVariable variable;
    private Direction direction;
    private boolean isDefault;

    public OrderByElement(AbstractVariable variable, Direction direction, boolean isDefault) {
        this.variable = variable;
        this.direction = direction;
        this.isDefault = isDefault;
    }

    public AbstractVariable getVariable() {
        return variable;
    }

    public Direction getDirection() {
        return direction;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    @SuppressWarnings("nls")
    @Override
    public String toString() {
        // Gives the variable name, a comma and the direction; OrderBy skips default elements when
        // writing this text to a combinator file.
        return variable.getName() + ", " + direction;
    }
}
