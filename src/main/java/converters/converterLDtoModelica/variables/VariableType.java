/*
 * Lists the four value kinds that variables report through getType.
 */
package converters.converterLDtoModelica.variables;

public enum VariableType {
    vtBoolean,
    vtInteger,
    vtReal,
    vtTimer
}
