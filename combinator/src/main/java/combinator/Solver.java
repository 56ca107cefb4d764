package combinator;

import arcommon.progress.ProgressState;
import arcommon.progress.ProgressThreadData;

import combinator.comparator.RuleWithStateComparator;
import combinator.comparator.RuleWithStateFindingSolutionsFromBestRuleSolutionComparator;
import combinator.comparator.VariableEqualsAlgorithmDataComparator;
import combinator.data.AbstractVariable;
import combinator.data.CombinatorData;
import combinator.data.LocalVariable;
import combinator.data.RuleWithState;
import combinator.data.Solution;
import combinator.data.SolutionList;
import combinator.data.Variable;
import combinator.data.VariablesWithState;
import combinator.expression.Expression;
import combinator.expression.VariableExpression;
import combinator.expression.binaryoperator.ComparatorOperator;
import combinator.expression.binaryoperator.EqualOperator;
import combinator.expression.binaryoperator.GreaterThanOperator;
import combinator.expression.binaryoperator.GreaterThanOrEqualOperator;
import combinator.expression.binaryoperator.LessThanOperator;
import combinator.expression.binaryoperator.LessThanOrEqualOperator;
import combinator.expression.binaryoperator.NotEqualOperator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class that will find all possible solutions form a set of rules
 * 
 */
public class Solver
{
	/**
	 * This optimization level will not even try to optimize the solution it will call method
	 * {@link #findAllSolutionBruteForce(CombinatorData)} directly<br>
	 * <b>Only use this option to make sure the result is OK</b>
	 * */
	public static final int OPTIMIZATION_LEVEL_ALWAYS_BRUTE_FORCE = 0;
	/** This optimization will only remove impossible values using {@link #removeImpossibleValuesByVariableEqualsAlgorithm(CombinatorData)} method */
	public static final int OPTIMIZATION_LEVEL_REMOVE_IMPOSSIBLE_VALUES_VARIABLE_EQUALS_ALGORITHM = 1;
	/**
	 * This optimization will use {@link #removeImpossibleValuesForRules(CombinatorData)} to remove rule per rule and use the last valid solution by the
	 * next rule<br>
	 * but it will not use cache to find the solutions or remove any solution
	 * */
	public static final int OPTIMIZATION_LEVEL_REMOVE_IMPOSSIBLE_VALUES_FOR_RULES_NO_CACHE_NO_SOLUTION_REMOVAL = 2;
	/**
	 * This optimization will also use {@link #removeImpossibleValuesForRules(CombinatorData)} with no cache<br>
	 * but it also as if it needs to remove any solution from the current solution if 1 value was remove from a variable
	 * */
	public static final int OPTIMIZATION_LEVEL_REMOVE_IMPOSSIBLE_VALUES_FOR_RULES_NO_CACHE_REMOVE_SOLUTION = 3;
	/**
	 * This optimization will use {@link #removeImpossibleValuesForRules(CombinatorData)} to remove rule per rule and use the last valid solution by the
	 * next rule<br>
	 * it will also cache rule solutions to remove them later.
	 * */
	public static final int OPTIMIZATION_LEVEL_REMOVE_IMPOSSIBLE_VALUES_FOR_RULES_WITH_CACHE_NO_SOLUTION_REMOVAL = 4;
	/**
	 * This optimization will also use {@link #removeImpossibleValuesForRules(CombinatorData)} to remove rule per rule and use the last valid solution by
	 * the next rule and use the cached solution to remove any possible variable and correct solution <br>
	 * it will also cache rule solutions to remove them later.
	 * */
	public static final int OPTIMIZATION_LEVEL_REMOVE_IMPOSSIBLE_VALUES_FOR_RULES_WITH_CACHE_REMOVE_SOLUTION = 5;
	/**
	 * This optimization will remove impossible rule solutions from each rule by removing the values that don't overlap between rules<br>
	 * then it uses {@link #findAllSolutionBruteForce(CombinatorData)} to find the solutions
	 * */
	public static final int OPTIMIZATION_LEVEL_FIND_ALL_SOLUTION_FROM_RULE_VALID_SOLUTIONS_NO_GENERATION = 6;
	/**
	 * This optimization will remove impossible rule solutions from each rule by removing the values that don't overlap between rules<br>
	 * then it generates the solutions from the best rule solution using {@link #findAllSolutionFromBestRuleSolutions(CombinatorData)}
	 * */
	public static final int OPTIMIZATION_LEVEL_FIND_ALL_SOLUTION_FROM_RULE_VALID_SOLUTIONS_GENERATION = 7;
	/**
	 * This optimization will enable the {@link VariablesWithState#forceChangeOf(Collection)} when using
	 * {@link Solver#findAllSolutionFromBestRuleSolutions(CombinatorData)} to produce only valid rules
	 * */
	public static final int OPTIMIZATION_LEVEL_FIND_ALL_SOLUTION_FROM_RULE_VALID_SOLUTIONS_GENERATION_WITH_FORCE_CHANGE = 8;
	/**
	 * This optimization will enable the {@link VariablesWithState#forceChangeOf(Collection)} when using
	 * {@link Solver#findAllSolutionFromBestRuleSolutions(CombinatorData)} to produce only valid rules<br>
	 * It will also try to reorganize the order of rule using by the method base on the number of change that needs to be done.
	 * */
	public static final int OPTIMIZATION_LEVEL_FIND_ALL_SOLUTION_FROM_RULE_VALID_SOLUTIONS_GENERATION_WITH_FORCE_CHANGE_AND_MOVE_TO_FRONT = 9;
	/** The maximum optimization level */
	public static final int MAX_OPTIMIZATION_LEVEL = OPTIMIZATION_LEVEL_FIND_ALL_SOLUTION_FROM_RULE_VALID_SOLUTIONS_GENERATION_WITH_FORCE_CHANGE_AND_MOVE_TO_FRONT;

	/** This flag will be set to false when it will be proven that no solutions exist for this combinator data. Internal use only */
	private boolean solutionExist = true;
	/** All the {@link SolutionList} for each rule. Internal use only */
	private Map<RuleWithState, SolutionList> ruleSolutionMap;
	/** Will associate all the rules where a {@link Variable} is being used in an expression for the rule. Internal use only */
	private LinkedHashMap<Variable, List<RuleWithState>> ruleDependsOnVariableMap;
	/** The {@link Solver#optimizationLevel} only set for internal use (Just to make the code a lot more readable) */
	private int optimizationLevel;

	/**
	 * This method will try to find all solutions for this {@link CombinatorData}
	 * @param combinatorData The data from which you want to find solutions
	 * @return The list of all possible solutions
	 */
	public SolutionList findAllSolutions(CombinatorData combinatorData)
	{
		// Local variables are filled in only after solving, so they never take part in the search.
		// An empty list receives no values.
		SolutionList solutionList = findAllSolutionsLocal(combinatorData);
		// add all local variable values to solutions
		addLocalVariableValuesToSolutions(combinatorData, solutionList);
		return solutionList;
	}

