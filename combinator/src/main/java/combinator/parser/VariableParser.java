package combinator.parser;

import combinator.CombinatorMain;
import combinator.CombinatorUtil;
import combinator.data.CombinatorData;
import combinator.data.Variable;
import combinator.expression.Expression;
import combinator.expression.binaryoperator.RangeOperator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashSet;

public class VariableParser
{
	public static Variable parseVariable(CombinatorData combinatorData, String line)
	{
		// Expected form is "name = {values}", with at most one space on each side of '='.
		String[] groups = CombinatorUtil.getGroupsForRegExp(2, line, CombinatorMain.VARIABLE_NAME_REGULAR_EXPRESSION + " ?= ?\\{([^}]*)\\}", "Variable line");
		String variableName = groups[0];
		String unparsedPossibleValues = groups[1];

		ArrayList<Expression> parsedExpressions = ExpressionParser.parseExpression(combinatorData, unparsedPossibleValues, true, true);
		// Insertion order keeps the values in declaration order, and the set lets addValue reject
		// duplicates.
		LinkedHashSet<Double> possibleValues = new LinkedHashSet<Double>();

		for (final Expression expression : parsedExpressions)
		{
			if (expression instanceof RangeOperator)
			{
				RangeOperator rangeOperator = (RangeOperator) expression;
				double startValue = rangeOperator.getStartValue();
				double endValue = rangeOperator.getEndValue();
				double step = rangeOperator.getStep();

				// A start equal to the end is allowed and yields exactly one value.
				if (startValue > endValue)
				{
					throw new ParseException("Variable \"" + variableName + "\" has an invalid range. Start: " + CombinatorUtil.doubleToStringInLocal(startValue) + ". End: " + CombinatorUtil.doubleToStringInLocal(endValue) + ".");
				}
				else if (step <= 0)
				{
					throw new ParseException("Variable \"" + variableName + "\" has an invalid step. Step: " + CombinatorUtil.doubleToStringInLocal(step) + ".");
				}
				else
				{
					/*
					 * Using BigDecimal for calculation, not to have rounding errors with double.
					 * Although these errors can only really be large enough to matter, when one has doubles where one has a lot of precision and other doubles that have not that much precision.
					 * This might be realistic when one has steps of 0.01 and numbers until 1 million or else. Both 0.01 and 1 million would be suffer from some rounding errors.
					 */

					BigDecimal bigDecimalStart = valueToBigDecimal(startValue);
					BigDecimal bigDecimalEnd = valueToBigDecimal(endValue);
					BigDecimal bigDecimalStep = valueToBigDecimal(step);

					/*
					 * Plus one, because also the start value should count. The quotient is floored at scale 0, a whole count.
					 * doubleValue can contain losses, but it is not rounded, so the number can only become smaller instead.
					 */
					long numberOfPossibleValues = (long) bigDecimalEnd.subtract(bigDecimalStart).divide(bigDecimalStep, 0, RoundingMode.FLOOR).doubleValue() + 1;

					// The cap is checked before any value is generated. For example, 0 to 1 with
					// step 0.25 gives floor(1 / 0.25) + 1 = 5 values.
					if (numberOfPossibleValues > CombinatorMain.MAXIMUM_NUMBER_OF_POSSIBLE_VALUES_IN_RANGE)
					{
						throw new ParseException("Variable \"" + variableName + "\" has a range where the number of possible values (" + CombinatorUtil.doubleToStringInLocal(numberOfPossibleValues) + ") exceeds the maximum number of possible values in a range (" + CombinatorUtil.doubleToStringInLocal(CombinatorMain.MAXIMUM_NUMBER_OF_POSSIBLE_VALUES_IN_RANGE) + ")");
					}

					// Values come from repeated exact addition, so 0.1 + 0.1 + 0.1 gives 0.3
					// rather than the double sum.
					BigDecimal currentBigDecimal = bigDecimalStart;

					/* Step with BigDecimal and add each value as double. */
					for (long i = 0; i < numberOfPossibleValues; i++)
					{
						double currentValue = currentBigDecimal.doubleValue();
						addValue(possibleValues, variableName, currentValue);
						currentBigDecimal = currentBigDecimal.add(bigDecimalStep);
					}

					/* Check that the final step takes us to the end. */
					double laterStartValue = currentBigDecimal.subtract(bigDecimalStep).doubleValue();
					if (laterStartValue != endValue)
					{
						throw new ParseException("Variable \"" + variableName + "\" has a range where the step " + CombinatorUtil.doubleToStringInLocal(step) + " doesn't hit (" + CombinatorUtil.doubleToStringInLocal(laterStartValue) + ") the end " + CombinatorUtil.doubleToStringInLocal(endValue));
					}
				}
			}
			else
			{
				// Single values are evaluated once, here at parse time.
				double currentValue = expression.evaluate();
				addValue(possibleValues, variableName, currentValue);
			}
		}

		return new Variable(variableName, possibleValues);
	}

	private static BigDecimal valueToBigDecimal(double value)
	{
		// Going through Double.toString gives the short decimal form. For 0.1 that is exactly 0.1,
		// not the binary expansion that new BigDecimal(0.1) holds.
		return new BigDecimal("" + value);
	}

	/**
	 * Duplicates are rejected across ranges and single values alike. A range containing 2 plus a
	 * separate 2 fails.
	 */
	private static void addValue(LinkedHashSet<Double> possibleValues, String variableName, double value)
	{
		// Double.equals is used here, so 0.0 and -0.0 count as different values, and NaN matches
		// NaN.
		Double currentDoubleValue = Double.valueOf(value);
		if (possibleValues.contains(currentDoubleValue))
		{
			throw new ParseException("Variable \"" + variableName + "\" already has the value " + CombinatorUtil.doubleToStringInLocal(value) + " as possible values. Possible values: " + CombinatorUtil.doublesToStringInLocal(possibleValues, false) + ".");
		}
		else
		{
			possibleValues.add(currentDoubleValue);
		}
	}
}
