/*
 * Tests the ladder-to-LASM Converter end to end. Each test drives it as AutoEdit's lasm job does
 * and reads the message of the final dialog, which a DialogAnswerer answers with OK. user.dir is
 * pointed at a stubs folder so the converter runs a stub executable, and it is restored after each
 * test. The tests cover a successful conversion, a conversion error, an executable that is missing
 * or floods its output, and Converter.main.
 */
package converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import GUI.DialogAnswerer;
import GUI.common.JInternalFrame.LD.JInternalLD;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConverterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read when the test object is created, before setUp changes the property, so tearDown can
	 * restore it.
	 */
	private final String userDir = System.getProperty("user.dir");
	private final File stubs = new File(userDir, "stubs");
	private DialogAnswerer dialogs;

	/**
	 * Two rungs: contacts a and b in series drive a SET coil y, and a GT block on x and k drives
	 * an HL coil z. ladderBecomesLasm lists the expected LASM lines.
	 */
	private static final String LADDER = "<ae04:ladderDiagram xmlns:ae04=\"http://www.autoedit2004.it\">"
			+ "<ae04:rung><ae04:body><ae04:series><ae04:contact type=\"HL\" variable=\"a\"/>"
			+ "<ae04:contact type=\"LL\" variable=\"b\"/></ae04:series></ae04:body>"
			+ "<ae04:queue><ae04:coil type=\"SET\" variable=\"y\"/></ae04:queue></ae04:rung>"
			+ "<ae04:rung><ae04:body><ae04:functionBlock type=\"GT\"><ae04:inputs>"
			+ "<ae04:connection name=\"IN1\" variable=\"x\"/><ae04:connection name=\"IN2\" variable=\"k\"/>"
			+ "</ae04:inputs></ae04:functionBlock></ae04:body>"
			+ "<ae04:queue><ae04:coil type=\"HL\" variable=\"z\"/></ae04:queue></ae04:rung></ae04:ladderDiagram>";

	@Before
	public void setUp() {
		// the converter runs <working dir>/converter/NAME.exe
		System.setProperty("user.dir", stubs.getPath());
		// Started before each test so that any dialog the converter shows is answered; tearDown
		// closes it before restoring user.dir.
		dialogs = new DialogAnswerer(JOptionPane.OK_OPTION);
	}

	@After
	public void tearDown() throws Exception {
		dialogs.close();
		System.setProperty("user.dir", userDir);
	}

	private File write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** Runs the conversion as the start does and returns the result dialog's message. */
	private String convert(File xml) throws Exception {
		Converter converter = new Converter(new JInternalLD(xml));
		converter.showLASMSettingsDialog();
		converter.convertToLASM(xml.getPath());
		converter.start();
		converter.join();
		// Messages are kept in the order shown, so the last one is the dialog shown after the run;
		// with no message at all, get throws.
		return dialogs.messages.get(dialogs.messages.size() - 1);
	}

	@Test
	public void ladderBecomesLasm() throws Exception {
		File xml = write("plc.xml", LADDER);
		assertEquals("File converted successfully.", convert(xml));
		assertEquals(Arrays.asList("RUNG 1 CONTACT HL a", "RUNG 1 CONTACT LL b", "RUNG 1 COIL SET y",
				"RUNG 2 FB GT IN1=x IN2=k", "RUNG 2 COIL HL z"),
				Files.readAllLines(new File(tmp.getRoot(), "plc.lasm").toPath()));
	}

	@Test
	public void converterErrorFileIsShownAndRemoved() throws Exception {
		File xml = write("dic.xml", "<ae04:dictionary xmlns:ae04=\"http://www.autoedit2004.it\"/>");
		// A dictionary root is refused with a message naming the path, and neither an .ers nor a
		// .lasm file is left next to it.
		assertEquals(xml.getPath() + " is not an ae04:ladderDiagram", convert(xml));
		assertFalse(new File(tmp.getRoot(), "dic.ers").exists());
		assertFalse(new File(tmp.getRoot(), "dic.lasm").exists());
	}

	@Test(timeout = 60000)
	public void converterThatCannotRunOrFillsItsOutputIsReported() throws Exception {
		File xml = write("plc.xml", LADDER);
		// The temporary folder has no converter folder yet, so starting the executable fails.
		System.setProperty("user.dir", tmp.getRoot().getPath());
		assertTrue(convert(xml).startsWith("The LASM converter could not be run: Cannot run program"));
		// a converter that writes more than a pipe holds, on its output and its error
		File exe = new File(tmp.newFolder("converter"), "LASMConverter.exe");
		Files.write(exe.toPath(), "#!/bin/sh\nhead -c 300000 /dev/zero\nhead -c 300000 /dev/zero >&2\n".getBytes("UTF-8"));
		exe.setExecutable(true);
		// The 60-second timeout turns a hang into a test failure; such a hang would come from the
		// 300000-byte outputs not being read.
		assertEquals("File converted successfully.", convert(xml));
		// main is run on the same script and must return as well.
		Converter.main(new String[] {exe.getPath(), xml.getPath(), ""});
	}

	@Test
	public void mainRunsTheConverter() throws Exception {
		File xml = write("plc.xml", LADDER);
		// main takes the executable path directly, so it does not depend on user.dir.
		Converter.main(new String[] {new File(stubs, "converter/LASMConverter.exe").getPath(), xml.getPath(), ""});
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "plc.lasm").toPath())).contains("RUNG 2 COIL HL z"));
	}
}
