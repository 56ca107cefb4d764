/*
 * Holds one parsed combinator problem: variables, constants and local variables by name in
 * insertion order, the rules, the order-by, the output templates and the options. The constructor
 * registers two built-in run-time variables and four constants, remembered by name so the listing
 * methods can move them behind the user's variables. generateDefaultOutput fills missing output
 * templates from the registered variables, so it needs the variables added first.
 * createVariablesWithState gathers every expression into a cached VariablesWithState, and creating
 * any new output discards that cache. toString writes the data back in the sectioned file format,
 * including only options whose setter was called.
 */
package combinator.data;

import combinator.CombinatorUtil;
import combinator.expression.Expression;
import combinator.output.DistributionOutput;
import combinator.output.DynamicOutputElement;
import combinator.output.NewlineOutputElement;
import combinator.output.Output;
import combinator.output.StaticOutputElement;
import combinator.parser.ExpressionParser;
import combinator.parser.FileParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static combinator.CombinatorMain.DEFAULT_COLUMN_SEPARATOR;
import static combinator.CombinatorMain.DEFAULT_LOG_LEVEL;
import static combinator.CombinatorMain.FALSE;
import static combinator.CombinatorMain.FALSE_VALUE_STRING;
import static combinator.CombinatorMain.SECTION_NAME_END_STRING;
import static combinator.CombinatorMain.TRUE;
import static combinator.CombinatorMain.TRUE_VALUE_STRING;
import static combinator.Solver.MAX_OPTIMIZATION_LEVEL;
import static combinator.parser.OptionsParser.AUTO_HEADER_OPTION_NAME;
import static combinator.parser.OptionsParser.AUTO_NEWLINE_OPTION_NAME;
import static combinator.parser.OptionsParser.LOG_LEVEL_OPTION_NAME;
import static combinator.parser.OptionsParser.OPTIMIZATION_LEVEL_OPTION_NAME;

public class CombinatorData implements VariableContainer {

	/**
	 * Insertion order decides the order of listings, of the default output columns and of the file
	 * text; built-ins are moved to the end by removing and re-adding them.
	 */
	private Map<String, AbstractVariable> nameToVariableMap;
	private List<RuleWithState> rulesWithState;
	private OrderBy orderBy;
	private BuildInVariable solutionNumber;
	private BuildInVariable numberOfSolutions;
	private Output outputNoSolution;
	/**
	 * The IsDefault flags mark templates built by generateDefaultOutput, so toString leaves them
	 * out of the file text.
	 */
	private boolean outputNoSolutionIsDefault;
	private Output outputExactlyOneSolution;
	private boolean outputExactlyOneSolutionIsDefault;
	private Output outputHeader;
	private Output output;
	private boolean outputIsDefault;
	private Output outputFooter;
	private List<DistributionOutput> distributionOutputs;

	private boolean autoHeader = true;
	private boolean autoNewLine = true;
	private int logLevel = DEFAULT_LOG_LEVEL;
	private int optimizationLevel = MAX_OPTIMIZATION_LEVEL;

	/**
	 * Names of the six entries registered in the constructor, captured before any user variable is
	 * added.
	 */
	private List<String> buildInVariables;
	/**
	 * True while the built-ins sit at the end of the map; any addVariable clears it.
	 */
	private boolean buildInVariableAreLast;

	/**
	 * Insertion-ordered, so toString writes options in the order they were first set, and each
	 * name appears once.
	 */
	private HashSet<String> optionsChanged;

	/**
	 * Result of createVariablesWithState, null until built or after disposeVariablesWithState.
	 */
	private VariablesWithState variablesWithState;

	public CombinatorData() {
		nameToVariableMap = new LinkedHashMap<>();
		rulesWithState = new ArrayList<>();
		orderBy = new OrderBy();
		distributionOutputs = new ArrayList<>();
		solutionNumber = new BuildInVariable("SOLUTION_NUMBER");
		addVariable(solutionNumber);
		numberOfSolutions = new BuildInVariable("NUMBER_OF_SOLUTIONS");
		addVariable(numberOfSolutions);

		addVariable(new NamedConstant("PI", Math.PI));
		addVariable(new NamedConstant("e", Math.E));
		addVariable(new NamedConstant("TRUE", TRUE));
		addVariable(new NamedConstant("FALSE", FALSE));

		// remember all build variables
		buildInVariables = new ArrayList<>(nameToVariableMap.keySet());

		optionsChanged = new LinkedHashSet<>();
	}

