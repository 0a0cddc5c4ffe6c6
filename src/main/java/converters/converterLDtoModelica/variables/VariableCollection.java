/*
 * Holds a set of variables keyed by name, filled from a list or an XML file, and turns them into
 * declaration and equation text for a ParserStream. loadFile maps each child element of the XML
 * root to a typed variable. The write methods iterate the Hashtable in its own unspecified order,
 * so emitted lines follow neither name nor file order. Inputs and outputs get names like c1In_x or
 * c1Out_x for controller c1, internals and constants c1Int_x, and getNamedVar rebuilds that form
 * for the main controller.
 */
package converters.converterLDtoModelica.variables;

import GUI.common.JInternalFrame.project.JInternalProject;

import converters.converterLDtoModelica.parser.ParserStream;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class VariableCollection {

    /**
     * Keyed by variable name, so adding a second variable with an existing name replaces the
     * first.
     */
    Hashtable<String, Variable> _variables = null;

    /**
     * Used only to ask the user about variables that are neither read nor written.
     */
    JInternalProject mainproject;

    public VariableCollection(JInternalProject main, List list) {
	this.mainproject=main;
	_variables = new Hashtable<String, Variable>();
    // A null list leaves an empty collection; every element must be a Variable or the cast throws
    // ClassCastException.
    if (list==null)
	return;
	for (int i = 0; i < list.size(); i++) {
	    Variable v=((Variable)list.get(i));
	        _variables.put(v.getName(), v);
	}
    }

    public void add(Variable var) {

	_variables.put(var.getName(), var);
    }

    public boolean contains(String var_name) {

	return _variables.containsKey(var_name) ? true : false;
    }

    public Variable get(String var_name) {

	return _variables.get(var_name);
    }

    public void clear() {
	_variables.clear();
    }

    /**
     * Returns 0 on success, 1 if the XML cannot be parsed, 2 on a read error and 3 if any element
     * has an unrecognised type code; in case 3 the loop keeps going, so valid elements are still
     * added on top of the existing variables.
     */
    public int loadFile(String filename) {
	Document document = null;
	SAXBuilder saxBuilder = new SAXBuilder();
	// Do not resolve external entities.
	saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
	saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	Element root = null;
	List element_list = null;
	Iterator element_iterator = null;

	int result = 0;

	try {
	    document = saxBuilder.build(new File(filename));
	} catch (JDOMException ex) {
	    return 1;
	}

	catch (IOException ex) {
	    return 2;
	}

	root = document.getRootElement();

	element_list = root.getChildren();

	element_iterator = element_list.iterator();

	while (element_iterator.hasNext()) {
	    Element var = (Element) element_iterator.next();

	    String kind = var.getQualifiedName();
	    String var_name = var.getAttributeValue("name");
	    String var_type = var.getAttributeValue("type");
	    String value = var.getAttributeValue("value");
	    String var_comment = var.getAttributeValue("comment");

	    Variable variable = null;
	    VariableCategory var_kind = null;

	    // An element name outside these four leaves var_kind null, which VariableBoolean turns
	    // into vcInternal.
	    if (kind.equals("ae04:input"))
		var_kind = VariableCategory.vcInput;

	    if (kind.equals("ae04:output"))
		var_kind = VariableCategory.vcOutput;

	    if (kind.equals("ae04:internal"))
		var_kind = VariableCategory.vcInternal;

	    if (kind.equals("ae04:constant"))
		var_kind = VariableCategory.vcConstant;

	    if (var_type.equals("B")) {
		// Any value other than exactly "1" gives false, including "true".
		boolean var_value = value.equals("1") ? true : false;
		variable = new VariableBoolean(var_name, var_value,
			var_comment, var_kind);
		this.add(variable);
	    }

	    else if (var_type.equals("I")) {
		int var_value = 0;
		try {
		    // Uses the default locale and keeps only the integer part, so "42" gives 42 and "3.7"
		    // with a dot decimal separator gives 3; an unparsable value leaves 0.
		    var_value = NumberFormat.getInstance().parse(value)
			    .intValue();
		} catch (Exception ex) {
		}
		variable = new VariableInteger(var_name, var_value,
			var_comment, var_kind);
		this.add(variable);
	    }

	    else if (var_type.equals("R")) {
		double var_value = 0.0;
		try {
		    // Locale.ROOT fixes the decimal separator to a dot whatever the machine's locale, so
		    // "2.5" gives 2.5; a parse failure leaves 0.0.
		    var_value = NumberFormat.getInstance(Locale.ROOT).parse(value)
			    .doubleValue();
		} catch (Exception ex) {
		}
		variable = new VariableReal(var_name, var_value,
			var_comment, var_kind);
		this.add(variable);
	    }

	    else if (var_type.equals("T")) {
		double var_value = 0.0;
		try {
		    // Any exception from the conversion, such as a non-numeric field, is swallowed and the
		    // timer starts at 0.0 seconds.
		    var_value = convertTimerValue(value);
		} catch (Exception ex) {
		}
		variable = new VariableTimer(var_name, var_value,
			var_comment, var_kind);
		this.add(variable);
	    }

	    else // Unknown type
		result = 3;
	}

	return result;
    }
    /**
     * Returns the name as used in the main controller, for example an output "lamp" gives
     * "mainOut_lamp"; an unknown name returns null. Linear search over getVariables.
     */
    public String getNamedVar(String var)
    {
		Variable[] varString= this.getVariables();
		String mainvarname=null;
		for (int k=0;k<varString.length; k++) {
			if (varString[k].getName().equals(var)){
			
			if (varString[k].getCategory() ==VariableCategory.vcOutput)
			mainvarname="mainOut_";
			if (varString[k].getCategory() ==VariableCategory.vcInternal)
			mainvarname="mainInt_";
			if (varString[k].getCategory() ==VariableCategory.vcInput)
			mainvarname="mainIn_";
			mainvarname+=varString[k].getName();
			break;
			}
		}	
		return mainvarname;
	}
    public void writeVars(ParserStream stream) {

	Variable var = null;
	String declaration = null;

	Iterator i = _variables.values().iterator();

	while (i.hasNext()) {
	    var = (Variable) i.next();
	    // A variable neither read nor written prompts the project dialog: 2 stops the whole method
	    // so remaining variables are not written, 0 skips just this one, and any other answer
	    // declares it anyway.
	    if (!var.usedAsInput() && !var.usedAsOutput()) {
		int cases = mainproject.showUnusedVarDialog(var);
		if (cases == 2)
		    return ;
		else if (cases == 0)
		    continue;
	    }

	    declaration = null;

	    if (var.getCategory() != VariableCategory.vcConstant) {
		// Example for a Boolean "run" starting false: "    Boolean run (start=false);" before the
		// stream adds its prefix; a constant "on" instead gives "constant Boolean on=true;"
		// followed by a newline.
		declaration = "    " + var.getTypeAsString();
		declaration += " " + var.getName();
		declaration += " (start=" + var.getValue() + ");";
	    } else {
		declaration = "constant ";
		declaration += var.getTypeAsString();
		declaration += " " + var.getName();
		declaration += "=" + var.getValue() + ";\n";
	    }

	    stream.addVarsDeclarationLine(declaration);
	}

    }

    /**
     * Same unused-variable dialog as writeVars; internals and constants produce nothing here, and
     * controller "c1" with input "run" gives "input Boolean c1In_run;".
     */
    public void getIODeclaration(ParserStream stream, String controller) {

	Variable var = null;
	String declaration = null;

	Iterator i = _variables.values().iterator();

	while (i.hasNext()) {
	    var = (Variable) i.next();
	    if (!var.usedAsInput() && !var.usedAsOutput()) {
		int cases = mainproject.showUnusedVarDialog(var);
		if (cases == 2)
		    return ;
		else if (cases == 0)
		    continue;
	    }
	    declaration = null;

	    if (var.getCategory() == VariableCategory.vcInput) {
		declaration = "input " + var.getTypeAsString();
		declaration += " " + controller + "In_" + var.getName() + ";";
		stream.addInDeclaration(declaration);
	    }

	    if (var.getCategory() == VariableCategory.vcOutput) {
		declaration = "output " + var.getTypeAsString();
		declaration += " " + controller + "Out_" + var.getName() + ";";
		stream.addOutDeclaration(declaration);
	    }
	}
    }

    /**
     * Unlike getIODeclaration it asks nothing and declares every variable; internal and constant
     * lines both go to the output declaration list under the Int_ infix, for example "Boolean
     * c1Int_flag;".
     */
    public void getMainCommonDeclaration(ParserStream stream, String controller) {

	Variable var = null;
	String declaration = null;

	Iterator i = _variables.values().iterator();

	while (i.hasNext()) {
	    var = (Variable) i.next();

	    if (var.getCategory() == VariableCategory.vcInput) {
		declaration = "input " + var.getTypeAsString();
		declaration += " " + controller + "In_" + var.getName() + ";";
		stream.addInDeclaration(declaration);
	    }

	    if (var.getCategory() == VariableCategory.vcOutput) {
		declaration = "output " + var.getTypeAsString();
		declaration += " " + controller + "Out_" + var.getName() + ";";
		stream.addOutDeclaration(declaration);
	    }
		   
	    if (var.getCategory() == VariableCategory.vcInternal) {
		declaration = var.getTypeAsString() + " ";
		declaration += controller + "Int_" + var.getName() + ";";
		stream.addOutDeclaration(declaration);		
	    }
	    if (var.getCategory() == VariableCategory.vcConstant) {
		declaration = "constant ";
		declaration += var.getTypeAsString();
		declaration += " " + controller + "Int_" ;
		declaration += var.getName() + "=" + var.getValue() + ";\n";
		stream.addOutDeclaration(declaration);
	    }
	}
    }

    /**
     * Lists outputs and internals as "Type name" with no controller prefix, for example "Boolean
     * lamp".
     */
    public ArrayList<String> getSharedOutVarsWithTypes() {

	Variable var = null;
	ArrayList<String> vars = new ArrayList<String>();
	
	
	Iterator i = _variables.values().iterator();

	while (i.hasNext()) {
	    var = (Variable) i.next();

	    if (var.getCategory() == VariableCategory.vcOutput) {
		vars.add(var.getTypeAsString()+" "+var.getName());
	    }
		   
	    if (var.getCategory() == VariableCategory.vcInternal) {
		vars.add(var.getTypeAsString()+" "+var.getName());		
	    }
		
	}
	
	return vars;
    }

    public ArrayList<String> getSharedOutVarsWithoutTypes() {

	Variable var = null;
	ArrayList<String> vars = new ArrayList<String>();
	
	
	Iterator i = _variables.values().iterator();

	while (i.hasNext()) {
	    var = (Variable) i.next();

	    if (var.getCategory() == VariableCategory.vcOutput) {
		vars.add(var.getName());
	    }
		   
	    if (var.getCategory() == VariableCategory.vcInternal) {
		vars.add(var.getName());		
	    }
	    
	}
	
	return vars;
    }
    
    
    
    
    
    /**
     * Returns the same outputs and internals as the shared lists, but as Variable objects rather
     * than text.
     */
    public ArrayList<Variable> getOutVars() {

    	ArrayList<Variable> outVars=new ArrayList<Variable>();
    	
    	if (_variables == null)
    		return null;
    	
    	Iterator i = _variables.values().iterator();

    	while (i.hasNext()) {
          Variable v=(Variable)i.next();
          if (v.getCategory()==VariableCategory.vcInternal||v.getCategory()==VariableCategory.vcOutput){
          	outVars.add(v);
          }
    	}
    	
    	return outVars;
        }
    
    
    /**
     * Skips unused variables without any dialog and writes one equation per input or output
     * binding the controller name to the scope's field, for example controller "c1", scope "plant"
     * and input "run" give "c1In_run = plant.run;".
     */
    public void getEquations(ParserStream stream, String controller,
	    String scope) {

	Variable var = null;
	String equation = null;

	Iterator i = _variables.values().iterator();

	while (i.hasNext()) {
	    var = (Variable) i.next();
	    if (!var.usedAsInput() && !var.usedAsOutput())
		continue;
	    equation = null;

	    if (var.getCategory() == VariableCategory.vcInput) {
		equation = controller + "In_" + var.getName() + " = ";
		equation += scope + "." + var.getName() + ";";
		stream.addEquation(equation);
	    }

	    if (var.getCategory() == VariableCategory.vcOutput) {
		equation = controller + "Out_" + var.getName() + " = ";
		equation += scope + "." + var.getName() + ";";
		stream.addEquation(equation);
	    }
	}
    }

    /**
     * Same as getEquations but binds to the main controller's buffered copies, for example
     * "c1Out_lamp = buffer.mainvars.mainOut_lamp;", matching the names getNamedVar builds.
     */
    public void getMainEquations(ParserStream stream, String controller) {

	Variable var = null;
	String equation = null;

	Iterator i = _variables.values().iterator();

	while (i.hasNext()) {
	    var = (Variable) i.next();
	    if (!var.usedAsInput() && !var.usedAsOutput())
		continue;
	    equation = null;

	    if (var.getCategory() == VariableCategory.vcInput) {
		equation = controller + "In_" + var.getName() + " = ";
		equation += "buffer.mainvars.mainIn_" + var.getName() + ";";
		stream.addEquation(equation);
	    }

	    if (var.getCategory() == VariableCategory.vcOutput) {
		equation = controller + "Out_" + var.getName() + " = ";
		equation += "buffer.mainvars.mainOut_" + var.getName() + ";";
		stream.addEquation(equation);
	    }
	}
    }

    /**
     * Fills the array in Hashtable iteration order; the array is new but the Variable objects are
     * the ones held by the collection.
     */
    public Variable[] getVariables() {

	Variable[] result = new Variable[_variables.values().size()];

	Iterator i = _variables.values().iterator();

	int count = 0;

	while (i.hasNext()) {
	    result[count] = (Variable) i.next();
	    count += 1;
	}

	return result;
    }

    /**
     * Expects all four units in the order h, m, s, ms, for example "1h2m3s4ms" gives 3600 + 120 +
     * 3 + 0.004 = 3723.004 seconds. If any unit letter is missing the result is 0, and a
     * non-integer field throws NumberFormatException to the caller.
     */
    protected static double convertTimerValue(String str) {

	double result = 0;
	int index = str.indexOf("h");

	if (index == -1)
	    return 0;

	result += Integer.valueOf(str.substring(0, index)).intValue() * 3600;
	str = str.substring(index + 1);

	// Because the hours part has already been cut off, this search finds the minutes marker before
	// the "m" of "ms".
	index = str.indexOf("m");

	if (index == -1)
	    return 0;
	result += Integer.valueOf(str.substring(0, index)).intValue() * 60;
	str = str.substring(index + 1);

	index = str.indexOf("s");

	if (index == -1)
	    return 0;
	result += Integer.valueOf(str.substring(0, index)).intValue();
	str = str.substring(index + 1);

	index = str.indexOf("ms");

	if (index == -1)
	    return 0;
	result += Integer.valueOf(str.substring(0, index)).intValue() * 0.001;

	return result;
    }

}
