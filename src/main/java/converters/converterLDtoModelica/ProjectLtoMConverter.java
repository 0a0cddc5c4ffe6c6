/*
 * Converts every ladder of a project into the two Modelica files controllers and common_vars in
 * the project's Modelica folder. The constructor stores the project, time resolutions and
 * priorities, takes the OMC proxy from the project and builds a Parser on it. convert() gathers
 * the ladder names from the IEC61131 folder, stops while either target file is open, asks before
 * overwriting existing ones, then creates both files, lets the parser fill them starting from
 * "main" and reloads all Modelica files.
 */
package converters.converterLDtoModelica;

import GUI.common.JInternalFrame.modelica.JInternalModelica;
import GUI.common.JInternalFrame.project.JInternalProject;
import GUI.common.JInternalFrame.project.ModelicaCreateOptions;
import GUI.common.abstractInternalFrame.AbstractJInternalFrameUnderProject;

import converters.converterLDtoModelica.parser.Parser;
import converters.converterLDtoModelica.parser.ParserSettings;
import converters.converterLDtoModelica.parser.Priority;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import omc.OMCProxy;

/**
 * Class which convert a whole project from Ladder to Modelica.
 * The modelica files are both in the Modelica folder inside the
 * root of the project and inside the project
 */
public class ProjectLtoMConverter implements AbstractLtoMConverter{
	private JInternalProject project;
	private double[] timeres;
	private Priority[] priors;
	private Parser parser;
	private ParserSettings settings;
	private OMCProxy omc;
	/**
	 * Set by convert() when controllers.mo (ce) or common_vars.mo (ve) already exists in the
	 * Modelica folder; either one leads to the overwrite question.
	 */
	boolean ce=false;
	boolean ve=false;
	public ProjectLtoMConverter(JInternalProject project, double[] timeres, Priority[] priors){
		setProject(project);
		setTimeres(timeres);
		setPriors(priors);
		setOmc(project.getOmc());
		parser=new Parser(project);
	}

	@Override
	public boolean convert() throws Exception {
		boolean error=false;
		settings=new ParserSettings();
		// Each .xml in IEC61131 is taken as a ladder, except Variables.xml and the *_Dic.xml
		// files; the name up to the first ".xml" goes into the settings, so "Pump.xml" adds
		// "Pump". If the folder is missing the settings stay empty.
		File ldDir=new File(project.getFile().getAbsolutePath()+File.separator+"IEC61131");
		if(ldDir.isDirectory()){
			String[] files=ldDir.list();
			for(int i=0;i<files.length;i++){
				if(files[i].equals("Variables.xml"))continue;
				if(files[i].contains("_Dic.xml"))continue;
				if(!files[i].endsWith(".xml"))continue;
				settings.add(files[i].substring(0,files[i].indexOf(".xml")));
			}
		}
		ArrayList<AbstractJInternalFrameUnderProject> frames=project.getFrameUnderProject();
		for(Iterator<AbstractJInternalFrameUnderProject> e=frames.iterator();e.hasNext();){
			AbstractJInternalFrameUnderProject ob=e.next();
			// An open Modelica frame whose reference contains "controllers." or "common_vars."
			// would be overwritten, so the conversion stops and returns true, meaning aborted.
			if(ob instanceof JInternalModelica){
				JInternalModelica jintm=(JInternalModelica) ob;
				String name=jintm.getRef();
				if(name.contains("controllers.")||name.contains("common_vars.")){
					JOptionPane.showMessageDialog(project.getMain(),
							"You are trying to overwrite an opened file, close all the files before converting");
					return true;
				}
			}
		}
		File controllers=new File(project.getFile().getAbsolutePath()+File.separator+"Modelica"+File.separator+"controllers.mo");
		if(controllers.exists()){
			ce=true;
		}
		File variables=new File(project.getFile().getAbsolutePath()+File.separator+"Modelica"+File.separator+"common_vars.mo");
		if(variables.exists()){
			ve=true;
		}
		if(ve||ce){
			int returned=JOptionPane.showConfirmDialog(project.getMain(),
					"You are trying to create a modelica converted ladder project but one alredy exists, overwrite?");
			if(returned!=JOptionPane.YES_OPTION){
				error=true;
				return error;
			}
			// After a yes both names are removed, whichever of the two exists, before they are
			// created again below.
			project.removeModelica("controllers");
			project.removeModelica("common_vars");
		}
		
		project.createModelicaFile("controllers", ModelicaCreateOptions.PROJECTLADDERCONS);
		project.createModelicaFile("common_vars", ModelicaCreateOptions.PROJECTLADDERVARS);
		parser.parseProject(settings, timeres, priors,"main");
		project.reloadAllModelicaFiles();
		return error;
	}
	
	public JInternalProject getProject() {
		return project;
	}
	public void setProject(JInternalProject project) {
		this.project = project;
	}
	public double[] getTimeres() {
		return timeres;
	}
	public void setTimeres(double[] timeres2) {
		this.timeres = timeres2;
	}

	public Parser getParser() {
		return parser;
	}

	public void setParser(Parser parser) {
		this.parser = parser;
	}

	public OMCProxy getOmc() {
		return omc;
	}

	public void setOmc(OMCProxy omc) {
		this.omc = omc;
	}

	public Priority[] getPriors() {
		return priors;
	}

	public void setPriors(Priority[] priors) {
		this.priors = priors;
	}

}
