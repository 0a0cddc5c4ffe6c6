package converters.converterLDtoModelica.parser;

import converters.converterLDtoModelica.variables.Variable;
import converters.converterLDtoModelica.variables.VariableCategory;
import converters.converterLDtoModelica.variables.VariableCollection;
import converters.converterLDtoModelica.variables.VariableType;
import java.util.Iterator;
import org.jdom.Element;

public class Parser {
	// Project and controller names (for errors)
	private String project = "";
	private String controller = "";
	
	// Common and local variable collections
	private VariableCollection commons = null;
	private VariableCollection locals = null;
	
	// Errors collection
	private ParserErrors errors = null;
	
	// Generated code stream
	private ParserStream stream;
	
	// DIV function processing
	private void function_div(Element element, int level, int rung) {
		Iterator ienv = null;
		Iterator ivar = null;
		Iterator ovar = null;
		Element inputs   = null;
		Element outputs  = null;
		Element i1       = null;
		Element i2       = null;
		Element o1       = null;
		String i1name      = null;
		String i2name     = null;
		String o1name     = null;
		String i1finalname = null;
		String i2finalname = null;
		String o1finalname = null;
		Variable i1v = null;
		Variable i2v = null;
		Variable o1v = null;

		ienv = element.getChildren().iterator();
		inputs = getElement(ienv);
		if (inputs != null) {
			ivar = inputs.getChildren().iterator();
			i1 = getElement(ivar);
			if (i1 != null) {
				i2 = getElement(ivar);
			}
		}
		outputs = getElement(ienv);
		if (outputs != null) {
			ovar = outputs.getChildren().iterator();
			o1 = getElement(ovar);
		}
		if (inputs == null || outputs == null || i1 == null || i2 == null || o1 == null) {
			String error = project + "." + controller;
			error += ": error parsing DIV function: invalid xml structure";
			error += " (Rung " + rung + ")";
			errors.addError(error);
			errors.setErrorPresence();
			return;
		}

		i1name = i1.getAttributeValue("variable");
		i2name = i2.getAttributeValue("variable");
		o1name = o1.getAttributeValue("variable");
		
		// Trying integer
		i1v = null;
		i2v = null;
		o1v = null;
		if (locals.contains(i1name)) {
			i1v = (Variable) locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = (Variable) commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = (Variable) locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = (Variable) commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = (Variable) locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = (Variable) commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (i1v != null && i2v != null && o1v != null) {
			stream.addCodeLine(o1finalname + " := if " + getRLC(level) + " then floor(" + i1finalname + " / " + i2finalname + ") else " + o1finalname + ";");
			i1v.setUsedAsInput();
			i2v.setUsedAsInput();
			o1v.setUsedAsOutput();
			return;
		}

		// Trying real
		i1v = null;
		i2v = null;
		o1v = null;
		if (locals.contains(i1name)) {
			i1v = (Variable) locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtReal) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = (Variable) commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtReal) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = (Variable) locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtReal) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = (Variable) commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtReal) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = (Variable) locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtReal ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = (Variable) commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtReal ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (i1v != null && i2v != null && o1v != null) {
			stream.addCodeLine(o1finalname + " := if " + getRLC(level) + " then " + i1finalname + " / " + i2finalname + " else " + o1finalname + ";");
			i1v.setUsedAsInput();
			i2v.setUsedAsInput();
			o1v.setUsedAsOutput();
			return;
		}
		
		String error = project + "." + controller;
		error += ": error parsing DIV function (" + i1name + ", " + i2name + ", " + o1name + "): unsupported variable type";
		error += " (Rung " + rung + ")";
		errors.addError(error);
		errors.setErrorPresence();
	}
	
	// MOD function processing
	private void function_mod(Element element, int level, int rung) {
		Iterator ienv = null;
		Iterator ivar = null;
		Iterator ovar = null;
		Element inputs   = null;
		Element outputs  = null;
		Element i1       = null;
		Element i2       = null;
		Element o1       = null;
		String i1name      = null;
		String i2name     = null;
		String o1name     = null;
		String i1finalname = null;
		String i2finalname = null;
		String o1finalname = null;
		Variable i1v = null;
		Variable i2v = null;
		Variable o1v = null;

		ienv = element.getChildren().iterator();
		inputs = getElement(ienv);
		if (inputs != null) {
			ivar = inputs.getChildren().iterator();
			i1 = getElement(ivar);
			if (i1 != null) {
				i2 = getElement(ivar);
			}
		}
		outputs = getElement(ienv);
		if (outputs != null) {
			ovar = outputs.getChildren().iterator();
			o1 = getElement(ovar);
		}
		if (inputs == null || outputs == null || i1 == null || i2 == null || o1 == null) {
			String error = project + "." + controller;
			error += ": error parsing MOD function: invalid xml structure";
			error += " (Rung " + rung + ")";
			errors.addError(error);
			errors.setErrorPresence();
			return;
		}
		
		i1name = i1.getAttributeValue("variable");
		i2name = i2.getAttributeValue("variable");
		o1name = o1.getAttributeValue("variable");
		
		// Trying integer
		i1v = null;
		i2v = null;
		o1v = null;
		if (locals.contains(i1name)) {
			i1v = (Variable) locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = (Variable) commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = (Variable) locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = (Variable) commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = (Variable) locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = (Variable) commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (i1v != null && i2v != null && o1v != null) {
			stream.addCodeLine(o1finalname + " := if " + getRLC(level) + " then " + i1finalname + " - " + i2finalname + " * floor(" + i1finalname + " / " + i2finalname + ") else " + o1finalname + ";");
			i1v.setUsedAsInput();
			i2v.setUsedAsInput();
			o1v.setUsedAsOutput();
			return;
		}

		String error = project + "." + controller;
		error += ": error parsing MOD function (" + i1name + ", " + i2name + ", " + o1name + "): unsupported variable type";
		error += " (Rung " + rung + ")";
		errors.addError(error);
		errors.setErrorPresence();
	}
	
	// MAX function processing
	private void function_max(Element element, int level, int rung) {
		Iterator ienv = null;
		Iterator ivar = null;
		Iterator ovar = null;
		Element inputs   = null;
		Element outputs  = null;
		Element i1       = null;
		Element i2       = null;
		Element o1       = null;
		String i1name      = null;
		String i2name     = null;
		String o1name     = null;
		String i1finalname = null;
		String i2finalname = null;
		String o1finalname = null;
		Variable i1v = null;
		Variable i2v = null;
		Variable o1v = null;

		ienv = element.getChildren().iterator();
		inputs = getElement(ienv);
		if (inputs != null) {
			ivar = inputs.getChildren().iterator();
			i1 = getElement(ivar);
			if (i1 != null) {
				i2 = getElement(ivar);
			}
		}
		outputs = getElement(ienv);
		if (outputs != null) {
			ovar = outputs.getChildren().iterator();
			o1 = getElement(ovar);
		}
		if (inputs == null || outputs == null || i1 == null || i2 == null || o1 == null) {
			String error = project + "." + controller;
			error += ": error parsing MAX function: invalid xml structure";
			error += " (Rung " + rung + ")";
			errors.addError(error);
			errors.setErrorPresence();
			return;
		}
		
		i1name = i1.getAttributeValue("variable");
		i2name = i2.getAttributeValue("variable");
		o1name = o1.getAttributeValue("variable");
		
		// Trying integer
		i1v = null;
		i2v = null;
		o1v = null;
		if (locals.contains(i1name)) {
			i1v = (Variable) locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = (Variable) commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = (Variable) locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = (Variable) commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = (Variable) locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = (Variable) commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (i1v != null && i2v != null && o1v != null) {
			stream.addCodeLine(o1finalname + " := if " + getRLC(level) + " then floor(max(" + i1finalname + ", " + i2finalname + ")) else " + o1finalname + ";");
			i1v.setUsedAsInput();
			i2v.setUsedAsInput();
			o1v.setUsedAsOutput();
			return;
		}

		// Trying real
		i1v = null;
		i2v = null;
		o1v = null;
		if (locals.contains(i1name)) {
			i1v = (Variable) locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtReal) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = (Variable) commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtReal) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = (Variable) locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtReal) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = (Variable) commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtReal) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = (Variable) locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtReal ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = (Variable) commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtReal ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (i1v != null && i2v != null && o1v != null) {
			stream.addCodeLine(o1finalname + " := if " + getRLC(level) + " then max(" + i1finalname + ", " + i2finalname + ") else " + o1finalname + ";");
			i1v.setUsedAsInput();
			i2v.setUsedAsInput();
			o1v.setUsedAsOutput();
			return;
		}

		// Here we can have timer operation
		i1v = null;
		i2v = null;
		o1v = null;
		if (locals.contains(i1name)) {
			i1v = (Variable) locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtTimer) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = (Variable) commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtTimer) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = (Variable) locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtTimer) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = (Variable) commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtTimer) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = (Variable) locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtTimer ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = (Variable) commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtTimer ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (i1v != null && i2v != null && o1v != null) {
			stream.addCodeLine(o1finalname + " := if " + getRLC(level) + " then floor(max(" + i1finalname + ", " + i2finalname + ")) else " + o1finalname + ";");
			i1v.setUsedAsInput();
			i2v.setUsedAsInput();
			o1v.setUsedAsOutput();
			return;
		}

		// Unknown case
		String error = project + "." + controller;
		error += ": error parsing MAX function (" + i1name + ", " + i2name + ", " + o1name + "): unsupported variable type";
		error += " (Rung " + rung + ")";
		errors.addError(error);
		errors.setErrorPresence();
	}
	
}
