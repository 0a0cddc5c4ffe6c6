package GUI.common.abstractInternalFrame;

import GUI.common.JInternalFrame.project.JInternalProject;

import javax.swing.JInternalFrame;

/**
 * A frame opened under a project: it is listed among the project's frames while it lives.
 */
public abstract class AbstractJInternalFrameUnderProject extends JInternalFrame {

	public AbstractJInternalFrameUnderProject(JInternalProject project, String title) {
		super(title, true, true, true, true);
		project.getFrameUnderProject().add(this);
	}
}
