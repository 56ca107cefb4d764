/*
 * Turns one order-by line into an OrderByElement. The line is split by regular expression into a
 * variable name and an optional comma-separated direction word. The name is looked up in the
 * CombinatorData, and the direction word is mapped to ASCENDING or DESCENDING. Any failure throws
 * a ParseException that names the offending value and the accepted choices.
 */
package combinator.parser;

import combinator.CombinatorMain;
import combinator.CombinatorUtil;
import combinator.data.AbstractVariable;
import combinator.data.CombinatorData;
import combinator.data.LocalVariable;
import combinator.data.OrderByElement;
import combinator.data.OrderByElement.Direction;
import combinator.data.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderByParser
{
	/**
	 * These are the accepted direction spellings. Matching uses List.contains, so it is
	 * case-sensitive: "asc" is rejected even though the pattern admits lowercase letters.
	 */
	public static final List<String> DIRECTION_ASCENDING_STRINGS = Arrays.asList("ASCENDING", "ASC", "A");
	public static final List<String> DIRECTION_DESCENDING_STRINGS = Arrays.asList("DESCENDING", "DESC", "D");

	public static OrderByElement parseOrderBy(CombinatorData combinatorData, String line)
	{
		String[] groups = CombinatorUtil.getGroupsForRegExp(2, line, CombinatorMain.VARIABLE_NAME_REGULAR_EXPRESSION + "(?:,([A-Za-z]+))?", "Order by line");
		String variableName = groups[0];
		String direction = groups[1];

		AbstractVariable variable = combinatorData.getVariableWithName(variableName);
		if (variable == null)
		{
			throw new ParseException("Variable \"" + variableName + "\" was not found in " + combinatorData.getAllVariableNames());
		}

		// Only plain and local variables can be ordered by. Any other AbstractVariable subtype is
		// refused, with its class name in the message.
		if ((variable instanceof Variable == false) && (variable instanceof LocalVariable == false))
		{
			throw new ParseException("Variable \"" + variableName + "\" must be a variable or local variable (Is a " + variable.getClass().getSimpleName() + ")");
		}

		Direction parsedDirection;

		// A missing direction falls back to CombinatorMain.DEFAULT_DIRECTION, so "x" and "x,DESC"
		// differ only in this step.
		if (direction == null)
		{
			parsedDirection = CombinatorMain.DEFAULT_DIRECTION;
		}
		else if (DIRECTION_ASCENDING_STRINGS.contains(direction))
		{
			parsedDirection = Direction.ASCENDING;
		}
		else if (DIRECTION_DESCENDING_STRINGS.contains(direction))
		{
			parsedDirection = Direction.DESCENDING;
		}
		else
		{
			// The error lists all six accepted spellings, ascending ones first.
			List<String> possibleDirections = new ArrayList<>(DIRECTION_ASCENDING_STRINGS);
			possibleDirections.addAll(DIRECTION_DESCENDING_STRINGS);
			throw new ParseException("Direction \"" + direction + "\" was not found in " + possibleDirections);
		}

		return new OrderByElement(variable, parsedDirection, false);
	}
}
