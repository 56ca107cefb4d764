/*
 * Checks that a VariablesWithState built from an empty variable list reports no variable
 * expression used.
 */
package combinator.data;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

public class VariablesWithStateTest {

    @Test
    public void variablesAloneUseNoVariableExpression() {
        assertFalse(new VariablesWithState(new ArrayList<Variable>()).isAnyVariableExpressionUsed());
    }
}
