/*
 * Converts one ladder file into a single Modelica file, named by modelicaname, in the project's
 * Modelica folder. The constructor stores its inputs, takes the OMC proxy from the project and
 * builds a Parser on it; convert() stops while that Modelica file is open, asks before overwriting
 * an existing one, then creates it, lets the parser fill it from the ladder file with the time
 * resolution and reloads all Modelica files.
 */
package converters.converterLDtoModelica;

import GUI.common.JInternalFrame.modelica.JInternalModelica;
import GUI.common.JInternalFrame.project.JInternalProject;
import GUI.common.JInternalFrame.project.ModelicaCreateOptions;
import GUI.common.abstractInternalFrame.AbstractJInternalFrameUnderProject;

import converters.converterLDtoModelica.parser.Parser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import omc.OMCProxy;

/**
 * Class which convert a single file from Ladder to Modelica
 *
 */
public class SingleFileLtoMconverter implements AbstractLtoMConverter{
	private JInternalProject project;
	private File file;
	private String modelicaname;
	private double timeres;
	private Parser parser;
	private OMCProxy omc;
	
	public SingleFileLtoMconverter(JInternalProject project, File file,String modelicaname, double timeres ){
		setFile(file);
		setProject(project);
		setModelicaname(modelicaname);
		setTimeres(timeres);
		setOmc(project.getOmc());
		parser=new Parser(project);
	}
	
	public boolean convert() throws Exception {
		ArrayList<AbstractJInternalFrameUnderProject> frames=project.getFrameUnderProject();
		for(Iterator<AbstractJInternalFrameUnderProject> e=frames.iterator();e.hasNext();){
			AbstractJInternalFrameUnderProject ob=e.next();
			if(ob instanceof JInternalModelica){
				JInternalModelica jintm=(JInternalModelica) ob;
				String filename=jintm.getRef();
				// Unlike the project converter, only an exact match of the frame's reference with
				// modelicaname blocks the conversion; true tells the caller it was aborted.
				if(filename.equals(modelicaname)){
					JOptionPane.showMessageDialog(project.getMain(),
							"You are trying to overwrite an open file, close the file before converting");
					return true;
				}

			}
		}
		File model=new File(project.getFile().getAbsolutePath()+File.separator+"Modelica"+File.separator+modelicaname+".mo");
		if(model.exists()){
			int answer=JOptionPane.showConfirmDialog(project.getMain(),
					"The modelica file you want to create alredy exists, overwrite?");
			// OK_OPTION has the same value as YES_OPTION, so only a yes goes on; no, cancel or
			// closing the dialog returns true. After a yes the old file is removed before it is
			// created again.
			if(answer!=JOptionPane.OK_OPTION)return true;
			project.removeModelica(modelicaname);
		}
		project.createModelicaFile(modelicaname, ModelicaCreateOptions.SINGLELADDER);
		parser.parseSingleFile(file,timeres);
		project.reloadAllModelicaFiles();
		return false;
	}

	public JInternalProject getProject() {
		return project;
	}

	private void setProject(JInternalProject project) {
		this.project = project;
	}

	public File getFile() {
		return file;
	}

	private void setFile(File file) {
		this.file = file;
	}

	public String getModelicaname() {
		return modelicaname;
	}

	private void setModelicaname(String modelicaname) {
		this.modelicaname = modelicaname;
	}

	public double getTimeres() {
		return timeres;
	}

	private void setTimeres(double timeres2) {
		this.timeres = timeres2;
	}

	public Parser getParser() {
		return parser;
	}

	public OMCProxy getOmc() {
		return omc;
	}

	public void setOmc(OMCProxy omc) {
		this.omc = omc;
	}


}
