/*
 * Variable lookup scope for distribution expressions. The three built-in variables VALUE, COUNT
 * and FREQUENCY shadow the program's own variables, which are consulted only when a name matches
 * none of them. DistributionOutput calls setValues before evaluating the other criterion or any
 * output row, so the built-ins hold the figures of the value currently being examined.
 */
package combinator.output;

import combinator.data.AbstractVariable;
import combinator.data.BuildInVariable;
import combinator.data.CombinatorData;
import combinator.data.Variable;
import combinator.data.VariableContainer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DistributionOutputVariables implements VariableContainer {
    private Map<String,AbstractVariable> nameToVariableMap;
    
    private BuildInVariable value;
    private BuildInVariable count;
    private BuildInVariable frequency;
    
    private CombinatorData combinatorData;
    
    public DistributionOutputVariables(CombinatorData combinatorData) {
        this.combinatorData = combinatorData;
        
        // LinkedHashMap keeps insertion order, so getAllVariableNames lists VALUE, COUNT and
        // FREQUENCY first, in that order.
        this.nameToVariableMap = new LinkedHashMap<>();
        
        this.value = new BuildInVariable("VALUE");
        addVariable(value);
        this.count = new BuildInVariable("COUNT");
        addVariable(count);
        this.frequency = new BuildInVariable("FREQUENCY");
        addVariable(frequency);
    }
    
    private void addVariable(AbstractVariable variable) {
        // Duplicate names are rejected so that one built-in can never silently replace another.
        if(nameToVariableMap.containsKey(variable.getName())) {
            throw new RuntimeException("Variable " + variable.getName() + " already exists");
        }
        nameToVariableMap.put(variable.getName(), variable);
    }
    
    public void setValues(double valueToSet, double countToSet, int total) {
        this.value.setValue(valueToSet);
        this.count.setValue(countToSet);
        // FREQUENCY is count divided by total as a double; for example, 3 of 12 gives 0.25. A
        // total of 0 yields NaN or infinity under floating-point rules rather than an exception.
        this.frequency.setValue(countToSet / total);
    }
    
    public BuildInVariable getValueVariable() {
        return value;
    }
    
    public BuildInVariable getCountVariable() {
        return count;
    }
    
    public BuildInVariable getFrequencyVariable() {
        return frequency;
    }
    
    /**
     * First try distribution output variables,
     * then try combinator data variables, return null if not found.
     */
    @Override
    public AbstractVariable getVariableWithName(String variableName) {
        AbstractVariable result = null;
        
        // First try distribution output variables
        result = nameToVariableMap.get(variableName);
        if(result != null) {
            return result;
        } else {
            // Then try combinator data
            if(combinatorData != null) {
                result = combinatorData.getVariableWithName(variableName);
            }
        }
        
        if(result != null) {
            return result;
        }
        
        // If still null
        return null;
    }
    
    /**
     * Return all distribution output variables AND combinator data variables.
     */
    @Override
    public String getAllVariableNames() {
        ArrayList<String> names = new ArrayList<String>(nameToVariableMap.keySet());
        
        // Also add combinator data variables
        if(combinatorData != null) {
            for(Variable variable : combinatorData.getAllVariables()) {
                names.add(variable.getName());
            }
        }
        
        // Returns the names in list form as one string, for example [VALUE, COUNT, FREQUENCY,
        // ...].
        return names.toString();
    }
}
