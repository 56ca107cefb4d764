/*
 * Unchecked exception for parse errors. Its message is the caller's text followed by context taken
 * from two public static strings, top level then sub level, which other code sets before parsing.
 * Because that context is static and read at construction, every ParseException built in the
 * meantime carries it. calculateResultMessage joins the parts with adjusted punctuation, and the
 * three-argument constructor also adds a caret line under the failing character.
 */
package combinator.parser;

import arcommon.StringUtil;

public class ParseException extends RuntimeException
{
	/**
	 * Either field may be null, which counts as empty.
	 */
	public static String extraMessageTopLevel;
	public static String extraMessageSubLevel;

	private static final long serialVersionUID = -4985376841082647682L;

	public static final String INDENT = "                ";

	private static String getExtraMessage()
	{
		String extraMessage = extraMessageTopLevel != null ? extraMessageTopLevel : "";
		extraMessage += extraMessageSubLevel != null ? extraMessageSubLevel : "";
		return extraMessage;
	}

	private static String calculateResultMessage(String message, String extraMessage)
	{
		String result;

		if (extraMessage.length() == 0)
		{
			result = message;
		}
		else
		{
			if (message.endsWith("."))
			{
				if (extraMessage.startsWith(".") || extraMessage.startsWith(" ."))
				{
					if (extraMessage.startsWith("."))
					{
						extraMessage = extraMessage.substring(1);
					}
					else if (extraMessage.startsWith(" ."))
					{
						extraMessage = extraMessage.substring(2);
					}
				}
				else
				{
					if (extraMessage.startsWith(" "))
					{
						extraMessage = extraMessage.substring(1);
					}
					if (Character.isLowerCase(extraMessage.charAt(0)))
					{
						extraMessage = " This exception occurred " + extraMessage;
					}
				}
				if (extraMessage.startsWith(" ") == false)
				{
					extraMessage = " " + extraMessage;
				}
			}
			else
			{
				if (extraMessage.startsWith(" ."))
				{
					extraMessage = extraMessage.substring(1);
				}
			}

			result = message + extraMessage;
		}

		return result;
	}

	public ParseException(String message)
	{
		super(calculateResultMessage(message, getExtraMessage()));
	}

	public ParseException(String message, Exception exception)
	{
		super(calculateResultMessage(message, getExtraMessage()), exception);
	}

	/**
	 * Parse exception
	 *
	 * @param message The message to use
	 * @param errorPosition The position of the error in the text. 0 is the first character.
	 * @param text The text to parse
	 */
	public ParseException(String message, int errorPosition, String text)
	{
		// errorPosition is zero-based but shown one-based: position 4 in "a + * b" reads "at index
		// 5". The static context follows, then the text and a caret line, both indented by INDENT
		// so the caret sits under the "*".
		super(calculateResultMessage(message, " at index " + (errorPosition + 1) + " of \"" + text + "\"" + getExtraMessage() + "\n" + INDENT + text + "\n" + INDENT + StringUtil.stringWithNumberOfChar(errorPosition, ' ') + "^"));
	}
}
