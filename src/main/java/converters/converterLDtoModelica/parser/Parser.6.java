package converters.converterLDtoModelica.parser;

import converters.converterLDtoModelica.variables.Variable;
import converters.converterLDtoModelica.variables.VariableCategory;
import converters.converterLDtoModelica.variables.VariableCollection;
import converters.converterLDtoModelica.variables.VariableType;
import java.util.Iterator;
import org.jdom.Element;

public class Parser {
	private String project = ""; // Project name
	private String controller = ""; // Controller name
	private VariableCollection commons = null; // Controller common vars
	private VariableCollection locals = null; // Controller local vars
	private ParserErrors errors = null; // Parsing error list
	private ParserStream stream; // Output code stream

	// Function parsers -- private
	private void function_add(Element el, int rlc_level, int rung_number) {
		Iterator i = null;
		Iterator j = null;
		Iterator k = null;
		Element el1 = null;
		Element el2 = null;
		Element el3 = null;
		Element el4 = null;
		Element el5 = null;
		String varname1 = null;
		String varname2 = null;
		String varnameo = null;
		String varrename1 = null;
		String varrename2 = null;
		String varrenameo = null;
		Variable var1 = null;
		Variable var2 = null;
		Variable varo = null;

		// Get inputs and outputs
		i = el.getChildren().iterator();
		el1 = getElement(i);
		if (el1 != null) {
			j = el1.getChildren().iterator();
			el2 = getElement(j);
			if (el2 != null)
			{
				el3 = getElement(j);
			}
		}
		el4 = getElement(i);
		if (el4 != null)
		{
			k = el4.getChildren().iterator();
			el5 = getElement(k);
		}

		// Verify for error
		if (el1 == null || el4 == null || el2 == null || el3 == null || el5 == null)
		{
			String error_msg = project + "." + controller;
			error_msg = error_msg + ": error parsing ADD function: invalid xml structure";
			error_msg = error_msg + " (Rung " + rung_number + ")";
			errors.addError(error_msg);
			errors.setErrorPresence();
			return;
		}

		// Get the variables name
		varname1 = el2.getAttributeValue("variable");
		varname2 = el3.getAttributeValue("variable");
		varnameo = el5.getAttributeValue("variable");

		// Check type is integer
		varrename1 = null;
		varrename2 = null;
		varrenameo = null;
		var1 = null;
		var2 = null;
		varo = null;
		if (locals.contains(varname1))
		{
			var1 = locals.get(varname1);
			varrename1 = "local" + varname1;
			if (var1.getType() != VariableType.vtInteger) var1 = null;
		}
		if (commons.contains(varname1) && var1 == null)
		{
			var1 = commons.get(varname1);
			varrename1 = "common" + varname1;
			if (var1.getType() != VariableType.vtInteger) var1 = null;
		}

		if (locals.contains(varname2))
		{
			var2 = locals.get(varname2);
			varrename2 = "local" + varname2;
			if (var2.getType() != VariableType.vtInteger) var2 = null;
		}
		if (commons.contains(varname2) && var2 == null)
		{
			var2 = commons.get(varname2);
			varrename2 = "common" + varname2;
			if (var2.getType() != VariableType.vtInteger) var2 = null;
		}

		if (locals.contains(varnameo))
		{
			varo = locals.get(varnameo);
			varrenameo = "local" + varnameo;
			if (varo.getType() != VariableType.vtInteger
					|| varo.getCategory() == VariableCategory.vcConstant
					|| varo.getCategory() == VariableCategory.vcInput) varo = null;
		}
		if (commons.contains(varnameo) && varo == null)
		{
			varo = commons.get(varnameo);
			varrenameo = "common" + varnameo;
			if (varo.getType() != VariableType.vtInteger
					|| varo.getCategory() == VariableCategory.vcConstant
					|| varo.getCategory() == VariableCategory.vcInput) varo = null;
		}

		if (var1 == null || var2 == null || varo == null)
		{
			var1 = null;
			var2 = null;
			varo = null;
			if (locals.contains(varname1))
			{
				var1 = locals.get(varname1);
				varrename1 = "local" + varname1;
				if (var1.getType() != VariableType.vtReal) var1 = null;
			}
			if (commons.contains(varname1) && var1 == null)
			{
				var1 = commons.get(varname1);
				varrename1 = "common" + varname1;
				if (var1.getType() != VariableType.vtReal) var1 = null;
			}

			if (locals.contains(varname2))
			{
				var2 = locals.get(varname2);
				varrename2 = "local" + varname2;
				if (var2.getType() != VariableType.vtReal) var2 = null;
			}
			if (commons.contains(varname2) && var2 == null)
			{
				var2 = commons.get(varname2);
				varrename2 = "common" + varname2;
				if (var2.getType() != VariableType.vtReal) var2 = null;
			}

			if (locals.contains(varnameo))
			{
				varo = locals.get(varnameo);
				varrenameo = "local" + varnameo;
				if (varo.getType() != VariableType.vtReal
						|| varo.getCategory() == VariableCategory.vcConstant
						|| varo.getCategory() == VariableCategory.vcInput) varo = null;
			}
			if (commons.contains(varnameo) && varo == null)
			{
				varo = commons.get(varnameo);
				varrenameo = "common" + varnameo;
				if (varo.getType() != VariableType.vtReal
						|| varo.getCategory() == VariableCategory.vcConstant
						|| varo.getCategory() == VariableCategory.vcInput) varo = null;
			}

			if (var1 == null || var2 == null || varo == null)
			{
				// Verify errors
				String error_msg = project + "." + controller;
				error_msg = error_msg + ": error parsing ADD function (" + varname1 + ", ";
				error_msg = error_msg + varname2 + ", " + varnameo + ")";
				error_msg = error_msg + ": unsupported variable type";
				error_msg = error_msg + " (Rung " + rung_number + ")";
				errors.addError(error_msg);
				errors.setErrorPresence();
				return;
			}
			else {
				// New expression
				stream.addCodeLine(varrenameo + " := if " +
						getRLC(rlc_level) + " then (" + varrename1 + " + " + varrename2 + ") else " + varrenameo + ";");
				var1.setUsedAsInput();
				var2.setUsedAsInput();
				varo.setUsedAsOutput();
			}
		}
		else {
			// New expression
			stream.addCodeLine(varrenameo + " := if " +
					getRLC(rlc_level) + " then (" + varrename1 + " + " + varrename2 + ") else " + varrenameo + ";");
			var1.setUsedAsInput();
			var2.setUsedAsInput();
			varo.setUsedAsOutput();
		}
	}