	private SolutionList findAllSolutionsLocal(CombinatorData combinatorData)
	{
		// Get the optimization level and set it so it can be used directly instead of from the CombinatorData object.
		optimizationLevel = combinatorData.getOptimizationLevel();
		// A reused solver starts again from the assumption that a solution exists.
		solutionExist = true;

		// Levels are cumulative: each stage runs only when the level is high enough, and the lower
		// levels end with brute force over whatever values are left.
		if (optimizationLevel == OPTIMIZATION_LEVEL_ALWAYS_BRUTE_FORCE)
		{
			return findAllSolutionBruteForce(combinatorData);
		}

		// Remove all impossible values for each variable based on rule that are in the form of [variable] [comparator operator]
		// [expression] and can't be simplified. For example: a = b where a = 3 and b = 1
		removeImpossibleValuesByVariableEqualsAlgorithm(combinatorData);
		// solutionExist is only set to false in this class, after the reset above, and is checked after every stage.
		// Once a stage proves there is no solution, the remaining stages are skipped.
		if (!solutionExist)
		{
			// If solution doesn't exist (no possible values for some variables) we will return an empty list
			return new SolutionList();
		}

		// From level 2 up, calculateRuleDependsOnVariableMap must run before
		// removeImpossibleValuesForRules, because that method reads the map and the revalidation
		// flags it sets.
		if (optimizationLevel <= OPTIMIZATION_LEVEL_REMOVE_IMPOSSIBLE_VALUES_VARIABLE_EQUALS_ALGORITHM)
		{
			// If optimization is only remove impossible values by variable equals algorithm we will now call brute force method
			return findAllSolutionBruteForce(combinatorData);
		}

		// Calculate the ruleDependsOnVariableMap that will associate all the rules where a {@link Variable} is being used in an expression for the
		// rule
		calculateRuleDependsOnVariableMap(combinatorData);
		// Remove all impossible values for each variable rule per rule use the last remaining solutions to find the next
		removeImpossibleValuesForRules(combinatorData);
		if (!solutionExist)
		{
			// If solution doesn't exist (no possible values for some variables) we will return an empty list
			return new SolutionList();
		}

		if (optimizationLevel <= OPTIMIZATION_LEVEL_REMOVE_IMPOSSIBLE_VALUES_FOR_RULES_WITH_CACHE_REMOVE_SOLUTION)
		{
			// If optimization is only remove impossible values by rules we will now call brute force method
			return findAllSolutionBruteForce(combinatorData);
		}

		// Find all solutions using the rule valid solution that we cached and using it to find all solution in the most efficient way
		SolutionList solutionList = findAllSolutionUsingRuleValidSolutions(combinatorData);
		// findAllSolutionUsingRuleValidSolutions returns null when no solution exists. This check
		// turns that into an empty list before local variables are added.
		if (!solutionExist)
		{
			// If solution doesn't exist (no possible values for some variables) we will return an empty list
			return new SolutionList();
		}

		return solutionList;
	}

	/**
	 * Data to be associated to a rule. It will basically identify the structure this: {@link Variable} {@link ComparatorOperator} {@link Expression}
	 */
	public class VariableEqualsAlgorithmData
	{
		/** The {@link Variable} involved in this data */
		private Variable variable;
		/** The {@link ComparatorOperator} on which to compare the {@link Variable} with the {@link Expression} */
		private ComparatorOperator operator;
		/** The {@link Expression} on which the {@link Variable} is compared to */
		private Expression expression;
		/** All the {@link Variable} used in the {@link VariableEqualsAlgorithmData#expression} */
		public Collection<Variable> variablesUsed;
		/**
		 * True while this entry still has to be processed. It is set again whenever a variable of
		 * variablesUsed loses a value.
		 */
		public boolean needsTobeRevalidated;

		/**
		 * Define a new {@link VariableEqualsAlgorithmData} object
		 * @param variable The {@link VariableEqualsAlgorithmData#variable} of this objects
		 * @param operator The {@link VariableEqualsAlgorithmData#operator} of this objects
		 * @param expression The {@link VariableEqualsAlgorithmData#expression} of this objects
		 */
		public VariableEqualsAlgorithmData(Variable variable, ComparatorOperator operator, Expression expression)
		{
			this.variable = variable;
			this.operator = operator;
			this.expression = expression;
			// variablesUsed lists only the expression's variables, not variable itself.
			this.variablesUsed = CombinatorUtil.findAllVariablesInExpressions(CombinatorUtil.findAllVariableExpressions(expression));
			// Starts true so that every entry is processed at least once.
			this.needsTobeRevalidated = true;
		}

		/**
		 * Convert this {@link VariableEqualsAlgorithmData} into a readable {@link String} in the form {@link #variable} {@link #operator}
		 * {@link #expression} <i>(only for display and log purpose)</i>
		 */
		@Override
		public String toString()
		{
			return variable.getName() + " " + operator.getOperatorString() + " " + expression.toString(false);
		}
	}

