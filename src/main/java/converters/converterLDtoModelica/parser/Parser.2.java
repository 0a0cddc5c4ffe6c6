package converters.converterLDtoModelica.parser;

import GUI.common.JInternalFrame.project.JInternalProject;

import converters.converterLDtoModelica.variables.Variable;
import converters.converterLDtoModelica.variables.VariableCollection;
import converters.converterLDtoModelica.variables.VariableType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class Parser {

	private VariableCollection commons=null;
	private ParserErrors errors=null;
	private ParserStream stream;

	private JInternalProject mainproject;
	private ArrayList<String> sharedoutvarswt;
	private ArrayList<String> sharedoutvars;
	private static int[] $SWITCH_TABLE$converters$converterLDtoModelica$parser$Priority;

	/**
	 * Writes the Modelica files of the project: common_vars.mo with the shared
	 * variables and buffer, and controllers.mo with one model per controller
	 * plus the simulated plant.
	 */
	public void parseProject(ParserSettings _settings,double intervals[],Priority[] priors,String path) throws Exception{
		ParserSettings settings=_settings;
		ParserStream tempstream=new ParserStream();
		errors.clear();

		String filepath=mainproject.getFile().getAbsolutePath()
						+ File.separator + "IEC61131" + File.separator;

		FileOutputStream cons = new FileOutputStream(mainproject.getFile().getAbsolutePath()
				+ File.separator + "Modelica" + File.separator + "controllers.mo");
		OutputStreamWriter controllersF = new OutputStreamWriter(cons, "UTF-8");

		FileOutputStream vars = new FileOutputStream(mainproject.getFile().getAbsolutePath()
				+ File.separator + "Modelica" + File.separator + "common_vars.mo");
		OutputStreamWriter variablesF = new OutputStreamWriter(vars, "UTF-8");

		//sort controllers, cases 1..5 going from the highest to the lowest priority
		int vh=0,hi=0,me=0,lo=0,vl=0;
		for(int i=0;i<settings.size();i++){
			switch ($SWITCH_TABLE$converters$converterLDtoModelica$parser$Priority()[priors[i].ordinal()]) {
			case 1:
				vh++;
				settings.setPos(i,vh);
				break;
			case 2:
				hi++;
				settings.setPos(i,vh+hi);
				break;
			case 3:
				me++;
				settings.setPos(i,vh+hi+me);
				break;
			case 4:
				lo++;
				settings.setPos(i, vh+hi+me+lo);
				break;
			case 5:
				vl++;
				settings.setPos(i, vh+hi+me+lo+vl);
				break;
			default:
				break;
			}
		}

		commons.clear();
		commons.loadFile(filepath + "Variables.xml");
		commons.getMainCommonDeclaration(tempstream, path);
		commons.getMainEquations(tempstream, path);
		sharedoutvarswt = commons.getSharedOutVarsWithTypes();
		sharedoutvars = commons.getSharedOutVarsWithoutTypes();


		variablesF.write("package common_vars" + "\n");
		variablesF.write("\n");
		variablesF.write("model Common_main" + "\n");
		for (int k = 0; k < tempstream.getVarsDeclaration().length; k++) {
			variablesF.write(tempstream.getVarsDeclaration()[k] + "\n");
		}
		for (int k = 0; k < tempstream.getInDeclarations().length; k++) {
			String str = tempstream.getInDeclarations()[k].substring(tempstream.getInDeclarations()[k].indexOf(" "));
			variablesF.write(str + "\n");
		}
		for (int k = 0; k < tempstream.getOutDeclarations().length; k++) {
			variablesF.write(tempstream.getOutDeclarations()[k] + "\n");
		}
		variablesF.write("end Common_main;\n");
		variablesF.write("connector BolCon" + "\n" + "Boolean var;" + "\n"
				+ "end BolCon;" + "\n");
		variablesF.write("connector IntCon" + "\n" + "Integer var;" + "\n"
				+ "end IntCon;" + "\n");
		variablesF.write("connector ReaCon" + "\n" + "Real var;" + "\n"
				+ "end ReaCon;" + "\n");

		variablesF.write("model Buffer" + "\n");
		variablesF.write("Common_main mainvars;" + "\n");
		variablesF.write("Boolean exit;" + "\n");
		for (int k = 0; k < sharedoutvarswt.size(); k++) {
			variablesF
					.write(sharedoutvarswt.get(k) + "_buffer["
							+ Integer.toString(settings.size()) +  "];" + "\n");

		}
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
				errors.addError("Error in variable type recognition"+"\n");
			}
		}
		variablesF.write("equation" + "\n");

		for (int k = 0; k < sharedoutvars.size(); k++) {
			variablesF.write("for i in 1:"+settings.size()+" loop"+"\n");
			variablesF
					.write(sharedoutvars.get(k) + "_con[i].var="
							+ sharedoutvars.get(k) + "_buffer[i];" + "\n"+"end for;\n");

		}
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
		for (int f = 0; f < commons.getOutVars().size(); f++) {
			Variable v = commons.getOutVars().get(f);
			variablesF.write("read_" + v.getName() + ".var=" + "mainvars."
					+ commons.getNamedVar(v.getName()) + ";" + "\n");

		}
		variablesF.write("algorithm" + "\n");
		for (int i = 0; i < sharedoutvars.size(); i++) {
			String variable = sharedoutvars.get(i);
			String mainvarname = commons.getNamedVar(variable);
			variablesF.write("when change_" + sharedoutvars.get(i) + " then"
					+ "\n");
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
				variablesF.write("else" + "\n" + "end if;" + "\n");
			}
			variablesF.write("end when;" + "\n");
		}

		variablesF.write("end Buffer;" + "\n");
		variablesF.write("end common_vars;" + "\n");

		controllersF.write("package controllers" + "\n");
		controllersF.write("\n");
		controllersF.write("import common_vars.*;" + "\n");

		for (int h = 0; h < settings.size(); h++) {

			parseLadder(filepath,path,settings.getController(h),intervals[h], false);

			for (int k = 0; k < stream.getVarsDeclaration().length; k++) {
				controllersF.write(stream.getVarsDeclaration()[k] + "\n");
			}
			for (int k = 0; k < stream.getCodeLines().length; k++) {
				controllersF.write(stream.getCodeLines()[k] + "\n");
			}

			controllersF.write("\n");
			controllersF.write("    model " + settings.getController(h)	+ "\n");

			controllersF
			.write("annotation(Diagram(coordinateSystem(extent={{-100,-100},{100,100}})), "
			+ "Icon(coordinateSystem(extent={{-100,-100},{100,100}}), "
			+ "graphics={Text(extent={{-68,36},{63,-33}}, textString=\""+settings.getController(h)+"\"),"
			+ "Rectangle(extent={{-85,73},{-85,73}}),Rectangle(lineThickness=5.0, extent={{-91,80},{91,-81}})}));"+"\n");

			controllersF.write("Common_main main;" + "\n");
			int r=0;
			if (stream.getInDeclarations().length!=0) {
				float sp=200/stream.getInDeclarations().length;
				for (int k = 0; k < stream.getInDeclarations().length; k++) {
					r=r+k;
					int spint=-100+(int)sp*k;
					String str=stream.getInDeclarations()[k].trim();
					if (str.contains("input ")) {
						controllersF.write(stream.getInDeclarations()[k]);
						controllersF.write("\n");
						int i1,i2;
						i1=str.indexOf(' ', 4);
						i2=str.indexOf(' ',i1+2);
						String type,name;
						type=str.substring(i1+1,i2);
						name=str.substring(i2+1,str.indexOf(";"));
						controllersF
						.write("Modelica.Blocks.Interfaces."+type+"Input "+ name + "_icon annotation(Placement(transformation" +
									"(x=-100.0, y="+spint+", scale=0.1, aspectRatio=1.0), iconTransformation(x=-100.0, y="+spint+"," +
									" scale=0.1, aspectRatio=1.0)));\n");
						stream.addEquation(name+"_icon="+name+";"+"\n");
					}
				}
			}
			if (stream.getOutDeclarations().length!=0) {
				float sp=200/stream.getOutDeclarations().length;
				r++;
				for (int k = 0; k < stream.getOutDeclarations().length; k++) {
					r=r+k;
					int spint=-100+(int)sp*k;
					String str=stream.getOutDeclarations()[k].trim();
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
						stream.addEquation(name+"_icon="+name+";"+"\n");
					}
				}
			}

			controllersF
			.write("\n"+ "Local_internal_"+ settings.getController(h)+ " internal_" + settings.getController(h) + ";" + "\n");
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
				stream.addEquation("main." + commons.getNamedVar(v.getName())
						+ "=con_" + commons.getNamedVar(v.getName()) + ".var;" + "\n" );
			}
			controllersF.write("   protected"
					+ "\n"+stream.getTimeDeclaration()+"\n");
			controllersF.write("    equation" + "\n");
			for (int g = 0; g < stream.getEquations().length; g++) {
				controllersF.write(stream.getEquations()[g] + "\n");
			}
			controllersF.write("    algorithm" + "\n");
			controllersF
			.write("        when sample(0, "+intervals[h]+") then"
					+ "\n");
			for(int s=0;s<commons.getOutVars().size();s++){
				Variable v=commons.getOutVars().get(s);
				controllersF.write("main."+commons.getNamedVar(v.getName())+":=pre(");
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

			controllersF.write("            "+stream.getControllerCall()+"\n");

			controllersF.write("        end when;" + "\n");
			controllersF.write("\n");

			controllersF.write("    end " + settings.getController(h) + ";" + "\n");
			controllersF.write("\n");
		}

		controllersF.write("model simulated_plant" + "\n");

		controllersF.write(" annotation(Diagram(coordinateSystem(extent={{-100,-100},{100,100}})), "+
							"Icon(coordinateSystem(extent={{-100,-100},{100,100}}), "+
							"graphics={Text(extent={{-66,58},{62,-33}}, textString=\"Sim_plant\")}));"+"\n");
		controllersF.write("Buffer buffer;" + "\n");

		int r=0;
		float sp=0f;
		if (tempstream.getInDeclarations().length>0) {
			sp=200/tempstream.getInDeclarations().length;
			for (int k = 0; k < tempstream.getInDeclarations().length; k++) {
				r=r+k;
				int spint=-100+(int)sp*k;
				String str=tempstream.getInDeclarations()[k].trim();
				if (str.contains("input ")) {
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
					tempstream.addEquation(name+"_icon="+name+";"+"\n");
					tempstream.addEquation(name+"=buffer.mainvars."+name+";"+"\n");
					for(int i=0;i<settings.size();i++)
						tempstream.addEquation(name+"=i_"+settings.getController(i)+".main."+name+";\n");
				}
			}
		}
		if (tempstream.getOutDeclarations().length>0) {
			sp=200/tempstream.getOutDeclarations().length;
			r++;
			for (int k = 0; k < tempstream.getOutDeclarations().length; k++) {
				r=r+k;
				int spint=-100+(int)sp*k;
				String str=tempstream.getOutDeclarations()[k].trim();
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
					tempstream.addEquation(name+"_icon="+name+";"+"\n");
					tempstream.addEquation(name+"=buffer.mainvars."+name+";"+"\n");
				}
			}
		}
		sp=200/settings.size();
		for(int i=0;i<settings.size();i++){
			int pos=((int)sp*i)-100;
			controllersF.write(settings.getController(i)+" i_"+settings.getController(i));
			controllersF.write(" annotation(Placement(transformation(x=-70.0, y="+(pos)+", scale=0.21000001), " +
					"iconTransformation(x=-70.0, y="+(pos)+", scale=0.21000001)));"+"\n");
		}

		controllersF.write("equation" + "\n");
		Iterator<String> i=sharedoutvars.iterator();
		String s=null;
		while(i.hasNext()){
			s=i.next();
			for(int count=0;count<settings.size();count++)
				controllersF.write("connect(i_"+settings.getController(count)+".con_"+commons.getNamedVar(s)+",buffer."+s+"_con["+Integer.toString(count+1)+"]);\n");
		}
		for (int f = 0; f < commons.getOutVars().size(); f++) {
			Variable v = commons.getOutVars().get(f);
			for(int count=0;count<settings.size();count++)
				controllersF.write("connect(buffer.read_" + v.getName() + ",i_"+settings.getController(count)+".conOut_" + v.getName() + ");\n");
		}
		for (int g = 0; g < tempstream.getEquations().length; g++) {
			controllersF.write(tempstream.getEquations()[g] + "\n");
		}

		controllersF.write("end simulated_plant;" + "\n");

		controllersF.write("end controllers;" + "\n");



		controllersF.close();
		variablesF.close();

	}
}
