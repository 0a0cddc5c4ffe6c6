/*
 * Collects the LASM converter's name and options as free text in a modal dialog; showFrame blocks
 * until the dialog closes, after which the getters read whatever the fields hold.
 */
package GUI.LD;

import GUI.common.JInternalFrame.LD.JInternalLD;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Modal dialog with the settings of the LASM converter: its name and its options.
 */
public class LASMSettingsDialog extends JDialog {

	private JTextField name = new JTextField("LASMConverter", 20);
	private JTextField options = new JTextField("", 20);

	public LASMSettingsDialog(JInternalLD ld_window) {
		// The owner frame is found from the ladder window, and the true flag makes the dialog
		// modal, so setVisible in showFrame blocks.
		super(JOptionPane.getFrameForComponent(ld_window), "LASM converter settings", true);
		// Three rows by two columns: two label/field pairs, then OK.
		getContentPane().setLayout(new GridLayout(3, 2));
		getContentPane().add(new JLabel("Converter name"));
		getContentPane().add(name);
		getContentPane().add(new JLabel("Converter options"));
		getContentPane().add(options);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().add(ok);
		// Enter in either field acts as OK.
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 */
	public void showFrame() {
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public String getLASMConverterName() {
		return name.getText();
	}

	public String getLASMConverterOptions() {
		return options.getText();
	}
}
