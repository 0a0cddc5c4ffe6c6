package converters.converterLDtoModelica.parser;

import converters.converterLDtoModelica.variables.Variable;
import converters.converterLDtoModelica.variables.VariableCollection;
import converters.converterLDtoModelica.variables.VariableType;
import java.util.Iterator;
import org.jdom.Element;

public class Parser {
    private ParserErrors errors = null;
    private ParserStream stream;
    private VariableCollection commons = null;
    private VariableCollection locals = null;
    private String controller = "";
    private String project = "";

    private void function_ne(Element element, int level, int rung) {
        // Expects an inputs child holding two operands, each with a "variable" attribute.
        // Operands are tried as integer, then timer, then real; both must share the type.
        Iterator ienv = null, ivar = null;
        Element inputs = null, i1 = null, i2 = null;
        String i1name = null, i2name = null, i1finalname = null, i2finalname = null;
        Variable i1v = null, i2v = null;

        ienv = element.getChildren().iterator();
        inputs = getElement(ienv);
        if (inputs != null) {
            ivar = inputs.getChildren().iterator();
            i1 = getElement(ivar);
            if (i1 != null)
                i2 = getElement(ivar);
        }
        if (inputs == null || i1 == null || i2 == null) {
            String error = project + "." + controller;
            error += ": error parsing NE function: invalid xml structure";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }
        i1name = i1.getAttributeValue("variable");
        i2name = i2.getAttributeValue("variable");

        i1v = null; i2v = null;
        if (locals.contains(i1name)) {
            i1v = locals.get(i1name);
            i1finalname = "local"+i1name;
            if (i1v.getType() != VariableType.vtInteger)
                i1v = null;
        }
        if (commons.contains(i1name) && i1v == null) {
            i1v = commons.get(i1name);
            i1finalname = "common"+i1name;
            if (i1v.getType() != VariableType.vtInteger)
                i1v = null;
        }
        if (locals.contains(i2name)) {
            i2v = locals.get(i2name);
            i2finalname = "local"+i2name;
            if (i2v.getType() != VariableType.vtInteger)
                i2v = null;
        }
        if (commons.contains(i2name) && i2v == null) {
            i2v = commons.get(i2name);
            i2finalname = "common"+i2name;
            if (i2v.getType() != VariableType.vtInteger)
                i2v = null;
        }
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" <> "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

        i1v = null; i2v = null;
        if (locals.contains(i1name)) {
            i1v = locals.get(i1name);
            i1finalname = "local"+i1name;
            if (i1v.getType() != VariableType.vtTimer)
                i1v = null;
        }
        if (commons.contains(i1name) && i1v == null) {
            i1v = commons.get(i1name);
            i1finalname = "common"+i1name;
            if (i1v.getType() != VariableType.vtTimer)
                i1v = null;
        }
        if (locals.contains(i2name)) {
            i2v = locals.get(i2name);
            i2finalname = "local"+i2name;
            if (i2v.getType() != VariableType.vtTimer)
                i2v = null;
        }
        if (commons.contains(i2name) && i2v == null) {
            i2v = commons.get(i2name);
            i2finalname = "common"+i2name;
            if (i2v.getType() != VariableType.vtTimer)
                i2v = null;
        }
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" <> "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

       i1v = null; i2v = null;
        if (locals.contains(i1name)) {
            i1v = locals.get(i1name);
            i1finalname = "local"+i1name;
            if (i1v.getType() != VariableType.vtReal)
                i1v = null;
        }
        if (commons.contains(i1name) && i1v == null) {
            i1v = commons.get(i1name);
            i1finalname = "common"+i1name;
            if (i1v.getType() != VariableType.vtReal)
                i1v = null;
        }
        if (locals.contains(i2name)) {
            i2v = locals.get(i2name);
            i2finalname = "local"+i2name;
            if (i2v.getType() != VariableType.vtReal)
                i2v = null;
        }
        if (commons.contains(i2name) && i2v == null) {
            i2v = commons.get(i2name);
            i2finalname = "common"+i2name;
            if (i2v.getType() != VariableType.vtReal)
                i2v = null;
        }
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" <> "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

        String error = project + "." + controller;
        error += ": error parsing NE function (" + i1name + ", " + i2name + "): unsupported variable type";
        error += " (Rung " + rung + ")";
        errors.addError(error);
        errors.setErrorPresence();
    }

