package GUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the dialogs a job shows, as a user would: an option pane gets the given answer
 * and its message is kept, any other dialog is closed.
 */
public class DialogAnswerer extends Thread {

	/**
	 * Copy-on-write because the list is written on the event thread and read by the test thread.
	 */
	public final List<String> messages = new CopyOnWriteArrayList<String>();
	/**
	 * Panes are compared by identity, not by equals.
	 */
	private final Set<JOptionPane> answered = Collections.newSetFromMap(new IdentityHashMap<JOptionPane, Boolean>());
	private volatile boolean running = true;
	private final int answer;

	public DialogAnswerer(int answer) {
		this.answer = answer;
		// As a daemon, a thread that is never closed does not keep the JVM running. It starts in
		// the constructor, so dialogs are answered from creation on.
		setDaemon(true);
		start();
	}

	public void close() throws InterruptedException {
		running = false;
		// join waits for the current sweep to finish, so no answer arrives after close returns.
		join();
	}

	@Override
	public void run() {
		while (running) {
			try {
				// Windows are read and answered on the event dispatch thread, as Swing requires,
				// once every 50 ms or so.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						for (Window w : Window.getWindows())
							if (w instanceof JDialog && w.isShowing())
								answer((JDialog) w);
					}
				});
				Thread.sleep(50);
			} catch (Exception e) {
				// Any failure, an interrupt included, ends the thread.
				throw new RuntimeException(e);
			}
		}
	}

	private void answer(JDialog dialog) {
		JOptionPane pane = find(dialog);
		if (pane == null)
			dialog.dispose();
		else if (pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
			// showing the dialog resets the value: a pane answered before that is answered again, its message kept once
			if (answered.add(pane))
				messages.add(String.valueOf(pane.getMessage()));
			// Setting the value closes the pane's dialog, and showConfirmDialog returns it.
			pane.setValue(Integer.valueOf(answer));
		}
	}

	/**
	 * Depth-first search; the first pane found is returned.
	 */
	private static JOptionPane find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JOptionPane)
				return (JOptionPane) child;
			if (child instanceof Container && find((Container) child) != null)
				return find((Container) child);
		}
		return null;
	}
}
