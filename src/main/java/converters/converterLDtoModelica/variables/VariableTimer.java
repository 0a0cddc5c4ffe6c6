/*
 * Holds a timer variable whose value is a duration in milliseconds, along with its name, comment,
 * category and flags for being read or written. The constructor replaces a null name or comment
 * with empty text and a null category with vcInternal. getType reports vtTimer, but the text type
 * is the same as for a real variable.
 */
package converters.converterLDtoModelica.variables;

public class VariableTimer extends Variable {
    private String _name;
    private double _time_ms; /* Millisecondi */
    private String _comment;
    private VariableCategory _category;
    private boolean _usedAsInput;
    private boolean _usedAsOutput;
        
    public VariableTimer(String name, double time_ms, String comment, VariableCategory category) {
        _name = (name != null) ? name : "";
        _time_ms = time_ms;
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
        return VariableType.vtTimer;
    }

    /**
     * Returns the millisecond duration as a Double; clone relies on this to cast it back to a
     * double.
     */
    public Object getValue() {
        return Double.valueOf(_time_ms);
    }
    
    @Override
    public String toString() {
        // Example: name "T1", 1000 ms, category vcInternal and an empty comment give "Timer var:
        // T1 (internal) [init=1000.0] -- ".
        String result = "Timer var: "+getName();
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
        // The constructor starts both flags false, so each usage flag that is set here is copied
        // over explicitly.
        Variable v = new VariableTimer(this.getName(),((Double)this.getValue()).doubleValue(), this.getComment(),this.getCategory());
        if (this.usedAsInput())
            v.setUsedAsInput();
        if (this.usedAsOutput())
            v.setUsedAsOutput();
        
        return v;
    }
    
    @Override
    public String getTypeAsString() {
        // The text form is "Real" while getType gives vtTimer, so callers that use this string see
        // the timer as a real value.
        return "Real";
    }
}
