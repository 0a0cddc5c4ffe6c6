package GUI.common.JInternalFrame.project;

import GUI.Dictionary.TypeDictionary;
import GUI.Dictionary.Variable;
import GUI.common.JInternalFrame.dictionary.Models;
import GUI.common.abstractInternalFrame.AbstractJInternalFrameUnderProject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import omc.OMCProxy;

import org.gjt.sp.jedit.jEdit;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The open project: its folder (IEC61131/ with the ladders and dictionaries,
 * Modelica/ with the Modelica files), its Modelica compiler and the frames opened under it.
 */
public class JInternalProject extends JInternalFrame {

	/**
	 * An element's position in this array is the index of the model it goes to. Any other element
	 * name goes to index 4, one past these.
	 */
	private static final String[] KINDS = {"input", "output", "internal", "constant"};

	private File file;
	private OMCProxy omc = new OMCProxy();
	private ArrayList<AbstractJInternalFrameUnderProject> frames = new ArrayList<AbstractJInternalFrameUnderProject>();
	private ArrayList<String> modelicaFiles = new ArrayList<String>();

	/**
	 * @param file the project folder
	 */
	public JInternalProject(File file) {
		// The title is the folder name; the frame is resizable, closable, maximizable and
		// iconifiable.
		super(file.getName(), true, true, true, true);
		this.file = file;
		// The list starts from the .mo files already on disk.
		reloadAllModelicaFiles();
	}

	public File getFile() {
		return file;
	}

	public OMCProxy getOmc() {
		return omc;
	}

	public ArrayList<AbstractJInternalFrameUnderProject> getFrameUnderProject() {
		return frames;
	}

	public JFrame getMain() {
		return jEdit.edit;
	}

	/**
	 * @return the names of the project's Modelica files, without extension
	 */
	public ArrayList<String> getModelicaFiles() {
		// This is the field itself, so callers see later creations, removals and reloads.
		return modelicaFiles;
	}

	private File modelicaFile(String name) {
		return new File(file, "Modelica" + File.separator + name + ".mo");
	}

	/**
	 * Creates the empty Modelica file name.mo (and the Modelica folder if needed) and lists it.
	 */
	public void createModelicaFile(String name, ModelicaCreateOptions options) throws IOException {
		File mo = modelicaFile(name);
		// The folder is made first because createNewFile throws when it is missing. An existing
		// name.mo keeps its contents and is not listed twice.
		mo.getParentFile().mkdirs();
		mo.createNewFile();
		if (!modelicaFiles.contains(name))
			modelicaFiles.add(name);
	}

	/**
	 * Deletes the Modelica file name.mo and unlists it.
	 */
	public void removeModelica(String name) {
		modelicaFile(name).delete();
		modelicaFiles.remove(name);
	}

	/**
	 * Reads again the list of Modelica files from the Modelica folder.
	 */
	public void reloadAllModelicaFiles() {
		modelicaFiles.clear();
		String[] names = new File(file, "Modelica").list();
		if (names == null)
			return;
		// Sorted, so the order is alphabetical whatever the file system returns: common_vars comes
		// before controllers.
		Arrays.sort(names);
		for (String name : names)
			if (name.endsWith(".mo"))
				modelicaFiles.add(name.substring(0, name.length() - 3));
	}

	/**
	 * Asks what to do with a variable no rung uses.
	 * @return 0 to leave it out, 1 to declare it, 2 to stop the conversion
	 */
	public int showUnusedVarDialog(converters.converterLDtoModelica.variables.Variable var) {
		// showConfirmDialog gives YES_OPTION 0, NO_OPTION 1 or CANCEL_OPTION 2; closing the dialog
		// gives -1.
		return JOptionPane.showConfirmDialog(getMain(), "The variable " + var.getName()
				+ " is never used: leave it out of the Modelica code?\n(No declares it, Cancel stops the conversion)",
				"Unused variable", JOptionPane.YES_NO_CANCEL_OPTION);
	}

	/**
	 * Reads a dictionary file; an absent file gives empty lists.
	 */
	public Models getModelsDictionary(File dictionary, TypeDictionary type) {
		Models models = new Models();
		if (!dictionary.exists())
			return models;
		try {
			// Only the root's direct children are read, and each contributes only its name
			// attribute.
			Iterator i = new SAXBuilder().build(dictionary).getRootElement().getChildren().iterator();
			while (i.hasNext()) {
				Element el = (Element) i.next();
				int kind = Arrays.asList(KINDS).indexOf(el.getName());
				models.getModel(kind == -1 ? KINDS.length : kind).add(new Variable(el.getAttributeValue("name")));
			}
		} catch (JDOMException e) {
			// build fails before any element is added, so the error is logged and the models come
			// back empty.
			logger.logger_2.out.error(dictionary + ": " + e.getMessage());
		} catch (IOException e) {
			logger.logger_2.out.error(dictionary + ": " + e.getMessage());
		}
		return models;
	}
}