	/**
	 * Remove all impossible values for each variable based on rule that are in the form of [variable] [comparator operator] [expression]<br>
	 * and where that can't be simplified. For example: a = b where a = 3 and b = 1<br>
	 * for that list of {@link VariableEqualsAlgorithmData} it will set the {@link VariableEqualsAlgorithmData#needsTobeRevalidated} flag to all
	 * {@link VariableEqualsAlgorithmData} that need it based on the {@link VariableEqualsAlgorithmData#variablesUsed}
	 * @param combinatorData The {@link CombinatorData} data where to remove the impossible values
	 */
	private void removeImpossibleValuesByVariableEqualsAlgorithm(CombinatorData combinatorData)
	{
		// Get all rules.
		List<RuleWithState> rulesWithState = combinatorData.getRulesWithState();
		if (rulesWithState.size() == 0)
		{
			// no rules no point doing anything
			return;
		}

		// Will create a List of all VariableEqualsAlgorithmData that will be used in the findImpossibleValues
		List<VariableEqualsAlgorithmData> validComparators = new ArrayList<VariableEqualsAlgorithmData>();

		// for each rule we will look at the form and if it is in the form of [variable] [comparator operator] [expression] and can't be simplified. For
		// example: a = b where a = 3 and b = 1
		for (RuleWithState ruleWithState : rulesWithState)
		{
			Expression ruleExpression = ruleWithState.getExpression();
			// Only rules whose top-level expression is a comparison are used here. Other rules are
			// left to the later stages.
			if (ruleExpression instanceof ComparatorOperator)
			{
				ComparatorOperator comparatorOperator = (ComparatorOperator) ruleExpression;

				// split data on the left and on the right
				Expression leftExpression = comparatorOperator.getLeftExpression();
				Variable leftVariable = getVariableFromExpression(leftExpression);
				Expression rightExpression = comparatorOperator.getRightExpression();
				Variable rightVariable = getVariableFromExpression(rightExpression);

				// left is just a variable
				if (leftVariable != null)
				{
					// When both sides are plain variables, as in a = b, two entries are added: one
					// narrows a from b, and one narrows b from a.
					validComparators.add(new VariableEqualsAlgorithmData(leftVariable, comparatorOperator, rightExpression));
				}
				// right is a variable so we will reverse the operator so that the variable is on the left side
				if (rightVariable != null)
				{
					// Moving the variable to the left flips the inequality: 3 < b becomes b > 3.
					if (comparatorOperator instanceof LessThanOperator)
					{
						comparatorOperator = new GreaterThanOperator();
					}
					else if (comparatorOperator instanceof LessThanOrEqualOperator)
					{
						comparatorOperator = new GreaterThanOrEqualOperator();
					}
					else if (comparatorOperator instanceof GreaterThanOperator)
					{
						comparatorOperator = new LessThanOperator();
					}
					else if (comparatorOperator instanceof GreaterThanOrEqualOperator)
					{
						comparatorOperator = new LessThanOrEqualOperator();
					}
					// for == and != do nothing the operator is the same

					validComparators.add(new VariableEqualsAlgorithmData(rightVariable, comparatorOperator, leftExpression));
				}
			}

		}

		// This return also guarantees that validComparators.get(0) in the loop below has an
		// element.
		if (validComparators.size() == 0)
		{
			// no comparator data found so we will simply return
			return;
		}

		// Let's associate all the VariableEqualsAlgorithmData to each variable it depends on
		LinkedHashMap<Variable, List<VariableEqualsAlgorithmData>> variablesToVariableEqualsAlgorithmData = new LinkedHashMap<Variable, List<VariableEqualsAlgorithmData>>();
		// for each comparator data found
		for (VariableEqualsAlgorithmData variableEqualsAlgorithmData : validComparators)
		{
			// for each variable associated
			for (Variable variable : variableEqualsAlgorithmData.variablesUsed)
			{
				// get all other comparator associated to that variable
				List<VariableEqualsAlgorithmData> variableEqualsAlgorithmDataList = variablesToVariableEqualsAlgorithmData.get(variable);
				// if there is none
				if (variableEqualsAlgorithmDataList == null)
				{
					// create a new object
					variableEqualsAlgorithmDataList = new ArrayList<Solver.VariableEqualsAlgorithmData>();
					// and add that data to it
					variablesToVariableEqualsAlgorithmData.put(variable, variableEqualsAlgorithmDataList);
				}
				// add the new rule to the list
				variableEqualsAlgorithmDataList.add(variableEqualsAlgorithmData);
			}
		}

		// Create a progression for it
		Log.log(1, "Remove impossible values by variable equals algorithm...");
		ProgressState progressState = ProgressThreadData.createProgressState();
		progressState.setName("Removing impossible values by variable equals algorithm");

		// loop
		VariableEqualsAlgorithmDataComparator variableEqualsAlgorithmDataComparator = new VariableEqualsAlgorithmDataComparator();
		// Worklist loop: every entry starts flagged, and one flagged entry is handled per pass.
		// Removing values from a variable re-flags the entries whose expression uses it. The stop
		// test relies on the comparator putting flagged entries first.
		while (true)
		{
			progressState.incCurrent();

			// sort
			Collections.sort(validComparators, variableEqualsAlgorithmDataComparator);

			// get first
			VariableEqualsAlgorithmData variableEqualsAlgorithmData = validComparators.get(0);

			// if first one doesn't need to be validated all others will not also so we can return
			if (!variableEqualsAlgorithmData.needsTobeRevalidated)
			{
				Log.log(1, "Remove impossible values by variable equals algoritm: Done");
				break;
			}

			// the list of variable that needs to be revalidated it will be set to true and checked for the next rule to check
			LinkedHashSet<Variable> changedVariables = new LinkedHashSet<Variable>();
			// call method to remove all impossible values for certain variable based on the data
			Log.log(2, "Remove impossible values by variable equals algoritm on rule " + variableEqualsAlgorithmData);
			// changedVariables collects every variable that lost a value during this call. It drives the
			// re-flagging below.
			removeImpossibleValuesByVariableEqualsAlgorithm(combinatorData, changedVariables,
				variableEqualsAlgorithmData.variable,
				variableEqualsAlgorithmData.operator,
				variableEqualsAlgorithmData.expression,
				variableEqualsAlgorithmData.variablesUsed);
			if (!solutionExist)
			{
				// solution doesn't exist (no possible values left for at least 1 variable)
				break;
			}

			// From the list returned from the method revalidate the needed rules
			for (Variable variable : changedVariables)
			{
				// Entries are found through the variables of their expression, not through their
				// left-hand variable. The current entry is cleared only after this loop, so a
				// change to a variable in its own expression does not keep it flagged.
				List<VariableEqualsAlgorithmData> variableEqualsAlgorithmDataList = variablesToVariableEqualsAlgorithmData.get(variable);
				if (variableEqualsAlgorithmDataList != null)
				{
					for (VariableEqualsAlgorithmData dataUsingVariable : variableEqualsAlgorithmDataList)
					{
						dataUsingVariable.needsTobeRevalidated = true;
					}
				}
			}

			// set the current data to not be validated
			variableEqualsAlgorithmData.needsTobeRevalidated = false;
		}

		// dispose the progress state
		ProgressThreadData.disposeProgressState(progressState);
	}

