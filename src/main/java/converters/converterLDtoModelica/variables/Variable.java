/*
 * Abstract contract for a variable: name, type, category, value, comment, and the input and output
 * usage flags that the collection checks to decide which variables get declared.
 */
package converters.converterLDtoModelica.variables;

public abstract class Variable {

    public abstract String getComment();

    public abstract VariableCategory getCategory();

    public abstract String getName();

    public abstract VariableType getType();

    public abstract Object getValue();

    public abstract void setUsedAsInput();

    public abstract void setUsedAsOutput();

    public abstract boolean usedAsInput();

    public abstract boolean usedAsOutput();

    public abstract String toString();

    public abstract Object clone();

    public abstract String getTypeAsString();
}
