/*
 * Splits one template line into static text and dynamic expressions and appends them to an Output.
 * Dynamic parts are found between CombinatorMain's prefix and postfix patterns. Each is parsed
 * against the VariableContainer by ExpressionParser, and up to two colon-separated extras after
 * the expression are handed to DynamicOutputElement. Text before, between and after matches
 * becomes StaticOutputElements, so repeated calls build the output line by line.
 */
package combinator.parser;

import arcommon.StringUtil;

import combinator.CombinatorMain;
import combinator.data.VariableContainer;
import combinator.expression.Expression;
import combinator.output.DynamicOutputElement;
import combinator.output.Output;
import combinator.output.StaticOutputElement;

import java.util.regex.Matcher;

public class OutputParser
{
	public static void parseOutput(VariableContainer variableContainer, Output output, String outputStringToParse)
	{
		// Every call after the first starts with a newline, so an empty later line adds only that
		// newline and no element.
		if (!output.isEmpty())
		{
			output.addNewline();
		}
		else
		{
			if (outputStringToParse.length() == 0)
			{
				// An empty first line still produces an (empty) output element.
				output.addOutputElement(new StaticOutputElement(""));
				return;
			}
		}

		Matcher matcher = StringUtil.getMatcherForRegExp(outputStringToParse,
			CombinatorMain.DYNAMIC_OUTPUT_PREFIX_REG_EXP + "([^{}]+(?:[^}]+)?)" + CombinatorMain.DYNAMIC_OUTPUT_POSTFIX_REG_EXP);
		// Holds the end of the last match; the gap from here to the next match start is static
		// text.
		int previousEnd = 0;

		while (matcher.find())
		{
			int start = matcher.start();
			int end = matcher.end();

			// Add the static string before the replacement
			if (previousEnd < start)
			{
				String staticString = outputStringToParse.substring(previousEnd, start);
				output.addOutputElement(new StaticOutputElement(staticString));
			}
			previousEnd = end;

			// Get and parse the replacement
			String expression = matcher.group(1);
			// A limit of -1 keeps trailing empty parts, so "expr:" gives two parts with an empty
			// second one, not just one part.
			String[] splinters = expression.split(":", -1);
			Expression expressionToEvaluate = ExpressionParser.parseExpression(variableContainer, splinters[0]);
			DynamicOutputElement replacement;
			// Missing extras are passed as null. One colon sets only the second argument; two
			// colons set both.
			if (splinters.length == 1)
			{
				replacement = new DynamicOutputElement(expressionToEvaluate, null, null);
			}
			else if (splinters.length == 2)
			{
				replacement = new DynamicOutputElement(expressionToEvaluate, splinters[1], null);
			}
			else if (splinters.length == 3)
			{
				replacement = new DynamicOutputElement(expressionToEvaluate, splinters[1], splinters[2]);
			}
			else
			{
				// Three or more colons give four or more parts and are rejected, with the colon
				// count in the message.
				throw new ParseException("Dynamic string \"" + expression + "\" contains more than one (" + (splinters.length - 1) + ") ':' from \"" + outputStringToParse + "\"");
			}
			output.addOutputElement(replacement);
		}

		// Add any remaining static string
		if (previousEnd < outputStringToParse.length())
		{
			String finalStaticString = outputStringToParse.substring(previousEnd);
			output.addOutputElement(new StaticOutputElement(finalStaticString));
		}
	}
}