	/**
	 * Remove all impossible values for variable based on expression in the form of [variable] [comparator operator] [expression]<br>
	 * @param combinatorData The {@link CombinatorData} being used currently
	 * @param changedVariables The list of variables (array) that has changed for that it will add all needed {@link Variable} that have a least 1 {@link Variable}
	 *            value removed.
	 * @param variable The {@link Variable} to remove impossible values from
	 * @param operator The {@link ComparatorOperator} on which the comparison will be done
	 * @param expression The {@link Expression} on which the comparison will be done
	 * @param variablesUsed All the variable needed for calculation the {@link Variable} and {@link Expression}
	 */
	private void removeImpossibleValuesByVariableEqualsAlgorithm(CombinatorData combinatorData, LinkedHashSet<Variable> changedVariables, Variable variable, ComparatorOperator operator, Expression expression, Collection<Variable> variablesUsed)
	{
		// create a variablesState to find all the valid solutions
		VariablesWithState variablesState = new VariablesWithState(expression);
		ProgressState progressState = ProgressThreadData.createProgressState();
		progressState.setName("Removing impossible values by variable equals algorithm");
		// When there is exactly one combination, for example an expression without variables, the
		// loop below is entered whatever next() returns. The break at its end stops it after that
		// single evaluation.
		long calculatePossibleCombinations = variablesState.calculatePossibleCombinations();
		progressState.setMaximum(calculatePossibleCombinations);

		// log all values
		CombinatorUtil.logAllPossibleValuesForVariable(4, variable);
		CombinatorUtil.logAllPossibleValuesForVariables(4, variablesUsed);

		// get all values for that variable and will be used to verify validity of a solution
		List<Double> allPossibleValues = variable.getAllPossibleValues();
		// Will contain all the valid solution to the rule associated
		SolutionList solutionList = new SolutionList();
		// will contain all the values that we can be validated and put into the list
		List<Double> validValues = new ArrayList<Double>();
		// loop
		while (variablesState.next() || calculatePossibleCombinations == 1)
		{
			progressState.incCurrent();

			// Evaluate the expression. Adding 0.0 turns -0.0 into 0.0, which List.contains
			// (Double.equals) would not find, while the rule's == takes them as equal.
			double expressionValue = expression.evaluate() + 0.0;

			// Check the operator if it is equal test to see if this value can be set to the variable
			boolean valueOK;
			// For == a value counts only if the variable can actually take it. For the other
			// operators every value counts, because only the extremes are used below.
			if (operator instanceof EqualOperator)
			{
				valueOK = allPossibleValues.contains(expressionValue);
				Log.log(4, expression.toString(true) + " => " + CombinatorUtil.doubleToStringInLocal(expressionValue) + " => " + valueOK);
			}
			else
			{
				valueOK = true;
				Log.log(4, expression.toString(true) + " => " + CombinatorUtil.doubleToStringInLocal(expressionValue));
			}

			// If this value is valid
			if (valueOK)
			{
				// add it
				validValues.add(expressionValue);
				// add the value to the solutions list
				solutionList.add(variablesState.getSolution());
			}

			// If there is only one combination possible
			if (calculatePossibleCombinations == 1)
			{
				// return (we don't have to to calculation if it was already calculated by variablesState).
				break;
			}
		}
		ProgressThreadData.disposeProgressState(progressState);
		Log.log(5, "solutionList: " + solutionList);
		Log.log(5, "validValues: " + CombinatorUtil.doublesToStringInLocal(validValues, true));

		// If there is no solutions
		if (solutionList.size() == 0)
		{
			// no solutions exist for this rule (impossible rule)
			Log.log(3, "No solution was found for this rule => No solutions exist");
			// No combination was accepted, so this rule can never hold. variablesState is disposed
			// on this early exit as on the normal path.
			solutionExist = false;
			variablesState.dispose();
			return;
		}

		// based on the operator we will call different methods so we can remove as much values as possible

		// can remove all values that the expression can't reach
		if (operator instanceof EqualOperator)
		{
			// remove all values from the list
			for (Double possibleValue : allPossibleValues)
			{
				// Example: a = b + 1 with b in {1, 2} and a in {1, 2, 3, 4}. The expression yields
				// 2 and 3, so 1 and 4 are removed from a.
				if (!validValues.contains(possibleValue))
				{
					Log.log(3, "Removing " + CombinatorUtil.doubleToStringInLocal(possibleValue)
					+ " as possible value for variable " + variable.getName() + ". (Equal)");
					variable.removePossibleValue(possibleValue);
					changedVariables.add(variable);
				}
			}
		}
		// can only remove the value when the expression always gives the same value
		else if (operator instanceof NotEqualOperator)
		{
			// validValues has one entry per accepted combination, so this applies only when the
			// expression was evaluated on a single combination. The variable can never take that
			// value. Example: a != 3 removes 3 from a.
			if (validValues.size() == 1)
			{
				Double notUsedValue = validValues.get(0);
				if (allPossibleValues.contains(notUsedValue))
				{
					Log.log(3, "Removing " + CombinatorUtil.doubleToStringInLocal(notUsedValue)
					+ " as possible value for variable " + variable.getName() + ". (NotEqual)");
					variable.removePossibleValue(notUsedValue);
					changedVariables.add(variable);
				}
			}
		}
		// can remove all value above the maximum
		else if (operator instanceof LessThanOperator
			|| operator instanceof LessThanOrEqualOperator)
		{
			// variable < expression can only hold below the largest expression value. Example: a <
			// b with b in {2, 5} gives a maximum of 5, so < removes 5 and above from a, while <=
			// removes only values above 5. validValues is never empty here, because each accepted
			// combination added both a value and a solution, and the empty case has already
			// returned.
			Double maximum = Collections.max(validValues);

			// remove all values from the list
			for (Double possibleValue : allPossibleValues)
			{
				if (possibleValue > maximum
					|| (possibleValue.equals(maximum) && operator instanceof LessThanOperator))
				{
					Log.log(3, "Removing " + CombinatorUtil.doubleToStringInLocal(possibleValue)
					+ " as possible value for variable " + variable.getName() + ". ("
					+ (operator instanceof LessThanOperator ? "LessThan" : "LessThanOrEqual") + ")");
					variable.removePossibleValue(possibleValue);
					changedVariables.add(variable);
				}
			}
		}
		// can remove all value underneath the minimum
		else if (operator instanceof GreaterThanOperator
			|| operator instanceof GreaterThanOrEqualOperator)
		{
			// Mirror of the case above. Example: a > b with b in {2, 5} removes 2 and below from
			// a, while >= removes only values below 2.
			Double minimum = Collections.min(validValues);

			// remove all values from the list
			for (Double possibleValue : allPossibleValues)
			{
				if (possibleValue < minimum
					|| (possibleValue.equals(minimum) && operator instanceof GreaterThanOperator))
				{
					Log.log(3, "Removing " + CombinatorUtil.doubleToStringInLocal(possibleValue)
					+ " as possible value for variable " + variable.getName() + ". ("
					+ (operator instanceof GreaterThanOperator ? "GreaterThan" : "GreaterThanOrEqual") + ")");
					variable.removePossibleValue(possibleValue);
					changedVariables.add(variable);
				}
			}
		}
		else
		{
			// very not normal to even come here...
			throw new RuntimeException("Internal error: Unknown operator: " + operator.getClass() + " " + operator);
		}

		// remove all impossible values if they are not the same ones as here
		solutionList.removeImpossibleVariableValues(variablesState, changedVariables, 0);
		variablesState.dispose();

		// if a changed variable, this one or one of the expression, doesn't have anymore values
		for (Variable changedVariable : changedVariables)
		{
			if (changedVariable.getPossibleValuesCount() == 0)
			{
				// this variable can't have any values (impossible rule)
				Log.log(3, "Variable \"" + changedVariable.getName() + "\" doesn't have any possible values => No solutions exist");
				// Every value was removed, so the variable and the whole problem have no solution.
				solutionExist = false;
				return;
			}
		}
	}

	/**
	 * Get the {@link Expression} variable if there is any
	 * @param expression The {@link Expression} to get the variable from
	 * @return The {@link Variable} used in the expression
	 */
	private Variable getVariableFromExpression(Expression expression)
	{
		if (expression instanceof VariableExpression)
		{
			VariableExpression variableExpressionData = (VariableExpression) expression;
			return variableExpressionData.getVariable();
		}

		return null;
	}

