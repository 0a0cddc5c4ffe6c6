package GUI.common.JInternalFrame.LD;

import java.io.File;

import javax.swing.JInternalFrame;

/**
 * The ladder editor frame of one ladder file.
 */
public class JInternalLD extends JInternalFrame {

	public JInternalLD(File ladder) {
		super(ladder.getName(), true, true, true, true);
	}
}
