/*
 * Holds one real-valued variable: its name, double initial value, comment and category, plus flags
 * that record whether it is read or written. The constructor turns a null name or comment into
 * empty text and a null category into vcInternal, and starts both flags false. The getters feed
 * toString and clone.
 */
package converters.converterLDtoModelica.variables;

public class VariableReal extends Variable {
    private String _name;
    private double _value;
    private String _comment;
    private VariableCategory _category;
    private boolean _usedAsInput;
    private boolean _usedAsOutput;
     
    public VariableReal(String name, double value, String comment, VariableCategory category) {
        _name = (name != null) ? name : "";
        _value = value;
        _comment = (comment != null) ? comment : "";    
        _category = (category != null) ? category : VariableCategory.vcInternal;
        _usedAsInput = false;
        _usedAsOutput = false;
    }

    public String getComment() {
        return _comment;
    }

    public VariableCategory getCategory() {
        return _category;
    }
    
    /**
     * Gives the lower-case word shown in toString, with "unknown" for any category outside the
     * four cases.
     */
    public String getCategoryToString() {
        switch (_category) {
        case vcInput:    return "input";
        case vcOutput:   return "output";
        case vcInternal: return "internal";
        case vcConstant: return "constant";
        default:
            return "unknown";
        }
    }

    public String getName() {
        return _name;
    }

    public VariableType getType() {
        return VariableType.vtReal;
    }

    /**
     * Wraps the double in a new Double on each call; clone unwraps it again with a cast.
     */
    public Object getValue() {
        return new Double(_value);
    }
    
    @Override
    public String toString() {
        // Example: name "t", value 2.5, category vcConstant and comment "gain" give "Real var: t
        // (constant) [init=2.5] -- gain".
        String result = "Real var: "+getName();
        result += " ("+getCategoryToString()+")";
        result += " [init="+getValue()+"]";
        result += " -- "+getComment(); 
        return result;          
    }

    @Override
    public void setUsedAsInput() {
        _usedAsInput = true;
    }

    @Override
    public void setUsedAsOutput() {
        _usedAsOutput = true;
    }
    
    @Override
    public boolean usedAsInput() {
        return _usedAsInput;
    }

    @Override
    public boolean usedAsOutput() {
        return _usedAsOutput;
    }
    
    @Override
    public Object clone() {
        // The copy is built through the constructor, which clears the usage flags, so each flag
        // that is set is set again afterwards.
        Variable v = new VariableReal(this.getName(), ((Double)this.getValue()).doubleValue(), this.getComment(),this.getCategory());
        if (this.usedAsInput())
            v.setUsedAsInput();
        if (this.usedAsOutput())
            v.setUsedAsOutput();
        return v;
    }

    @Override
    public String getTypeAsString() {
        return "Real";
    }
}