	public void addVariable(AbstractVariable variable) {
		// Names must be unique, so a user variable named like a built-in, such as PI, is rejected
		// here.
		if (nameToVariableMap.containsKey(variable.getName())) {
			throw new RuntimeException("Variable " + variable.getName() + " already exists");
		}
		nameToVariableMap.put(variable.getName(), variable);
		// Adding a user variable can put it after the built-ins, so their order has to be restored
		// before the next listing.
		buildInVariableAreLast = false;
	}

	public void addRuleWithState(RuleWithState ruleWithState) {
		rulesWithState.add(ruleWithState);
	}

	public void addDistributionOutput(DistributionOutput distributionOutput) {
		distributionOutputs.add(distributionOutput);
	}

	public boolean containsVariable(String v) {
		return nameToVariableMap.containsKey(v);
	}

	@Override
	public AbstractVariable getVariableWithName(String v) {
		return nameToVariableMap.get(v);
	}

	@Override
	public String getAllVariableNames() {
		// Reorders first so built-ins are listed last; values().toString prints every entry in
		// brackets.
		sortBuildVariablesLast();
		return nameToVariableMap.values().toString();
	}

	/**
	 * No reordering is needed here because built-ins and constants are skipped, and moving the
	 * built-ins does not change the order of the rest.
	 */
	public Collection<AbstractVariable> getAllNonBuildInNonConstantVariables() {
		Collection<AbstractVariable> variables = new ArrayList<>();
		for (AbstractVariable v : nameToVariableMap.values()) {
			if ((v instanceof BuildInVariable) || (v instanceof NamedConstant)) {
				continue;
			}
			variables.add(v);
		}
		return variables;
	}

	public Collection<NamedConstant> getAllNonBuildInConstants() {
		sortBuildVariablesLast();
		Collection<NamedConstant> variables = new ArrayList<>();
		for (AbstractVariable abstractVariable : nameToVariableMap.values()) {
			if (!(abstractVariable instanceof NamedConstant)) {
				continue;
			}
			String name = abstractVariable.getName();
			// Skips PI, e, TRUE and FALSE, so only constants the user added are returned.
			if (buildInVariables.contains(name)) {
				continue;
			}

			variables.add((NamedConstant) abstractVariable);
		}
		return variables;
	}

	public Collection<Variable> getAllVariables() {
		sortBuildVariablesLast();
		Collection<Variable> variables = new ArrayList<>();
		for (AbstractVariable abstractVariable : nameToVariableMap.values()) {
			if (!(abstractVariable instanceof Variable)) {
				continue;
			}

			variables.add((Variable) abstractVariable);
		}
		return variables;
	}

	public Collection<LocalVariable> getAllLocalVariables() {
		sortBuildVariablesLast();
		Collection<LocalVariable> variables = new ArrayList<>();
		for (AbstractVariable abstractVariable : nameToVariableMap.values()) {
			if (!(abstractVariable instanceof LocalVariable)) {
				continue;
			}

			variables.add((LocalVariable) abstractVariable);
		}
		return variables;
	}

	/**
	 * Removing each built-in and re-adding it puts it at the end of the linked map in its original
	 * order: [SOLUTION_NUMBER, NUMBER_OF_SOLUTIONS, PI, e, TRUE, FALSE, x, y] becomes [x, y,
	 * SOLUTION_NUMBER, NUMBER_OF_SOLUTIONS, PI, e, TRUE, FALSE].
	 */
	private void sortBuildVariablesLast() {
		if (buildInVariableAreLast) {
			return;
		}
		List<AbstractVariable> removedBuildInVariables = new ArrayList<>();
		for (String v : buildInVariables) {
			removedBuildInVariables.add(nameToVariableMap.remove(v));
		}
		for (AbstractVariable abstractVariable : removedBuildInVariables) {
			addVariable(abstractVariable);
		}
		// Set after the re-adds because each addVariable call clears it.
		buildInVariableAreLast = true;
	}

