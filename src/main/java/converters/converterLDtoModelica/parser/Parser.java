package converters.converterLDtoModelica.parser;

import GUI.common.JInternalFrame.project.JInternalProject;
import converters.converterLDtoModelica.variables.VariableCollection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Parser {
	
	private final String prefixRLCName = "SFRLC"; //$NON-NLS-1$
	private final String prefixRungName = "SFRUNG"; //$NON-NLS-1$
	
	private String finalRLCName = ""; //$NON-NLS-1$
	private String finalRungName = ""; //$NON-NLS-1$

	private int maxRLC = 0;
	private int maxRung = 0;

	
	private String project = ""; //$NON-NLS-1$
	private String controller = ""; //$NON-NLS-1$
	
	private VariableCollection commons = null;
	private VariableCollection locals = null;
	private ParserErrors errors = null;
	
	private ArrayList<String> sharedoutvarswt;
	private ArrayList<String> sharedoutvars;
	
	private JInternalProject mainproject;
	
	private ParserStream stream;
	

	public Parser(JInternalProject mainproject) {
		super();
		this.mainproject = mainproject;
		this.errors = new ParserErrors();
		this.locals = new VariableCollection(mainproject,null);
		this.commons = new VariableCollection(mainproject,null);
		this.stream = new ParserStream();
	}

	public ParserErrors getErrors() {
		
		return (ParserErrors) this.errors.clone();
	}
	
	public void parseSingleFile(File filetoconvert,double resolution) throws Exception
	{
	   String path;	
	   this.commons.clear();
	   this.locals.clear();
	   this.errors.clear();
	   
	   path = this.mainproject.getFile().getAbsolutePath() + File.separator + "IEC61131" + File.separator;
	   
	   String name = filetoconvert.getName().substring(0, filetoconvert.getName().indexOf(".xml")); //$NON-NLS-1$
	   parseLadder(path,name,name, resolution, true);
	   
	   
	   	FileOutputStream os = new FileOutputStream(this.mainproject.getFile().getAbsolutePath() + File.separator + "Modelica" + File.separator + name + ".mo");
	    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(os ,"UTF-8");
	    outputStreamWriter.flush();
	 
	    this.stream.setPrefix("");
	 
	    outputStreamWriter.write("package " + name + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    outputStreamWriter.write("\n"); //$NON-NLS-1$
	    outputStreamWriter.write("\n"); //$NON-NLS-1$
	    
	    //first we write the common blocks, or sub-models
	    this.stream.setPrefix("\t\t"); //$NON-NLS-1$
	    for(int i=0;i<this.stream.getCodeLines().length;i++)
	    {
	    	outputStreamWriter.write(this.stream.getCodeLines()[i] + "\n");  //$NON-NLS-1$
	    }
	    
	    outputStreamWriter.write("\n"); //$NON-NLS-1$
	    
	    //then we write the common variables
	    for(int i=0;i<this.stream.getVarsDeclaration().length;i++)
	    {
	    	outputStreamWriter.write(this.stream.getVarsDeclaration()[i] + "\n"); //$NON-NLS-1$
	    }
	    
	    outputStreamWriter.write("\n"); //$NON-NLS-1$
	    outputStreamWriter.write( "model main_" + name + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    //write icons
	    outputStreamWriter.write( "annotation(Diagram(coordinateSystem(extent={{-100,-100},{100,100}})), Icon(coordinateSystem(extent={{-100,-100},{100,100}}), graphics={Text(extent={{-68,36},{63,-33}}, textString=\"" + //$NON-NLS-1$
	    		name +
	    		"\"),Rectangle(extent={{-85,73},{-85,73}}),Rectangle(lineThickness=5.0, extent={{-91,80},{91,-81}})}));\n"); //$NON-NLS-1$
	    
	    //declare in/out high level
	    for(int i=0;i<this.stream.getInDeclarations().length;i++)
	    {
	    	outputStreamWriter.write(this.stream.getInDeclarations()[i] + "\n"); //$NON-NLS-1$
	    }
	    
	    for(int i=0;i<this.stream.getOutDeclarations().length;i++)
	    {
	    	outputStreamWriter.write(this.stream.getOutDeclarations()[i] + "\n"); //$NON-NLS-1$
	    }
	    
	    //now we place the blocks instances
	    
	    int idxid = 0;
	     
	    if(this.stream.getInDeclarations().length != 0)
	    {
	      float incy = 200/this.stream.getInDeclarations().length;
	      
	      for(int i=0;i<this.stream.getInDeclarations().length;i++)
	      {
	    	idxid += i;
	    	int posy = -100 + (int)incy*i;
	      	outputStreamWriter.write(this.stream.getInDeclarations()[i] + "\n"); //$NON-NLS-1$
	      
	      	String line = this.stream.getInDeclarations()[i].trim();
	      
	      	int idxi1 = line.indexOf(' ',4);
	      	int idxi2 = line.indexOf(' ',idxi1+2);
	      
	      	String type = line.substring(idxi1+1, idxi2);
	      	String mod_name = line.substring(idxi2+1);
	      
	      	outputStreamWriter.write("Modelica.Blocks.Interfaces." + type +  "Input icon" + Integer.toString(idxid) + " annotation(Placement(transformation(x=-100.0, y=" + posy + ", scale=0.1, aspectRatio=1.0), iconTransformation(x=-100.0, y=" + posy + ", scale=0.1, aspectRatio=1.0)));\n");  //$NON-NLS-1$ //$NON-NLS-2$
	      	this.stream.addEquation("icon" + Integer.toString(idxid) + "=" + mod_name + ";\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	      }
	    }
	    
	    if(this.stream.getOutDeclarations().length != 0)
	    {
	   
	      float incy = 200/this.stream.getOutDeclarations().length;
	      
	      idxid++;
	      
	      for(int i=0;i<this.stream.getOutDeclarations().length;i++)
	      {
	    	idxid += i;
	     	int posy = -100 + (int)incy*i;
	      	outputStreamWriter.write(this.stream.getOutDeclarations()[i] + "\n"); //$NON-NLS-1$
	      
	      	String line = this.stream.getOutDeclarations()[i].trim();
	      
	      	int idxi1 = line.indexOf(" ",4); //$NON-NLS-1$
	     	int idxi2 = line.indexOf(" ",idxi1+2); //$NON-NLS-1$
	      
	     	String type = line.substring(idxi1+1, idxi2);
	     	String mod_name = line.substring(idxi2+1);
	      
	     	outputStreamWriter.write("Modelica.Blocks.Interfaces." + type +  "Output icon" + Integer.toString(idxid) + " annotation(Placement(transformation(x=+100.0, y=" + posy + ", scale=0.1, aspectRatio=1.0), iconTransformation(x=100.0, y=" + posy + ", scale=0.1, aspectRatio=1.0)));\n"); //$NON-NLS-1$ //$NON-NLS-2$
	     	this.stream.addEquation("icon" + Integer.toString(idxid) + "=" + mod_name + ";\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	      }
	    }
	    
	    outputStreamWriter.write( "protected\n"); //$NON-NLS-1$
	    outputStreamWriter.write( "Local_internal_" + name +  " " + name + ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    outputStreamWriter.write(this.stream.getTimeDeclaration() + "\n"); 
	    outputStreamWriter.write( "equation\n"); //$NON-NLS-1$
	    
	    for(int i=0;i<this.stream.getEquations().length;i++)
	    {
	    	outputStreamWriter.write(this.stream.getEquations()[i] + "\n"); //$NON-NLS-1$
	    }
	    
	    outputStreamWriter.write( "algorithm\n"); //$NON-NLS-1$
	    outputStreamWriter.write( "when sample(0, " + resolution +") then\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    outputStreamWriter.write( "            " + this.stream.getControllerCall() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    outputStreamWriter.write( "        end when;\n"); //$NON-NLS-1$
	    outputStreamWriter.write( "\n"); //$NON-NLS-1$
	    outputStreamWriter.write( "\tend main_" + name + ";\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    outputStreamWriter.write( "end " + name + ";\n"); //$NON-NLS-1$ //$NON-NLS-2$
	    
	    
	    outputStreamWriter.write( "\n"); //$NON-NLS-1$
	    outputStreamWriter.close();
	}

}