	private void function_sub(Element el, int rlc_level, int rung_number) {
		Iterator i = null;
		Iterator j = null;
		Iterator k = null;
		Element el1 = null;
		Element el2 = null;
		Element el3 = null;
		Element el4 = null;
		Element el5 = null;
		String varname1 = null;
		String varname2 = null;
		String varnameo = null;
		String varrename1 = null;
		String varrename2 = null;
		String varrenameo = null;
		Variable var1 = null;
		Variable var2 = null;
		Variable varo = null;

		// Get inputs and outputs
		i = el.getChildren().iterator();
		el1 = getElement(i);
		if (el1 != null) {
			j = el1.getChildren().iterator();
			el2 = getElement(j);
			if (el2 != null)
			{
				el3 = getElement(j);
			}
		}
		el4 = getElement(i);
		if (el4 != null)
		{
			k = el4.getChildren().iterator();
			el5 = getElement(k);
		}

		// Verify for error
		if (el1 == null || el4 == null || el2 == null || el3 == null || el5 == null)
		{
			String error_msg = project + "." + controller;
			error_msg = error_msg + ": error parsing SUB function: invalid xml structure";
			error_msg = error_msg + " (Rung " + rung_number + ")";
			errors.addError(error_msg);
			errors.setErrorPresence();
			return;
		}

		// Get the variables name
		varname1 = el2.getAttributeValue("variable");
		varname2 = el3.getAttributeValue("variable");
		varnameo = el5.getAttributeValue("variable");

		// Check type is integer
		varrename1 = null;
		varrename2 = null;
		varrenameo = null;
		var1 = null;
		var2 = null;
		varo = null;
		if (locals.contains(varname1))
		{
			var1 = locals.get(varname1);
			varrename1 = "local" + varname1;
			if (var1.getType() != VariableType.vtInteger) var1 = null;
		}
		if (commons.contains(varname1) && var1 == null)
		{
			var1 = commons.get(varname1);
			varrename1 = "common" + varname1;
			if (var1.getType() != VariableType.vtInteger) var1 = null;
		}

		if (locals.contains(varname2))
		{
			var2 = locals.get(varname2);
			varrename2 = "local" + varname2;
			if (var2.getType() != VariableType.vtInteger) var2 = null;
		}
		if (commons.contains(varname2) && var2 == null)
		{
			var2 = commons.get(varname2);
			varrename2 = "common" + varname2;
			if (var2.getType() != VariableType.vtInteger) var2 = null;
		}

		if (locals.contains(varnameo))
		{
			varo = locals.get(varnameo);
			varrenameo = "local" + varnameo;
			if (varo.getType() != VariableType.vtInteger
					|| varo.getCategory() == VariableCategory.vcConstant
					|| varo.getCategory() == VariableCategory.vcInput) varo = null;
		}
		if (commons.contains(varnameo) && varo == null)
		{
			varo = commons.get(varnameo);
			varrenameo = "common" + varnameo;
			if (varo.getType() != VariableType.vtInteger
					|| varo.getCategory() == VariableCategory.vcConstant
					|| varo.getCategory() == VariableCategory.vcInput) varo = null;
		}

		if (var1 == null || var2 == null || varo == null)
		{
			var1 = null;
			var2 = null;
			varo = null;
			if (locals.contains(varname1))
			{
				var1 = locals.get(varname1);
				varrename1 = "local" + varname1;
				if (var1.getType() != VariableType.vtReal) var1 = null;
			}
			if (commons.contains(varname1) && var1 == null)
			{
				var1 = commons.get(varname1);
				varrename1 = "common" + varname1;
				if (var1.getType() != VariableType.vtReal) var1 = null;
			}

			if (locals.contains(varname2))
			{
				var2 = locals.get(varname2);
				varrename2 = "local" + varname2;
				if (var2.getType() != VariableType.vtReal) var2 = null;
			}
			if (commons.contains(varname2) && var2 == null)
			{
				var2 = commons.get(varname2);
				varrename2 = "common" + varname2;
				if (var2.getType() != VariableType.vtReal) var2 = null;
			}

			if (locals.contains(varnameo))
			{
				varo = locals.get(varnameo);
				varrenameo = "local" + varnameo;
				if (varo.getType() != VariableType.vtReal
						|| varo.getCategory() == VariableCategory.vcConstant
						|| varo.getCategory() == VariableCategory.vcInput) varo = null;
			}
			if (commons.contains(varnameo) && varo == null)
			{
				varo = commons.get(varnameo);
				varrenameo = "common" + varnameo;
				if (varo.getType() != VariableType.vtReal
						|| varo.getCategory() == VariableCategory.vcConstant
						|| varo.getCategory() == VariableCategory.vcInput) varo = null;
			}

			if (var1 == null || var2 == null || varo == null)
			{
				// Verify errors
				String error_msg = project + "." + controller;
				error_msg = error_msg + ": error parsing SUB function (" + varname1 + ", ";
				error_msg = error_msg + varname2 + ", " + varnameo + ")";
				error_msg = error_msg + ": unsupported variable type";
				error_msg = error_msg + " (Rung " + rung_number + ")";
				errors.addError(error_msg);
				errors.setErrorPresence();
				return;
			}
			else {
				// New expression
				stream.addCodeLine(varrenameo + " := if " +
						getRLC(rlc_level) + " then (" + varrename1 + " - " + varrename2 + ") else " + varrenameo + ";");
				var1.setUsedAsInput();
				var2.setUsedAsInput();
				varo.setUsedAsOutput();
			}
		}
		else {
			// New expression
			stream.addCodeLine(varrenameo + " := if " +
					getRLC(rlc_level) + " then (" + varrename1 + " - " + varrename2 + ") else " + varrenameo + ";");
			var1.setUsedAsInput();
			var2.setUsedAsInput();
			varo.setUsedAsOutput();
		}
	}