	/**
	 * For each template slot, a missing template is built and marked as default, and a template
	 * the user supplied is passed to addAutoNewLine with this data instead.
	 */
	public void generateDefaultOutput() {
		if (outputNoSolution == null) {
			outputNoSolution = getOrCreateOutputNoSolution();
			outputNoSolution.addOutputElement(new StaticOutputElement("No solutions were found."));
			outputNoSolution.addOutputElement(new NewlineOutputElement());
			outputNoSolutionIsDefault = true;
		}
		else {
			outputNoSolution.addAutoNewLine(this);
		}

		// A user-supplied main output also suppresses the default exactly-one template, so that
		// template is built only when neither was given.
		if (outputExactlyOneSolution == null && output == null) {
			outputExactlyOneSolution = getOrCreateOutputExactlyOneSolution();
			outputExactlyOneSolution.addOutputElement(new StaticOutputElement("Exactly one solution was found:"));
			outputExactlyOneSolution.addOutputElement(new NewlineOutputElement());
			for (AbstractVariable variable : getAllNonBuildInNonConstantVariables()) {
				outputExactlyOneSolution.addOutputElement(new StaticOutputElement(variable.getName() + "="));
				addDynamicOutputElement(outputExactlyOneSolution, variable.getName(), null);
				outputExactlyOneSolution.addNewline();
			}
			outputExactlyOneSolutionIsDefault = true;
		}
		else {
			if (outputExactlyOneSolution != null) {
				outputExactlyOneSolution.addAutoNewLine(this);
			}
		}

		// The default row is the solution number formatted with "#", then for each user variable a
		// column separator and its value, then a newline; with variables x and y this gives three
		// columns.
		if (output == null) {
			output = getOrCreateOutput();
			Collection<AbstractVariable> vars = getAllNonBuildInNonConstantVariables();
			addDynamicOutputElement(output, "SOLUTION_NUMBER", "#");
			for (AbstractVariable variable : vars) {
				output.addOutputElement(new StaticOutputElement(DEFAULT_COLUMN_SEPARATOR));
				addDynamicOutputElement(output, variable.getName(), null);
			}
			output.addNewline();
			outputIsDefault = true;
		}
		else {
			output.addAutoNewLine(this);
		}
	}

	private void addDynamicOutputElement(Output output, String name, String numberFormat) {
		// The name is parsed as an expression against this container, so the variable must already
		// be registered.
		Expression expression = ExpressionParser.parseExpression(this, name);
		output.addOutputElement(new DynamicOutputElement(expression, null, numberFormat));
	}

	/**
	 * Returns the cached object if present; otherwise it collects the expressions of the rules, of
	 * the local variables and of each present output template, then builds the state over all
	 * Variable entries.
	 */
	public VariablesWithState createVariablesWithState() {
		if (variablesWithState != null) {
			return variablesWithState;
		}
		// This collection throws on a second equal expression, so each source must contribute an
		// expression only once.
		NoDuplicatesExpressCollection expresses = new NoDuplicatesExpressCollection();
		for (RuleWithState ruleWithState : rulesWithState) {
			ruleWithState.addExpressions(expresses);
		}
		for (LocalVariable v : getAllLocalVariables()) {
			CombinatorUtil.addLocalVariableExpressions(expresses, v);
		}
		if (outputNoSolution != null) {
			outputNoSolution.addExpressions(expresses);
		}
		if (outputExactlyOneSolution != null) {
			outputExactlyOneSolution.addExpressions(expresses);
		}
		if (outputHeader != null) {
			outputHeader.addExpressions(expresses);
		}
		if (output != null) {
			output.addExpressions(expresses);
		}
		if (outputFooter != null) {
			outputFooter.addExpressions(expresses);
		}
		Collection<Variable> variables = getAllVariables();
		variablesWithState = new VariablesWithState(variables, expresses);
		return variablesWithState;
	}

	/**
	 * Disposes and forgets the cached object so the next createVariablesWithState rebuilds it from
	 * the current templates.
	 */
	public void disposeVariablesWithState() {
		if (variablesWithState == null) {
			return;
		}
		variablesWithState.dispose();
		variablesWithState = null;
	}

