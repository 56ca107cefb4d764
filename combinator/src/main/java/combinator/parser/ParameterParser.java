/*
 * Reads the command-line arguments: an optional leading -WatchForChange flag, matched
 * case-insensitively, then a required input file and an optional output file. Relative names are
 * resolved against ApplicationUtil.APPLICATION_START_PATH. On any problem, parserParameter prints
 * a reason to standard error and returns false. The getters hold meaningful values only after it
 * has returned true.
 */
package combinator.parser;

import arcommon.ApplicationUtil;
import arcommon.FileUtil;
import arcommon.Util;

import combinator.CombinatorUtil;

import java.util.Arrays;

public class ParameterParser
{
	private String inputFileName;
	private String outputFileName;
	private boolean watchForChange;

	public boolean parserParameter(String[] args)
	{
		String[] parameterArguments;

		if (args.length == 0)
		{
			System.err.println("Required parameter is missing");
			return false;
		}
		else if (args[0].equalsIgnoreCase("-WatchForChange"))
		{
			this.watchForChange = true;
			// The flag is dropped so the remaining arguments are indexed the same way as without
			// it; for example, [-WatchForChange, in.txt, out.txt] becomes [in.txt, out.txt].
			parameterArguments = Arrays.copyOfRange(args, 1, args.length);
		}
		else
		{
			parameterArguments = args;
		}

		// Checked again because the flag on its own leaves no arguments.
		if (parameterArguments.length == 0)
		{
			System.err.println("Required parameter is missing");
			return false;
		}

		this.inputFileName = parameterArguments[0];

		if (this.inputFileName.length() == 0)
		{
			System.err.println("Required parameter is empty");
			return false;
		}
		if (FileUtil.isAbsolute(this.inputFileName) == false)
		{
			this.inputFileName = FileUtil.calculateAbsoluteFileName(ApplicationUtil.APPLICATION_START_PATH, this.inputFileName);
		}

		// Applied after making the name absolute and before the existence check, so the check sees
		// the adjusted name.
		this.inputFileName = CombinatorUtil.hackFileName(this.inputFileName);

		if (FileUtil.exists(this.inputFileName) == false)
		{
			System.err.println("Input file \"" + this.inputFileName + "\" doesn't exist");
			return false;
		}

		// The argument count is checked only once the input file is known to exist, so a missing
		// input is reported first.
		if (parameterArguments.length > 2)
		{
			System.err.println("Too many arguments " + parameterArguments.length);
			return false;
		}
		// The output file is not required to exist, and it stays null when only the input is
		// given.
		if (parameterArguments.length == 2)
		{
			this.outputFileName = parameterArguments[1];
			if (this.outputFileName.length() == 0)
			{
				System.err.println("Output file name parameter is empty");
				return false;
			}
			if (FileUtil.isAbsolute(this.outputFileName) == false)
			{
				this.outputFileName = FileUtil.calculateAbsoluteFileName(ApplicationUtil.APPLICATION_START_PATH, this.outputFileName);
			}
		}
		return true;
	}

	public void printUsage()
	{
		Util.sleep(200); // to wait a bit for the error message
		System.out.println("Usage of the " + ApplicationUtil.getApplicationName() + " tool:");
		System.out.println(ApplicationUtil.getApplicationName() + " <input file name> [ <output file name> ]");
	}

	/**
	 * @return the input file name
	 */
	public String getInputFileName()
	{
		return this.inputFileName;
	}

	/**
	 * @return the output file name, or null if none was given
	 */
	public String getOutputFileName()
	{
		return this.outputFileName;
	}

	/**
	 * False unless the flag was the first argument.
	 */
	public boolean getWatchForChange()
	{
		return watchForChange;
	}
}
