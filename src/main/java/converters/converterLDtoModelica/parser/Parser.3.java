package converters.converterLDtoModelica.parser;

import converters.converterLDtoModelica.variables.Variable;
import converters.converterLDtoModelica.variables.VariableBoolean;
import converters.converterLDtoModelica.variables.VariableCategory;
import converters.converterLDtoModelica.variables.VariableCollection;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class Parser {
	private String project = "";
	private String controller = "";
	private VariableCollection commons;
	private VariableCollection locals;
	private ParserErrors errors;
	private ParserStream stream;

	private int maxRLC;
	private int maxRung;

	public void parseLadder(String path, String project, String controller,
			double intervals, boolean singleFile) {
		File file = null;
		String error = project + "." + controller;
		Element root_element = null;

		// Initialization
		this.commons.clear();
		this.locals.clear();
		this.stream.clear();

		this.project = project;
		this.controller = controller;

		// Here we load all the variables of the project
		switch (this.commons.loadFile(path + "Variables.xml")) {
		case 1:
			error += ": common variables file is not a well-formed";
			error += " xml document";
			this.errors.addError(error);
			this.errors.setErrorPresence();
			return;

		case 2:
			error += ": common variables file is not available";
			this.errors.addError(error);
			this.errors.setErrorPresence();
			return;

		case 3:
			error += ": some common variables have not been loaded due";
			error += " to their unsupported type";
			this.errors.addError(error);
			this.errors.setErrorPresence();
			return;
		}

		// Now we load all the variables of a specific controller
		switch (this.locals.loadFile(path + controller + "_Dic.xml")) {
		case 1:
			error += ": local variables file is not a well-formed";
			error += " xml document";
			this.errors.addError(error);
			this.errors.setErrorPresence();
			return;

		case 2:
			error += ": local variables file is not available";
			this.errors.addError(error);
			this.errors.setErrorPresence();
			return;

		case 3:
			error += ": some local variables have not been loaded due";
			error += " to their unsupported type";
			this.errors.addError(error);
			this.errors.setErrorPresence();
			return;
		}

		file = new File(path + controller + ".xml");

		// Using JDOM to parse the xml file
		Document document = null;
		SAXBuilder saxBuilder = new SAXBuilder();
		// External entities are not resolved
		saxBuilder.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);

		try {
			// begin of a set of try-catch blocks
			document = saxBuilder.build(file);
		}
		// Error: document isn't a well-formed XML document
		catch (JDOMException ex) {
			error += ": controller is not a well-formed xml document";
			this.errors.addError(error);
			this.errors.setErrorPresence();
			return;
		}
		// Error: controller file isn't available
		catch (IOException ex) {
			error += ": controller file is not available";
			this.errors.addError(error);
			this.errors.setErrorPresence();
			return;
		} // end of the set of try-catch blocks

		root_element = document.getRootElement();

		// We reset the maxRLC and maxRung
		this.maxRLC = 0;
		this.maxRung = 0;
		this.evaluateRLCName();
		this.evaluateRungName();

		// Converting ladder logic into equational style
		this.convert(root_element, 0, 0, intervals);

		// Declaring the Rungs as local internal Boolean variables
		Variable rung;

		for (int i = 1; i <= this.maxRung; i++) {
			rung = new VariableBoolean(this.getRung(i).substring(5), false, "",
					VariableCategory.vcInternal);
			rung.usedAsInput();
			rung.setUsedAsOutput();

			this.locals.add(rung);
		}
		this.adaptAlgorithm(project, controller);
		this.controllerCall(project, controller, singleFile);

		// Loads and returns local variables in Modelica format
		this.stream.setPrefix("    ");
		this.stream.addVarsDeclarationLine("model Local_internal_" + controller);
		this.locals.writeVars(this.stream);

		if (singleFile)
			this.commons.writeVars(this.stream);

		this.stream.addVarsDeclarationLine("end Local_internal_" + controller
				+ ";\n");

		this.stream.setPrefix("        ");
		this.locals.getIODeclaration(this.stream, controller);

		if (singleFile)
			this.commons.getIODeclaration(this.stream, controller);

		if (singleFile) {
			this.locals.getEquations(this.stream, controller, controller);
			this.commons.getEquations(this.stream, controller, controller);
		} else {
			this.locals.getEquations(this.stream, controller, "internal_"
					+ controller);
		}

		this.stream.setPrefix("        ");
		this.stream.setTimeDeclaration("Integer " + controller
				+ "_time (start = 0);");

	}

	private void adaptAlgorithm(String project, String controller) {
		String[] algorithm = this.stream.getCodeLines();
		this.stream.clearCodeLines();

		this.stream.setPrefix("    ");
		this.stream.addCodeLine("function Function_" + project + "_"
				+ controller);

		Variable[] localvars = this.locals.getVariables();
		Variable[] commonvars = this.commons.getVariables();

		String d;

		// Adds temporal and internal input variables
		this.stream.setPrefix("        ");
		this.stream.addCodeLine("input Integer inTimeCounter;");

		for (int i = 0; i < commonvars.length; i++) {
			Variable x = commonvars[i];

			if (x.usedAsInput() || x.usedAsOutput()) {
				d = "input " + x.getTypeAsString() + " inCommon" + x.getName()
						+ ";";
				this.stream.addCodeLine(d);
			}
		}

		for (int i = 0; i < localvars.length; i++) {
			Variable x = localvars[i];

			if (x.usedAsInput() || x.usedAsOutput()) {
				d = "input " + x.getTypeAsString() + " inLocal" + x.getName()
						+ ";";
				this.stream.addCodeLine(d);
			}
		}

		// Adds temporal and internal output variables
		this.stream.addCodeLine("output Integer outTimeCounter;");

		for (int i = 0; i < commonvars.length; i++) {
			Variable x = commonvars[i];

			if (x.usedAsOutput()) {
				d = "output " + x.getTypeAsString() + " outCommon"
						+ x.getName() + ";";
				this.stream.addCodeLine(d);
			}
		}

		for (int i = 0; i < localvars.length; i++) {
			Variable x = localvars[i];

			if (x.usedAsOutput()) {
				d = "output " + x.getTypeAsString() + " outLocal" + x.getName()
						+ ";";
				this.stream.addCodeLine(d);
			}
		}

		// Adds protected section
		this.stream.setPrefix("    ");
		this.stream.addCodeLine("protected");

		// Adds internal variables, which are the same used as inputs and
		// outputs
		this.stream.setPrefix("        ");
		this.stream.addCodeLine("Integer timeCounter := inTimeCounter;");

		for (int i = 0; i < commonvars.length; i++) {
			Variable x = commonvars[i];

			if (x.usedAsInput() || x.usedAsOutput()) {
				d = x.getTypeAsString() + " common" + x.getName()
						+ " := inCommon" + x.getName() + ";";
				this.stream.addCodeLine(d);
			}
		}

		for (int i = 0; i < localvars.length; i++) {
			Variable x = localvars[i];

			if (x.usedAsInput() || x.usedAsOutput()) {
				d = x.getTypeAsString() + " local" + x.getName()
						+ " := inLocal" + x.getName() + ";";
				this.stream.addCodeLine(d);
			}
		}

		// Adds the RLCs as Boolean variables
		for (int i = 1; i <= this.maxRLC; i++) {
			this.stream.addCodeLine("Boolean " + this.getRLC(i) + " := true;");
		}

		// Adds algorithm section
		this.stream.setPrefix("    ");
		this.stream.addCodeLine("algorithm");

		this.stream.setPrefix("        ");
		this.stream.addCodeLine("timeCounter := timeCounter + 1;");

		// begins the transcription of the algorithm
		// makes the algorithm code one level more indented
		for (int i = 0; i < algorithm.length; i++)
			this.stream.addCodeLine("    " + algorithm[i]);

		this.stream.addCodeLine("outTimeCounter := timeCounter;");

		for (int i = 0; i < commonvars.length; i++) {
			Variable x = commonvars[i];

			if (x.usedAsOutput()) {
				d = "outCommon" + x.getName() + " := common" + x.getName()
						+ ";";
				this.stream.addCodeLine(d);
			}
		}

		for (int i = 0; i < localvars.length; i++) {
			Variable x = localvars[i];

			if (x.usedAsOutput()) {
				d = "outLocal" + x.getName() + " := local" + x.getName() + ";";
				this.stream.addCodeLine(d);
			}
		}
		// ends the transcription of the algorithm

		this.stream.setPrefix("    ");
		this.stream.addCodeLine("end Function_" + project + "_" + controller
				+ ";");
	}

	private void controllerCall(String project, String controller,
			boolean singleFile) {
		Variable[] localvars = this.locals.getVariables();
		Variable[] commonvars = this.commons.getVariables();

		String lvars = controller + "_time";
		String rvars = controller + "_time";
		int ilvars = 0;
		int irvars = 0;

		// The var 'call' will be the string that keeps
		// the whole controller call in Modelica format
		String call = "";

		// building the controller call
		if (singleFile) {
			for (int i = 0; i < commonvars.length; i++) {
				Variable x = commonvars[i];

				if (x.usedAsInput() || x.usedAsOutput()) {
					if (x.getCategory() == VariableCategory.vcInput) {
						rvars += ", " + project + "In_" + x.getName();
					}

					else {
						rvars += ", " + project + "." + x.getName();
					}

					irvars++;
				}

				if (x.usedAsOutput()) {
					lvars += ", " + project + "." + x.getName();
					ilvars++;
				}
			}

			for (int i = 0; i < localvars.length; i++) {
				Variable x = localvars[i];

				if (x.usedAsInput() || x.usedAsOutput()) {
					if (x.getCategory() == VariableCategory.vcInput) {
						rvars += ", " + controller + "In_" + x.getName();
					}

					else {
						rvars += ", " + controller + "." + x.getName();
					}

					irvars++;
				}

				if (x.usedAsOutput()) {
					lvars += ", " + controller + "." + x.getName();
					ilvars++;
				}
			}
		} else {
			for (int i = 0; i < commonvars.length; i++) {
				Variable x = commonvars[i];

				if (x.usedAsInput() || x.usedAsOutput()) {
					if (x.getCategory() == VariableCategory.vcInput) {
						rvars += ", " + project + "." + project + "In_"
								+ x.getName();
					}

					else if (x.getCategory() == VariableCategory.vcInternal) {
						rvars += ", " + project + "." + project + "Int_"
								+ x.getName();
					}

					else {
						rvars += ", " + project + "." + project + "Out_"
								+ x.getName();
					}

					irvars++;
				}

				if (x.usedAsOutput()) {
					if (x.getCategory() == VariableCategory.vcOutput) {
						lvars += ", " + project + "." + project + "Out_"
								+ x.getName();
						ilvars++;
					}

					else if (x.getCategory() == VariableCategory.vcInternal) {
						lvars += ", " + project + "." + project + "Int_"
								+ x.getName();
						ilvars++;
					}
				}
			}

			for (int i = 0; i < localvars.length; i++) {
				Variable x = localvars[i];

				if (x.usedAsInput() || x.usedAsOutput()) {
					if (x.getCategory() == VariableCategory.vcInput) {
						rvars += ", " + controller + "In_" + x.getName();
					}

					else {
						rvars += ", internal_" + controller + "."
								+ x.getName();
					}

					irvars++;
				}

				if (x.usedAsOutput()) {
					lvars += ", internal_" + controller + "." + x.getName();
					ilvars++;
				}
			}
		}

		if (ilvars > 0) {
			lvars = "(" + lvars + ")";
		}

		rvars = "(" + rvars + ")";

		call = lvars + " := Function_" + project + "_" + controller + rvars
				+ ";";

		this.stream.setControllerCall(call);
	}

}