	private void function_mul(Element el, int rlc_level, int rung_number) {
		Iterator i = null;
		Iterator j = null;
		Iterator k = null;
		Element el1 = null;
		Element el2 = null;
		Element el3 = null;
		Element el4 = null;
		Element el5 = null;
		String varname1 = null;
		String varname2 = null;
		String varnameo = null;
		String varrename1 = null;
		String varrename2 = null;
		String varrenameo = null;
		Variable var1 = null;
		Variable var2 = null;
		Variable varo = null;

		// Get inputs and outputs
		i = el.getChildren().iterator();
		el1 = getElement(i);
		if (el1 != null) {
			j = el1.getChildren().iterator();
			el2 = getElement(j);
			if (el2 != null)
			{
				el3 = getElement(j);
			}
		}
		el4 = getElement(i);
		if (el4 != null)
		{
			k = el4.getChildren().iterator();
			el5 = getElement(k);
		}

		// Verify for error
		if (el1 == null || el4 == null || el2 == null || el3 == null || el5 == null)
		{
			String error_msg = project + "." + controller;
			error_msg = error_msg + ": error parsing MUL function: invalid xml structure";
			error_msg = error_msg + " (Rung " + rung_number + ")";
			errors.addError(error_msg);
			errors.setErrorPresence();
			return;
		}

		// Get the variables name
		varname1 = el2.getAttributeValue("variable");
		varname2 = el3.getAttributeValue("variable");
		varnameo = el5.getAttributeValue("variable");

		// Check type is integer
		varrename1 = null;
		varrename2 = null;
		varrenameo = null;
		var1 = null;
		var2 = null;
		varo = null;
		if (locals.contains(varname1))
		{
			var1 = locals.get(varname1);
			varrename1 = "local" + varname1;
			if (var1.getType() != VariableType.vtInteger) var1 = null;
		}
		if (commons.contains(varname1) && var1 == null)
		{
			var1 = commons.get(varname1);
			varrename1 = "common" + varname1;
			if (var1.getType() != VariableType.vtInteger) var1 = null;
		}

		if (locals.contains(varname2))
		{
			var2 = locals.get(varname2);
			varrename2 = "local" + varname2;
			if (var2.getType() != VariableType.vtInteger) var2 = null;
		}
		if (commons.contains(varname2) && var2 == null)
		{
			var2 = commons.get(varname2);
			varrename2 = "common" + varname2;
			if (var2.getType() != VariableType.vtInteger) var2 = null;
		}

		if (locals.contains(varnameo))
		{
			varo = locals.get(varnameo);
			varrenameo = "local" + varnameo;
			if (varo.getType() != VariableType.vtInteger
					|| varo.getCategory() == VariableCategory.vcConstant
					|| varo.getCategory() == VariableCategory.vcInput) varo = null;
		}
		if (commons.contains(varnameo) && varo == null)
		{
			varo = commons.get(varnameo);
			varrenameo = "common" + varnameo;
			if (varo.getType() != VariableType.vtInteger
					|| varo.getCategory() == VariableCategory.vcConstant
					|| varo.getCategory() == VariableCategory.vcInput) varo = null;
		}

		if (var1 == null || var2 == null || varo == null)
		{
			var1 = null;
			var2 = null;
			varo = null;
			if (locals.contains(varname1))
			{
				var1 = locals.get(varname1);
				varrename1 = "local" + varname1;
				if (var1.getType() != VariableType.vtReal) var1 = null;
			}
			if (commons.contains(varname1) && var1 == null)
			{
				var1 = commons.get(varname1);
				varrename1 = "common" + varname1;
				if (var1.getType() != VariableType.vtReal) var1 = null;
			}

			if (locals.contains(varname2))
			{
				var2 = locals.get(varname2);
				varrename2 = "local" + varname2;
				if (var2.getType() != VariableType.vtReal) var2 = null;
			}
			if (commons.contains(varname2) && var2 == null)
			{
				var2 = commons.get(varname2);
				varrename2 = "common" + varname2;
				if (var2.getType() != VariableType.vtReal) var2 = null;
			}

			if (locals.contains(varnameo))
			{
				varo = locals.get(varnameo);
				varrenameo = "local" + varnameo;
				if (varo.getType() != VariableType.vtReal
						|| varo.getCategory() == VariableCategory.vcConstant
						|| varo.getCategory() == VariableCategory.vcInput) varo = null;
			}
			if (commons.contains(varnameo) && varo == null)
			{
				varo = commons.get(varnameo);
				varrenameo = "common" + varnameo;
				if (varo.getType() != VariableType.vtReal
						|| varo.getCategory() == VariableCategory.vcConstant
						|| varo.getCategory() == VariableCategory.vcInput) varo = null;
			}

			if (var1 == null || var2 == null || varo == null)
			{
				// Verify errors
				String error_msg = project + "." + controller;
				error_msg = error_msg + ": error parsing MUL function (" + varname1 + ", ";
				error_msg = error_msg + varname2 + ", " + varnameo + ")";
				error_msg = error_msg + ": unsupported variable type";
				error_msg = error_msg + " (Rung " + rung_number + ")";
				errors.addError(error_msg);
				errors.setErrorPresence();
				return;
			}
			else {
				// New expression
				stream.addCodeLine(varrenameo + " := if " +
						getRLC(rlc_level) + " then (" + varrename1 + " * " + varrename2 + ") else " + varrenameo + ";");
				var1.setUsedAsInput();
				var2.setUsedAsInput();
				varo.setUsedAsOutput();
			}
		}
		else {
			// New expression
			stream.addCodeLine(varrenameo + " := if " +
					getRLC(rlc_level) + " then (" + varrename1 + " * " + varrename2 + ") else " + varrenameo + ";");
			var1.setUsedAsInput();
			var2.setUsedAsInput();
			varo.setUsedAsOutput();
		}
	}
}
