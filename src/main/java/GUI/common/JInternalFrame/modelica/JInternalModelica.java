package GUI.common.JInternalFrame.modelica;

import GUI.common.JInternalFrame.project.JInternalProject;
import GUI.common.abstractInternalFrame.AbstractJInternalFrameUnderProject;

/**
 * The frame showing one Modelica class of the project.
 */
public class JInternalModelica extends AbstractJInternalFrameUnderProject {

	private String ref;

	/**
	 * @param project the project of the class
	 * @param ref the dotted reference of the class (ctrl1, controllers.ctrl1)
	 */
	public JInternalModelica(JInternalProject project, String ref) {
		super(project, ref);
		this.ref = ref;
	}

	/**
	 * @return the dotted reference of the class shown
	 */
	public String getRef() {
		return ref;
	}
}