	/**
	 * Will remove all impossible values for each variable rule per rule use the last remaining solutions to find the next
	 * @param combinatorData The {@link CombinatorData} data being used at the moment
	 */
	private void removeImpossibleValuesForRules(CombinatorData combinatorData)
	{
		// Get all rules from the data
		List<RuleWithState> rulesWithState = combinatorData.getRulesWithState();
		if (rulesWithState.size() == 0)
		{
			// if there is no rules we won't do anything
			return;
		}

		// This will contain all the valid solution for one rule
		ruleSolutionMap = new LinkedHashMap<RuleWithState, SolutionList>();

		// Create a progress for that task
		Log.log(1, "Remove impossible values for per rule...");
		ProgressState progressState = ProgressThreadData.createProgressState();
		progressState.setName("Removing impossible values all rules");

		// create a comparator for the rules
		RuleWithStateComparator ruleWithStatComparator = new RuleWithStateComparator(ruleSolutionMap);

		// Worklist loop: each pass handles one flagged rule, and narrowing that rule's variables
		// re-flags every rule that uses them. calculateRuleDependsOnVariableMap flags all rules
		// beforehand, so every rule is handled at least once. The loop ends when no rule is
		// flagged or a rule has no solution left.
		while (true)
		{
			progressState.incCurrent();

			// sort all rules
			Collections.sort(rulesWithState, ruleWithStatComparator);

			// get first rule from the list
			RuleWithState ruleWithState = rulesWithState.get(0);

			if (!ruleWithState.getNeedsTobeRevalidated())
			{
				// if we already validated the rule previously we can stop because the first rule didn't need validation
				Log.log(1, "Remove impossible values for per rule: Done");
				break;
			}

			Log.log(2, "Remove impossible values for rule \"" + ruleWithState.toString(false) + "\":");

			// process the rule
			Collection<Variable> variablesUsed = ruleWithState.getVariablesUsed();
			// A rule without variables gives the same result every time, so it is checked once. No
			// variable maps to it, so it is never re-flagged.
			if (variablesUsed.isEmpty())
			{
				// If the rule doesn't use any variable it is either always valid or never valid
				Log.log(3, "The rule \"" + ruleWithState.toString(false) + "\" doesn't use any variables");
				ruleWithState.setNeedsTobeRevalidated(false);
				if (ruleWithState.isValid())
				{
					continue;
				}
				Log.log(3, "... and it is not valid => No solutions exist");
				solutionExist = false;
				break;
			}

			CombinatorUtil.logAllPossibleValuesForVariables(4, variablesUsed);

			// get all impacted variable from this rule
			LinkedHashSet<Variable> changedVariables = new LinkedHashSet<Variable>();

			SolutionList solutionList = ruleSolutionMap.get(ruleWithState);
			// If no solution were found for this list previously
			if (solutionList == null)
			{
				// create a new list and create the solutionList map (for later use) if needed depending on the optimization level
				solutionList = new SolutionList();
				// Below level 4 the list is not stored, so each revisit of this rule enumerates
				// all its combinations again. From level 5 up, a cached list is first stripped of
				// solutions that use removed values.
				if (optimizationLevel >= OPTIMIZATION_LEVEL_REMOVE_IMPOSSIBLE_VALUES_FOR_RULES_WITH_CACHE_NO_SOLUTION_REMOVAL)
				{
					// Create the needed cached solutions
					ruleSolutionMap.put(ruleWithState, solutionList);
				}
			}
			// If solutions were already found and that there was a change in this rule
			else if (optimizationLevel >= OPTIMIZATION_LEVEL_REMOVE_IMPOSSIBLE_VALUES_FOR_RULES_WITH_CACHE_REMOVE_SOLUTION)
			{
				// Remove all impossible solutions
				solutionList.removeImpossibleSolutions("");
			}

			// calculate all valid solutions
			removeImpossibleValuesForRule(ruleWithState, changedVariables, solutionList);
			if (solutionList.size() != 0)
			{
				// Make sure all rules that depend on the impacted rules will now be recalculated for the next rule to loop
				for (Variable variable : changedVariables)
				{
					List<RuleWithState> rulesUsingVariable = ruleDependsOnVariableMap.get(variable);
					// Every variable reported in changedVariables is expected to be a key of
					// ruleDependsOnVariableMap, which calculateRuleDependsOnVariableMap must have
					// filled before this method runs.
					for (RuleWithState ruleUsingVariable : rulesUsingVariable)
					{
						ruleUsingVariable.setNeedsTobeRevalidated(true);
					}
				}

				// This is cleared after the loop above because this rule is itself re-flagged when
				// its own variables narrow. Clearing it earlier would get it processed again.
				ruleWithState.setNeedsTobeRevalidated(false);
			}
			else
			{
				// Solution was not found
				solutionExist = false;
				break;
			}
		}

		// Dispose the progress state
		ProgressThreadData.disposeProgressState(progressState);
	}

	/**
	 * Will remove all impossible values for each variable for one rule<br>
	 * The solution list will be logged each time it is changed.
	 * @param ruleWithState The rule be used at the moment
	 * @param changedVariables All the variable where at least one impossible rule solution was found
	 * @param solutionList The current solution list from which to calculate
	 */
	private void removeImpossibleValuesForRule(RuleWithState ruleWithState, LinkedHashSet<Variable> changedVariables, SolutionList solutionList)
	{
		// An empty list means nothing is cached for this rule, so every combination of its
		// variables is tried. Otherwise only the earlier solutions are rechecked. Initialization
		// is paired with disposeVariablesWithState after both branches.
		ruleWithState.initializeVariablesWithState();

		ProgressState progressState = ProgressThreadData.createProgressState();
		progressState.setName("Removing impossible values for per rule");

		// if there is no current solutions
		if (solutionList.size() == 0)
		{
			// set the maximum
			progressState.setMaximum(ruleWithState.calculatePossibleCombinations());

			// loop all solutions
			while (ruleWithState.next())
			{
				progressState.incCurrent();

				// if the solution is valid
				boolean valid = ruleWithState.isValid();
				Log.log(5, ruleWithState.toString(true, false) + " " + (valid ? "is valid for this rule" : "is not a valid solution"));
				if (valid)
				{
					// add it to the list
					solutionList.add(ruleWithState.getSolution());
				}

			}
		}
		else
		{
			// The previous solutions are copied before clearing because solutionList may be the
			// object cached in ruleSolutionMap. Refilling that same object keeps the cache
			// current.
			SolutionList solutionListForThisRule = new SolutionList(solutionList);
			solutionList.clear();

			progressState.setMaximum(solutionListForThisRule.size());

			// for each solutions found from the previous rule
			for (Solution solution : solutionListForThisRule)
			{
				progressState.incCurrent();

				// set the state to all values from the solution
				ruleWithState.setStateFromSolution(solution);
				boolean valid = ruleWithState.isValid();
				Log.log(5, "Verifying solution \"" + solution + "\" on rule \"" + ruleWithState.toString(true, false) + "\" " + (valid ? "is valid" : "NOT VALID!!"));
				// Every cached solution was accepted by this same rule when it was first
				// enumerated. A rejection therefore means the rule evaluates differently on the
				// same values, and it is treated as an internal error.
				if (valid)
				{
					// if it is valid add it
					solutionList.add(solution);
				}
				else
				{
					// we verified that the solution is valid earlier so there must be a problem with the data given: Internal error
					throw new RuntimeException("Internal error");
				}
			}
		}

		ruleWithState.disposeVariablesWithState();

		ProgressThreadData.disposeProgressState(progressState);

		Log.log(4, "Found valid solutions: " + solutionList);

		// remove all impossible values if they are not the same ones as here
		solutionList.removeImpossibleVariableValues(ruleWithState, changedVariables, 0);
		// Only level 3 prunes solutions right after each rule. Level 5 and up prune a cached list
		// before it is reused in removeImpossibleValuesForRules, and levels 2 and 4 never prune.
		if (optimizationLevel == OPTIMIZATION_LEVEL_REMOVE_IMPOSSIBLE_VALUES_FOR_RULES_NO_CACHE_REMOVE_SOLUTION)
		{
			solutionList.removeImpossibleSolutions("");
		}
	}

