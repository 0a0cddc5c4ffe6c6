/*
 * The four roles a variable can have: input, output, internal or constant.
 */
package converters.converterLDtoModelica.variables;

public enum VariableCategory {

    vcInput, vcOutput, vcInternal, vcConstant

}
