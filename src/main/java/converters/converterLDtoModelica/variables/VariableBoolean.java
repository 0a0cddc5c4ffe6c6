/*
 * Boolean implementation of Variable whose type is fixed to vtBoolean and "Boolean"; the usage
 * flags start false and can only be set, never reset, and clone rebuilds the object from its
 * getters before reapplying those flags.
 */
package converters.converterLDtoModelica.variables;

public class VariableBoolean extends Variable {

    private String _name;
    private boolean _value;
    private String _comment;
    private VariableCategory _category;
    private boolean _usedAsInput;
    private boolean _usedAsOutput;

    public VariableBoolean(String pvar_name, boolean pvar_init_value,
	    String pvar_comment, VariableCategory pvar_category) {

	// A null name or comment becomes an empty string and a null category becomes vcInternal, so
	// these getters never return null.
	this._name = pvar_name != null ? pvar_name : "";
	this._value = pvar_init_value;
	this._comment = pvar_comment != null ? pvar_comment : "";
	this._category = pvar_category != null ? pvar_category : VariableCategory.vcInternal;
	this._usedAsInput = false;
	this._usedAsOutput = false;
    }

    public String getComment() {

	return this._comment;
    }

    public VariableCategory getCategory() {

	return this._category;
    }

    public String getCategoryToString() {

	// The default branch is reached only if the enum gains a constant not listed here.
	switch (this._category) {
	case vcInput:
	    return "input";
	case vcOutput:
	    return "output";
	case vcInternal:
	    return "internal";
	case vcConstant:
	    return "constant";
	default:
	    return "unknown";
	}
    }

    public String getName() {

	return this._name;
    }

    public VariableType getType() {

	return VariableType.vtBoolean;
    }

    public Boolean getValue() {

	// The primitive is autoboxed, which lets clone call booleanValue without a null check.
	return (Boolean) this._value;
    }

    public String toString() {
	// For example a variable "run" in category vcInput with init false and an empty comment prints
	// "Boolean var: run (input) [init=false] -- ".
	String result = "Boolean var: " + this.getName();
	result += " (" + this.getCategoryToString() + ")";
	result += " [init=" + this.getValue() + "]";
	result += " -- " + this.getComment();
	return result;
    }

    public void setUsedAsInput() {
	this._usedAsInput = true;
    }

    public void setUsedAsOutput() {
	this._usedAsOutput = true;
    }

    public boolean usedAsInput() {
	return this._usedAsInput;
    }

    public boolean usedAsOutput() {
	return this._usedAsOutput;
    }

    public Object clone() {
	Variable v = new VariableBoolean(this.getName(), this.getValue().booleanValue(),
		this.getComment(), this.getCategory());
	if (usedAsInput())
	    v.setUsedAsInput();
	if (usedAsOutput())
	    v.setUsedAsOutput();
	return v;
    }

    public String getTypeAsString() {
	return "Boolean";
    }

}
