package org.gjt.sp.jedit;

import javax.swing.JFrame;

/**
 * Stand-in for the jEdit editor the IDE runs in (see README): only its main
 * window, the parent of the converters' dialogs, is used.
 */
public class jEdit {

	/** The main window */
	public static JFrame edit = new JFrame("AutoEdit");
}