	/**
	 * Will find all solution using the rule valid solution that were cached and using it to find all solution in the most efficient way
	 * @param combinatorData The {@link CombinatorData} data being used at the moment
	 * @return The list of all solutions for all variables if no solutions exist then null is returned.
	 */
	private SolutionList findAllSolutionUsingRuleValidSolutions(CombinatorData combinatorData)
	{
		// Without rules there are no cached rule solutions, so brute force is used directly.
		if (combinatorData.getRulesWithState().size() == 0)
		{
			// no rules find all solutions
			return findAllSolutionBruteForce(combinatorData);
		}

		Log.log(1, "Finding all solutions using rule valid solutions...");

		LinkedHashSet<Variable> commonVariables = new LinkedHashSet<Variable>();

		// Update All impacted variable
		Set<Variable> variables = ruleDependsOnVariableMap.keySet();

		// The first pass visits every variable used by some rule. Later passes visit only the
		// variables narrowed in the previous pass.
		LinkedHashSet<Variable> variablesToUpdate = new LinkedHashSet<Variable>(variables);
		// Update all variables that has rules involved
		while (solutionExist)
		{
			ProgressState progressState = ProgressThreadData.createProgressState();
			progressState.setName("Removing non overlapping values pairs");
			progressState.setMaximum(variablesToUpdate.size());

			for (Variable variable : variablesToUpdate)
			{
				progressState.incCurrent();

				// Find all rules for it
				List<RuleWithState> rulesUsingVariable = ruleDependsOnVariableMap.get(variable);

				RuleWithState ruleWithState1 = null;
				Collection<Variable> variables1 = null;
				SolutionList solutionList1 = null;

				boolean solutionAdded = false;
				// For each variable, the first rule using it is compared with every other rule
				// using it, over the variables both share other than this one. A variable used by
				// a single rule causes no comparison.
				for (RuleWithState ruleWithState2 : rulesUsingVariable)
				{
					// The first rule is the one compared with all the other rules
					if (ruleWithState1 == null)
					{
						ruleWithState1 = ruleWithState2;
						variables1 = ruleWithState1.getVariablesUsed();
						solutionList1 = ruleSolutionMap.get(ruleWithState1);

						continue;
					}

					Collection<Variable> variables2 = ruleWithState2.getVariablesUsed();

					// Skip the variable itself and only use the variables that also exist in the other rule
					for (Variable variable2 : variables1)
					{
						if (variable.equals(variable2) || !variables2.contains(variable2))
						{
							continue;
						}

						// The cached lists are present here: every rule with variables was handled
						// and stored by removeImpossibleValuesForRules, and the levels that reach
						// this method always store them.
						SolutionList solutionList2 = ruleSolutionMap.get(ruleWithState2);
						boolean removed = solutionList1.removeNonOverlapping(variable, variable2, solutionList2, ruleWithState1, ruleWithState2);

						if (removed)
						{
							solutionAdded = true;
							solutionList2.removeImpossibleVariableValues(ruleWithState2, commonVariables, 1);
						}

					}

					if (solutionAdded)
					{
						solutionList1.removeImpossibleVariableValues(ruleWithState1, commonVariables, 1);
					}

				}

			}
			ProgressThreadData.disposeProgressState(progressState);

			// An empty commonVariables means nothing was narrowed in this pass.
			if (commonVariables.size() == 0)
			{
				// no variable was added
				break;
			}

			variablesToUpdate = new LinkedHashSet<Variable>();
			// The rules using the narrowed variables are pruned. The variables this narrows in
			// turn are the ones visited in the next pass.
			updateAllSolutionListInRulesDependOnVariables(combinatorData, commonVariables, variablesToUpdate);
			commonVariables = new LinkedHashSet<Variable>();
		}

		if (!solutionExist)
		{
			// null signals that no solution exists, and findAllSolutionsLocal turns it into an
			// empty list.
			return null;
		}

		// Level 6 brute-forces over the values left after pairwise narrowing. Level 7 and up build
		// solutions from the best rule's list instead.
		if (optimizationLevel <= OPTIMIZATION_LEVEL_FIND_ALL_SOLUTION_FROM_RULE_VALID_SOLUTIONS_NO_GENERATION)
		{
			// use brute force on the reduced possible values
			return findAllSolutionBruteForce(combinatorData);
		}

		return findAllSolutionFromBestRuleSolutions(combinatorData);
	}

	/**
	 * Will find the solutions that fit both the best rule solution and all the rules
	 * @param combinatorData The {@link CombinatorData} data being used at the moment
	 * @return The list of all solutions for all variables
	 */
	private SolutionList findAllSolutionFromBestRuleSolutions(CombinatorData combinatorData)
	{
		Log.log(2, "Finding solutions from best rule solution...");

		// Get the best rule solution
		Log.log(3, "Finding best rule solution...");
		// The number of combination needed to be process for that rule
		int bestCombinationToProcess = Integer.MAX_VALUE;
		// The best solution a rule can
		SolutionList bestSolutions = null;

		// all variables defined in the combinator data
		Collection<Variable> allVariables = combinatorData.getAllVariables();

		// The cost of starting from a rule is its solution count times the number of values of
		// each variable it does not set. Example: 12 solutions over a and b, with c having 3
		// values and d having 4, cost 12 × 3 × 4 = 144. The cheapest rule wins, and because the
		// comparison below is strict, a tie keeps the earlier rule in map order.
		for (SolutionList solutionList : ruleSolutionMap.values())
		{
			// get size for the solution
			int combinationToProcess = solutionList.size();

			// it will then multiply by the distribution size for each variable that is not used in the solutionList
			Set<AbstractVariable> usedVariablesInSolutions = solutionList.getUsedVariables();

			for (Variable variable : allVariables)
			{
				// make sure variable is not used for the solution
				if (usedVariablesInSolutions.contains(variable))
				{
					continue;
				}

				// Multiply by the possible values
				combinationToProcess *= variable.getAllPossibleValues().size();
			}

			// make sure it has a minimum than the current best solution (the less the best it is)
			if (bestCombinationToProcess <= combinationToProcess)
			{
				continue;
			}

			// make it the best
			bestCombinationToProcess = combinationToProcess;
			bestSolutions = solutionList;
		}

		Log.log(4, "Best rule solution: " + bestSolutions);
		Log.log(3, "Finding best rule solution: Done");

		// no rule solutions were found
		if (bestSolutions == null)
		{
			// bestSolutions stays null only if no rule's cost came below Integer.MAX_VALUE, for
			// example when no rule solutions were cached.
			return findAllSolutionBruteForce(combinatorData);
		}

		// find all other missing variables
		Log.log(3, "Finding solutions from found solution...");

		Set<AbstractVariable> usedVariablesInSolutions = bestSolutions.getUsedVariables();
		ArrayList<Variable> notSetVariables = new ArrayList<Variable>(allVariables);
		notSetVariables.removeAll(usedVariablesInSolutions);

		// set combinator data from the solution if
		VariablesWithState variablesWithState = combinatorData.createVariablesWithState();

		List<RuleWithState> rulesWithState = combinatorData.getRulesWithState();

		SolutionList resultSolutionList;
		// Each best solution already sets every variable, so it only has to pass all the rules.
		if (notSetVariables.size() == 0)
		{
			resultSolutionList = new SolutionList();

			// check for all rules
			for (Solution solution : bestSolutions)
			{
				variablesWithState.setFromSolution(solution, false);

				// verify if all rules are OK
				boolean solutionVerifyForAllRules = true;
				for (RuleWithState ruleWithState : rulesWithState)
				{
					if (!ruleWithState.isValid())
					{
						solutionVerifyForAllRules = false;
						break;
					}
				}

				// the solution is valid; add it to the list
				if (solutionVerifyForAllRules)
				{
					resultSolutionList.add(solution);
				}
			}
		}
		else
		{
			// Otherwise the variables not set by the best solutions are enumerated for each of
			// them.
			resultSolutionList = findAllSolutionFromBestRuleSolutionsAnNotSetVariables(combinatorData, notSetVariables, bestSolutions, variablesWithState);
		}

		// Pairs with createVariablesWithState above.
		combinatorData.disposeVariablesWithState();

		Log.log(4, "resultSolutionList: " + resultSolutionList);
		Log.log(3, "Finding solutions from found solution: Done");
		Log.log(2, "Finding solutions from best rule solution: Done");
		Log.log(1, "Finding all solutions using rule valid solution: Done");
		return resultSolutionList;
	}

