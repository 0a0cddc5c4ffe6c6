package converters.converterLDtoModelica.parser;

import converters.converterLDtoModelica.variables.Variable;
import converters.converterLDtoModelica.variables.VariableCategory;
import converters.converterLDtoModelica.variables.VariableCollection;
import converters.converterLDtoModelica.variables.VariableType;
import java.util.Iterator;
import org.jdom.Element;

public class Parser {
	
	private String project = "";
	private String controller = "";

	private VariableCollection commons = null;
	private VariableCollection locals = null;
	
	private ParserErrors errors = null;
	private ParserStream stream;

	
	// Translates a MIN function block into a Modelica statement.
	private void function_min(Element ienv, int level, int rung) {
		Iterator i1c = null;
		Iterator i2c = null;
		Iterator i3c = null;
		Element input_tag = null;
		Element output_tag =null;
		Element i_var_a = null;
		Element i_var_b = null;
		Element o_var_c = null;
		String a_name = null;
		String b_name = null;
		String c_name = null;
		String new_a_name = null;
		String new_b_name = null;
		String new_c_name = null;
		Variable v_a = null;
		Variable v_b = null;
		Variable v_c = null;
		
		// Input structure
		i1c = ienv.getChildren().iterator();

		// Input tag
		input_tag = getElement(i1c);

		// Input variables
		if (input_tag != null) {
			i2c = input_tag.getChildren().iterator();

			// First variable (A)
			i_var_a = getElement(i2c);
			if (i_var_a != null) {
				// Second variable (B)
				i_var_b = getElement(i2c);
			}
		}

		// Output tag
		output_tag = getElement(i1c);
		
		// Output variables
		if (output_tag != null) {
			i3c = output_tag.getChildren().iterator();

			// First variable (C)
			o_var_c = getElement(i3c);
		}
		
		// Valid structure
		if ((input_tag != null) && (output_tag != null) && (i_var_a != null) && (i_var_b != null) && (o_var_c != null)) {
			a_name = i_var_a.getAttributeValue("variable");
			b_name = i_var_b.getAttributeValue("variable");
			c_name = o_var_c.getAttributeValue("variable");
			
			// Local for a
			v_a = null;
			v_b = null;
			v_c = null;
			if (locals.contains(a_name) == true) {
				v_a = locals.get(a_name);
				new_a_name = "local" + a_name;
				if (v_a.getType() != VariableType.vtInteger) {
					v_a = null;
				}
			}
			
			if ((commons.contains(a_name) == true) && (v_a == null)) {
				v_a = commons.get(a_name);
				new_a_name = "common" + a_name;
				if (v_a.getType() != VariableType.vtInteger) {
					v_a = null;
				} 
			}

			// Local for b
			if (locals.contains(b_name) == true) {
				v_b = locals.get(b_name);
				new_b_name = "local" + b_name;
				if (v_b.getType() != VariableType.vtInteger) {
					v_b = null;
				}
			}
			
			if ((commons.contains(b_name) == true) && (v_b == null)) {
				v_b = commons.get(b_name);
				new_b_name = "common" + b_name;
				if (v_b.getType() != VariableType.vtInteger) {
					v_b = null;
				} 
			}

			// Local for c
			if (locals.contains(c_name) == true) {
				v_c = locals.get(c_name);
				new_c_name = "local" + c_name;
				if ((v_c.getType() != VariableType.vtInteger) || (v_c.getCategory() == VariableCategory.vcConstant) || ((v_c.getCategory() == VariableCategory.vcInput))) {
					v_c = null;
				}
			}
			
			if ((commons.contains(c_name) == true) && (v_c == null)) {
				v_c = commons.get(c_name);
				new_c_name = "common" + c_name;
				if ((v_c.getType() != VariableType.vtInteger) || (v_c.getCategory() == VariableCategory.vcConstant) || ((v_c.getCategory() == VariableCategory.vcInput))) {
					v_c = null;
				}
			}
			
			if ((v_a != null) && (v_b != null) && (v_c != null)) {
				stream.addCodeLine(new_c_name + " := if " + 
								getRLC(level) + " then floor(min(" + new_a_name + 
								", " + new_b_name + ")) else " + new_c_name + ";");
				v_a.setUsedAsInput();
				v_b.setUsedAsInput();
				v_c.setUsedAsOutput();
				return;
			}

			// Local for a
			v_a = null;
			v_b = null;
			v_c = null;
			if (locals.contains(a_name) == true) {
				v_a = locals.get(a_name);
				new_a_name = "local" + a_name;
				if (v_a.getType() != VariableType.vtReal) {
					v_a = null;
				}
			}
			
			if ((commons.contains(a_name) == true) && (v_a == null)) {
				v_a = commons.get(a_name);
				new_a_name = "common" + a_name;
				if (v_a.getType() != VariableType.vtReal) {
					v_a = null;
				}
			}

			// Local for b
			if (locals.contains(b_name) == true) {
				v_b = locals.get(b_name);
				new_b_name = "local" + b_name;
				if (v_b.getType() != VariableType.vtReal) {
					v_b = null;
				}
			}
			
			if ((commons.contains(b_name) == true) && (v_b == null)) {
				v_b = commons.get(b_name);
				new_b_name = "common" + b_name;
				if (v_b.getType() != VariableType.vtReal) {
					v_b = null;
				}
			}

			// Local for c
			if (locals.contains(c_name) == true) {
				v_c = locals.get(c_name);
				new_c_name = "local" + c_name;
				if ((v_c.getType() != VariableType.vtReal) || (v_c.getCategory() == VariableCategory.vcConstant) || ((v_c.getCategory() == VariableCategory.vcInput))) {
					v_c = null;
				}
			}
			
			if ((commons.contains(c_name) == true) && (v_c == null)) {
				v_c = commons.get(c_name);
				new_c_name = "common" + c_name;
				if ((v_c.getType() != VariableType.vtReal) || (v_c.getCategory() == VariableCategory.vcConstant) || ((v_c.getCategory() == VariableCategory.vcInput))) {
					v_c = null;
				}
			}
			if ((v_a != null) && (v_b != null) && (v_c != null)) {
				stream.addCodeLine(new_c_name + " := if " + 
						getRLC(level) + " then min(" + new_a_name + 
						", " + new_b_name + ") else " + new_c_name + ";");
				v_a.setUsedAsInput();
				v_b.setUsedAsInput();
				v_c.setUsedAsOutput();
				return;
			}

			// Local for a
			v_a = null;
			v_b = null;
			v_c = null;
			if (locals.contains(a_name) == true) {
				v_a = locals.get(a_name);
				new_a_name = "local" + a_name;
				if (v_a.getType() != VariableType.vtTimer) {
					v_a = null;
				}
			}

			if ((commons.contains(a_name) == true) && (v_a == null)) {
				v_a = commons.get(a_name);
				new_a_name = "common" + a_name;
				if (v_a.getType() != VariableType.vtTimer) {
					v_a = null;
				}
			}

			// Local for b
			if (locals.contains(b_name) == true) {
				v_b = locals.get(b_name);
				new_b_name = "local" + b_name;
				if (v_b.getType() != VariableType.vtTimer) {
					v_b = null;
				}
			}

			if ((commons.contains(b_name) == true) && (v_b == null)) {
				v_b = commons.get(b_name);
				new_b_name = "common" + b_name;
				if (v_b.getType() != VariableType.vtTimer) {
					v_b = null;
				}
			}

			// Local for c
			if (locals.contains(c_name) == true) {
				v_c = locals.get(c_name);
				new_c_name = "local" + c_name;
				if ((v_c.getType() != VariableType.vtTimer) || (v_c.getCategory() == VariableCategory.vcConstant) || ((v_c.getCategory() == VariableCategory.vcInput))) {
					v_c = null;
				}
			}
			
			if ((commons.contains(c_name) == true) && (v_c == null)) {
				v_c = commons.get(c_name);
				new_c_name = "common" + c_name;
				if ((v_c.getType() != VariableType.vtTimer) || (v_c.getCategory() == VariableCategory.vcConstant) || ((v_c.getCategory() == VariableCategory.vcInput))) {
					v_c = null;
				}
			}

			if ((v_a != null) && (v_b != null) && (v_c != null)) {
				stream.addCodeLine(new_c_name + " := if " + 
						getRLC(level) + " then floor(min(" + new_a_name + 
						", " + new_b_name + ")) else " + new_c_name + ";");
				v_a.setUsedAsInput();
				v_b.setUsedAsInput();
				v_c.setUsedAsOutput();
				return;
			}

			// Error
			String message = project + "." + controller;
			message += ": error parsing MIN function (" + a_name + ", " + b_name + ", " + c_name +
					   "): unsupported variable type";
			message += " (Rung " + rung + ")";
			errors.addError(message);
			errors.setErrorPresence();
			
			return;
		}

		// Error
		String message = project + "." + controller;
		message += ": error parsing MIN function: invalid xml structure";
		message += " (Rung " + rung + ")";
		errors.addError(message);
		errors.setErrorPresence();
		
		return;
	}

	
	// Translates an ABS function block into a Modelica statement.
	private void function_abs(Element ienv, int level, int rung) {
		Iterator i1c = null;
		Iterator i2c = null;
		Iterator i3c = null;
		Element input_tag = null;
		Element output_tag =null;
		Element i_var_a = null;
		Element o_var_b = null;
		String a_name = null;
		String b_name = null;
		String new_a_name = null;
		String new_b_name = null;
		Variable v_a = null;
		Variable v_b = null;
		
		// Input structure
		i1c = ienv.getChildren().iterator();

		// Input tag
		input_tag = getElement(i1c);

		// Input variables
		if (input_tag != null) {
			i2c = input_tag.getChildren().iterator();

			// First variable (A)
			i_var_a = getElement(i2c);
		}

		// Output tag
		output_tag = getElement(i1c);

		// Output variables
		if (output_tag != null) {
			i3c = output_tag.getChildren().iterator();

			// First variable (B)
			o_var_b = getElement(i3c);
		}

		// Valid structure
		if ((input_tag != null) && (output_tag != null) && (i_var_a != null) && (o_var_b != null)) {
			a_name = i_var_a.getAttributeValue("variable");
			b_name = o_var_b.getAttributeValue("variable");

			// Local for a
			v_a = null;
			v_b = null;
			if (locals.contains(a_name) == true) {
				v_a = locals.get(a_name);
				new_a_name = "local" + a_name;
				if (v_a.getType() != VariableType.vtInteger) {
					v_a = null;
				}
			}

			if ((commons.contains(a_name) == true) && (v_a == null)) {
				v_a = commons.get(a_name);
				new_a_name = "common" + a_name;
				if (v_a.getType() != VariableType.vtInteger) {
					v_a = null;
				} 
			}

			// Local for b
			if (locals.contains(b_name) == true) {
				v_b = locals.get(b_name);
				new_b_name = "local" + b_name;
				if ((v_b.getType() != VariableType.vtInteger) || (v_b.getCategory() == VariableCategory.vcConstant) || ((v_b.getCategory() == VariableCategory.vcInput))) {
					v_b = null;
				}
			}
			
			if ((commons.contains(b_name) == true) && (v_b == null)) {
				v_b = commons.get(b_name);
				new_b_name = "common" + b_name;
				if ((v_b.getType() != VariableType.vtInteger) || (v_b.getCategory() == VariableCategory.vcConstant) || ((v_b.getCategory() == VariableCategory.vcInput))) {
					v_b = null;
				}
			}
			
			if ((v_a != null) && (v_b != null)) {
				stream.addCodeLine(new_b_name + " := if " + 
								getRLC(level) + " then floor(abs(" + new_a_name + 
								")) else " + new_b_name + ";");
				v_a.setUsedAsInput();
				v_b.setUsedAsOutput();
				return;
			}

			// Local for a
			v_a = null;
			v_b = null;
			if (locals.contains(a_name) == true) {
				v_a = locals.get(a_name);
				new_a_name = "local" + a_name;
				if (v_a.getType() != VariableType.vtReal) {
					v_a = null;
				}
			}
			
			if ((commons.contains(a_name) == true) && (v_a == null)) {
				v_a = commons.get(a_name);
				new_a_name = "common" + a_name;
				if (v_a.getType() != VariableType.vtReal) {
					v_a = null;
				}
			}

			// Local for b
			if (locals.contains(b_name) == true) {
				v_b = locals.get(b_name);
				new_b_name = "local" + b_name;
				if ((v_b.getType() != VariableType.vtReal) || (v_b.getCategory() == VariableCategory.vcConstant) || ((v_b.getCategory() == VariableCategory.vcInput))) {
					v_b = null;
				}
			}
			
			if ((commons.contains(b_name) == true) && (v_b == null)) {
				v_b = commons.get(b_name);
				new_b_name = "common" + b_name;
				if ((v_b.getType() != VariableType.vtReal) || (v_b.getCategory() == VariableCategory.vcConstant) || ((v_b.getCategory() == VariableCategory.vcInput))) {
					v_b = null;
				}
			}
			
			if ((v_a != null) && (v_b != null)) {
				stream.addCodeLine(new_b_name + " := if " + 
						getRLC(level) + " then abs(" + new_a_name + 
						") else " + new_b_name + ";");
				v_a.setUsedAsInput();
				v_b.setUsedAsOutput();
				return;
			}

			// Local for a
			v_a = null;
			v_b = null;
			if (locals.contains(a_name) == true) {
				v_a = locals.get(a_name);
				new_a_name = "local" + a_name;
				if (v_a.getType() != VariableType.vtTimer) {
					v_a = null;
				}
			}

			if ((commons.contains(a_name) == true) && (v_a == null)) {
				v_a = commons.get(a_name);
				new_a_name = "common" + a_name;
				if (v_a.getType() != VariableType.vtTimer) {
					v_a = null;
				}
			}

			// Local for b
			if (locals.contains(b_name) == true) {
				v_b = locals.get(b_name);
				new_b_name = "local" + b_name;
				if ((v_b.getType() != VariableType.vtTimer) || (v_b.getCategory() == VariableCategory.vcConstant) || ((v_b.getCategory() == VariableCategory.vcInput))) {
					v_b = null;
				}
			}

			if ((commons.contains(b_name) == true) && (v_b == null)) {
				v_b = commons.get(b_name);
				new_b_name = "common" + b_name;
				if ((v_b.getType() != VariableType.vtTimer) || (v_b.getCategory() == VariableCategory.vcConstant) || ((v_b.getCategory() == VariableCategory.vcInput))) {
					v_b = null;
				}
			}

			if ((v_a != null) && (v_b != null)) {
				stream.addCodeLine(new_b_name + " := if " + 
						getRLC(level) + " then floor(abs(" + new_a_name + 
						")) else " + new_b_name + ";");
				v_a.setUsedAsInput();
				v_b.setUsedAsOutput();
				return;
			}

			// Error
			String message = project + "." + controller;
			message += ": error parsing ABS function (" + a_name + ", " + b_name +
					   "): unsupported variable type";
			message += " (Rung " + rung + ")";
			errors.addError(message);
			errors.setErrorPresence();
			
			return;
		}

		// Error
		String message = project + "." + controller;
		message += ": error parsing ABS function: invalid xml structure";
		message += " (Rung " + rung + ")";
		errors.addError(message);
		errors.setErrorPresence();
		
		return;
	}

	
	// Translates a CU (count up) function block into Modelica statements.
	private void function_cu(Element ienv, int level, int rung) {
		Iterator i1c = null;
		Iterator i2c = null;
		Iterator i3c = null;
		Element input_tag = null;
		Element output_tag =null;
		Element i_var_a = null;
		Element i_var_b = null;
		Element o_var_c = null;
		String a_name = null;
		String b_name = null;
		String c_name = null;
		String new_a_name = null;
		String new_b_name = null;
		String new_c_name = null;
		Variable v_a = null;
		Variable v_b = null;
		Variable v_c = null;
		
		// Input structure
		i1c = ienv.getChildren().iterator();

		// Input tag
		input_tag = getElement(i1c);

		// Input variables
		if (input_tag != null) {
			i2c = input_tag.getChildren().iterator();

			// First variable (A)
			i_var_a = getElement(i2c);
			if (i_var_a != null) {
				// Second variable (B)
				i_var_b = getElement(i2c);
			}
		}

		// Output tag
		output_tag = getElement(i1c);
		
		// Output variables
		if (output_tag != null) {
			i3c = output_tag.getChildren().iterator();

			// First variable (C)
			o_var_c = getElement(i3c);
		}
		
		// Valid structure
		if ((input_tag != null) && (output_tag != null) && (i_var_a != null) && (i_var_b != null) && (o_var_c != null)) {
			a_name = i_var_a.getAttributeValue("variable");
			b_name = i_var_b.getAttributeValue("variable");
			c_name = o_var_c.getAttributeValue("variable");
			
			// Local for a
			v_a = null;
			v_b = null;
			v_c = null;
			if (locals.contains(a_name) == true) {
				v_a = locals.get(a_name);
				new_a_name = "local" + a_name;
				if (v_a.getType() != VariableType.vtBoolean) {
					v_a = null;
				}
			}
			
			if ((commons.contains(a_name) == true) && (v_a == null)) {
				v_a = commons.get(a_name);
				new_a_name = "common" + a_name;
				if (v_a.getType() != VariableType.vtBoolean) {
					v_a = null;
				} 
			}

			// Local for b
			if (locals.contains(b_name) == true) {
				v_b = locals.get(b_name);
				new_b_name = "local" + b_name;
				if (v_b.getType() != VariableType.vtInteger) {
					v_b = null;
				}
			}
			
			if ((commons.contains(b_name) == true) && (v_b == null)) {
				v_b = commons.get(b_name);
				new_b_name = "common" + b_name;
				if (v_b.getType() != VariableType.vtInteger) {
					v_b = null;
				} 
			}

			// Local for c
			if (locals.contains(c_name) == true) {
				v_c = locals.get(c_name);
				new_c_name = "local" + c_name;
				if ((v_c.getType() != VariableType.vtInteger) || (v_c.getCategory() == VariableCategory.vcConstant) || ((v_c.getCategory() == VariableCategory.vcInput))) {
					v_c = null;
				}
			}
			
			if ((commons.contains(c_name) == true) && (v_c == null)) {
				v_c = commons.get(c_name);
				new_c_name = "common" + c_name;
				if ((v_c.getType() != VariableType.vtInteger) || (v_c.getCategory() == VariableCategory.vcConstant) || ((v_c.getCategory() == VariableCategory.vcInput))) {
					v_c = null;
				}
			}
			if ((v_a != null) && (v_b != null) && (v_c != null)) {
				stream.addCodeLine(new_c_name + " := if " + 
						getRLC(level) + " then " + new_c_name + " + 1 else " + new_c_name + ";");
				
				stream.addCodeLine(new_c_name + " := if " + 
						getRLC(level) + " and " + new_a_name + " then " + new_b_name + " else " + new_c_name + ";");
				
				v_a.setUsedAsInput();
				v_b.setUsedAsInput();
				v_c.setUsedAsOutput();
				return;
			}
			
			
			// Error
			String message = project + "." + controller;
			message += ": error parsing CU function (" + a_name + ", " + b_name + ", " + c_name +
					   "): unsupported variable type";
			message += " (Rung " + rung + ")";
			errors.addError(message);
			errors.setErrorPresence();
				
			return;
		}

		// Error
		String message = project + "." + controller;
		message += ": error parsing CU function: invalid xml structure";
		message += " (Rung " + rung + ")";
		errors.addError(message);
		errors.setErrorPresence();
		
		return;
	}

}