    private void function_gt(Element element, int level, int rung) {
        // Expects an inputs child holding two operands, each with a "variable" attribute.
        Iterator ienv = null, ivar = null;
        Element inputs = null, i1 = null, i2 = null;
        String i1name = null, i2name = null, i1finalname = null, i2finalname = null;
        Variable i1v = null, i2v = null;

        ienv = element.getChildren().iterator();
        inputs = getElement(ienv);
        if (inputs != null) {
            ivar = inputs.getChildren().iterator();
            i1 = getElement(ivar);
            if (i1 != null)
                i2 = getElement(ivar);
        }
        if (inputs == null || i1 == null || i2 == null) {
            String error = project + "." + controller;
            error += ": error parsing GT function: invalid xml structure";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }
        i1name = i1.getAttributeValue("variable");
        i2name = i2.getAttributeValue("variable");

        i1v = null; i2v = null;
        if (locals.contains(i1name)) {
            i1v = locals.get(i1name);
            i1finalname = "local"+i1name;
            if (i1v.getType() != VariableType.vtInteger)
                i1v = null;
        }
        if (commons.contains(i1name) && i1v == null) {
            i1v = commons.get(i1name);
            i1finalname = "common"+i1name;
            if (i1v.getType() != VariableType.vtInteger)
                i1v = null;
        }
        if (locals.contains(i2name)) {
            i2v = locals.get(i2name);
            i2finalname = "local"+i2name;
            if (i2v.getType() != VariableType.vtInteger)
                i2v = null;
        }
        if (commons.contains(i2name) && i2v == null) {
            i2v = commons.get(i2name);
            i2finalname = "common"+i2name;
            if (i2v.getType() != VariableType.vtInteger)
                i2v = null;
        }
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" > "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

        i1v = null; i2v = null;
        if (locals.contains(i1name)) {
            i1v = locals.get(i1name);
            i1finalname = "local"+i1name;
            if (i1v.getType() != VariableType.vtTimer)
                i1v = null;
        }
        if (commons.contains(i1name) && i1v == null) {
            i1v = commons.get(i1name);
            i1finalname = "common"+i1name;
            if (i1v.getType() != VariableType.vtTimer)
                i1v = null;
        }
        if (locals.contains(i2name)) {
            i2v = locals.get(i2name);
            i2finalname = "local"+i2name;
            if (i2v.getType() != VariableType.vtTimer)
                i2v = null;
        }
        if (commons.contains(i2name) && i2v == null) {
            i2v = commons.get(i2name);
            i2finalname = "common"+i2name;
            if (i2v.getType() != VariableType.vtTimer)
                i2v = null;
        }
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" > "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

        i1v = null; i2v = null;
        if (locals.contains(i1name)) {
            i1v = locals.get(i1name);
            i1finalname = "local"+i1name;
            if (i1v.getType() != VariableType.vtReal)
                i1v = null;
        }
        if (commons.contains(i1name) && i1v == null) {
            i1v = commons.get(i1name);
            i1finalname = "common"+i1name;
            if (i1v.getType() != VariableType.vtReal)
                i1v = null;
        }
        if (locals.contains(i2name)) {
            i2v = locals.get(i2name);
            i2finalname = "local"+i2name;
            if (i2v.getType() != VariableType.vtReal)
                i2v = null;
        }
        if (commons.contains(i2name) && i2v == null) {
            i2v = commons.get(i2name);
            i2finalname = "common"+i2name;
            if (i2v.getType() != VariableType.vtReal)
                i2v = null;
        }
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" > "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

        String error = project + "." + controller;
        error += ": error parsing GT function (" + i1name + ", " + i2name + "): unsupported variable type";
        error += " (Rung " + rung + ")";
        errors.addError(error);
        errors.setErrorPresence();
    }