	/**
	 * Will find the solutions that fit both the best rule solutions and all the rules by trying all values of the variables not set in them
	 * @param combinatorData The {@link CombinatorData} data being used at the moment
	 * @param notSetVariables The variables that are not already set in the solutions
	 * @param bestSolutions The solutions that were found to be the best for a single rule
	 * @param variablesWithState The variable states to be used on all rules
	 * @return The list of all solutions for all variables
	 */
	private SolutionList findAllSolutionFromBestRuleSolutionsAnNotSetVariables(CombinatorData combinatorData, ArrayList<Variable> notSetVariables, SolutionList bestSolutions, VariablesWithState variablesWithState)
	{
		SolutionList resultSolutionList = null;

		// copy all rules to avoid modifying the one from the data
		List<RuleWithState> rulesWithState = combinatorData.getRulesWithState();
		// if a combination was forced we will move the rule back to the front
		// to avoid having to run through all rules for nothing
		List<RuleWithState> newRules = new ArrayList<RuleWithState>(rulesWithState);
		// newRules is a private copy, so reordering it never changes the rule order held by
		// combinatorData. It is sorted first with a comparator built from notSetVariables.
		Collections.sort(newRules, new RuleWithStateFindingSolutionsFromBestRuleSolutionComparator(notSetVariables));

		// Each restart starts again from an empty result, and at most maxLoops restarts can
		// happen.
		int loops = 0;
		// do not loop forever
		int maxLoops = 50;
		while (true)
		{
			resultSolutionList = new SolutionList();

			boolean reloop = false;
			// The change counter lives in CombinatorUtil and is reset at the start of each pass,
			// so the threshold below only counts what happens during this pass.
			CombinatorUtil.progressChangeCount = 0;

			// to avoid modifying the real object
			VariablesWithState localNotSetVariablesState = new VariablesWithState(notSetVariables);
			int maxIndex = -1;

			// check for all rules
			ProgressState progressState1 = ProgressThreadData.createProgressState();
			progressState1.setName("Finding solutions from found solution");
			progressState1.setMaximum(bestSolutions.size());
			for (Solution solution : bestSolutions)
			{
				progressState1.incCurrent();

				ProgressState progressState2 = ProgressThreadData.createProgressState();
				progressState2.setName("Adding solutions");
				progressState2.setMaximum(localNotSetVariablesState.calculatePossibleCombinations());
				// try all values of the not set variables with this best rule solution
				while (localNotSetVariablesState.next())
				{
					progressState2.incCurrent();

					// this is the new solution to be tested
					Solution newSolution = new Solution();
					// Each candidate combines the fixed values of one best rule solution with the
					// current values of the not-set variables. variablesWithState is then set from
					// the candidate so that every rule evaluates it.
					newSolution.add(solution);
					newSolution.add(localNotSetVariablesState.getSolution());

					// set variable states from solution
					variablesWithState.setFromSolution(newSolution, false);

					// verify if all rules are OK
					boolean solutionVerifyForAllRules = true;
					int index = 0;
					for (index = 0; index < newRules.size(); index++)
					{
						// Rules are checked in newRules order and the first failure ends the
						// check. From level 8 up, the failing rule's variables are passed to
						// forceChangeOf on the local state before the next step.
						RuleWithState ruleWithStat = newRules.get(index);
						boolean solutionVerify = ruleWithStat.isValid();

						// the rule is not valid
						if (!solutionVerify)
						{
							// if we force change
							if (optimizationLevel >= OPTIMIZATION_LEVEL_FIND_ALL_SOLUTION_FROM_RULE_VALID_SOLUTIONS_GENERATION_WITH_FORCE_CHANGE)
							{
								// then force a change in local variable
								localNotSetVariablesState.forceChangeOf(ruleWithStat.getVariablesUsed());

								// if force change and move to front
								if (optimizationLevel >= OPTIMIZATION_LEVEL_FIND_ALL_SOLUTION_FROM_RULE_VALID_SOLUTIONS_GENERATION_WITH_FORCE_CHANGE_AND_MOVE_TO_FRONT)
								{
									// if it is the best one max values
									if (maxIndex < index)
									{
										// maxIndex holds the deepest position in newRules at which
										// any candidate has failed during this pass. The rule
										// moved to the front is therefore the latest one reached,
										// which need not be the rule failing now.
										maxIndex = index;
									}

									// Move-to-front starts only after more than 10 changes have
									// been counted in the current pass and while fewer than
									// maxLoops restarts have happened. The cap of 50 makes the
									// outer loop finish, because after that a failing rule no
									// longer causes a restart.
									if (CombinatorUtil.progressChangeCount > 10
										&& loops < maxLoops)
									{
										// get rule to move to front
										RuleWithState rule = newRules.get(maxIndex);
										// remove it from its list
										newRules.remove(rule);
										// then add it to the beginning of the list
										newRules.add(0, rule);

										// reorganize the notSetVariables list
										Collection<Variable> variablesUsed = rule.getVariablesUsed();
										ArrayList<Variable> autoChangeOrder = new ArrayList<Variable>(notSetVariables);

										// Only the rule's variables that are not already set go to
										// the front of notSetVariables. The autoChangeOrder copy
										// keeps out variables already fixed by the best rule
										// solutions. Since each variable is inserted at index 0,
										// they end up in the reverse of variablesUsed order.
										notSetVariables.removeAll(variablesUsed);
										for (Variable variable : variablesUsed)
										{
											if (autoChangeOrder.contains(variable))
											{
												notSetVariables.add(0, variable);
											}
											else
											{
												System.out.println("!old.contains(variable) " + variable + "  " + rule);
											}
										}

										loops++;
										Log.log(3, "Loop: " + loops + " / " + maxLoops + " on \"" + rule.toString(false) + "\" moving \"" + variablesUsed + "\"");
										Log.log(4, "notSetVariables: " + notSetVariables);

										// A restart discards everything found in this pass. The
										// outer loop then rebuilds the result and a fresh
										// VariablesWithState from the reordered notSetVariables.
										reloop = true;
									}
								}
							}

							solutionVerifyForAllRules = false;
							break;
						}
					}

					if (reloop)
					{
						// A restart abandons this best rule solution and all the ones after it.
						break;
					}

					// the solution is valid; add it to the list
					if (solutionVerifyForAllRules)
					{
						resultSolutionList.add(newSolution);
					}
				}
				// Reset so that the next best rule solution enumerates the not-set variables from
				// their first combination.
				localNotSetVariablesState.reset();
				ProgressThreadData.disposeProgressState(progressState2);

				if (reloop)
				{
					break;
				}
			}

			localNotSetVariablesState.dispose();

			ProgressThreadData.disposeProgressState(progressState1);

			if (reloop)
			{
				continue;
			}
			break;
		}
		return resultSolutionList;
	}

