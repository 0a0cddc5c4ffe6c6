/*
 * Translates ladder diagrams stored as XML into Modelica source text, either one controller into a
 * standalone package or a whole project of controllers that share variables through a buffer
 * model. parseLadder loads the common and local variable dictionaries into two VariableCollection
 * objects, walks the ladder XML recursively with convert, and appends Modelica statements to the
 * shared ParserStream, while the function_* helpers translate each function block and flag the
 * variables they read or write. adaptAlgorithm then wraps the collected statements in a Modelica
 * function whose inputs and outputs are exactly the flagged variables, and controllerCall builds
 * the statement that calls it, so both must walk commons before locals in the same order.
 * parseSingleFile and parseProject call parseLadder and copy the stream contents into .mo files.
 * Problems are recorded in the shared ParserErrors object, and parsing of that part stops, rather
 * than an exception being thrown.
 */
package converters.converterLDtoModelica.parser;

import GUI.common.JInternalFrame.project.JInternalProject;
import converters.converterLDtoModelica.variables.Variable;
import converters.converterLDtoModelica.variables.VariableBoolean;
import converters.converterLDtoModelica.variables.VariableCategory;
import converters.converterLDtoModelica.variables.VariableCollection;
import converters.converterLDtoModelica.variables.VariableType;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * One Parser is reused across calls. parseLadder resets both variable collections and the stream
 * on every call, but only parseSingleFile and parseProject clear errors, so the messages from
 * every controller of a project collect in one ParserErrors.
 */
public class Parser {
	
	/**
	 * Base from which evaluateRLCName builds a prefix such as SFRLC0000_ for the Boolean level
	 * variables; getRLC then appends the level number and adds the local prefix.
	 */
	private final String prefixRLCName = "SFRLC"; //$NON-NLS-1$
	/**
	 * Base from which evaluateRungName builds the prefix of the per-rung Boolean variables, in the
	 * same way as the RLC prefix.
	 */
	private final String prefixRungName = "SFRUNG"; //$NON-NLS-1$
	
	/**
	 * Prefix picked by evaluateRLCName. It stays empty until parseLadder first runs, and getRLC
	 * turns it into names such as localSFRLC0000_2.
	 */
	private String finalRLCName = ""; //$NON-NLS-1$
	/**
	 * Prefix picked by evaluateRungName, read by getRung and by the rung declaration loop in
	 * parseLadder.
	 */
	private String finalRungName = ""; //$NON-NLS-1$

	/**
	 * Highest RLC level reached during convert, tracked by expandRLC; adaptAlgorithm declares one
	 * Boolean for each level from 1 up to this value.
	 */
	private int maxRLC = 0;
	/**
	 * Highest rung number, tracked by expandRung; parseLadder adds one internal Boolean local for
	 * each rung from 1 to this value.
	 */
	private int maxRung = 0;

	
	/**
	 * Project and controller of the current parseLadder call. Every error message starts with
	 * project.controller, and controllerCall builds variable references from them.
	 */
	private String project = ""; //$NON-NLS-1$
	private String controller = ""; //$NON-NLS-1$
	
	/**
	 * Variables from Variables.xml, shared by all controllers. Operand lookups fall back to these
	 * only when no local of the same name exists or the local has the wrong type or category.
	 */
	private VariableCollection commons = null;
	/**
	 * Variables from <controller>_Dic.xml, reloaded by each parseLadder call, plus the rung
	 * variables that parseLadder adds after conversion.
	 */
	private VariableCollection locals = null;
	/**
	 * Error list shared by every method. Each failure calls addError and then setErrorPresence.
	 */
	private ParserErrors errors = null;
	
	/**
	 * Shared output names with their type, filled by parseProject and written as Buffer array
	 * declarations.
	 */
	private ArrayList<String> sharedoutvarswt;
	/**
	 * Same shared output names without their type, used to build buffer, connector and change_
	 * references.
	 */
	private ArrayList<String> sharedoutvars;
	
	/**
	 * Project whose file gives the root folder; IEC61131 input and Modelica output subfolders are
	 * resolved under it.
	 */
	private JInternalProject mainproject;
	
	/**
	 * Output buffer filled by parseLadder and its helpers. Code lines hold the generated function,
	 * separate lists hold variable, input, output and equation text, and single slots hold the
	 * controller call and the time declaration.
	 */
	private ParserStream stream;
	

	/**
	 * Both collections start empty. Nothing is read from disk until one of the parse methods runs.
	 */
	public Parser(JInternalProject mainproject) {
		super();
		this.mainproject = mainproject;
		this.errors = new ParserErrors();
		this.locals = new VariableCollection(mainproject,null);
		this.commons = new VariableCollection(mainproject,null);
		this.stream = new ParserStream();
	}

	/**
	 * Returns the result of clone() rather than the field itself, so a caller works on its own
	 * object and not on the list the parser keeps adding to.
	 */
	public ParserErrors getErrors() {
		
		return (ParserErrors) this.errors.clone();
	}
	