	public List<RuleWithState> getRulesWithState() {
		return rulesWithState;
	}

	public OrderBy getOrderBy() {
		return orderBy;
	}

	public void addOrderByElement(OrderByElement orderByElement) {
		orderBy.add(orderByElement);
	}

	public BuildInVariable getSolutionNumber() {
		return solutionNumber;
	}

	public BuildInVariable getNumberOfSolutions() {
		return numberOfSolutions;
	}

	public Output getOutputNoSolution() {
		return outputNoSolution;
	}

	/**
	 * Creating a template discards the cached VariablesWithState, whose expressions would not
	 * include the new template's.
	 */
	public Output getOrCreateOutputNoSolution() {
		if (outputNoSolution == null) {
			outputNoSolution = new Output();
			disposeVariablesWithState();
		}
		return outputNoSolution;
	}

	public Output getOutputExactlyOneSolution() {
		return outputExactlyOneSolution;
	}

	public Output getOrCreateOutputExactlyOneSolution() {
		if (outputExactlyOneSolution == null) {
			outputExactlyOneSolution = new Output();
			disposeVariablesWithState();
		}
		return outputExactlyOneSolution;
	}

	public Output getOutputHeader() {
		return outputHeader;
	}

	public Output getOrCreateOutputHeader() {
		if (outputHeader == null) {
			outputHeader = new Output();
			disposeVariablesWithState();
		}
		return outputHeader;
	}

	public Output getOutput() {
		return output;
	}

	public Output getOrCreateOutput() {
		if (output == null) {
			output = new Output();
			disposeVariablesWithState();
		}
		return output;
	}

	public Output getOutputFooter() {
		return outputFooter;
	}

	public Output getOrCreateOutputFooter() {
		if (outputFooter == null) {
			outputFooter = new Output();
			disposeVariablesWithState();
		}
		return outputFooter;
	}

	public List<DistributionOutput> getDistributionOutputs() {
		return distributionOutputs;
	}

	/**
	 * True once setAutoHeader has been called, even if the value set equals the default.
	 */
	public boolean isAutoHeaderChanged() {
		return optionsChanged.contains(AUTO_HEADER_OPTION_NAME);
	}

	public boolean getAutoHeader() {
		return autoHeader;
	}

	/**
	 * Each setter records its option name, which is what makes toString write that option.
	 */
	public void setAutoHeader(boolean autoHeader) {
		optionsChanged.add(AUTO_HEADER_OPTION_NAME);
		this.autoHeader = autoHeader;
	}

	public boolean getAutoNewLine() {
		return autoNewLine;
	}

	public void setAutoNewLine(boolean autoNewLine) {
		optionsChanged.add(AUTO_NEWLINE_OPTION_NAME);
		this.autoNewLine = autoNewLine;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		optionsChanged.add(LOG_LEVEL_OPTION_NAME);
		this.logLevel = logLevel;
	}

	public int getOptimizationLevel() {
		return optimizationLevel;
	}

	public void setOptimizationLevel(int optimizationLevel) {
		optionsChanged.add(OPTIMIZATION_LEVEL_OPTION_NAME);
		this.optimizationLevel = optimizationLevel;
	}