    private void function_gte(Element element, int level, int rung) {
        // Expects an inputs child holding two operands, each with a "variable" attribute.
        Iterator ienv = null, ivar = null;
        Element inputs = null, i1 = null, i2 = null;
        String i1name = null, i2name = null, i1finalname = null, i2finalname = null;
        Variable i1v = null, i2v = null;

        ienv = element.getChildren().iterator();
        inputs = getElement(ienv);
        if (inputs != null) {
            ivar = inputs.getChildren().iterator();
            i1 = getElement(ivar);
            if (i1 != null)
                i2 = getElement(ivar);
        }
        if (inputs == null || i1 == null || i2 == null) {
            String error = project + "." + controller;
            error += ": error parsing GTE function: invalid xml structure";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }
        i1name = i1.getAttributeValue("variable");
        i2name = i2.getAttributeValue("variable");

        i1v = null; i2v = null;
        if (locals.contains(i1name)) {
            i1v = locals.get(i1name);
            i1finalname = "local"+i1name;
            if (i1v.getType() != VariableType.vtInteger)
                i1v = null;
        }
        if (commons.contains(i1name) && i1v == null) {
            i1v = commons.get(i1name);
            i1finalname = "common"+i1name;
            if (i1v.getType() != VariableType.vtInteger)
                i1v = null;
        }
        if (locals.contains(i2name)) {
            i2v = locals.get(i2name);
            i2finalname = "local"+i2name;
            if (i2v.getType() != VariableType.vtInteger)
                i2v = null;
        }
        if (commons.contains(i2name) && i2v == null) {
            i2v = commons.get(i2name);
            i2finalname = "common"+i2name;
            if (i2v.getType() != VariableType.vtInteger)
                i2v = null;
        }
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" >= "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

        i1v = null; i2v = null;
        if (locals.contains(i1name)) {
            i1v = locals.get(i1name);
            i1finalname = "local"+i1name;
            if (i1v.getType() != VariableType.vtTimer)
                i1v = null;
        }
        if (commons.contains(i1name) && i1v == null) {
            i1v = commons.get(i1name);
            i1finalname = "common"+i1name;
            if (i1v.getType() != VariableType.vtTimer)
                i1v = null;
        }
        if (locals.contains(i2name)) {
            i2v = locals.get(i2name);
            i2finalname = "local"+i2name;
            if (i2v.getType() != VariableType.vtTimer)
                i2v = null;
        }
        if (commons.contains(i2name) && i2v == null) {
            i2v = commons.get(i2name);
            i2finalname = "common"+i2name;
            if (i2v.getType() != VariableType.vtTimer)
                i2v = null;
        }
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" >= "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

        i1v = null; i2v = null;
        if (locals.contains(i1name)) {
            i1v = locals.get(i1name);
            i1finalname = "local"+i1name;
            if (i1v.getType() != VariableType.vtReal)
                i1v = null;
        }
        if (commons.contains(i1name) && i1v == null) {
            i1v = commons.get(i1name);
            i1finalname = "common"+i1name;
            if (i1v.getType() != VariableType.vtReal)
                i1v = null;
        }
        if (locals.contains(i2name)) {
            i2v = locals.get(i2name);
            i2finalname = "local"+i2name;
            if (i2v.getType() != VariableType.vtReal)
                i2v = null;
        }
        if (commons.contains(i2name) && i2v == null) {
            i2v = commons.get(i2name);
            i2finalname = "common"+i2name;
            if (i2v.getType() != VariableType.vtReal)
                i2v = null;
        }
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" >= "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

        String error = project + "." + controller;
        error += ": error parsing GTE function (" + i1name + ", " + i2name + "): unsupported variable type";
        error += " (Rung " + rung + ")";
        errors.addError(error);
        errors.setErrorPresence();
    }

}