	/**
	 * Converts one controller XML into <project>/Modelica/<name>.mo, where name is the file name
	 * up to its first .xml. parseLadder gets name as both project and controller, so the
	 * references in the generated call point at the Local_internal instance declared below under
	 * that same name. resolution sets the period of the when sample and is the step added by
	 * timers.
	 */
	public void parseSingleFile(File filetoconvert,double resolution) throws Exception
	{
	   String path;	
	   this.commons.clear();
	   this.locals.clear();
	   // Clearing errors is the one step here that matters, because parseLadder clears the two
	   // collections itself but never clears errors.
	   this.errors.clear();
	   
	   // Controller XML and both dictionaries are read from the IEC61131 subfolder of the project
	   // folder.
	   path = this.mainproject.getFile().getAbsolutePath() + File.separator + "IEC61131" + File.separator;
	   
	   // A file name without .xml makes indexOf return -1, and substring then throws
	   // StringIndexOutOfBoundsException before any file is written.
	   String name = filetoconvert.getName().substring(0, filetoconvert.getName().indexOf(".xml")); //$NON-NLS-1$
	   // singleFile set to true makes parseLadder also declare the common variables inside
	   // Local_internal_<name> and emit their declarations and equations, because in this mode no
	   // separate common_vars package exists.
	   parseLadder(path,name,name, resolution, true);
	   
	   
	   	// FileOutputStream does not create missing folders, so the Modelica subfolder must already
	   	// exist or a FileNotFoundException is thrown. An existing file of the same name is
	   	// truncated.
	   	FileOutputStream os = new FileOutputStream(this.mainproject.getFile().getAbsolutePath() + File.separator + "Modelica" + File.separator + name + ".mo");
	    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(os ,"UTF-8");
	    outputStreamWriter.flush();
	 
	    this.stream.setPrefix("");
	 
	    // The package holds the function and the Local_internal model at package level, so
	    // main_<name> can use them by their simple names.
	    outputStreamWriter.write("package " + name + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    outputStreamWriter.write("\n"); //$NON-NLS-1$
	    outputStreamWriter.write("\n"); //$NON-NLS-1$
	    
	    //first we write the common blocks, or sub-models
	    this.stream.setPrefix("\t\t"); //$NON-NLS-1$
	    // Code lines hold the Function_<name>_<name> definition that adaptAlgorithm built from the
	    // converted rungs.
	    for(int i=0;i<this.stream.getCodeLines().length;i++)
	    {
	    	outputStreamWriter.write(this.stream.getCodeLines()[i] + "\n");  //$NON-NLS-1$
	    }
	    
	    outputStreamWriter.write("\n"); //$NON-NLS-1$
	    
	    //then we write the common variables
	    for(int i=0;i<this.stream.getVarsDeclaration().length;i++)
	    {
	    	// Variable declarations hold the Local_internal_<name> model with every local and, in
	    	// this mode, every common variable.
	    	outputStreamWriter.write(this.stream.getVarsDeclaration()[i] + "\n"); //$NON-NLS-1$
	    }
	    
	    outputStreamWriter.write("\n"); //$NON-NLS-1$
	    // main_<name> is the model a user instantiates; its pins are generated from the stream's
	    // input and output declarations.
	    outputStreamWriter.write( "model main_" + name + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    //write icons
	    outputStreamWriter.write( "annotation(Diagram(coordinateSystem(extent={{-100,-100},{100,100}})), Icon(coordinateSystem(extent={{-100,-100},{100,100}}), graphics={Text(extent={{-68,36},{63,-33}}, textString=\"" + //$NON-NLS-1$
	    		name +
	    		"\"),Rectangle(extent={{-85,73},{-85,73}}),Rectangle(lineThickness=5.0, extent={{-91,80},{91,-81}})}));\n"); //$NON-NLS-1$
	    
	    //declare in/out high level
	    for(int i=0;i<this.stream.getInDeclarations().length;i++)
	    {
	    	// Input and output declarations come from getIODeclaration on both collections. They
	    	// are copied here as they are and parsed again below to build the icon connectors.
	    	outputStreamWriter.write(this.stream.getInDeclarations()[i] + "\n"); //$NON-NLS-1$
	    }
	    
	    for(int i=0;i<this.stream.getOutDeclarations().length;i++)
	    {
	    	outputStreamWriter.write(this.stream.getOutDeclarations()[i] + "\n"); //$NON-NLS-1$
	    }
	    
	    //now we place the blocks instances
	    
	    int idxid = 0;
	     
	    // This guard keeps the 200/length division below from dividing by zero when there are no
	    // inputs.
	    if(this.stream.getInDeclarations().length != 0)
	    {
	      // The division is done on ints before widening to float, so three inputs give 66 and the
	      // icons sit at y = -100, -34 and 32.
	      float incy = 200/this.stream.getInDeclarations().length;
	      
	      for(int i=0;i<this.stream.getInDeclarations().length;i++)
	      {
	    	// idxid grows by the loop index, giving 0, 1, 3 and 6 for four inputs. The values only
	    	// increase, so each iconN name stays distinct.
	    	idxid += i;
	    	int posy = -100 + (int)incy*i;
	      	String line = this.stream.getInDeclarations()[i].trim();
	      
	      	// Parsing expects a trimmed line of the form keyword, space, type, space, name,
	      	// semicolon. For input Boolean start; the search from index 4 finds the space at 5,
	      	// the next space is at 13, so type is Boolean and mod_name is start.
	      	int idxi1 = line.indexOf(' ',4);
	      	int idxi2 = line.indexOf(' ',idxi1+2);
	      
	      	String type = line.substring(idxi1+1, idxi2);
	      	String mod_name = line.substring(idxi2+1, line.indexOf(";"));
	      
	      	// Emits a Modelica.Blocks.Interfaces connector such as BooleanInput or RealInput on
	      	// the left edge (x = -100), named icon plus idxid.
	      	outputStreamWriter.write("Modelica.Blocks.Interfaces." + type +  "Input icon" + Integer.toString(idxid) + " annotation(Placement(transformation(x=-100.0, y=" + posy + ", scale=0.1, aspectRatio=1.0), iconTransformation(x=-100.0, y=" + posy + ", scale=0.1, aspectRatio=1.0)));\n");  //$NON-NLS-1$ //$NON-NLS-2$
	      	// The equation drives the declared input from the graphical pin, so a value wired to
	      	// the icon reaches the controller call.
	      	this.stream.addEquation("icon" + Integer.toString(idxid) + "=" + mod_name + ";\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	      }
	    }
	    
	    // This guard keeps the division below from dividing by zero when there are no outputs.
	    if(this.stream.getOutDeclarations().length != 0)
	    {
	   
	      float incy = 200/this.stream.getOutDeclarations().length;
	      
	      // The extra increment makes the first output index larger than the last input index:
	      // after three inputs idxid is 3, so the outputs start at 4, then 5 and 7.
	      idxid++;
	      
	      for(int i=0;i<this.stream.getOutDeclarations().length;i++)
	      {
	    	idxid += i;
	     	int posy = -100 + (int)incy*i;
	      	String line = this.stream.getOutDeclarations()[i].trim();
	      
	      	// For output Real y; the search from index 4 finds the space at 6, the next space is
	      	// at 11, so type is Real and mod_name is y.
	      	int idxi1 = line.indexOf(" ",4); //$NON-NLS-1$
	     	int idxi2 = line.indexOf(" ",idxi1+2); //$NON-NLS-1$
	      
	     	String type = line.substring(idxi1+1, idxi2);
	     	String mod_name = line.substring(idxi2+1, line.indexOf(";"));
	      
	     	// Output connectors sit on the right edge (x = +100) with the same vertical spacing
	     	// rule as the inputs.
	     	outputStreamWriter.write("Modelica.Blocks.Interfaces." + type +  "Output icon" + Integer.toString(idxid) + " annotation(Placement(transformation(x=+100.0, y=" + posy + ", scale=0.1, aspectRatio=1.0), iconTransformation(x=100.0, y=" + posy + ", scale=0.1, aspectRatio=1.0)));\n"); //$NON-NLS-1$ //$NON-NLS-2$
	     	// The equation copies the declared output onto the pin, so the value computed in the
	     	// when clause becomes visible outside the model.
	     	this.stream.addEquation("icon" + Integer.toString(idxid) + "=" + mod_name + ";\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	      }
	    }
	    
	    // The protected section hides the Local_internal instance and the time counter from users
	    // of main_<name>.
	    outputStreamWriter.write( "protected\n"); //$NON-NLS-1$
	    // The instance is named exactly name, which is the prefix controllerCall uses in
	    // single-file mode, so references such as name.x in the call resolve to fields of this
	    // instance. No newline is written, so the time declaration follows on the same line.
	    outputStreamWriter.write( "Local_internal_" + name +  " " + name + ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    // The time declaration reads Integer <name>_time (start = 0); this variable is the first
	    // argument and the first result of the controller call.
	    outputStreamWriter.write(this.stream.getTimeDeclaration() + "\n"); 
	    outputStreamWriter.write( "equation\n"); //$NON-NLS-1$
	    
	    // Equations include those from getEquations on both collections and the icon bindings
	    // added above.
	    for(int i=0;i<this.stream.getEquations().length;i++)
	    {
	    	outputStreamWriter.write(this.stream.getEquations()[i] + "\n"); //$NON-NLS-1$
	    }
	    
	    outputStreamWriter.write( "algorithm\n"); //$NON-NLS-1$
	    // The controller function runs only inside this when clause, once every resolution seconds
	    // starting at time 0; between samples its results keep their values.
	    outputStreamWriter.write( "when sample(0, " + resolution +") then\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    // The call statement built by controllerCall, whose argument order matches the function
	    // signature from adaptAlgorithm.
	    outputStreamWriter.write( "            " + this.stream.getControllerCall() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    outputStreamWriter.write( "        end when;\n"); //$NON-NLS-1$
	    outputStreamWriter.write( "\n"); //$NON-NLS-1$
	    outputStreamWriter.write( "\tend main_" + name + ";\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    outputStreamWriter.write( "end " + name + ";\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    
	    
	    outputStreamWriter.write( "\n"); //$NON-NLS-1$
	    // Closing the writer also flushes the buffered UTF-8 text into the file.
	    outputStreamWriter.close();
	}

	/**
	 * Writes the Modelica files of the project: common_vars.mo with the shared
	 * variables and buffer, and controllers.mo with one model per controller
	 * plus the simulated plant.
	 */
	public void parseProject(ParserSettings settings,double intervals[],Priority[] priors,String path) throws Exception{
		// tempstream collects the common declarations and equations for Common_main and the plant.
		// It is kept apart from stream because parseLadder clears stream for each controller.
		ParserStream tempstream=new ParserStream();
		// This is the only clear for the whole project; parseLadder only appends, so the list ends
		// up holding the errors of every controller.
		errors.clear();

		// Folder from which Variables.xml and every controller's files are read.
		String filepath=mainproject.getFile().getAbsolutePath()
						+ File.separator + "IEC61131" + File.separator;

		// Both output files are opened, and any existing content truncated, before any parsing
		// takes place.
		FileOutputStream cons = new FileOutputStream(mainproject.getFile().getAbsolutePath()
				+ File.separator + "Modelica" + File.separator + "controllers.mo");
		OutputStreamWriter controllersF = new OutputStreamWriter(cons, "UTF-8");

		FileOutputStream vars = new FileOutputStream(mainproject.getFile().getAbsolutePath()
				+ File.separator + "Modelica" + File.separator + "common_vars.mo");
		OutputStreamWriter variablesF = new OutputStreamWriter(vars, "UTF-8");

		//sort controllers, going from the highest to the lowest priority
		int vh=0,hi=0,me=0,lo=0,vl=0;
		int[] before=new int[Priority.values().length];	// how many controllers have a higher priority than each priority
		// Each controller with priority ordinal k adds one to before[k+1] through the end of the
		// array, so before[p] ends up as the number of controllers whose ordinal is lower than p.
		for(int i=0;i<settings.size();i++)
			for(int p=priors[i].ordinal()+1;p<before.length;p++) before[p]++;
		// Positions start at 1. A controller's position is the count of lower-ordinal controllers
		// plus its rank among controllers of the same priority in settings order; with before[p] =
		// 2, the first and second controllers of priority p get positions 3 and 4.
		for(int i=0;i<settings.size();i++){
			switch (priors[i]) {
			case VeryHigh:
				vh++;
				// VeryHigh uses only its own running count, with no offset from before.
				settings.setPos(i,vh);
				break;
			case High:
				hi++;
				settings.setPos(i,before[Priority.High.ordinal()]+hi);
				break;
			case Medium:
				me++;
				settings.setPos(i,before[Priority.Medium.ordinal()]+me);
				break;
			case Low:
				lo++;
				settings.setPos(i, before[Priority.Low.ordinal()]+lo);
				break;
			case Verylow:
				vl++;
				settings.setPos(i, before[Priority.Verylow.ordinal()]+vl);
				break;
			// A priority that matches no case leaves that controller's position as settings
			// already held it.
			default:
				break;
			}
		}

		// commons is loaded here to build the shared declarations. parseLadder clears and reloads
		// it for each controller, so the getOutVars calls inside the loop below read that reloaded
		// copy.
		commons.clear();
		commons.loadFile(filepath + "Variables.xml");
		// Declarations and equations for the shared variables go into tempstream; path is passed
		// through to the collection unchanged.
		commons.getMainCommonDeclaration(tempstream, path);
		commons.getMainEquations(tempstream, path);
		// Both lists come from the same collection, so index k names the same variable in each.
		sharedoutvarswt = commons.getSharedOutVarsWithTypes();
		sharedoutvars = commons.getSharedOutVarsWithoutTypes();


		// common_vars.mo receives Common_main with every shared declaration, three one-field
		// connector types and the Buffer model that decides which controller's write reaches the
		// shared copy.
		variablesF.write("package common_vars" + "\n");
		variablesF.write("\n");
		variablesF.write("model Common_main" + "\n");
		for (int k = 0; k < tempstream.getVarsDeclaration().length; k++) {
			variablesF.write(tempstream.getVarsDeclaration()[k] + "\n");
		}
		for (int k = 0; k < tempstream.getInDeclarations().length; k++) {
			// Each input declaration loses everything before its first space, so inside
			// Common_main it becomes a plain variable: input Boolean x; becomes Boolean x; with a
			// leading space.
			String str = tempstream.getInDeclarations()[k].substring(tempstream.getInDeclarations()[k].indexOf(" "));
			variablesF.write(str + "\n");
		}
		for (int k = 0; k < tempstream.getOutDeclarations().length; k++) {
			variablesF.write(tempstream.getOutDeclarations()[k] + "\n");
		}
		variablesF.write("end Common_main;\n");
		// Each connector wraps one var field of a single type, so that a value can pass between
		// the plant, the buffer and each controller through connect equations.
		variablesF.write("connector BolCon" + "\n" + "Boolean var;" + "\n"
				+ "end BolCon;" + "\n");
		variablesF.write("connector IntCon" + "\n" + "Integer var;" + "\n"
				+ "end IntCon;" + "\n");
		variablesF.write("connector ReaCon" + "\n" + "Real var;" + "\n"
				+ "end ReaCon;" + "\n");

		// Buffer keeps one slot per controller for every shared output and copies a changed slot
		// into its own Common_main instance, mainvars.
		variablesF.write("model Buffer" + "\n");
		variablesF.write("Common_main mainvars;" + "\n");
		// exit makes sure that within one when block only the first changed slot is copied into
		// mainvars.
		variablesF.write("Boolean exit;" + "\n");
		// Each typed name gets an array with one slot per controller, so three controllers give a
		// _buffer[3] declaration for each shared output.
		for (int k = 0; k < sharedoutvarswt.size(); k++) {
			variablesF
					.write(sharedoutvarswt.get(k) + "_buffer["
							+ Integer.toString(settings.size()) +  "];" + "\n");

		}
		// Every output variable of commons gets a per-controller connector array, a change_ flag
		// and a read_ connector of the matching kind; a type other than Boolean, Integer or Real
		// is reported to errors and generation continues.
		for (int s = 0; s < commons.getOutVars().size(); s++) {
			Variable v = commons.getOutVars().get(s);
			if (v.getType() == VariableType.vtBoolean) {
				variablesF.write("BolCon " + v.getName() + "_con[" + Integer.toString(settings.size()) + "];"
						+ "\n");
				variablesF.write("Boolean change_" + v.getName() + ";" + "\n");
				variablesF.write("BolCon read_" + v.getName() + ";" + "\n");
			} else if (v.getType() == VariableType.vtInteger) {
				variablesF.write("IntCon " + v.getName() + "_con[" + Integer.toString(settings.size()) + "];"
						+ "\n");
				variablesF.write("Boolean change_" + v.getName() + ";" + "\n");
				variablesF.write("IntCon read_" + v.getName() + ";" + "\n");
			} else if (v.getType() == VariableType.vtReal) {
				variablesF.write("ReaCon " + v.getName() + "_con[" + Integer.toString(settings.size()) + "];"
						+ "\n");
				variablesF.write("Boolean change_" + v.getName() + ";" + "\n");
				variablesF.write("ReaCon read_" + v.getName() + ";" + "\n");
			} else {
				// Generation continues after this message, so the declarations for that variable
				// are left out of Buffer.
				errors.addError("Error in variable type recognition"+"\n");
			}
		}
		variablesF.write("equation" + "\n");

		// For each shared output, a for loop equation ties slot i of the connector array to slot i
		// of the buffer, so whatever controller i writes on its connector lands in buffer slot i.
		for (int k = 0; k < sharedoutvars.size(); k++) {
			variablesF.write("for i in 1:"+settings.size()+" loop"+"\n");
			variablesF
					.write(sharedoutvars.get(k) + "_con[i].var="
							+ sharedoutvars.get(k) + "_buffer[i];" + "\n"+"end for;\n");

		}
		// change_x is the OR of change() over all slots. The inner loop writes slots 1 to n-1,
		// each followed by or, and the last slot closes the expression: three controllers give
		// change(x_buffer[1]) or change(x_buffer[2]) or change(x_buffer[3]);.
		for (int k = 0; k < sharedoutvars.size(); k++) {
			variablesF.write("change_" + sharedoutvars.get(k) + "=");
			for (int f = 1; f < settings.size(); f++) {
				variablesF.write("change(" + sharedoutvars.get(k)
						+ "_buffer[" + f + "])" + " or ");
			}
			variablesF.write("change(" + sharedoutvars.get(k)
					+ "_buffer[" + settings.size()  + "]);"
					+ "\n");

		}
		// Every read_ connector mirrors the current value in mainvars, and the plant wires it to
		// each controller's conOut_ connector so all controllers read the arbitrated value.
		for (int f = 0; f < commons.getOutVars().size(); f++) {
			Variable v = commons.getOutVars().get(f);
			// getNamedVar maps the variable name to the name used inside Common_main, which is the
			// name used after mainvars.
			variablesF.write("read_" + v.getName() + ".var=" + "mainvars."
					+ commons.getNamedVar(v.getName()) + ";" + "\n");

		}
		variablesF.write("algorithm" + "\n");
		// When any slot of x changes, slots are tested from 1 upward and the first one that
		// differs from its pre() value is copied into mainvars, after which exit blocks the rest.
		// If slots 1 and 3 change at the same event, slot 1 wins.
		for (int i = 0; i < sharedoutvars.size(); i++) {
			String variable = sharedoutvars.get(i);
			String mainvarname = commons.getNamedVar(variable);
			variablesF.write("when change_" + sharedoutvars.get(i) + " then"
					+ "\n");
			// exit is reset at the start of each when block, so each shared variable is arbitrated
			// on its own.
			variablesF.write("exit:=false;" + "\n");
			for (int f = 1; f <= settings.size(); f++) {
				variablesF.write("if " + variable + "_buffer["
						+ Integer.toString(f) + "]<>pre(" + variable
						+ "_buffer[" + Integer.toString(f) + "])"
						+ " and not exit then" + "\n");
				variablesF.write("mainvars." + mainvarname + ":="
						+ variable + "_buffer[" + Integer.toString(f)
						+ "];" + "\n");
				variablesF.write("exit:=true;" + "\n");
				// The empty else branch leaves mainvars untouched for slots that did not change.
				variablesF.write("else" + "\n" + "end if;" + "\n");
			}
			variablesF.write("end when;" + "\n");
		}

		variablesF.write("end Buffer;" + "\n");
		variablesF.write("end common_vars;" + "\n");

		// controllers.mo receives, for each controller, its Local_internal model, its function and
		// its model, followed by the simulated_plant that connects them all.
		controllersF.write("package controllers" + "\n");
		controllersF.write("\n");
		// The import lets the controller models use Common_main, the connectors and Buffer without
		// the package prefix.
		controllersF.write("import common_vars.*;" + "\n");

		// Controllers are handled one at a time; parseLadder refills stream on each call, so its
		// contents are written out before the next iteration.
		for (int h = 0; h < settings.size(); h++) {

			// The project argument receives path, so both the function name and the
			// project-prefixed references in the call are built from path. singleFile set to false
			// keeps commons out of Local_internal and routes common references through
			// project-prefixed names.
			parseLadder(filepath,path,settings.getController(h),intervals[h], false);

			// The Local_internal model and the function of this controller are written at package
			// level, ahead of the model that uses them.
			for (int k = 0; k < stream.getVarsDeclaration().length; k++) {
				controllersF.write(stream.getVarsDeclaration()[k] + "\n");
			}
			for (int k = 0; k < stream.getCodeLines().length; k++) {
				controllersF.write(stream.getCodeLines()[k] + "\n");
			}

			controllersF.write("\n");
			// The model is named after the controller; simulated_plant instantiates it as
			// i_<controller>.
			controllersF.write("    model " + settings.getController(h)	+ "\n");

			controllersF
			.write("annotation(Diagram(coordinateSystem(extent={{-100,-100},{100,100}})), "
			+ "Icon(coordinateSystem(extent={{-100,-100},{100,100}}), "
			+ "graphics={Text(extent={{-68,36},{63,-33}}, textString=\""+settings.getController(h)+"\"),"
			+ "Rectangle(extent={{-85,73},{-85,73}}),Rectangle(lineThickness=5.0, extent={{-91,80},{91,-81}})}));"+"\n");

			// main is this controller's own copy of Common_main. Its shared outputs are fed
			// through con_ connectors, and they are refreshed from the buffer at each sample.
			controllersF.write("Common_main main;" + "\n");
			int r=0;
			// This guard keeps the division below from dividing by zero when there are no inputs.
			if (stream.getInDeclarations().length!=0) {
				// The division is done on ints, so four inputs give 50 and the pins sit at y =
				// -100, -50, 0 and 50.
				float sp=200/stream.getInDeclarations().length;
				for (int k = 0; k < stream.getInDeclarations().length; k++) {
					r=r+k;
					int spint=-100+(int)sp*k;
					String str=stream.getInDeclarations()[k].trim();
					// Only lines that contain input followed by a space are emitted and given an
					// icon; any other line in the list is skipped.
					if (str.contains("input ")) {
						controllersF.write(stream.getInDeclarations()[k]);
						controllersF.write("\n");
						int i1,i2;
						// The same positional parsing as in parseSingleFile: first space from
						// index 4, then the next space, then the semicolon.
						i1=str.indexOf(' ', 4);
						i2=str.indexOf(' ',i1+2);
						String type,name;
						type=str.substring(i1+1,i2);
						name=str.substring(i2+1,str.indexOf(";"));
						// Here the pin is named <name>_icon instead of a numbered icon, so pin
						// names follow the variable names.
						controllersF
						.write("Modelica.Blocks.Interfaces."+type+"Input "+ name + "_icon annotation(Placement(transformation" +
									"(x=-100.0, y="+spint+", scale=0.1, aspectRatio=1.0), iconTransformation(x=-100.0, y="+spint+"," +
									" scale=0.1, aspectRatio=1.0)));\n");
						// The equation ties the pin to the declared input.
						stream.addEquation(name+"_icon="+name+";"+"\n");
					}
				}
			}
			// This guard keeps the division below from dividing by zero when there are no outputs.
			if (stream.getOutDeclarations().length!=0) {
				float sp=200/stream.getOutDeclarations().length;
				r++;
				for (int k = 0; k < stream.getOutDeclarations().length; k++) {
					r=r+k;
					int spint=-100+(int)sp*k;
					String str=stream.getOutDeclarations()[k].trim();
					// Only lines that contain output followed by a space are emitted and given an
					// icon.
					if (str.contains("output ")) {
						controllersF.write(stream.getOutDeclarations()[k]);
						controllersF.write("\n");
						int i1,i2;
						i1=str.indexOf(" ", 4);
						i2=str.indexOf(" ",i1+2);
						String type,name;
						type=str.substring(i1+1,i2);
						name=str.substring(i2+1,str.indexOf(";"));
						controllersF
						.write("Modelica.Blocks.Interfaces."+type+"Output "+ name + "_icon annotation(Placement(transformation" +
									"(x=100.0, y="+spint+", scale=0.1, aspectRatio=1.0), iconTransformation(x=100.0, y="+spint+"," +
									" scale=0.1, aspectRatio=1.0)));\n");
						// The equation ties the declared output to its pin on the right edge.
						stream.addEquation(name+"_icon="+name+";"+"\n");
					}
				}
			}

			// The Local_internal instance is named internal_<controller>, which is the prefix
			// controllerCall uses for locals when singleFile is false.
			controllersF
			.write("\n"+ "Local_internal_"+ settings.getController(h)+ " internal_" + settings.getController(h) + ";" + "\n");
			// For each shared output, con_ carries this controller's write toward the buffer and
			// conOut_ brings back the buffered value; an unknown type is reported instead of
			// declared.
			for(int f=0;f<commons.getOutVars().size();f++){
				Variable v=commons.getOutVars().get(f);
				if(v.getType()==VariableType.vtBoolean){
					controllersF.write("BolCon con_" + commons.getNamedVar(v.getName()) + ";" + "\n");
					controllersF.write("BolCon conOut_" + v.getName() + ";" + "\n");
				}else
					if(v.getType()==VariableType.vtInteger){
						controllersF.write("IntCon con_" + commons.getNamedVar(v.getName()) + ";" + "\n");
						controllersF.write("IntCon conOut_" + v.getName() + ";" + "\n");
					}else
						if(v.getType()==VariableType.vtReal){
							controllersF.write("ReaCon con_" + commons.getNamedVar(v.getName()) + ";" + "\n");
							controllersF.write("ReaCon conOut_" + v.getName() + ";" + "\n");
						}else
							errors.addError("Error in shared vars type recognition");
				// The equation binds main's copy of each shared output to its con_ connector,
				// which simulated_plant connects to this controller's buffer slot.
				stream.addEquation("main." + commons.getNamedVar(v.getName())
						+ "=con_" + commons.getNamedVar(v.getName()) + ".var;" + "\n" );
			}
			// The time declaration is protected together with the instance declared above it.
			controllersF.write("   protected"
					+ "\n"+stream.getTimeDeclaration()+"\n");
			controllersF.write("    equation" + "\n");
			for (int g = 0; g < stream.getEquations().length; g++) {
				controllersF.write(stream.getEquations()[g] + "\n");
			}
			controllersF.write("    algorithm" + "\n");
			// Each controller samples at its own period, intervals[h], which parseLadder also used
			// as the timer step for this controller.
			controllersF
			.write("        when sample(0, "+intervals[h]+") then"
					+ "\n");
			// Before the controller function runs, each shared output in main is loaded with pre()
			// of the value the buffer sent back, so the controller starts each sample from the
			// arbitrated state.
			for(int s=0;s<commons.getOutVars().size();s++){
				Variable v=commons.getOutVars().get(s);
				controllersF.write("main."+commons.getNamedVar(v.getName())+":=pre(");
				// All three known types write the same text; the type check only sends unknown
				// types to errors.
				if (v.getType()==VariableType.vtBoolean)
					controllersF.write("conOut_" + v.getName() + ".var);" + "\n" );
				else
					if (v.getType()==VariableType.vtInteger)
						controllersF.write("conOut_" + v.getName() + ".var);" + "\n" );
					else
						if (v.getType()==VariableType.vtReal)
							controllersF.write("conOut_" + v.getName() + ".var);" + "\n" );
						else
							errors.addError("Error in variable type recognition\n"); 
			}

			// The call produced by controllerCall for this controller, placed after the refresh so
			// the function sees the updated shared values.
			controllersF.write("            "+stream.getControllerCall()+"\n");

			controllersF.write("        end when;" + "\n");
			controllersF.write("\n");

			controllersF.write("    end " + settings.getController(h) + ";" + "\n");
			controllersF.write("\n");
		}

		// simulated_plant instantiates one Buffer and every controller and wires them together.
		controllersF.write("model simulated_plant" + "\n");

		controllersF.write(" annotation(Diagram(coordinateSystem(extent={{-100,-100},{100,100}})), "+
							"Icon(coordinateSystem(extent={{-100,-100},{100,100}}), "+
							"graphics={Text(extent={{-66,58},{62,-33}}, textString=\"Sim_plant\")}));"+"\n");
		// A single buffer serves all controllers, and its mainvars holds the values that reach the
		// plant.
		controllersF.write("Buffer buffer;" + "\n");

		int r=0;
		float sp=0f;
		// The guard keeps the division below from dividing by zero when no common inputs exist.
		if (tempstream.getInDeclarations().length>0) {
			sp=200/tempstream.getInDeclarations().length;
			for (int k = 0; k < tempstream.getInDeclarations().length; k++) {
				r=r+k;
				int spint=-100+(int)sp*k;
				String str=tempstream.getInDeclarations()[k].trim();
				if (str.contains("input ")) {
					// Dropping the keyword leaves a string with a leading space, such as " Boolean
					// x;". The first space found from index 4 is then at 8, so type is the trimmed
					// text up to it, Boolean, and name is x.
					str=str.substring(str.indexOf(" "));
					controllersF.write(str);
					controllersF.write("\n");
					int i1;
					i1=str.indexOf(' ', 4);
					String type,name;
					type=str.substring(0,i1+1).trim();
					name=str.substring(i1+1,str.indexOf(";")).trim();
					controllersF
					.write("Modelica.Blocks.Interfaces."+type+"Input "+ name + "_icon annotation(Placement(transformation" +
								"(x=-100.0, y="+spint+", scale=0.1, aspectRatio=1.0), iconTransformation(x=-100.0, y="+spint+"," +
								" scale=0.1, aspectRatio=1.0)));\n");
					// Each plant input is tied to its pin, to the buffer's Common_main copy and to
					// the main copy inside every controller instance, so all of them see the same
					// value.
					tempstream.addEquation(name+"_icon="+name+";"+"\n");
					tempstream.addEquation(name+"=buffer.mainvars."+name+";"+"\n");
					for(int i=0;i<settings.size();i++)
						tempstream.addEquation(name+"=i_"+settings.getController(i)+".main."+name+";\n");
				}
			}
		}
		// The guard keeps the division below from dividing by zero when no common outputs exist.
		if (tempstream.getOutDeclarations().length>0) {
			sp=200/tempstream.getOutDeclarations().length;
			r++;
			for (int k = 0; k < tempstream.getOutDeclarations().length; k++) {
				r=r+k;
				int spint=-100+(int)sp*k;
				String str=tempstream.getOutDeclarations()[k].trim();
				// This check matches output anywhere in the trimmed line, without the trailing
				// space used in the controller models.
				if (str.contains("output")) {
					controllersF.write(tempstream.getOutDeclarations()[k]);
					controllersF.write("\n");
					int i1,i2;
					i1=str.indexOf(" ", 4);
					i2=str.indexOf(" ",i1+2);
					String type,name;
					type=str.substring(i1+1,i2).trim();
					name=str.substring(i2+1,str.indexOf(";")).trim();
					controllersF
					.write("Modelica.Blocks.Interfaces."+type+"Output "+ name + "_icon annotation(Placement(transformation" +
								"(x=100.0, y="+spint+", scale=0.1, aspectRatio=1.0), iconTransformation(x=100.0, y="+spint+"," +
								" scale=0.1, aspectRatio=1.0)));\n");
					// Outputs are taken from the buffer's mainvars, the copy that Buffer's
					// arbitration writes to.
					tempstream.addEquation(name+"_icon="+name+";"+"\n");
					tempstream.addEquation(name+"=buffer.mainvars."+name+";"+"\n");
				}
			}
		}
		// The division is done on ints: three controllers give 66, placing the instances at y =
		// -100, -34 and 32. With no controllers it throws ArithmeticException.
		sp=200/settings.size();
		for(int i=0;i<settings.size();i++){
			int pos=((int)sp*i)-100;
			// Instances are named i_<controller>; the connect and equation lines below refer to
			// them by that name.
			controllersF.write(settings.getController(i)+" i_"+settings.getController(i));
			controllersF.write(" annotation(Placement(transformation(x=-70.0, y="+(pos)+", scale=0.21000001), " +
					"iconTransformation(x=-70.0, y="+(pos)+", scale=0.21000001)));"+"\n");
		}

		controllersF.write("equation" + "\n");
		// The controller at settings index count is wired to buffer slot count+1 for each shared
		// output, which is the order in which Buffer's when blocks test the slots.
		Iterator<String> i=sharedoutvars.iterator();
		String s=null;
		while(i.hasNext()){
			s=i.next();
			for(int count=0;count<settings.size();count++)
				controllersF.write("connect(i_"+settings.getController(count)+".con_"+commons.getNamedVar(s)+",buffer."+s+"_con["+Integer.toString(count+1)+"]);\n");
		}
		// Every controller's conOut_ is connected to the same read_ connector, so all controllers
		// receive the one arbitrated value.
		for (int f = 0; f < commons.getOutVars().size(); f++) {
			Variable v = commons.getOutVars().get(f);
			for(int count=0;count<settings.size();count++)
				controllersF.write("connect(buffer.read_" + v.getName() + ",i_"+settings.getController(count)+".conOut_" + v.getName() + ");\n");
		}
		// Plant equations gathered in tempstream: the common equations plus the pin and instance
		// bindings added above.
		for (int g = 0; g < tempstream.getEquations().length; g++) {
			controllersF.write(tempstream.getEquations()[g] + "\n");
		}

		controllersF.write("end simulated_plant;" + "\n");

		controllersF.write("end controllers;" + "\n");



		// Both writers are closed only here, after every controller has been written.
		controllersF.close();
		variablesF.close();

	}

	/**
	 * Converts one controller and leaves the result in stream. It reads path+Variables.xml,
	 * path+<controller>_Dic.xml and path+<controller>.xml, in that order. On any load or XML
	 * failure it records a message naming project.controller, sets the error flag and returns,
	 * with stream already cleared.
	 */
	public void parseLadder(String path, String project, String controller,
			double intervals, boolean singleFile) {
		File file = null;
		// Prefix of every message from this call; each failure appends its own reason.
		String error = project + "." + controller;
		Element root_element = null;

		// Initialization
		this.commons.clear();
		this.locals.clear();
		// stream is cleared before any file is read, so a failure below leaves it empty for the
		// caller.
		this.stream.clear();

		this.project = project;
		this.controller = controller;

		// Here we load all the variables of the project
		switch (this.commons.loadFile(path + "Variables.xml")) {
		// loadFile codes: 1 means the XML is not well formed, 2 means the file is missing, 3 means
		// some variables were skipped for an unsupported type; any other value lets parsing go on.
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
		// The same codes apply to the controller's own dictionary, so a controller cannot be
		// converted unless both dictionaries load cleanly.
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

		// The ladder XML sits next to its dictionary, named after the controller.
		file = new File(path + controller + ".xml");

		// Using JDOM to parse the xml file
		Document document = null;
		// The builder is configured below not to resolve external general or parameter entities
		// before the ladder file is parsed.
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
			// A JDOMException means the controller XML could not be parsed, and it is reported as
			// not well formed.
			error += ": controller is not a well-formed xml document";
			this.errors.addError(error);
			this.errors.setErrorPresence();
			return;
		}
		// Error: controller file isn't available
		catch (IOException ex) {
			// An IOException while reading the controller file is reported as the file not being
			// available.
			error += ": controller file is not available";
			this.errors.addError(error);
			this.errors.setErrorPresence();
			return;
		} // end of the set of try-catch blocks

		// convert expects this root element to be the ladder diagram, with one child per rung.
		root_element = document.getRootElement();

		// We reset the maxRLC and maxRung
		this.maxRLC = 0;
		this.maxRung = 0;
		// Name prefixes are chosen only after both collections are loaded, because the search
		// rejects any prefix whose numbered names clash with a loaded variable.
		this.evaluateRLCName();
		this.evaluateRungName();

		// Converting ladder logic into equational style
		this.convert(root_element, 0, 0, intervals);

		// Declaring the Rungs as local internal Boolean variables
		Variable rung;

		// Each rung n becomes a Boolean internal local named finalRungName plus n; substring(5)
		// strips the local prefix that getRung adds, because adaptAlgorithm adds it back.
		for (int i = 1; i <= this.maxRung; i++) {
			rung = new VariableBoolean(this.getRung(i).substring(5), false, "",
					VariableCategory.vcInternal);
			rung.usedAsInput();
			// The output flag is enough for adaptAlgorithm to list the rung as both input and
			// output, so its value carries over from one call to the next, which PET and NET coils
			// rely on.
			rung.setUsedAsOutput();

			this.locals.add(rung);
		}
		// adaptAlgorithm must run after convert and the rung loop, because it reads the code lines
		// and the flags they set; controllerCall follows with the same flags, so its argument
		// order matches the function signature.
		this.adaptAlgorithm(project, controller);
		this.controllerCall(project, controller, singleFile);

		// Loads and returns local variables in Modelica format
		this.stream.setPrefix("    ");
		// Local_internal declares every local, giving the function's inLocal and outLocal values a
		// place to persist between samples.
		this.stream.addVarsDeclarationLine("model Local_internal_" + controller);
		this.locals.writeVars(this.stream);

		// Only single-file output declares commons here; in project mode they live in Common_main.
		if (singleFile)
			this.commons.writeVars(this.stream);

		this.stream.addVarsDeclarationLine("end Local_internal_" + controller
				+ ";\n");

		this.stream.setPrefix("        ");
		// Input and output declarations take the controller name for the generated names.
		this.locals.getIODeclaration(this.stream, controller);

		if (singleFile)
			this.commons.getIODeclaration(this.stream, controller);

		// The third argument names the instance that holds the locals: the controller name itself
		// in single-file mode, internal_<controller> otherwise, matching the instance names the
		// callers write.
		if (singleFile) {
			this.locals.getEquations(this.stream, controller, controller);
			this.commons.getEquations(this.stream, controller, controller);
		} else {
			this.locals.getEquations(this.stream, controller, "internal_"
					+ controller);
		}

		this.stream.setPrefix("        ");
		// The declared name <controller>_time is the same name controllerCall passes as the first
		// argument and result.
		this.stream.setTimeDeclaration("Integer " + controller
				+ "_time (start = 0);");

	}

	/**
	 * Rebuilds stream's code lines into a complete Modelica function. The statements from convert
	 * are saved, cleared and added back inside an algorithm section, between copies from the
	 * inputs into protected working variables and copies from those back to the outputs. Inputs
	 * are inTimeCounter, then commons, then locals used as input or output; outputs are
	 * outTimeCounter, then commons, then locals used as output. controllerCall depends on exactly
	 * this order.
	 */
	private void adaptAlgorithm(String project, String controller) {
		// The statements emitted by convert are saved before the clear, since the function header
		// must come first.
		String[] algorithm = this.stream.getCodeLines();
		this.stream.clearCodeLines();

		this.stream.setPrefix("    ");
		// The function is named Function_<project>_<controller>, the name controllerCall calls.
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

			// A variable that is only written still becomes an input, so statements such as SET
			// coils and hold-when-false assignments, which read the target's own previous value,
			// start from the value kept since the last call.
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

			// Outputs are limited to variables flagged as written; read-only variables are passed
			// in but not returned.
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
		// Working copies are named common<X> and local<X>, the same names convert gave the
		// operands, so the saved statements work on them unchanged.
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
			// Each RLC level from 1 to maxRLC becomes a protected Boolean that starts true. They
			// are not inputs, so their values do not carry over from one call to the next.
			this.stream.addCodeLine("Boolean " + this.getRLC(i) + " := true;");
		}

		// Adds algorithm section
		this.stream.setPrefix("    ");
		this.stream.addCodeLine("algorithm");

		this.stream.setPrefix("        ");
		// The counter goes up by one on each call of the function, that is, once per sample of the
		// calling when clause.
		this.stream.addCodeLine("timeCounter := timeCounter + 1;");

		// begins the transcription of the algorithm
		// makes the algorithm code one level more indented
		for (int i = 0; i < algorithm.length; i++)
			this.stream.addCodeLine("    " + algorithm[i]);

		// Copying back happens after the whole algorithm, so callers see only the final value of
		// each variable for this scan.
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
		// Closing the function ends the code lines that callers copy to the output file.
		this.stream.addCodeLine("end Function_" + project + "_" + controller
				+ ";");
	}

	/**
	 * Builds the one statement that calls Function_<project>_<controller>. rvars lists the time
	 * variable and then every common and local used as input or output, in the order
	 * adaptAlgorithm declared the inputs; lvars lists the time variable and the targets for the
	 * outputs. Variables of category vcInput are read from names of the form <prefix>In_<name>,
	 * others from the storage that holds them.
	 */
	private void controllerCall(String project, String controller,
			boolean singleFile) {
		Variable[] localvars = this.locals.getVariables();
		Variable[] commonvars = this.commons.getVariables();

		// The time variable is both the first argument and the first result, matching
		// inTimeCounter and outTimeCounter.
		String lvars = controller + "_time";
		String rvars = controller + "_time";
		int ilvars = 0;

		// The var 'call' will be the string that keeps
		// the whole controller call in Modelica format
		String call = "";

		// building the controller call
		if (singleFile) {
			// In single-file mode project and controller are the same name, so project.x and
			// controller.x both address the Local_internal instance named after the file.
			for (int i = 0; i < commonvars.length; i++) {
				Variable x = commonvars[i];

				if (x.usedAsInput() || x.usedAsOutput()) {
					if (x.getCategory() == VariableCategory.vcInput) {
						rvars += ", " + project + "In_" + x.getName();
					}

					else {
						rvars += ", " + project + "." + x.getName();
					}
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
				}

				if (x.usedAsOutput()) {
					lvars += ", " + controller + "." + x.getName();
					ilvars++;
				}
			}
		} else {
			// Project mode addresses commons as <project>.<project> followed by In_, Int_ or Out_
			// and the name, the suffix being chosen by category.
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
				}

				// Only vcOutput and vcInternal commons are added as results here; ilvars counts
				// the results added after the time variable.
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

			// Locals are listed after commons, as in the function signature.
			for (int i = 0; i < localvars.length; i++) {
				Variable x = localvars[i];

				if (x.usedAsInput() || x.usedAsOutput()) {
					if (x.getCategory() == VariableCategory.vcInput) {
						rvars += ", " + controller + "In_" + x.getName();
					}

					else {
						// Locals other than inputs live in the internal_<controller> instance
						// declared by parseProject.
						rvars += ", internal_" + controller + "."
								+ x.getName();
					}
				}

				if (x.usedAsOutput()) {
					lvars += ", internal_" + controller + "." + x.getName();
					ilvars++;
				}
			}
		}

		// With no results beyond the time variable, lvars stays a single name instead of a
		// parenthesised tuple.
		if (ilvars > 0) {
			lvars = "(" + lvars + ")";
		}

		rvars = "(" + rvars + ")";

		// For controller C1 in project P, with a used common input a and a local output q, project
		// mode gives (C1_time, internal_C1.q) := Function_P_C1(C1_time, P.PIn_a, internal_C1.q);.
		call = lvars + " := Function_" + project + "_" + controller + rvars
				+ ";";

		this.stream.setControllerCall(call);
	}

    /**
     * Walks the ladder XML recursively, appending statements to stream that compute the RLC levels
     * and assign the coils. rung is the 1-based rung number, rlc the current level, with parallel
     * branches using deeper levels, and delta is passed to the timers. On a structural error it
     * records it and returns, keeping whatever statements were already emitted.
     */
    private void convert(Element element,int rung,int rlc,double delta)
    {
        String      element_name=element.getQualifiedName();
        String      error="";

        // Recording the level on every call, including the levels handed to parallel branches,
        // makes maxRLC cover every name getRLC produces.
        expandRLC(rlc);

        /* Root */
        if (element_name.equals("ae04:ladderDiagram"))
        {
            Iterator        i=element.getChildren().iterator();

            i=element.getChildren().iterator();

            /* Estraggo l'elenco dei rung */
            rung=0;
            // A diagram with no children is an error. Otherwise each child is handed on as a rung,
            // numbered from 1 with RLC level 1.
            if (!i.hasNext())
            {
                error=project+"."+controller;
                error=error+": no rungs in controller";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Avvio il parsing dei rung */
            while(i.hasNext())
            {
                Element         r;

                /* Avvio il parsing del rung */
                rung=rung+1;
                // The rung count is recorded before conversion so the rung variable gets declared
                // even if conversion of that rung fails part way.
                expandRung(rung);
                r=getElement(i);
                stream.addCodeLine("// Rung "+rung);
                // Every rung starts at level 1, so the same level variables are reused from one
                // rung to the next.
                convert(r,rung,1,delta);
            }

            return;
        }

        /* Rung */
        if (element_name.equals("ae04:rung"))
        {
            Iterator        l=null;
            Element         body=null;
            Element         queue=null;

            /* Controllo la validita' della struttura XML */
            l=element.getChildren().iterator();

            /* Estraggo il body */
            body=getElement(l);
            // A rung must have a body then a queue as its first two children. The body is
            // converted first, so the level holds the rung result by the time the coils read it.
            if ((body==null)||(!(body.getQualifiedName().equals("ae04:body"))))
            {
                error=project+"."+controller;
                error=error+": invalid XML structure";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Avvio l'analisi del body */
            convert(body,rung,rlc,delta);

            /* Estraggo la queue */
            queue=getElement(l);
            // A missing or misnamed second child stops the rung after its body has already been
            // converted.
            if ((queue==null)||(!(queue.getQualifiedName().equals("ae04:queue"))))
            {
                error=project+"."+controller;
                error=error+": invalid XML structure";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Avvio l'analisi della queue */
            convert(queue,rung,rlc,delta);

            /* Completato */
            return;
        }

        /* Queue */
        if (element_name.equals("ae04:queue"))
        {
            Element     e=null;
            Iterator    l=element.getChildren().iterator();

            /* Controllo la validita' della struttura XML */
            if (!l.hasNext())
            {
                error=project+"."+controller;
                error=error+": missing coils";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            // Every queue child must be a coil. The first other element stops the queue, leaving
            // the earlier coils converted and the rung variable unassigned.
            while(l.hasNext())
            {
                e=(Element)l.next();
                if (!("ae04:coil".equals(e.getQualifiedName())))
                {
                    error=project+"."+controller;
                    error=error+": invalid XML structure";
                    error=error+" (Rung "+rung+")";
                    errors.addError(error);
                    errors.setErrorPresence();
                    return;
                }
                // Every coil of the queue reads the same rung level, so all coils see the same
                // result.
                convert(e,rung,rlc,delta);
            }

            /* Salvo il rung corrente */
            stream.addCodeLine(getRung(rung)+" := "+getRLC(rlc)+";");
            return;
        }

        /* Coil */
        if (element_name.equals("ae04:coil"))
        {
            Variable        o1v=null;
            String          type=null;
            String          o1name=null;
            String          o1finalname=null;

            /* Estraggo i dati */
            type=element.getAttributeValue("type");
            // type and variable attributes select the coil kind and its target; a missing type
            // fails the check below as unknown.
            o1name=element.getAttributeValue("variable");

            /* Controllo la validita' della struttura XML */
            if ((!("HL".equals(type)))&&
                (!("LL".equals(type)))&&
                (!("PET".equals(type)))&&
                (!("NET".equals(type)))&&
                (!("RST".equals(type)))&&
                (!("SET".equals(type))))
            {
                // Only HL, LL, PET, NET, SET and RST coils are accepted, matched case-sensitively.
                error=project+"."+controller;
                error=error+": unknown coil type "+type;
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Estraggo la variabile */

            if (locals.contains(o1name))
            {
                // The target is looked up among the locals first. A local that is not Boolean, or
                // is a constant or an input, is dropped and the common of the same name is tried;
                // the local or common prefix matches the working names in the generated function.
                o1v=locals.get(o1name);
                o1finalname="local"+o1name;
                if (o1v.getType()!=VariableType.vtBoolean)
                    o1v=null;
                if ((o1v!=null)&&(o1v.getCategory()==VariableCategory.vcConstant))
                    o1v=null;
                if ((o1v!=null)&&(o1v.getCategory()==VariableCategory.vcInput))
                    o1v=null;
            }
            if ((commons.contains(o1name))&&(o1v==null))
            {
                o1v=commons.get(o1name);
                o1finalname="common"+o1name;
                if (o1v.getType()!=VariableType.vtBoolean)
                    o1v=null;
                if ((o1v!=null)&&(o1v.getCategory()==VariableCategory.vcConstant))
                    o1v=null;
                if ((o1v!=null)&&(o1v.getCategory()==VariableCategory.vcInput))
                    o1v=null;
            }
            // The target is rejected when neither collection has a writable Boolean of that name.
            if (o1v==null)
            {
                error=project+"."+controller;
                error=error+": error parsing coils ("+o1name+"): "+"unsupported variable type";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Assegno il valore */
            if (type.equals("HL"))
            {
                // HL copies the level and LL its negation; both mark the target as written, so it
                // is returned by the function.
                stream.addCodeLine(o1finalname+" := "+getRLC(rlc)+";");
                o1v.setUsedAsOutput();
                return;
            }
            if (type.equals("LL"))
            {
                stream.addCodeLine(o1finalname+" := not "+getRLC(rlc)+";");
                o1v.setUsedAsOutput();
                return;
            }
            if (type.equals("PET"))
            {
                // PET is true only on the scan where the level is true and the rung was false at
                // the previous scan: after a false rung a true level gives true once, and on the
                // next scan the rung is true, so it falls back.
                stream.addCodeLine(o1finalname+" := "+getRLC(rlc)+" and "+"(not "+getRung(rung)+");");
                o1v.setUsedAsOutput();
                return;
            }
            if (type.equals("NET"))
            {
                // NET is the mirror case, true on the scan where the level is false and the rung
                // was true at the previous scan.
                stream.addCodeLine(o1finalname+" := "+"(not "+getRLC(rlc)+") and "+getRung(rung)+";");
                o1v.setUsedAsOutput();
                return;
            }
            if (type.equals("SET"))
            {
                // SET latches the target to true while the level is true and otherwise keeps it;
                // RST below does the same toward false.
                stream.addCodeLine(o1finalname+" := if "+getRLC(rlc)+" then true else "+o1finalname+";");
                o1v.setUsedAsOutput();
                return;
            }
            if (type.equals("RST"))
            {
                stream.addCodeLine(o1finalname+" := if "+getRLC(rlc)+" then false else "+o1finalname+";");
                o1v.setUsedAsOutput();
                return;
            }

            /* Scrittura completata */
            return;
        }

        /* Body */
        if (element_name.equals("ae04:body"))
        {
            // A body has exactly one content element; any further children are not read.
            Iterator l=element.getChildren().iterator();
            Element body_content=getElement(l);

            if (body_content==null)
            {
                error=project+"."+controller;
                error=error+": missing contacts or functions";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            // Only series, parallel, contact and functionBlock may form a body.
            if (
                (!"ae04:series".equals(body_content.getQualifiedName()))&&
                (!"ae04:parallel".equals(body_content.getQualifiedName()))&&
                (!"ae04:contact".equals(body_content.getQualifiedName()))&&
                (!"ae04:functionBlock".equals(body_content.getQualifiedName()))
               )
            {
                error=project+"."+controller;
                error=error+": invalid XML structure";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            // The rung's level starts true, so contacts in series AND into it: true and a and b.
            stream.addCodeLine(getRLC(rlc)+":=true;");
            convert(body_content,rung,rlc,delta);
            return;
        }

        /* Parallel */
        if (element_name.equals("ae04:parallel"))
        {
            /* Analisi primo elemento */
            error=project+"."+controller;
            error=error+": invalid XML structure";
            error=error+" (Rung "+rung+")";
            // A parallel reads two branches: the first into level rlc+1, the second into rlc+2,
            // each seeded with the current level, then ORs them back into rlc. For contacts a and
            // b at level 1 this gives rlc1 := (rlc1 and a) or (rlc1 and b).
            Iterator i=element.getChildren().iterator();
            Element rung1=getElement(i);
            if (rung1==null)
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            if (
                (!"ae04:series".equals(rung1.getQualifiedName()))&&
                (!"ae04:parallel".equals(rung1.getQualifiedName()))&&
                (!"ae04:contact".equals(rung1.getQualifiedName()))&&
                (!"ae04:functionBlock".equals(rung1.getQualifiedName()))
               )
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            // Seeding the branch with the current level keeps what the elements before the
            // parallel already decided.
            stream.addCodeLine(getRLC(rlc+1)+" := "+getRLC(rlc)+";");
            convert(rung1,rung,rlc+1,delta);

            /* Anilisi secondo elemento */
            Element rung2=getElement(i);
            if (rung2==null)
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            if (
                (!"ae04:series".equals(rung2.getQualifiedName()))&&
                (!"ae04:parallel".equals(rung2.getQualifiedName()))&&
                (!"ae04:contact".equals(rung2.getQualifiedName()))&&
                (!"ae04:functionBlock".equals(rung2.getQualifiedName()))
               )
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            stream.addCodeLine(getRLC(rlc+2)+" := "+getRLC(rlc)+";");
            // A nested parallel in the first branch uses rlc+2 and rlc+3 while it runs, but it
            // finishes before the second branch reseeds rlc+2, so the emitted order keeps the
            // branches apart.
            convert(rung2,rung,rlc+2,delta);

            /* Assegno il risultato */
            stream.addCodeLine(getRLC(rlc)+" := "+getRLC(rlc+1)+" or "+getRLC(rlc+2)+";");

            /* Completato */
            return;
        }

        /* Series */
        if (element_name.equals("ae04:series"))
        {
            /* Analisi primo elemento */
            error=project+"."+controller;
            error=error+": invalid XML structure";
            error=error+" (Rung "+rung+")";
            // Series converts its first two children at the same level, so each ANDs into the same
            // variable in turn; only those two children are read, and longer chains fit by nesting
            // series elements.
            Iterator l=element.getChildren().iterator();
            Element element1=getElement(l);
            if (element1==null)
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            if (
                (!"ae04:series".equals(element1.getQualifiedName()))&&
                (!"ae04:parallel".equals(element1.getQualifiedName()))&&
                (!"ae04:contact".equals(element1.getQualifiedName()))&&
                (!"ae04:functionBlock".equals(element1.getQualifiedName()))
               )
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            // Both children share the level, so a functionBlock that overwrites the level, such as
            // a timer, sees the result of the elements before it.
            convert(element1,rung,rlc,delta);

            /* Anilisi secondo elemento */
            Element element2=getElement(l);
            if (element2==null)
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            if (
                (!"ae04:series".equals(element2.getQualifiedName()))&&
                (!"ae04:parallel".equals(element2.getQualifiedName()))&&
                (!"ae04:contact".equals(element2.getQualifiedName()))&&
                (!"ae04:functionBlock".equals(element2.getQualifiedName()))
               )
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            convert(element2,rung,rlc,delta);

            /* Completato */
            return;
        }

        /* Contact */
        if (element_name.equals("ae04:contact"))
        {
            Variable        i1v=null;
            String          type=null;
            String          i1name=null;
            String          i1finalname=null;

            /* Estraggo i dati */
            type=element.getAttributeValue("type");
            // type and variable attributes select the contact kind and the operand.
            i1name=element.getAttributeValue("variable");

            /* Controllo la validita' della struttura XML */
            if ((!("HL".equals(type)))&&
                (!("LL".equals(type)))&&
                (!("PET".equals(type)))&&
                (!("NET".equals(type))))
            {
                // Contacts accept only HL, LL, PET and NET, matched case-sensitively.
                error=project+"."+controller;
                error=error+": unknown contact type "+type;
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Estraggo la variabile */
            if (locals.contains(i1name))
            {
                // Contacts need only a Boolean operand; unlike coils, no category check is made,
                // so constants and inputs are accepted.
                i1v=locals.get(i1name);
                i1finalname="local"+i1name;
                if (i1v.getType()!=VariableType.vtBoolean)
                    i1v=null;
            }
            if ((commons.contains(i1name))&&(i1v==null))
            {
                i1v=commons.get(i1name);
                i1finalname="common"+i1name;
                if (i1v.getType()!=VariableType.vtBoolean)
                    i1v=null;
            }
            if (i1v==null)
            {
                error=project+"."+controller;
                error=error+": error parsing OR function ("+i1name+"): "+"unsupported variable type";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Assegno il valore */
            if (type.equals("HL"))
            {
                // HL ANDs the operand into the level, and LL ANDs its negation.
                stream.addCodeLine(getRLC(rlc)+" := "+getRLC(rlc)+" and "+i1finalname+";");
                i1v.setUsedAsInput();
                return;
            }
            if (type.equals("LL"))
            {
                stream.addCodeLine(getRLC(rlc)+" := "+getRLC(rlc)+" and (not "+i1finalname+");");
                i1v.setUsedAsInput();
                return;
            }
            if (type.equals("PET"))
            {
                // PET emits the level ANDed with the negated operand, then assigns the new level
                // to the operand, so the operand variable is overwritten by the contact.
                stream.addCodeLine(getRLC(rlc)+" := "+getRLC(rlc)+" and (not "+i1finalname+");");
                stream.addCodeLine(i1finalname+" := "+getRLC(rlc)+";");
                i1v.setUsedAsInput();
                return;
            }
            if (type.equals("NET"))
            {
                // NET emits the negated level ANDed with the operand, then assigns the new level
                // to the operand.
                stream.addCodeLine(getRLC(rlc)+" := "+"(not "+getRLC(rlc)+") and "+i1finalname+";");
                stream.addCodeLine(i1finalname+":= "+getRLC(rlc)+";");
                i1v.setUsedAsInput();
                return;
            }
        }

        /* FunctionBlock */
        if (element_name.equals("ae04:functionBlock"))
        {
            // A functionBlock without a type, or with a blank one, is reported as invalid
            // structure.
            String type=element.getAttributeValue("type");
            if ((type==null)||(type.trim().equals("")))
            {
                error=project+"."+controller;
                error=error+": invalid xml structure";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            // Dispatch is by exact type string. The comparisons, AND, OR, XOR, TON and TOFF
            // rewrite the level; the other blocks only assign their outputs while the level is
            // true.
            if (type.equals("SET")) { function_set(element,rlc,rung); return; }

            if (type.equals("AND")) { function_and(element,rlc,rung); return; }
            if (type.equals("OR")) { function_or(element,rlc,rung); return; }
            if (type.equals("XOR")) { function_xor(element,rlc,rung); return; }

            if (type.equals("ADD")) { function_add(element,rlc,rung); return; }
            if (type.equals("SUB")) { function_sub(element,rlc,rung); return; }
            if (type.equals("MUL")) { function_mul(element,rlc,rung); return; }
            if (type.equals("DIV")) { function_div(element,rlc,rung); return; }
            if (type.equals("MOD")) { function_mod(element,rlc,rung); return; }

            if (type.equals("E")) { function_e(element,rlc,rung); return; }
            if (type.equals("NE")) { function_ne(element,rlc,rung); return; }
            if (type.equals("GT")) { function_gt(element,rlc,rung); return; }
            if (type.equals("GTE")) { function_gte(element,rlc,rung); return; }
            if (type.equals("LT")) { function_lt(element,rlc,rung); return; }
            if (type.equals("LTE")) { function_lte(element,rlc,rung); return; }

            if (type.equals("MAX")) { function_max(element,rlc,rung); return; }
            if (type.equals("MIN")) { function_min(element,rlc,rung); return; }
            if (type.equals("ABS")) { function_abs(element,rlc,rung); return; }

            if (type.equals("CU")) { function_cu(element,rlc,rung); return; }
            if (type.equals("CD")) { function_cd(element,rlc,rung); return; }
            if (type.equals("CUD")) { function_cud(element,rlc,rung); return; }

            if (type.equals("TON")) { function_ton(element,rlc,rung,delta); return; }
            if (type.equals("TOFF")) { function_toff(element,rlc,rung,delta); return; }

            // Any type not listed above is reported as an unknown function.
            error=project+"."+controller;
            error=error+": error parsing unknown function: "+type;
            error=error+" (Rung "+rung+")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }
    }

    /**
     * Translates an on-delay timer with a timer-typed preset input and a timer-typed elapsed
     * output. While the level stays true the output grows by delta on each call; once it reaches
     * the preset the level becomes true and the output is held at the preset, and a false level
     * resets it to 0. With delta 1 and preset 3 the output runs 1, 2, 3, and the level is true
     * from the third call on.
     */
    private void function_ton(Element element,int level,int rung,double delta)
    {
        Iterator        ienv=null;
        Iterator        ivar=null;
        Iterator        ovar=null;
        Element         inputs=null;
        Element         outputs=null;
        Element         i1=null;
        Element         o1=null;
        String          i1name=null;
        String          o1name=null;
        String          i1finalname=null;
        String          o1finalname=null;
        Variable        i1v=null;
        Variable        o1v=null;
        String          error="";

        // The first child holds the input operand and the second the output operand; each
        // wrapper's first element is used.
        ienv=element.getChildren().iterator();

        /* Estraggo le variabili - inputs */
        inputs=getElement(ienv);
        if (inputs!=null)
        {
            ivar=inputs.getChildren().iterator();
            i1=getElement(ivar);
        }

        /* Estraggo le variabili - outputs */
        outputs=getElement(ienv);
        if (outputs!=null)
        {
            ovar=outputs.getChildren().iterator();
            o1=getElement(ovar);
        }

        // A missing wrapper or operand at any depth ends with an invalid-structure error.
        if (
            (inputs==null)||
            (outputs==null)||
            (i1==null)||
            (o1==null)
           )
        {
            error=project+"."+controller;
            error=error+": error parsing TON function: invalid xml structure";
            error=error+" (Rung "+rung+")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }

        /* Estraggo i nomi delle variabili */
        i1name=i1.getAttributeValue("variable");
        o1name=o1.getAttributeValue("variable");

        /* Estraggo le variabili */
        i1v=null;
        o1v=null;
        if (locals.contains(i1name))
        {
            i1v=locals.get(i1name);
            i1finalname="local"+i1name;
            if (i1v.getType()!=VariableType.vtTimer)
                i1v=null;
        }
        if ((commons.contains(i1name))&&(i1v==null))
        {
            i1v=commons.get(i1name);
            i1finalname="common"+i1name;
            if (i1v.getType()!=VariableType.vtTimer)
                i1v=null;
        }
        // The elapsed output must be a writable timer: constants and inputs are rejected, and the
        // common of the same name is tried next.
        if (locals.contains(o1name))
        {
            o1v=locals.get(o1name);
            o1finalname="local"+o1name;
            if ((o1v.getType()!=VariableType.vtTimer)||
                (o1v.getCategory()==VariableCategory.vcConstant)||
                (o1v.getCategory()==VariableCategory.vcInput))
                o1v=null;
        }
        if ((commons.contains(o1name))&&(o1v==null))
        {
            o1v=commons.get(o1name);
            o1finalname="common"+o1name;
            if ((o1v.getType()!=VariableType.vtTimer)||
                (o1v.getCategory()==VariableCategory.vcConstant)||
                (o1v.getCategory()==VariableCategory.vcInput))
                o1v=null;
        }

        /* Controllo la validita' delle variabili */
        if ((i1v==null)||(o1v==null))
        {
            error=project+"."+controller;
            error=error+": error parsing TON function ("+i1name+", "+o1name+")"+": "+"unsupported variable type";
            error=error+" (Rung "+rung+")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }

        /* Assegno il valore: il timer avanza finche' l'RLC e' vero, poi si ferma al preset */
        stream.addCodeLine(o1finalname+" := if "+getRLC(level)+" then "+o1finalname+" + "+delta+" else 0;");
        // Overwriting the level here is what passes the timer's done state on to the coils that
        // follow.
        stream.addCodeLine(getRLC(level)+" := "+o1finalname+" >= "+i1finalname+";");
        // Clamping at the preset stops the elapsed time from growing further while the input stays
        // on.
        stream.addCodeLine(o1finalname+" := if "+getRLC(level)+" then "+i1finalname+" else "+o1finalname+";");

        /* Tagging delle variabili */
        i1v.setUsedAsInput();
        // Flagging the output makes adaptAlgorithm pass it in and return it, which keeps the
        // elapsed time from one call to the next.
        o1v.setUsedAsOutput();
    }

  //###########################################################
  //###########################################################
  //###########################################################
  //private methods for parsing
  //###########################################################
  //###########################################################
  //###########################################################

  //######################
  //TOFF
  //######################
  /** Processing function of the Timer Off function block
   * @param func input element with the function block
   * @param currentID current level - used to address the RLC variable
   * @param rung Rung of the funciton - used for the warning messages
   * @param samplingTime time subtracted from the timer on each step*/
  private void
    function_toff(Element func, int currentID, int rung, double samplingTime)
  {
    //Utility variables
    Iterator                requiredIterator;
    Iterator                inputsIterator;
    Iterator                outputsIterator;
    Element                 inputsElement;
    Element                 outputsElement;
    Element                 inputElement;
    Element                 outputElement;
    String                  inputName;
    String                  outputName;
    String                  finalInName;
    String                  finalOutName;
    Variable                inputVariable;
    Variable                outputVariable;

    //initialize utility variable
    requiredIterator = null;
    inputsIterator = null;
    outputsIterator = null;
    inputsElement = null;
    outputsElement = null;
    inputElement = null;
    outputElement = null;
    inputName = null;
    outputName = null;
    finalInName = null;
    finalOutName = null;
    inputVariable = null;
    outputVariable = null;

    // The layout is the same as for TON: a first child wrapping the preset operand and a second
    // wrapping the output, each read through getElement.
    requiredIterator = func.getChildren().iterator();

    inputsElement        = getElement(requiredIterator);
    if (inputsElement != null)
    {
      inputsIterator   = inputsElement.getChildren().iterator();
      inputElement     = getElement(inputsIterator);
    }
    outputsElement       = getElement(requiredIterator);
    if (outputsElement != null)
    {
      outputsIterator  = outputsElement.getChildren().iterator();
      outputElement    = getElement(outputsIterator);
    }

    // A missing wrapper or operand is reported as invalid structure, and nothing is emitted.
    if (inputsElement == null || outputsElement == null || inputElement == null || outputElement == null)
    {
      String        errorStr = "";

      errorStr += project + "." + controller + ": ";
      errorStr += "error parsing TOFF function: ";
      errorStr += "invalid xml structure";
      errorStr += " (Rung " + rung + ")";
      errors.addError(errorStr);
      errors.setErrorPresence();
    } else {
      inputName        = inputElement.getAttributeValue ("variable");
      outputName       = outputElement.getAttributeValue("variable");
      inputVariable    = null;
      outputVariable   = null;

      // check for inputs...
      if(locals.contains(inputName))
      {
        inputVariable  = locals.get(inputName);
        finalInName    = "local"  + inputName;

        // The preset must be a timer; a local of another type falls back to the common of the same
        // name.
        if(inputVariable.getType() != VariableType.vtTimer) inputVariable = null;
      }
      if(commons.contains(inputName) && (inputVariable == null))
      {
        inputVariable  = commons.get(inputName);
        finalInName    = "common" + inputName;

        if(inputVariable.getType() != VariableType.vtTimer) inputVariable = null;
      }

      // check for outputs...
      if(locals.contains(outputName))
      {
        outputVariable = locals.get(outputName);
        finalOutName   = "local"  + outputName;

        // The output must be a writable timer, because the block assigns it.
        if( ( outputVariable.getType() != VariableType.vtTimer ) || 
            ( outputVariable.getCategory() == VariableCategory.vcConstant ) || 
            ( outputVariable.getCategory() == VariableCategory.vcInput    ) ) 
        {
          outputVariable = null;
        }
      }
      if(commons.contains(outputName) && (outputVariable == null))
      {
        outputVariable = commons.get(outputName);
        finalOutName   = "common" + outputName;

        if( ( outputVariable.getType() != VariableType.vtTimer ) ||
            ( outputVariable.getCategory() == VariableCategory.vcConstant ) ||
            ( outputVariable.getCategory() == VariableCategory.vcInput    ) )
        {
          outputVariable = null;
        }
      }

      // While the level is true the output is reloaded with the preset. Once the level turns false
      // the output counts down by samplingTime, and the level stays true while it is above 0: with
      // preset 3 and step 1, three false calls give 2, 1 and 0, and the level drops on the third.
      if( (inputVariable != null) && (outputVariable != null) )
      {
        // Timer off:
        // i,                                        --- inputs
        // out timer,                                --- outputs
        // -------------------------------------------
        // out := if rlc then i else out - samplingTime;
        // rlc := out > 0;
        // out := if out > 0 then out else 0;

        stream.addCodeLine(finalOutName + " := if " + getRLC(currentID) + " then " +
          finalInName + " else " + finalOutName + " - " + samplingTime + ";");

        stream.addCodeLine(getRLC(currentID) + " := " + finalOutName + " > 0;");

        // Clamping keeps the output from going below 0 on later false calls.
        stream.addCodeLine(finalOutName + " := if " + finalOutName + " > 0 " +
                            "then " + finalOutName + " else 0;");

        inputVariable.setUsedAsInput();
        outputVariable.setUsedAsOutput();
      } else {
        String        errorStr = "";

        errorStr += project + "." + controller + ": ";
        errorStr += "error parsing TOFF function (" + inputName + ", " + outputName + "): ";
        errorStr += "unsupported variable type";
        errorStr += " (Rung " + rung + ")";
        errors.addError(errorStr);
        errors.setErrorPresence();
      }
    }
  }

  //######################
  //SET
  //######################
  /** Processing function of the Bistable function block
   * @param func input element with the function block
   * @param rung Rung of the funciton - used for the warning messages*/
  private void
    function_set(Element func, int currentID, int rung)
  {
    //Utility variables
    Iterator                requiredIterator;
    Iterator                inputsIterator;
    Iterator                outputsIterator;
    Element                 inputsElement;
    Element                 outputsElement;
    Element                 inputElement;
    Element                 outputElement;
    String                  inputName;
    String                  outputName;
    String                  finalInName;
    String                  finalOutName;
    Variable                inputVariable;
    Variable                outputVariable;

    //initialize utility variable
    requiredIterator = null;
    inputsIterator = null;
    outputsIterator = null;
    inputsElement = null;
    outputsElement = null;
    inputElement = null;
    outputElement = null;
    inputName = null;
    outputName = null;
    finalInName = null;
    finalOutName = null;
    inputVariable = null;
    outputVariable = null;
    
    // Bistable copy: while the level is true the input value is copied to the output, otherwise
    // the output keeps its value; the level is left unchanged.
    requiredIterator = func.getChildren().iterator();

    inputsElement        = getElement(requiredIterator);
    if (inputsElement != null)
    {
      inputsIterator   = inputsElement.getChildren().iterator();
      inputElement     = getElement(inputsIterator);
    }
    outputsElement       = getElement(requiredIterator);
    if (outputsElement != null)
    {
      outputsIterator  = outputsElement.getChildren().iterator();
      outputElement    = getElement(outputsIterator);
    }

    if (inputsElement == null || outputsElement == null || inputElement == null || outputElement == null)
    {
      String        errorStr = "";

      errorStr += project + "." + controller + ": ";
      errorStr += "error parsing SET function: ";
      errorStr += "invalid xml structure";
      errorStr += " (Rung " + rung + ")";
      errors.addError(errorStr);
      errors.setErrorPresence();
    } else {
      inputName        = inputElement.getAttributeValue ("variable");
      outputName       = outputElement.getAttributeValue("variable");
      inputVariable    = null;
      outputVariable   = null;

      // check for inputs...
      if(locals.contains(inputName))
      {
        inputVariable  = locals.get(inputName);
        finalInName    = "local"  + inputName;

        // The pair is tried as Boolean first, then Integer, Timer and Real. Both operands must
        // have the same type, and a pair that fits none of these is reported.
        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }
      if(commons.contains(inputName) && (inputVariable == null))
      {
        inputVariable  = commons.get(inputName);
        finalInName    = "common" + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      // check for outputs...
      if(locals.contains(outputName))
      {
        outputVariable = locals.get(outputName);
        finalOutName   = "local"  + outputName;

        // The output must be writable: constants and inputs are rejected for it.
        if( ( outputVariable.getType() != VariableType.vtBoolean ) || 
            ( outputVariable.getCategory() == VariableCategory.vcConstant ) || 
            ( outputVariable.getCategory() == VariableCategory.vcInput    ) ) 
        {
          outputVariable = null;
        }
      }
      if(commons.contains(outputName) && (outputVariable == null))
      {
        outputVariable = commons.get(outputName);
        finalOutName   = "common" + outputName;

        if( ( outputVariable.getType() != VariableType.vtBoolean ) ||
            ( outputVariable.getCategory() == VariableCategory.vcConstant ) ||
            ( outputVariable.getCategory() == VariableCategory.vcInput    ) )
        {
          outputVariable = null;
        }
      }

      if( (inputVariable != null) && (outputVariable != null) )
      {
        // Bistable:
        // i,                      --- inputs
        // out,                    --- outputs
        // -------------------------
        // out := if rlc_1 then i else out;

        stream.addCodeLine(finalOutName + " := if " + getRLC(currentID) + " then " +
          finalInName + " else " + finalOutName + ";");

        inputVariable.setUsedAsInput();
        outputVariable.setUsedAsOutput();
      } else {
        // The Boolean attempt failed, so both lookups are redone for Integer; the same fallback
        // repeats for Timer and then Real.
        inputVariable  = null;
        outputVariable = null;

        // check for inputs...
        if(locals.contains(inputName))
        {
          inputVariable  = locals.get(inputName);
          finalInName    = "local"  + inputName;

          if(inputVariable.getType() != VariableType.vtInteger) inputVariable = null;
        }
        if(commons.contains(inputName) && (inputVariable == null))
        {
          inputVariable  = commons.get(inputName);
          finalInName    = "common" + inputName;

          if(inputVariable.getType() != VariableType.vtInteger) inputVariable = null;
        }

        // check for outputs...
        if(locals.contains(outputName))
        {
          outputVariable = locals.get(outputName);
          finalOutName   = "local"  + outputName;

          if( ( outputVariable.getType() != VariableType.vtInteger ) || 
              ( outputVariable.getCategory() == VariableCategory.vcConstant ) || 
              ( outputVariable.getCategory() == VariableCategory.vcInput    ) ) 
          {
            outputVariable = null;
          }
        }
        if(commons.contains(outputName) && (outputVariable == null))
        {
          outputVariable = commons.get(outputName);
          finalOutName   = "common" + outputName;

          if( ( outputVariable.getType() != VariableType.vtInteger ) ||
              ( outputVariable.getCategory() == VariableCategory.vcConstant ) ||
              ( outputVariable.getCategory() == VariableCategory.vcInput    ) )
          {
            outputVariable = null;
          }
        }

        if( (inputVariable != null) && (outputVariable != null) )
        {
          // Bistable:
          // i,                      --- inputs
          // out,                    --- outputs
          // -------------------------
          // out := if rlc_1 then i else out;

          stream.addCodeLine(finalOutName + " := if " + getRLC(currentID) + " then " +
            finalInName + " else " + finalOutName + ";");

          inputVariable.setUsedAsInput();
          outputVariable.setUsedAsOutput();
        } else {
          // The Integer attempt failed, so both lookups are redone for Timer.
          inputVariable  = null;
          outputVariable = null;

          // check for inputs...
          if(locals.contains(inputName))
          {
            inputVariable  = locals.get(inputName);
            finalInName    = "local"  + inputName;

            if(inputVariable.getType() != VariableType.vtTimer) inputVariable = null;
          }
          if(commons.contains(inputName) && (inputVariable == null))
          {
            inputVariable  = commons.get(inputName);
            finalInName    = "common" + inputName;

            if(inputVariable.getType() != VariableType.vtTimer) inputVariable = null;
          }

          // check for outputs...
          if(locals.contains(outputName))
          {
            outputVariable = locals.get(outputName);
            finalOutName   = "local"  + outputName;

            if( ( outputVariable.getType() != VariableType.vtTimer ) || 
                ( outputVariable.getCategory() == VariableCategory.vcConstant ) || 
                ( outputVariable.getCategory() == VariableCategory.vcInput    ) ) 
            {
              outputVariable = null;
            }
          }
          if(commons.contains(outputName) && (outputVariable == null))
          {
            outputVariable = commons.get(outputName);
            finalOutName   = "common" + outputName;

            if( ( outputVariable.getType() != VariableType.vtTimer ) ||
                ( outputVariable.getCategory() == VariableCategory.vcConstant ) ||
                ( outputVariable.getCategory() == VariableCategory.vcInput    ) )
            {
              outputVariable = null;
            }
          }

          if( (inputVariable != null) && (outputVariable != null) )
          {
            // Bistable:
            // i,                      --- inputs
            // out,                    --- outputs
            // -------------------------
            // out := if rlc_1 then i else out;

            stream.addCodeLine(finalOutName + " := if " + getRLC(currentID) + " then " +
              finalInName + " else " + finalOutName + ";");

            inputVariable.setUsedAsInput();
            outputVariable.setUsedAsOutput();
          } else {
            // The Timer attempt failed, so both lookups are redone for Real, the last type tried.
            inputVariable  = null;
            outputVariable = null;

            // check for inputs...
            if(locals.contains(inputName))
            {
              inputVariable  = locals.get(inputName);
              finalInName    = "local"  + inputName;

              if(inputVariable.getType() != VariableType.vtReal) inputVariable = null;
            }
            if(commons.contains(inputName) && (inputVariable == null))
            {
              inputVariable  = commons.get(inputName);
              finalInName    = "common" + inputName;

              if(inputVariable.getType() != VariableType.vtReal) inputVariable = null;
            }

            // check for outputs...
            if(locals.contains(outputName))
            {
              outputVariable = locals.get(outputName);
              finalOutName   = "local"  + outputName;

              if( ( outputVariable.getType() != VariableType.vtReal ) || 
                  ( outputVariable.getCategory() == VariableCategory.vcConstant ) || 
                  ( outputVariable.getCategory() == VariableCategory.vcInput    ) ) 
              {
                outputVariable = null;
              }
            }
            if(commons.contains(outputName) && (outputVariable == null))
            {
              outputVariable = commons.get(outputName);
              finalOutName   = "common" + outputName;

              if( ( outputVariable.getType() != VariableType.vtReal ) ||
                  ( outputVariable.getCategory() == VariableCategory.vcConstant ) ||
                  ( outputVariable.getCategory() == VariableCategory.vcInput    ) )
              {
                outputVariable = null;
              }
            }

            if( (inputVariable != null) && (outputVariable != null) )
            {
              // Bistable:
              // i,                      --- inputs
              // out,                    --- outputs
              // -------------------------
              // out := if rlc_1 then i else out;

              stream.addCodeLine(finalOutName + " := if " + getRLC(currentID) + " then " +
                finalInName + " else " + finalOutName + ";");

              inputVariable.setUsedAsInput();
              outputVariable.setUsedAsOutput();
            } else {
              // Reached only when all four type attempts failed; the message names both operands.
              String        errorStr = "";

              errorStr += project + "." + controller + ": ";
              errorStr += "error parsing SET function (" + inputName + ", " + outputName + "): ";
              errorStr += "unsupported variable type";
              errorStr += " (Rung " + rung + ")";
              errors.addError(errorStr);
              errors.setErrorPresence();
            }
          }
        }
      }
    }
  }

  //######################
  //AND
  //######################
  /** Processing function of the AND Bit function block
   * @param func input element with the function block
   * @param rung Rung of the funciton - used for the warning messages*/
  private void
    function_and(Element func, int currentID, int rung)
  {
    //Utility variables
    Iterator                requiredIterator;
    Iterator                inputsIterator;
    Element                 inputsElement;
    Element                 inputElement;
    String                  inputName;
    String                  finalInName;
    Variable                inputVariable;

    //initialize utility variable
    requiredIterator = null;
    inputsIterator = null;
    inputsElement = null;
    inputElement = null;
    inputName = null;
    finalInName = null;
    inputVariable = null;

    // The single operand is found inside the first child, the inputs wrapper, rather than as an
    // attribute of the block.
    requiredIterator = func.getChildren().iterator();

    inputsElement        = getElement(requiredIterator);
    if (inputsElement != null) {
      inputsIterator   = inputsElement.getChildren().iterator();
      inputElement     = getElement(inputsIterator);
    }

    if (inputsElement == null || inputElement == null)
    {
      String        errorStr = "";

      errorStr += project + "." + controller + ": ";
      errorStr += "error parsing the AND function: ";
      errorStr += "invalid xml structure";
      errorStr += " (Rung " + rung + ")";
      errors.addError(errorStr);
      errors.setErrorPresence();
    } else {
      inputName        = inputElement.getAttributeValue ("variable");
      inputVariable    = null;

      // check for inputs...
      if(locals.contains(inputName))
      {
        inputVariable  = locals.get(inputName);
        finalInName    = "local"  + inputName;

        // The operand must be Boolean; no category check is made, since it is only read.
        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(commons.contains(inputName) && (inputVariable == null))
      {
        inputVariable  = commons.get(inputName);
        finalInName    = "common" + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(inputVariable != null)
      {
        // AND Bit:
        // i,                      --- inputs
        // rlc_1 and i             --- outputs
        // -------------------------
        // rlc_1 := rlc_1 and i;

        stream.addCodeLine(getRLC(currentID) + " := " + getRLC(currentID) +
          " and " + finalInName + ";");

        // Only the input flag is set, because the block changes the level and no variable.
        inputVariable.setUsedAsInput();
      } else {
        String        errorStr = "";

        errorStr += project + "." + controller + ": ";
        errorStr += "error parsing AND function (" + inputName + "): ";
        errorStr += "unsupported variable type";
        errorStr += " (Rung " + rung + ")";
        errors.addError(errorStr);
        errors.setErrorPresence();
      }
    }
  }

  //######################
  //OR
  //######################
  /** Processing function of the OR Bit function block
   * @param func input element with the function block
   * @param rung Rung of the funciton - used for the warning messages*/
  private void
    function_or(Element func, int currentID, int rung)
  {
    //Utility variables
    Iterator                requiredIterator;
    Iterator                inputsIterator;
    Element                 inputsElement;
    Element                 inputElement;
    String                  inputName;
    String                  finalInName;
    Variable                inputVariable;

    //initialize utility variable
    requiredIterator = null;
    inputsIterator = null;
    inputsElement = null;
    inputElement = null;
    inputName = null;
    finalInName = null;
    inputVariable = null;

    requiredIterator = func.getChildren().iterator();

    // The same layout as AND: a wrapper child whose first element names the operand.
    inputsElement        = getElement(requiredIterator);
    if (inputsElement != null)
    {
      inputsIterator   = inputsElement.getChildren().iterator();
      inputElement     = getElement(inputsIterator);
    }

    if (inputsElement == null || inputElement == null)
    {
      String        errorStr = "";

      errorStr += project + "." + controller + ": ";
      errorStr += "error parsing the OR function: ";
      errorStr += "invalid xml structure";
      errorStr += " (Rung " + rung + ")";
      errors.addError(errorStr);
      errors.setErrorPresence();
    } else {
      inputName        = inputElement.getAttributeValue ("variable");
      inputVariable    = null;

      // check for inputs...
      if(locals.contains(inputName))
      {
        inputVariable  = locals.get(inputName);
        finalInName    = "local"  + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(commons.contains(inputName) && (inputVariable == null))
      {
        inputVariable  = commons.get(inputName);
        finalInName    = "common" + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(inputVariable != null)
      {
        // OR Bit:
        // i,                      --- inputs
        // rlc_1 or i              --- outputs
        // -------------------------
        // rlc_1 := rlc_1 or i;

        stream.addCodeLine(getRLC(currentID) + " := " + getRLC(currentID) +
          " or " + finalInName + ";");

        // Only the input flag is set, because the result goes into the level.
        inputVariable.setUsedAsInput();
      } else {
        String        errorStr = "";

        errorStr += project + "." + controller + ": ";
        errorStr += "error parsing OR function (" + inputName + "): ";
        errorStr += "unsupported variable type";
        errorStr += " (Rung " + rung + ")";
        errors.addError(errorStr);
        errors.setErrorPresence();
      }
    }
  }

  //######################
  //XOR
  //######################
  /** Processing function of the XOR Bit function block
   * @param func input element with the function block
   * @param rung Rung of the funciton - used for the warning messages*/
  private void
    function_xor(Element func, int currentID, int rung)
  {
    //Utility variables
    Iterator                requiredIterator;
    Iterator                inputsIterator;
    Element                 inputsElement;
    Element                 inputElement;
    String                  inputName;
    String                  finalInName;
    Variable                inputVariable;

    //initialize utility variable
    requiredIterator = null;
    inputsIterator = null;
    inputsElement = null;
    inputElement = null;
    inputName = null;
    finalInName = null;
    inputVariable = null;

    requiredIterator = func.getChildren().iterator();

    // The same layout as AND and OR.
    inputsElement        = getElement(requiredIterator);
    if (inputsElement != null)
    {
      inputsIterator   = inputsElement.getChildren().iterator();
      inputElement     = getElement(inputsIterator);
    }

    if (inputsElement == null || inputElement == null)
    {
      String        errorStr = "";

      errorStr += project + "." + controller + ": ";
      errorStr += "error parsing the XOR function: ";
      errorStr += "invalid xml structure";
      errorStr += " (Rung " + rung + ")";
      errors.addError(errorStr);
      errors.setErrorPresence();
    } else {
      inputName        = inputElement.getAttributeValue ("variable");
      inputVariable    = null;

      // check for inputs...
      if(locals.contains(inputName))
      {
        inputVariable  = locals.get(inputName);
        finalInName    = "local"  + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(commons.contains(inputName) && (inputVariable == null))
      {
        inputVariable  = commons.get(inputName);
        finalInName    = "common" + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(inputVariable != null)
      {
        // XOR Bit:
        // i,                      --- inputs
        // rlc_1 xor i             --- outputs
        // -------------------------
        // rlc_1 := rlc_1 <> i;

        stream.addCodeLine(getRLC(currentID) + " := " + getRLC(currentID) +
          " <> " + finalInName + ";");

        // <> on two Booleans is true when exactly one side is true, which is exclusive or; the
        // result replaces the level.
        inputVariable.setUsedAsInput();
      } else {
        String        errorStr = "";

        errorStr += project + "." + controller + ": ";
        errorStr += "error parsing XOR function (" + inputName + "): ";
        errorStr += "unsupported variable type";
        errorStr += " (Rung " + rung + ")";
        errors.addError(errorStr);
        errors.setErrorPresence();
      }
    }
  }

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
		// The first child must wrap two operand elements and the second child one result element;
		// a missing one at any depth gives an invalid-structure error.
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
		// Integer is tried first. If any of the three lookups fails, all three are retried as
		// Real, so a mix of Integer and Real operands is rejected.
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
			// The result must be a writable Integer; constants and inputs are rejected.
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

		// Clearing all three before the Real retry discards Integer matches, so the final check
		// needs the whole triple to be Real.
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

			// Reached when the Real attempt failed as well; the message names all three operands.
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
				// Flagging the result as output makes the generated function return it, so the
				// kept value survives while the level is false.
				var1.setUsedAsInput();
				var2.setUsedAsInput();
				varo.setUsedAsOutput();
			}
		}
		else {
			// New expression
			stream.addCodeLine(varrenameo + " := if " +
					getRLC(rlc_level) + " then (" + varrename1 + " + " + varrename2 + ") else " + varrenameo + ";");
			// The Integer triple matched; the emitted expression is the same as for Real.
			var1.setUsedAsInput();
			var2.setUsedAsInput();
			varo.setUsedAsOutput();
		}
	}

	/**
	 * Same layout and lookup order as ADD; the result is the first operand minus the second while
	 * the level is true, otherwise the old value.
	 */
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

		// The Integer triple failed, so all three are retried as Real.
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
			// The Integer triple matched, so subtraction is emitted without any rounding.
			var1.setUsedAsInput();
			var2.setUsedAsInput();
			varo.setUsedAsOutput();
		}
	}

	/**
	 * Same layout and lookup order as ADD; the result is the product of the two operands while the
	 * level is true, otherwise the old value.
	 */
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

		// The Integer triple failed, so all three are retried as Real.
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
			// The Integer triple matched; the product is emitted without any conversion.
			var1.setUsedAsInput();
			var2.setUsedAsInput();
			varo.setUsedAsOutput();
		}
	}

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

		// The first child wraps dividend then divisor, the second wraps the result.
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
		// A missing element at any depth gives an invalid-structure error, and nothing is emitted.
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
			i1v = locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		// Integer division goes through floor, rounding toward minus infinity: 7 and 2 give 3, -7
		// and 2 give -4.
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
			i1v = locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtReal) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtReal) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtReal) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtReal) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtReal ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtReal ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		// Real division is emitted without floor; the divisor value is not checked by the
		// generated code.
		if (i1v != null && i2v != null && o1v != null) {
			stream.addCodeLine(o1finalname + " := if " + getRLC(level) + " then " + i1finalname + " / " + i2finalname + " else " + o1finalname + ";");
			i1v.setUsedAsInput();
			i2v.setUsedAsInput();
			o1v.setUsedAsOutput();
			return;
		}
		
		// Reached only when neither the Integer nor the Real triple fits.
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

		// The same layout as DIV: two operands in the first child, one result in the second.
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
			i1v = locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (i1v != null && i2v != null && o1v != null) {
			// The remainder is a - b*floor(a/b), which takes the sign of b: 7 and 3 give 1, and -7
			// and 3 give 2.
			stream.addCodeLine(o1finalname + " := if " + getRLC(level) + " then " + i1finalname + " - " + i2finalname + " * floor(" + i1finalname + " / " + i2finalname + ") else " + o1finalname + ";");
			i1v.setUsedAsInput();
			i2v.setUsedAsInput();
			o1v.setUsedAsOutput();
			return;
		}

		// MOD has no Real fallback, so any operand that is not Integer ends here.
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

		// The same two-operands, one-result layout as the other arithmetic blocks.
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
			i1v = locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtInteger) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtInteger) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtInteger ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (i1v != null && i2v != null && o1v != null) {
			// Integer operands are wrapped in floor before being assigned to the Integer output.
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
			i1v = locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtReal) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtReal) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtReal) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtReal) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtReal ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtReal ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (i1v != null && i2v != null && o1v != null) {
			// Real operands are assigned without floor.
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
		// Timers are the third type tried; all three operands must be timers.
		if (locals.contains(i1name)) {
			i1v = locals.get(i1name);
			i1finalname = "local" + i1name;
			if (i1v.getType() != VariableType.vtTimer) {
				i1v = null;
			}
		}
		if (commons.contains(i1name) && i1v == null) {
			i1v = commons.get(i1name);
			i1finalname = "common" + i1name;
			if (i1v.getType() != VariableType.vtTimer) {
				i1v = null;
			}
		}
		if (locals.contains(i2name)) {
			i2v = locals.get(i2name);
			i2finalname = "local" + i2name;
			if (i2v.getType() != VariableType.vtTimer) {
				i2v = null;
			}
		}
		if (commons.contains(i2name) && i2v == null) {
			i2v = commons.get(i2name);
			i2finalname = "common" + i2name;
			if (i2v.getType() != VariableType.vtTimer) {
				i2v = null;
			}
		}
		if (locals.contains(o1name)) {
			o1v = locals.get(o1name);
			o1finalname = "local" + o1name;
			if (o1v.getType() != VariableType.vtTimer ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (commons.contains(o1name) && o1v == null) {
			o1v = commons.get(o1name);
			o1finalname = "common" + o1name;
			if (o1v.getType() != VariableType.vtTimer ||
				o1v.getCategory() == VariableCategory.vcConstant ||
				o1v.getCategory() == VariableCategory.vcInput) {
				o1v = null;
			}
		}
		if (i1v != null && i2v != null && o1v != null) {
			// The timer result is wrapped in floor, as in the Integer case.
			stream.addCodeLine(o1finalname + " := if " + getRLC(level) + " then floor(max(" + i1finalname + ", " + i2finalname + ")) else " + o1finalname + ";");
			i1v.setUsedAsInput();
			i2v.setUsedAsInput();
			o1v.setUsedAsOutput();
			return;
		}

		// Unknown case
		String error = project + "." + controller;
		// Reached when none of the three type triples fits.
		error += ": error parsing MAX function (" + i1name + ", " + i2name + ", " + o1name + "): unsupported variable type";
		error += " (Rung " + rung + ")";
		errors.addError(error);
		errors.setErrorPresence();
	}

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
			// Operand B is read only if A was found, so a missing A also leaves B null and the
			// structure check fails.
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
			// The structure is complete here; names come from each operand's variable attribute.
			a_name = i_var_a.getAttributeValue("variable");
			b_name = i_var_b.getAttributeValue("variable");
			c_name = o_var_c.getAttributeValue("variable");
			
			// Local for a
			v_a = null;
			v_b = null;
			v_c = null;
			// The same lookup as the other blocks: local first, then common, Integer first.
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
			
			// Integer result: the smaller operand, wrapped in floor, while the level is true.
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
			// Real result: the smaller operand without floor.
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

			// Timer result: the smaller operand wrapped in floor, as for Integer.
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
			// All three type triples failed; the message names every operand.
			message += ": error parsing MIN function (" + a_name + ", " + b_name + ", " + c_name +
					   "): unsupported variable type";
			message += " (Rung " + rung + ")";
			errors.addError(message);
			errors.setErrorPresence();
			
			return;
		}

		// Error
		String message = project + "." + controller;
		// Reached when an operand wrapper or element is missing.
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
			// ABS reads one operand from the first child and one result from the second.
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
			
			// Integer result: floor of the absolute value while the level is true, otherwise the
			// old value.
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
			
			// Real result: the absolute value without floor.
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

			// Timer result: floor of the absolute value, as for Integer.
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
			// All three attempts failed; the message names the operand and the result.
			message += ": error parsing ABS function (" + a_name + ", " + b_name +
					   "): unsupported variable type";
			message += " (Rung " + rung + ")";
			errors.addError(message);
			errors.setErrorPresence();
			
			return;
		}

		// Error
		String message = project + "." + controller;
		// Reached when a wrapper or operand is missing.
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
			// Operand B is read only if A was found.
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
				// A must be Boolean, B an Integer preset and C a writable Integer counter; no
				// other type is tried.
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
			// The counter C goes up by 1 on each call with the level true, and if the level and A
			// are both true it is then loaded with B: with C=4 and B=0, A false gives 5 and A true
			// gives 0.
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
			// Reached when any operand has the wrong type or category.
			message += ": error parsing CU function (" + a_name + ", " + b_name + ", " + c_name +
					   "): unsupported variable type";
			message += " (Rung " + rung + ")";
			errors.addError(message);
			errors.setErrorPresence();
				
			return;
		}

		// Error
		String message = project + "." + controller;
		// Reached when a wrapper or operand is missing.
		message += ": error parsing CU function: invalid xml structure";
		message += " (Rung " + rung + ")";
		errors.addError(message);
		errors.setErrorPresence();
		
		return;
	}

    // Count-down block: two inputs (boolean, integer) and one integer output
    private void function_cd (Element element, int level, int rung)
    {
        //Check inputs
        Iterator ienv = null;
        Iterator ivar = null;
        Iterator ovar = null;
        Element inputs = null;
        Element outputs = null;
        Element i1 = null;
        Element i2 = null;
        Element o1 = null;
        String i1name = null;
        String i2name = null;
        String o1name = null;
        String i1finalname = null;
        String i2finalname = null;
        String o1finalname = null;
        Variable i1v = null;
        Variable i2v = null;
        Variable o1v = null;

        ienv = element.getChildren().iterator();
        inputs = getElement (ienv);
        if (inputs != null)
        {
            ivar = inputs.getChildren().iterator();
            i1 = getElement (ivar);
            // The second input is read only if the first was found.
            if (i1 != null)
                i2 = getElement (ivar);
        }
        outputs = getElement (ienv);
        if (outputs != null)
        {
            ovar = outputs.getChildren().iterator();
            o1 = getElement (ovar);
        }
        if (inputs != null &&
            outputs != null &&
            i1 != null &&
            i2 != null &&
            o1 != null)
        {
            i1name = i1.getAttributeValue("variable");
            i2name = i2.getAttributeValue("variable");
            o1name = o1.getAttributeValue("variable");

            i1v = null;
            i2v = null;
            o1v = null;
            if (locals.contains(i1name))
            {
                i1v = locals.get(i1name);
                i1finalname = "local" + i1name;
                // The first input must be Boolean, the second an Integer preset, and the output a
                // writable Integer counter.
                if (i1v.getType() != VariableType.vtBoolean)
                    i1v = null;
            }
            if (commons.contains(i1name) && (i1v == null))
            {
                i1v = commons.get(i1name);
                i1finalname = "common" + i1name;
                if (i1v.getType() != VariableType.vtBoolean)
                    i1v = null;
            }
            if (locals.contains(i2name))
            {
                i2v = locals.get(i2name);
                i2finalname = "local" + i2name;
                if (i2v.getType() != VariableType.vtInteger)
                    i2v = null;
            }
            if (commons.contains(i2name) && (i2v == null))
            {
                i2v = commons.get(i2name);
                i2finalname = "common" + i2name;
                if (i2v.getType() != VariableType.vtInteger)
                    i2v = null;
            }
            if (locals.contains(o1name))
            {
                o1v = locals.get(o1name);
                o1finalname = "local" + o1name;
                if ((o1v.getType() != VariableType.vtInteger) ||
                    (o1v.getCategory() == VariableCategory.vcConstant) ||
                    (o1v.getCategory() == VariableCategory.vcInput))
                    o1v = null;
            }
            if (commons.contains(o1name) && (o1v == null))
            {
                o1v = commons.get(o1name);
                o1finalname = "common" + o1name;
                if ((o1v.getType() != VariableType.vtInteger) ||
                    (o1v.getCategory() == VariableCategory.vcConstant) ||
                    (o1v.getCategory() == VariableCategory.vcInput))
                    o1v = null;
            }
            
            // All three lookups must succeed; there is no fallback to other types.
            if ((i1v != null) && (i2v != null) && (o1v != null))
            {
                // The counter goes down by 1 on each call with the level true.
                stream.addCodeLine(o1finalname + " := if " +
                                   getRLC(level) +
                                   " then " +
                                   o1finalname +
                                   " - 1 else " +
                                   o1finalname +
                                   ";");

                // When the level and the Boolean input are both true, the counter is then loaded
                // with the preset: with a counter of 4 and a preset of 10, a true input gives 10
                // and a false input gives 3.
                stream.addCodeLine(o1finalname + " := if " +
                                   getRLC(level) +
                                   " and " +
                                   i1finalname +
                                   " then " +
                                   i2finalname +
                                   " else " +
                                   o1finalname +
                                   ";");

                i1v.setUsedAsInput();
                i2v.setUsedAsInput();
                o1v.setUsedAsOutput();
            }
            else
            {
                // Reached when any operand has the wrong type or category.
                String error = project + "." + controller;
                error += ": error parsing CD function (" + i1name + ", " + i2name +
                         ", " + o1name + ")" +  ": unsupported variable type";
                error += " (Rung " + rung + ")";
                errors.addError(error);
                errors.setErrorPresence();;
            }
        }
        else
        {
            String error = project + "." + controller;
            error += ": error parsing CD function: invalid xml structure";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
        }
    }

    // Count-up/down block: four inputs (three boolean, one integer), boolean and integer outputs
    private void function_cud (Element element, int level, int rung)
    {
        //Check inputs
        Iterator ienv = null;
        Iterator ivar = null;
        Iterator ovar = null;
        Element inputs = null;
        Element outputs = null;
        Element i1 = null;
        Element i2 = null;
        Element i3 = null;
        Element i4 = null;
        Element o1 = null;
        Element o2 = null;
        String i1name = null;
        String i2name = null;
        String i3name = null;
        String i4name = null;
        String o1name = null;
        String o2name = null;
        String i1finalname = null;
        String i2finalname = null;
        String i3finalname = null;
        String i4finalname = null;
        String o1finalname = null;
        String o2finalname = null;
        Variable i1v = null;
        Variable i2v = null;
        Variable i3v = null;
        Variable i4v = null;
        Variable o1v = null;
        Variable o2v = null;

        ienv = element.getChildren().iterator();
        inputs = getElement (ienv);
        if (inputs != null)
        {
            ivar = inputs.getChildren().iterator();
            i1 = getElement (ivar);
            // Each later input is read only if the one before it was found, so a missing i2 leaves
            // i3 and i4 null.
            if (i1 != null)
                i2 = getElement (ivar);
            if (i2 != null)
                i3 = getElement (ivar);
            if (i3 != null)
                i4 = getElement (ivar);
        }
        outputs = getElement (ienv);
        if (outputs != null)
        {
            ovar = outputs.getChildren().iterator();
            o1 = getElement (ovar);
            if (o1 != null)
                o2 = getElement (ovar);
        }
        // All six elements must exist before any lookup.
        if (inputs != null &&
            outputs != null &&
            i1 != null &&
            i2 != null &&
            i3 != null &&
            i4 != null &&
            o1 != null &&
            o2 != null)
        {
            i1name = i1.getAttributeValue("variable");
            i2name = i2.getAttributeValue("variable");
            i3name = i3.getAttributeValue("variable");
            i4name = i4.getAttributeValue("variable");
            o1name = o1.getAttributeValue("variable");
            o2name = o2.getAttributeValue("variable");

            i1v = null;
            i2v = null;
            i3v = null;
            i4v = null;
            o1v = null;
            o2v = null;
            if (locals.contains(i1name))
            {
                i1v = locals.get(i1name);
                i1finalname = "local" + i1name;
                // i1, i2 and i3 must be Boolean, i4 an Integer preset, o1 a writable Boolean and
                // o2 a writable Integer counter.
                if (i1v.getType() != VariableType.vtBoolean)
                    i1v = null;
            }
            if (commons.contains(i1name) && (i1v == null))
            {
                i1v = commons.get(i1name);
                i1finalname = "common" + i1name;
                if (i1v.getType() != VariableType.vtBoolean)
                    i1v = null;
            }
            if (locals.contains(i2name))
            {
                i2v = locals.get(i2name);
                i2finalname = "local" + i2name;
                if (i2v.getType() != VariableType.vtBoolean)
                    i2v = null;
            }
            if (commons.contains(i2name) && (i2v == null))
            {
                i2v = commons.get(i2name);
                i2finalname = "common" + i2name;
                if (i2v.getType() != VariableType.vtBoolean)
                    i2v = null;
            }
            if (locals.contains(i3name))
            {
                i3v = locals.get(i3name);
                i3finalname = "local" + i3name;
                if (i3v.getType() != VariableType.vtBoolean)
                    i3v = null;
            }
            if (commons.contains(i3name) && (i3v == null))
            {
                i3v = commons.get(i3name);
                i3finalname = "common" + i3name;
                if (i3v.getType() != VariableType.vtBoolean)
                    i3v = null;
            }
            if (locals.contains(i4name))
            {
                i4v = locals.get(i4name);
                i4finalname = "local" + i4name;
                if (i4v.getType() != VariableType.vtInteger)
                    i4v = null;
            }
            if (commons.contains(i4name) && (i4v == null))
            {
                i4v = commons.get(i4name);
                i4finalname = "common" + i4name;
                if (i4v.getType() != VariableType.vtInteger)
                    i4v = null;
            }
            if (locals.contains(o1name))
            {
                o1v = locals.get(o1name);
                o1finalname = "local" + o1name;
                if ((o1v.getType() != VariableType.vtBoolean) ||
                    (o1v.getCategory() == VariableCategory.vcConstant) ||
                    (o1v.getCategory() == VariableCategory.vcInput))
                    o1v = null;
            }
            if (commons.contains(o1name) && (o1v == null))
            {
                o1v = commons.get(o1name);
                o1finalname = "common" + o1name;
                if ((o1v.getType() != VariableType.vtBoolean) ||
                    (o1v.getCategory() == VariableCategory.vcConstant) ||
                    (o1v.getCategory() == VariableCategory.vcInput))
                    o1v = null;
            }
            if (locals.contains(o2name))
            {
                o2v = locals.get(o2name);
                o2finalname = "local" + o2name;
                if ((o2v.getType() != VariableType.vtInteger) ||
                    (o2v.getCategory() == VariableCategory.vcConstant) ||
                    (o2v.getCategory() == VariableCategory.vcInput))
                    o2v = null;
            }
            if (commons.contains(o2name) && (o2v == null))
            {
                o2v = commons.get(o2name);
                o2finalname = "common" + o2name;
                if ((o2v.getType() != VariableType.vtInteger) ||
                    (o2v.getCategory() == VariableCategory.vcConstant) ||
                    (o2v.getCategory() == VariableCategory.vcInput))
                    o2v = null;
            }
            
            // All six lookups must succeed; no other type combination is tried.
            if ((i1v != null) && (i2v != null) && (i3v != null) && (i4v != null) && (o1v != null) && (o2v != null))
            {
                // The counter goes up by 1 on each call with the level true.
                stream.addCodeLine(o2finalname + " := if " +
                                   getRLC(level) +
                                   " then " +
                                   o2finalname +
                                   "+1 else " +
                                   o2finalname +
                                   ";");

                // It goes down by 1 whenever i1 is true, so a true level with i1 true gives no net
                // change.
                stream.addCodeLine(o2finalname + " := if " +
                                   i1finalname +
                                   " then " +
                                   o2finalname +
                                   "-1 else " +
                                   o2finalname +
                                   ";");

                // If i2 or i3 is true, the counter is loaded with the preset, overriding both
                // steps.
                stream.addCodeLine(o2finalname + " := if " +
                                   i2finalname +
                                   " or " +
                                   i3finalname +
                                   " then " +
                                   i4finalname +
                                   " else " +
                                   o2finalname +
                                   ";");

                // the output: when counting down the count reached zero, else it reached the preset value
                stream.addCodeLine(o1finalname + " := if " +
                                   i1finalname +
                                   " then " + o2finalname + " <= 0 else " +
                                   o2finalname + " >= " + i4finalname +
                                   ";");

                // With preset 3 and counter 2, a true level with i1, i2 and i3 false gives 3 and
                // sets o1 true because 3 >= 3; with i1 also true the count stays 2 and o1 tests 2
                // <= 0, which is false.
                i1v.setUsedAsInput();
                i2v.setUsedAsInput();
                i3v.setUsedAsInput();
                i4v.setUsedAsInput();
                o1v.setUsedAsOutput();
                o2v.setUsedAsOutput();
            }
            else
            {
                // Reached when any operand has the wrong type or category.
                String error = project + "." + controller;
                error += ": error parsing CUD function (" + i1name + ", " + i2name +
                         ", " + i3name + ", " + i4name + ", " + o1name + ", " + o2name + ")" +  ": unsupported variable type";
                error += " (Rung " + rung + ")";
                errors.addError(error);
                errors.setErrorPresence();;
            }
        }
        else
        {
            // Reached when a wrapper or any of the six elements is missing.
            String error = project + "." + controller;
            error += ": error parsing CUD function: invalid xml structure";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
        }
    }

    //(|a1|b1|)--E--
    private void function_e (Element element, int level, int rung)
    {
        //Check inputs
        Iterator ienv = null;
        Iterator ivar = null;
        Element inputs = null;
        Element i1 = null;
        Element i2 = null;
        String i1name = null;
        String i2name = null;
        String i1finalname = null;
        String i2finalname = null;
        Variable i1v = null;
        Variable i2v = null;

        // Comparisons have only an inputs child; the result goes into the level, not into a
        // variable.
        ienv = element.getChildren().iterator();

        inputs = getElement (ienv);
        if (inputs != null)
        {
            ivar = inputs.getChildren().iterator();
            i1 = getElement (ivar);
            if (i1 != null)
                i2 = getElement (ivar);
        }
        // Both operands must exist before any lookup.
        if (inputs != null && i1 != null && i2 != null)
        {
            i1name = i1.getAttributeValue("variable");
            i2name = i2.getAttributeValue("variable");
            
            i1v = null;
            i2v = null;
            if (locals.contains(i1name))
            {
                i1v = locals.get(i1name);
                i1finalname = "local" + i1name;
                if (i1v.getType() != VariableType.vtInteger)
                    i1v = null;
            }
            if (commons.contains(i1name) && (i1v == null))
            {
                i1v = commons.get(i1name);
                i1finalname = "common" + i1name;
                if (i1v.getType() != VariableType.vtInteger)
                    i1v = null;
            }
            if (locals.contains(i2name))
            {
                i2v = locals.get(i2name);
                i2finalname = "local" + i2name;
                if (i2v.getType() != VariableType.vtInteger)
                    i2v = null;
            }
            if (commons.contains(i2name) && (i2v == null))
            {
                i2v = commons.get(i2name);
                i2finalname = "common" + i2name;
                if (i2v.getType() != VariableType.vtInteger)
                    i2v = null;
            }
            
            // E tries Integer, then Timer, then Real. The comparison is ANDed into the level, so a
            // false comparison blocks the rest of the rung.
            if ((i1v != null) && (i2v != null))
            {
                stream.addCodeLine(getRLC(level) + " := " +
                                   getRLC(level) + " and (" + i1finalname + " == " + i2finalname + ");");
                
                i1v.setUsedAsInput();
                i2v.setUsedAsInput();
            }
            else
            {
                // The Integer pair failed, so both operands are retried as timers.
                i1v = null;
                i2v = null;
                if (locals.contains(i1name))
                {
                    i1v = locals.get(i1name);
                    i1finalname = "local" + i1name;
                    if (i1v.getType() != VariableType.vtTimer)
                        i1v = null;
                }
                if (commons.contains(i1name) && (i1v == null))
                {
                    i1v = commons.get(i1name);
                    i1finalname = "common" + i1name;
                    if (i1v.getType() != VariableType.vtTimer)
                        i1v = null;
                }
                if (locals.contains(i2name))
                {
                    i2v = locals.get(i2name);
                    i2finalname = "local" + i2name;
                    if (i2v.getType() != VariableType.vtTimer)
                        i2v = null;
                }
                if (commons.contains(i2name) && (i2v == null))
                {
                    i2v = commons.get(i2name);
                    i2finalname = "common" + i2name;
                    if (i2v.getType() != VariableType.vtTimer)
                        i2v = null;
                }
                
                if ((i1v != null) && (i2v != null))
                {
                    stream.addCodeLine(getRLC(level) + " := " +
                                       getRLC(level) + " and (" + i1finalname + " == " + i2finalname + ");");
                    
                    i1v.setUsedAsInput();
                    i2v.setUsedAsInput();
                }
                else
                {
                    // The Timer pair failed, so both operands are retried as Real, the last type
                    // tried.
                    i1v = null;
                    i2v = null;
                    if (locals.contains(i1name))
                    {
                        i1v = locals.get(i1name);
                        i1finalname = "local" + i1name;
                        if (i1v.getType() != VariableType.vtReal)
                            i1v = null;
                    }
                    if (commons.contains(i1name) && (i1v == null))
                    {
                        i1v = commons.get(i1name);
                        i1finalname = "common" + i1name;
                        if (i1v.getType() != VariableType.vtReal)
                            i1v = null;
                    }
                    if (locals.contains(i2name))
                    {
                        i2v = locals.get(i2name);
                        i2finalname = "local" + i2name;
                        if (i2v.getType() != VariableType.vtReal)
                            i2v = null;
                    }
                    if (commons.contains(i2name) && (i2v == null))
                    {
                        i2v = commons.get(i2name);
                        i2finalname = "common" + i2name;
                        if (i2v.getType() != VariableType.vtReal)
                            i2v = null;
                    }
                    
                    if ((i1v != null) && (i2v != null))
                    {
                        stream.addCodeLine(getRLC(level) + " := " +
                                           getRLC(level) + " and (" + i1finalname + " == " + i2finalname + ");");
                        
                        i1v.setUsedAsInput();
                        i2v.setUsedAsInput();
                    }
                    else
                    {
                        // Reached when no type pair fits; nothing is emitted for this block.
                        String error = project + "." + controller;
                        error += ": error parsing E function (" + i1name + ", " + i2name + ")" +  ": unsupported variable type";
                        error += " (Rung " + rung + ")";
                        errors.addError(error);
                        errors.setErrorPresence();
                    }                
                }

            }

        }
        else
        {
            // Reached when the inputs wrapper or either operand is missing.
            String error = project + "." + controller;
            error += ": error parsing E function: invalid xml structure";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
        }        
    }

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
        // The Integer pair matched; <> is ANDed into the level.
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
        // The Timer pair matched, with the same expression as for Integer.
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
        // The Real pair matched, the last type tried.
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" <> "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

        // Reached when no type pair fits.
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

        // Operands are tried as Integer, then Timer, then Real, and both must share the type.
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
        // The level stays true only while the first operand is strictly greater than the second.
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
        // The Timer pair matched, with the same comparison.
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
        // The Real pair matched, the last type tried.
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" > "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

        // Reached when no type pair fits.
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

        // Operands are tried as Integer, then Timer, then Real, and both must share the type.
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
        // The level stays true only while the first operand is greater than or equal to the
        // second.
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
        // The Timer pair matched, with the same comparison.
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
        // The Real pair matched, the last type tried.
        if (i1v != null && i2v != null ) {
            stream.addCodeLine(getRLC(level)+" := "+getRLC(level)+" and ("+i1finalname+" >= "+i2finalname+");");
            i1v.setUsedAsInput();
            i2v.setUsedAsInput();
            return;
        }

        // Reached when no type pair fits.
        String error = project + "." + controller;
        error += ": error parsing GTE function (" + i1name + ", " + i2name + "): unsupported variable type";
        error += " (Rung " + rung + ")";
        errors.addError(error);
        errors.setErrorPresence();
    }

/*
 * The LT and LTE comparison functions, the lookup of free RLC and rung names,
 * and the helpers that build local and common variable names.
 */
    private void function_lt(Element element, int level, int rung) {
        Iterator ienv = null;
        Iterator ivar = null;
        Element inputs = null;
        Element input1 = null;
        Element input2 = null;
        String input1Name = null;
        String input2Name = null;
        String input1FinalName = null;
        String input2FinalName = null;
        Variable input1Var = null;
        Variable input2Var = null;
        String error = null;

        ienv = element.getChildren().iterator();
        inputs = getElement(ienv);
        if (inputs != null) {
            ivar = inputs.getChildren().iterator();
            input1 = getElement(ivar);
            if (input1 != null) {
                input2 = getElement(ivar);
            }
        }

        // Both operands must exist; otherwise the invalid-structure message at the end is
        // recorded.
        if (inputs != null && input1 != null && input2 != null) {
            input1Name = input1.getAttributeValue("variable");
            input2Name = input2.getAttributeValue("variable");

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            // Integer is tried first, then Timer, then Real, and both operands must share the
            // type.
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtInteger) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtInteger) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtInteger) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtInteger) {
                    input2Var = null;
                }
            }

            // LT Instruction Detected
            if (input1Var != null && input2Var != null) {

                // The level stays true only while the first operand is strictly less than the
                // second.
                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " < " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtTimer) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtTimer) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtTimer) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtTimer) {
                    input2Var = null;
                }
            }

            // LT Instruction Detected
            if (input1Var != null && input2Var != null) {

                // The Timer pair matched, with the same comparison.
                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " < " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtReal) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtReal) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtReal) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtReal) {
                    input2Var = null;
                }
            }

            // LT Instruction Detected
            if (input1Var != null && input2Var != null) {

                // The Real pair matched, the last type tried.
                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " < " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Unsupported Variables
            error = project + "." + controller;
            // Reached when no type pair fits.
            error += ": error parsing LT function (" + input1Name + ", " + input2Name + ")" + ": unsupported variable type";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }

        // Error
        error = project + "." + controller;
        // Reached when the inputs wrapper or either operand is missing.
        error += ": error parsing LT function: invalid xml structure";
        error += " (Rung " + rung + ")";
        errors.addError(error);
        errors.setErrorPresence();
    }

    private void function_lte(Element element, int level, int rung) {

        Iterator ienv = null;
        Iterator ivar = null;
        Element inputs = null;
        Element input1 = null;
        Element input2 = null;
        String input1Name = null;
        String input2Name = null;
        String input1FinalName = null;
        String input2FinalName = null;
        Variable input1Var = null;
        Variable input2Var = null;
        String error = null;

        ienv = element.getChildren().iterator();
        inputs = getElement(ienv);
        if (inputs != null) {
            ivar = inputs.getChildren().iterator();
            input1 = getElement(ivar);
            if (input1 != null) {
                input2 = getElement(ivar);
            }
        }

        // Both operands must exist; otherwise the invalid-structure message at the end is
        // recorded.
        if (inputs != null && input1 != null && input2 != null) {
            input1Name = input1.getAttributeValue("variable");
            input2Name = input2.getAttributeValue("variable");

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            // Integer is tried first, then Timer, then Real, and both operands must share the
            // type.
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtInteger) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtInteger) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtInteger) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtInteger) {
                    input2Var = null;
                }
            }

            // LTE Instruction Detected
            if (input1Var != null && input2Var != null) {

                // The level stays true only while the first operand is less than or equal to the
                // second.
                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " <= " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtTimer) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtTimer) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtTimer) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtTimer) {
                    input2Var = null;
                }
            }

            // LTE Instruction Detected
            if (input1Var != null && input2Var != null) {

                // The Timer pair matched, with the same comparison.
                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " <= " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtReal) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtReal) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtReal) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtReal) {
                    input2Var = null;
                }
            }

            // LTE Instruction Detected
            if (input1Var != null && input2Var != null) {

                // The Real pair matched, the last type tried.
                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " <= " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Unsupported Variables
            error = project + "." + controller;
            // Reached when no type pair fits.
            error += ": error parsing LTE function (" + input1Name + ", " + input2Name + ")" + ": unsupported variable type";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }

        // Error
        error = project + "." + controller;
        // Reached when the inputs wrapper or either operand is missing.
        error += ": error parsing LTE function: invalid xml structure";
        error += " (Rung " + rung + ")";
        errors.addError(error);
        errors.setErrorPresence();
    }

    /**
     * Returns the next child as an Element, or null when the iterator is exhausted or the cast
     * fails; every caller treats null as a missing part of the XML.
     */
    private Element getElement(Iterator i) {

        try {
            return (Element) i.next();
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Tries the prefixes SFRLC0000_ to SFRLC9999_ in order and keeps the first for which none of
     * the names prefix+1 to prefix+1000 exists among locals or commons, so up to 1000 levels can
     * be numbered without clashing with a loaded variable. If every prefix clashes it returns
     * false and finalRLCName keeps its earlier value.
     */
    private boolean evaluateRLCName() {
        String name = new String();
        boolean found = false;

        for (int digit1 = 0; digit1 < 10; digit1++) {
            for (int digit2 = 0; digit2 < 10; digit2++) {
                for (int digit3 = 0; digit3 < 10; digit3++) {
                    for (int digit4 = 0; digit4 < 10; digit4++) {
                        found = true;
                        name = prefixRLCName;
                        name += digit1;
                        name += digit2;
                        name += digit3;
                        name += digit4;
                        name += "_";
                        // The inner loop does not stop at the first clash, so each prefix costs
                        // 2000 contains calls.
                        for (int normal = 0; normal < 1000; normal++) {

                            if (locals.contains(name + (normal + 1))) {
                                found = false;
                            }
                            if (commons.contains(name + (normal + 1))) {
                                found = false;
                            }
                        }
                        if (found == true) {
                            finalRLCName = name;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The same search as evaluateRLCName, over SFRUNG0000_ to SFRUNG9999_, storing the result in
     * finalRungName.
     */
    private boolean evaluateRungName() {
        String name = new String();
        boolean found = false;

        for (int digit1 = 0; digit1 < 10; digit1++) {
            for (int digit2 = 0; digit2 < 10; digit2++) {
                for (int digit3 = 0; digit3 < 10; digit3++) {
                    for (int digit4 = 0; digit4 < 10; digit4++) {
                        found = true;
                        name = prefixRungName;
                        name += digit1;
                        name += digit2;
                        name += digit3;
                        name += digit4;
                        name += "_";
                        // Names 1 to 1000 are checked, covering rung numbers up to 1000 without a
                        // clash.
                        for (int normal = 0; normal < 1000; normal++) {
                            if (locals.contains(name + (normal + 1))) {
                                found = false;
                            }
                            if (commons.contains(name + (normal + 1))) {
                                found = false;
                            }
                        }
                        if (found == true) {
                            finalRungName = name;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Keeps the highest level seen; parseLadder resets maxRLC to 0 before each conversion.
     */
    private void expandRLC(int rlc_level) {

        this.maxRLC = (rlc_level > this.maxRLC) ? rlc_level : this.maxRLC;
    }

    /**
     * Keeps the highest rung number seen; parseLadder resets maxRung to 0 before each conversion.
     */
    private void expandRung(int rung_number) {

        this.maxRung = (rung_number > this.maxRung) ? rung_number : this.maxRung;
    }

    /**
     * Gives names such as localSFRLC0000_3. The local prefix fits the working-variable names
     * inside the generated function, where adaptAlgorithm declares one per level up to maxRLC.
     */
    private String getRLC(int rlc_level) {
        return "local" + finalRLCName + rlc_level;
    }

    /**
     * The rung name carries the local prefix, which parseLadder strips with substring(5) when it
     * declares the rung variable.
     */
    private String getRung(int rung_number) {
        return "local" + finalRungName + rung_number;
    }
}