	@Override
	public String toString() {
		// The options section appears only when some option was set, the constants section only
		// with user constants, and the variables section always; local variables and rules follow
		// only when present, then the order-by, then the non-default templates and distribution
		// outputs. newline stays empty, so appending it adds no text, and sections are separated
		// only by the explicit "\n".
		String res = "";
		String newline = "";
		if (optionsChanged.size() > 0) {
			res += FileParser.State.OPTIONS + SECTION_NAME_END_STRING;
			for (String option : optionsChanged) {
				res += "\n" + option + "=";
				switch (option) {
				case AUTO_HEADER_OPTION_NAME: {
					res += autoHeader ? TRUE_VALUE_STRING : FALSE_VALUE_STRING;
					break;
				}
				case AUTO_NEWLINE_OPTION_NAME: {
					res += autoNewLine ? TRUE_VALUE_STRING : FALSE_VALUE_STRING;
					break;
				}
				case LOG_LEVEL_OPTION_NAME: {
					res += logLevel;
					break;
				}
				case OPTIMIZATION_LEVEL_OPTION_NAME: {
					res += optimizationLevel;
					break;
				}
				default:
					// Only the four setters add names to optionsChanged, and each has a case
					// above.
					throw new RuntimeException("Unknown option " + option);
				}
			}
		}
		Collection<NamedConstant> constants = getAllNonBuildInConstants();
		if (constants.size() > 0) {
			if (res.length() > 0) {
				res += "\n" + newline;
			}
			res += FileParser.State.CONSTANTS + SECTION_NAME_END_STRING;
			for (NamedConstant variable : constants) {
				res += "\n" + variable.getName() + "=" + CombinatorUtil.doubleToStringInLocal(variable.getValue());
			}
		}
		if (res.length() > 0) {
			res += "\n" + newline;
		}
		res += FileParser.State.VARIABLES + SECTION_NAME_END_STRING;
		for (Variable variable : getAllVariables()) {
			res += "\n" + variable.getName() + "=" + variable.getAllPossibleValuesAsString();
		}
		Collection<LocalVariable> localVariables = getAllLocalVariables();
		if (localVariables.size() > 0) {
			res += "\n" + newline + FileParser.State.LOCAL_VARIABLES + SECTION_NAME_END_STRING;
			for (LocalVariable localVariable : localVariables) {
				res += "\n" + localVariable.getName() + "=" + localVariable.getInnerExpression();
			}
		}
		if (rulesWithState.size() > 0) {
			res += "\n" + newline + FileParser.State.RULES + SECTION_NAME_END_STRING;
			for (RuleWithState rule : rulesWithState) {
				res += "\n" + rule.toString(false);
			}
		}
		res += orderBy.toCombinatorFileString(newline);
		// isFirst lets the empty separator be added once, before the first output section written.
		boolean isFirst = true;
		if (outputNoSolution != null && !outputNoSolutionIsDefault) {
			if (isFirst) {
				isFirst = false;
				res += newline;
			}
			res += outputToString(FileParser.State.OUTPUT_NO_SOLUTION, outputNoSolution);
		}
		if (outputExactlyOneSolution != null && !outputExactlyOneSolutionIsDefault) {
			if (isFirst) {
				isFirst = false;
				res += newline;
			}
			res += outputToString(FileParser.State.OUTPUT_EXACTLY_ONE_SOLUTION, outputExactlyOneSolution);
		}
		if (outputHeader != null) {
			if (isFirst) {
				isFirst = false;
				res += newline;
			}
			res += outputToString(FileParser.State.OUTPUT_HEADER, outputHeader);
		}
		if (output != null && !outputIsDefault) {
			if (isFirst) {
				isFirst = false;
				res += newline;
			}
			res += outputToString(FileParser.State.OUTPUT, output);
		}
		if (outputFooter != null) {
			if (isFirst) {
				isFirst = false;
				res += newline;
			}
			res += outputToString(FileParser.State.OUTPUT_FOOTER, outputFooter);
		}
		if (distributionOutputs.size() > 0) {
			if (isFirst) {
				isFirst = false;
				res += newline;
			}
			res += "\n" + FileParser.State.DISTRIBUTION_OUTPUT + SECTION_NAME_END_STRING;
			boolean firstDistributionOutput = true;
			// Distribution outputs are written in the order they were added, with the empty
			// separator between them.
			for (DistributionOutput distributionOutput : distributionOutputs) {
				if (firstDistributionOutput) {
					firstDistributionOutput = false;
				}
				else {
					res += newline;
				}
				res += "\n" + distributionOutput.toCombinatorFileString();
			}
		}
		return res;
	}

	/**
	 * The section header line is followed by the template text; with autoNewLine on, one trailing
	 * newline is removed, so "a\n" is written as "a".
	 */
	private String outputToString(FileParser.State state, Output output) {
		String res = "\n" + state + SECTION_NAME_END_STRING + "\n" + output.toCombinatorFileString();
		if (autoNewLine) {
			if (res.endsWith("\n")) {
				res = res.substring(0, res.length() - 1);
			}
		}
		return res;
	}

}
