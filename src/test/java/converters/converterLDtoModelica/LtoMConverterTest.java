/*
 * Tests the ladder-to-Modelica converters on a copy of the examples/plant project placed in a
 * temporary folder. Each test may edit the copied ladder or dictionary text and then converts with
 * SingleFileLtoMconverter or ProjectLtoMConverter. It checks the parser's errors, the dialogs the
 * DialogAnswerer answered and the text of the generated .mo files. In these tests convert returns
 * false when the conversion went ahead and true when it was refused.
 */
package converters.converterLDtoModelica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import GUI.DialogAnswerer;
import GUI.common.JInternalFrame.modelica.JInternalModelica;
import GUI.common.JInternalFrame.project.JInternalProject;

import converters.converterLDtoModelica.parser.Priority;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LtoMConverterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	private DialogAnswerer dialogs;

	@Before
	public void setUp() throws Exception {
		dir = tmp.newFolder("plant");
		Path from = Paths.get("examples", "plant");
		// Files.walk lists a folder before its contents, so each folder is copied (created empty)
		// before its files; the try closes the stream.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator)
				if (!p.equals(from))
					Files.copy(p, dir.toPath().resolve(from.relativize(p).toString()));
		}
		// Answer 1 is the No button of a YES_NO_CANCEL pane, which for the unused-variable
		// question declares the variable.
		dialogs = new DialogAnswerer(1);
	}

	@After
	public void tearDown() throws Exception {
		dialogs.close();
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(dir, path).toPath()), "UTF-8");
	}

	private void edit(String path, String from, String to) throws Exception {
		String text = read(path);
		// The asserted match makes a changed example file fail here instead of leaving the edit
		// silently undone.
		assertTrue(text.contains(from));
		Files.write(new File(dir, path).toPath(), text.replace(from, to).getBytes("UTF-8"));
	}

	private SingleFileLtoMconverter single(JInternalProject project, String ladder) {
		// A time resolution of 0.1 s, which ladderBecomesModelicaPackage finds again as sample(0,
		// 0.1).
		return new SingleFileLtoMconverter(project, new File(dir, "IEC61131/" + ladder + ".xml"), ladder, 0.1);
	}

	/** Converts one ladder as the start does, answering any dialog; returns the parser's errors. */
	private List<String> convert(String ladder, int answer) throws Exception {
		// Closes the current answerer so a new one can use a different answer. A new project is
		// made each time, so its Modelica file list is read again from disk.
		tearDown();
		dialogs = new DialogAnswerer(answer);
		SingleFileLtoMconverter converter = single(new JInternalProject(dir), ladder);
		// Asserts the conversion was not refused before its errors are returned.
		assertFalse(converter.convert());
		return Arrays.asList(converter.getParser().getErrors().getErrors());
	}

	@Test
	public void ladderBecomesModelicaPackage() throws Exception {
		JInternalProject project = new JInternalProject(dir);
		SingleFileLtoMconverter converter = single(project, "pump");
		assertFalse(converter.convert());
		assertEquals(0, converter.getParser().getErrors().getErrors().length);
		assertEquals(Arrays.asList("pump"), project.getModelicaFiles());
		String mo = read("Modelica/pump.mo");
		assertTrue(mo.startsWith("package pump"));
		assertTrue(mo.contains("function Function_pump_pump"));
		assertTrue(mo.contains("model Local_internal_pump"));
		String main = mo.substring(mo.indexOf("model main_pump"));
		// Equal first and last index means the declaration is not repeated inside main_pump.
		assertEquals(main.indexOf("input Boolean pumpIn_start;"), main.lastIndexOf("input Boolean pumpIn_start;"));
		assertEquals(main.indexOf("output Integer pumpOut_cycles;"), main.lastIndexOf("output Integer pumpOut_cycles;"));
		assertTrue(main.contains("=pumpIn_start;\n"));
		assertFalse(mo.contains(";;"));
		assertTrue(main.contains("when sample(0, 0.1) then"));
		// rung 1: (start or motor) and not stop drives the motor, each branch starting from the rung's value
		assertTrue(mo.contains("localSFRLC0000_2 := localSFRLC0000_1;\n"
				+ "            localSFRLC0000_2 := localSFRLC0000_2 and commonstart;\n"
				+ "            localSFRLC0000_3 := localSFRLC0000_1;\n"));
		// Rung 1: the two branch values are ORed, ANDed with not stop, and the result is assigned
		// to motor.
		assertTrue(mo.contains("localSFRLC0000_1 := localSFRLC0000_2 or localSFRLC0000_3;\n"
				+ "            localSFRLC0000_1 := localSFRLC0000_1 and (not commonstop);\n"
				+ "            localmotor := localSFRLC0000_1;"));
	}

	@Test
	public void projectBecomesControllersAndCommonVars() throws Exception {
		// a file that is no ladder, as the LASM job leaves, is not a controller
		Files.write(new File(dir, "IEC61131/pump.lasm").toPath(), "RUNG 1 COIL HL motor".getBytes("UTF-8"));
		// the controllers in the order the converter lists them, as the start passes them
		List<String> listed = Arrays.asList(new File(dir, "IEC61131").list());
		double[] timeres = new double[2];
		Priority[] priors = new Priority[2];
		int i = 0;
		// i advances only for the two ladders, so the .lasm file and the other files do not shift
		// the indices. If mixer.xml is listed first, timeres is {0.5, 0.1} and priors is {Low,
		// High}.
		for (String f : listed)
			if (f.equals("pump.xml") || f.equals("mixer.xml")) {
				timeres[i] = f.equals("pump.xml") ? 0.1 : 0.5;
				priors[i++] = f.equals("pump.xml") ? Priority.High : Priority.Low;
			}
		JInternalProject project = new JInternalProject(dir);
		ProjectLtoMConverter converter = new ProjectLtoMConverter(project, timeres, priors);
		assertFalse(converter.convert());
		assertEquals(0, converter.getParser().getErrors().getErrors().length);
		// Only the two project files are produced, with no per-ladder file.
		assertEquals(Arrays.asList("common_vars", "controllers"), project.getModelicaFiles());
		String cons = read("Modelica/controllers.mo");
		String pump = cons.substring(cons.indexOf("model pump"), cons.indexOf("end pump;"));
		String mixer = cons.substring(cons.indexOf("model mixer"), cons.indexOf("end mixer;"));
		assertTrue(pump.contains("sample(0, 0.1)"));
		assertTrue(mixer.contains("sample(0, 0.5)"));
		assertTrue(cons.contains(" * floor("));
		assertTrue(cons.contains("model simulated_plant"));
		String vars = read("Modelica/common_vars.mo");
		assertTrue(vars.contains("model Buffer"));
		assertTrue(vars.contains("Boolean running_buffer[2];"));
	}

	@Test
	public void parserErrorsNameTheirCause() throws Exception {
		// An unknown coil type is reported with the file, the type and the rung.
		edit("IEC61131/pump.xml", "<ae04:coil type=\"SET\" variable=\"valve\"/>", "<ae04:coil type=\"XX\" variable=\"valve\"/>");
		assertEquals(Arrays.asList("pump.pump: unknown coil type XX (Rung 2)"), convert("pump", 1));
		// Feeds the ADD block a variable named fill in place of level.
		edit("IEC61131/mixer.xml", "name=\"IN1\" variable=\"level\"", "name=\"IN1\" variable=\"fill\"");
		assertTrue(convert("mixer", 1).get(0).startsWith("mixer.mixer: error parsing ADD"));
		edit("IEC61131/pump.xml", "type=\"CU\"", "type=\"CUD\"");
		new File(dir, "Modelica/pump.mo").delete();
		// The XX coil from the first edit is still in pump.xml, so more than one error is expected
		// and only membership is checked.
		assertTrue(convert("pump", 1).contains("pump.pump: error parsing CUD function: invalid xml structure (Rung 3)"));
		new File(dir, "Modelica/pump.mo").delete();
		// Without the common variables file, that is the only error reported, even though the
		// earlier edits are still in place.
		new File(dir, "IEC61131/Variables.xml").delete();
		assertEquals(Arrays.asList("pump.pump: common variables file is not available"), convert("pump", 1));
	}

	@Test
	public void functionBlocksComputeTheirFunction() throws Exception {
		edit("IEC61131/pump.xml", "<ae04:functionBlock type=\"TON\">\n          <ae04:inputs><ae04:connection name=\"PT\" variable=\"delay\"/></ae04:inputs>\n"
				+ "          <ae04:outputs><ae04:connection name=\"ET\" variable=\"elapsed\"/></ae04:outputs>",
				"<ae04:functionBlock type=\"XOR\"><ae04:inputs><ae04:connection name=\"IN\" variable=\"stop\"/></ae04:inputs>");
		edit("IEC61131/pump.xml", "type=\"CU\">\n          <ae04:inputs>", "type=\"CUD\"><ae04:inputs><ae04:connection name=\"CD\" variable=\"start\"/>"
				+ "<ae04:connection name=\"LD\" variable=\"stop\"/>");
		edit("IEC61131/pump.xml", "<ae04:outputs><ae04:connection name=\"CV\"", "<ae04:outputs><ae04:connection name=\"Q\" variable=\"motor\"/><ae04:connection name=\"CV\"");
		assertEquals(Arrays.asList(), convert("pump", 1));
		String mo = read("Modelica/pump.mo");
		// The XOR block becomes an inequality with its input stop.
		assertTrue(mo.contains("localSFRLC0000_1 := localSFRLC0000_1 <> commonstop;"));
		assertTrue(mo.contains("localcycles := if commonstart then localcycles-1 else localcycles;"));
		assertTrue(mo.contains("localmotor := if commonstart then localcycles <= 0 else localcycles >= localzero;"));
	}

	@Test
	public void openModelicaFrameRefusesConversion() throws Exception {
		JInternalProject project = new JInternalProject(dir);
		// The frame registers itself in the project's frames, which makes the single-ladder
		// conversion refuse to overwrite pump.
		new JInternalModelica(project, "pump");
		assertTrue(single(project, "pump").convert());
		new JInternalModelica(project, "controllers.pump");
		// A frame referenced as controllers.pump makes the project conversion refuse as well.
		assertTrue(new ProjectLtoMConverter(project, new double[] {0.1, 0.1}, new Priority[] {Priority.High, Priority.High}).convert());
		assertTrue(dialogs.messages.get(0).startsWith("You are trying to overwrite an open file"));
		assertTrue(dialogs.messages.get(1).startsWith("You are trying to overwrite an opened file"));
		// Both refusals happen before any Modelica folder is created.
		assertFalse(new File(dir, "Modelica").exists());
	}

	@Test
	public void unusedVariablesAreLeftOutDeclaredOrStop() throws Exception {
		// Adds two internal variables, spare1 and spare2, that no rung uses.
		edit("IEC61131/pump_Dic.xml", "</ae04:dictionary>", "<ae04:internal type=\"B\" name=\"spare1\" value=\"0\" comment=\"\"/>"
				+ "<ae04:internal type=\"I\" name=\"spare2\" value=\"0\" comment=\"\"/></ae04:dictionary>");
		// Answer 0 is Yes, which leaves both variables out; each convert call starts a new
		// answerer, so the message counts are per call.
		convert("pump", 0);
		assertFalse(read("Modelica/pump.mo").contains("spare"));
		assertEquals(4, dialogs.messages.size());
		assertTrue(dialogs.messages.get(0).startsWith("The variable spare"));
		new File(dir, "Modelica/pump.mo").delete();
		convert("pump", 1);
		assertTrue(read("Modelica/pump.mo").contains("Boolean spare1 (start=false);"));
		assertTrue(read("Modelica/pump.mo").contains("Integer spare2 (start=0);"));
		new File(dir, "Modelica/pump.mo").delete();
		// Answer 2 is Cancel, which stops at the questions; the file read afterwards has no spare
		// variable.
		convert("pump", 2);
		assertEquals(2, dialogs.messages.size());
		assertFalse(read("Modelica/pump.mo").contains("spare"));
	}
}