	/**
	 * Internal use only of Solver class. Will recalculate the solutionList for the list of rules depend on the modified variable
	 * @param combinatorData The {@link CombinatorData} data being used at the moment
	 * @param changedVariables The variable that was recently modified
	 * @param nextVariablesToUpdate The list to be reused to find the next variables that were modified from rule
	 */
	private void updateAllSolutionListInRulesDependOnVariables(CombinatorData combinatorData, LinkedHashSet<Variable> changedVariables, LinkedHashSet<Variable> nextVariablesToUpdate)
	{
		Log.log(4, "updateAllSolutionListInRulesDependOnVariables: " + changedVariables);

		// The HashSet keeps each rule once even when several changed variables lead to it. The
		// order in which rules are pruned is not fixed.
		HashSet<RuleWithState> rulesToUpdate = new HashSet<RuleWithState>();
		// Update all rule solutions where variables have changed
		for (Variable variable : changedVariables)
		{
			// loop through all rules that depends on th variable
			for (RuleWithState ruleWithState : ruleDependsOnVariableMap.get(variable))
			{
				// add this rule to the list if not added
				rulesToUpdate.add(ruleWithState);
			}
		}

		// loop through all rules found
		for (RuleWithState ruleWithState : rulesToUpdate)
		{
			Log.log(5, "updateAllSolutionListInRulesDependOnVariables: " + ruleWithState.toString(false));

			// verify whether this rule is still valid will all possible values
			SolutionList solutionList = ruleSolutionMap.get(ruleWithState);
			// remove all impossible solutions
			solutionList.removeImpossibleSolutions("   ");

			// if the list has no values
			if (solutionList.size() == 0)
			{
				// no solutions exist
				solutionExist = false;
				// Returns at the first rule left without solutions, without pruning the remaining
				// rules.
				return;
			}

			solutionList.removeImpossibleVariableValues(ruleWithState, nextVariablesToUpdate, 2);
		}

		Log.log(4, "updateAllSolutionListInRulesDependOnVariables: Done");
	}

	/**
	 * Will find all solution using a brute force algorithm
	 * @param combinatorData The {@link CombinatorData} data being used at the moment
	 * @return The list of all solutions for all variables, empty if no solutions exist.
	 */
	private SolutionList findAllSolutionBruteForce(CombinatorData combinatorData)
	{
		VariablesWithState variablesWithState = combinatorData.createVariablesWithState();

		// this list will contain all solutions found
		SolutionList solutionList = new SolutionList();

		Log.log(1, "Finding all solutions using brute force...");
		ProgressState progressState = ProgressThreadData.createProgressState();
		progressState.setName("Finding all solutions using brute force");
		progressState.setMaximum(variablesWithState.calculatePossibleCombinations());

		// get all rules
		List<RuleWithState> rulesWithState = combinatorData.getRulesWithState();

		// this number will be logged
		int solutionCount = 0;
		int rulesUsedCount = 0;
		// try all solutions until it returns false
		while (variablesWithState.next())
		{
			progressState.incCurrent();

			solutionCount++;

			boolean solutionVerifyForAllRules = true;

			// Rules are checked in list order and the first failure ends the check. solutionCount
			// and rulesUsedCount only feed the log.
			for (RuleWithState ruleWithState : rulesWithState)
			{
				rulesUsedCount++;
				if (!ruleWithState.isValid())
				{
					// the solution is not valid no need to process other rules
					solutionVerifyForAllRules = false;
					break;
				}
			}

			// the solution is valid; add it to the list
			if (solutionVerifyForAllRules)
			{
				solutionList.add(variablesWithState.getSolution());
			}
		}

		Log.log(3, "combinationCount: " + solutionCount);
		Log.log(3, "rulesCount: " + rulesUsedCount);
		Log.log(3, "solutionList: " + solutionList);

		Log.log(1, "Finding all solutions using brute force: Done (Found " + solutionList.size() + " solution" + (solutionList.size() == 1 ? "" : "s") + ")");

		// Releases the state created by createVariablesWithState at the start.
		combinatorData.disposeVariablesWithState();
		ProgressThreadData.disposeProgressState(progressState);

		return solutionList;
	}

	/**
	 * Calculate the {@link #ruleDependsOnVariableMap} it will be used to find all impacted rules when one variable is impacted
	 * @param combinatorData The {@link CombinatorData} data being used at the moment
	 */
	private void calculateRuleDependsOnVariableMap(CombinatorData combinatorData)
	{
		// calculate all rules
		List<RuleWithState> rulesWithState = combinatorData.getRulesWithState();

		// create the variable depend on rule map
		ruleDependsOnVariableMap = new LinkedHashMap<Variable, List<RuleWithState>>();

		// for all rules
		for (RuleWithState ruleWithState : rulesWithState)
		{
			// set that the rule needs to be revalidated
			ruleWithState.setNeedsTobeRevalidated(true);

			// Find all variable in the rule
			Collection<Variable> variablesUsed = ruleWithState.getVariablesUsed();

			// A rule without variables gets no key in the map. The flag set above makes
			// removeImpossibleValuesForRules handle every rule at least once.
			for (Variable variable : variablesUsed)
			{
				// get the list Rule associate with this variable
				List<RuleWithState> rulesUsingVariable = ruleDependsOnVariableMap.get(variable);
				// if there is none
				if (rulesUsingVariable == null)
				{
					// create a new list
					rulesUsingVariable = new ArrayList<RuleWithState>();
					// and add it to the map
					ruleDependsOnVariableMap.put(variable, rulesUsingVariable);
				}
				// add the rule to the list
				rulesUsingVariable.add(ruleWithState);
			}
		}
	}

	/**
	 * This will simply add local variable value to solution in the solutionList
	 * @param combinatorData The {@link CombinatorData} to get all local variable from
	 * @param solutionList The {@link SolutionList} to add local variable to
	 */
	private void addLocalVariableValuesToSolutions(CombinatorData combinatorData, SolutionList solutionList)
	{
		// get all local variable
		Collection<LocalVariable> allLocalVariables = combinatorData.getAllLocalVariables();
		// create variable with state
		VariablesWithState variableWithState = combinatorData.createVariablesWithState();

		for (Solution solution : solutionList)
		{
			// set from solution
			variableWithState.setFromSolution(solution, false);

			// loop through all local variable and add their value to solution
			for (LocalVariable localVariable : allLocalVariables)
			{
				// variableWithState is set from the solution first, so each local variable's inner
				// expression is evaluated with that solution's values. The results are added to
				// the existing Solution objects.
				solution.add(localVariable, localVariable.getInnerExpression().evaluate());
			}
		}
		combinatorData.disposeVariablesWithState();
	}
}
