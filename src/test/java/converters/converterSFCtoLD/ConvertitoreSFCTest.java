/*
 * Tests the chart-to-ladder conversion from end to end. Each file test puts charts in a temporary
 * IEC61131 folder, either copies of the example sequence or small generated charts. It then runs
 * ConvertitoreSFC through convert and parses the resulting ladder.xml and ladder_Dic.xml with DOM
 * to check rungs, contacts, coils and function blocks. A DialogAnswerer is created before each
 * test and closed after it; it answers the converter's dialogs with OK and keeps their messages,
 * which the error test compares with getErrore. The last test calls ParserCondizioni directly,
 * with no files.
 */
package converters.converterSFCtoLD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import GUI.DialogAnswerer;
import GUI.common.JInternalFrame.project.JInternalProject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConvertitoreSFCTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The IEC61131 folder one level below the temporary root; convert roots the project at the
	 * temporary root itself, while charts, dictionaries and outputs all live here.
	 */
	private File dir;
	/**
	 * Answers each dialog with OK; its messages list is read by eachCheckStopsTheConversion.
	 */
	private DialogAnswerer dialogs;

	@Before
	public void setUp() throws Exception {
		dir = new File(tmp.getRoot(), "IEC61131");
		dir.mkdir();
		// Copies the example files so that conversions write beside the copies and leave the
		// examples unchanged; chart_Dic.xml is copied again later as the dictionary of each
		// generated chart.
		for (String f : new String[] {"Variables.xml", "chart.xml", "chart_Dic.xml"})
			Files.copy(new File("examples/sequence/IEC61131", f).toPath(), new File(dir, f).toPath());
		dialogs = new DialogAnswerer(JOptionPane.OK_OPTION);
	}

	@After
	public void tearDown() throws Exception {
		dialogs.close();
	}

	/**
	 * Converts dir/CHART.xml into dir/ladder.xml with a fresh converter; every test first places a
	 * CHART_Dic.xml beside the chart, and a null getErrore is taken as success.
	 */
	private ConvertitoreSFC convert(String chart) {
		ConvertitoreSFC convertitore = new ConvertitoreSFC(new JInternalProject(tmp.getRoot()));
		convertitore.converti(new File(dir, chart + ".xml").getPath(), new File(dir, "ladder.xml").getPath());
		return convertitore;
	}

	/**
	 * Matches descendants by their prefixed tag name, in document order, because root parses
	 * without namespace awareness; a file using another prefix would give an empty list.
	 */
	private static List<Element> elements(Element e, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = e.getElementsByTagName("ae04:" + name);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	/**
	 * Each coil as its type and variable, for example a set coil on S0 gives "SET S0", kept in
	 * document order so lists compare by position.
	 */
	private static List<String> coils(Element rung) {
		List<String> list = new ArrayList<String>();
		for (Element coil : elements(rung, "coil"))
			list.add(coil.getAttribute("type") + " " + coil.getAttribute("variable"));
		return list;
	}

	/**
	 * The default factory is not namespace aware, so tag names keep the ae04: prefix that elements
	 * searches for.
	 */
	private static Element root(File f) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
	}

	@Test(timeout = 60000)
	public void chartBecomesLadderAndDictionary() throws Exception {
		assertEquals(null, convert("chart").getErrore());
		List<Element> rungs = elements(root(new File(dir, "ladder.xml")), "rung");
		// initialisation, skipped once InitDone is set
		assertEquals("InitDone", elements(rungs.get(0), "contact").get(0).getAttribute("variable"));
		assertEquals("InizioProgramma", elements(rungs.get(0), "jump").get(0).getAttribute("label"));
		assertEquals(Arrays.asList("SET InitDone"), coils(rungs.get(1)));
		assertEquals(Arrays.asList("SET S0"), coils(rungs.get(2)));
		assertEquals(Arrays.asList("RST S1"), coils(rungs.get(3)));
		// the first action rung is where the program starts after the first scan
		Element start = rungs.get(13);
		// Index 13 depends on how many steps the example chart has; that rung carries the
		// InizioProgramma label and S0's action.
		assertEquals("InizioProgramma", start.getAttribute("label"));
		assertEquals("S0", elements(start, "contact").get(0).getAttribute("variable"));
		assertEquals(Arrays.asList("SET Y0"), coils(start));
		// transitions maps a name to the rung whose only coil is HL on it, for example "HL T2"
		// gives key "T2" through substring(3); updates maps a transition to the coils of the rung
		// whose single contact is that variable.
		Map<String, Element> transitions = new HashMap<String, Element>();
		Map<String, List<String>> updates = new HashMap<String, List<String>>();
		for (Element rung : rungs) {
			List<String> c = coils(rung);
			if (c.size() == 1 && c.get(0).startsWith("HL T"))
				transitions.put(c.get(0).substring(3), rung);
			List<Element> contacts = elements(rung, "contact");
			// Any single contact whose name starts with T counts, so the rule relies on the
			// example naming only transitions that way.
			if (contacts.size() == 1 && contacts.get(0).getAttribute("variable").startsWith("T") && !c.get(0).startsWith("HL"))
				updates.put(contacts.get(0).getAttribute("variable"), c);
		}
		// The example chart has ten transitions.
		assertEquals(10, transitions.size());
		// the join of the parallel: its three last steps in series with the condition
		List<String> t2 = new ArrayList<String>();
		for (Element contact : elements(transitions.get("T2"), "contact"))
			t2.add(contact.getAttribute("variable"));
		// The join waits for the last step of each of the three parallel branches, in this order,
		// before the GT block of the condition.
		assertEquals(Arrays.asList("S2", "S3", "S8"), t2);
		assertEquals("GT", elements(transitions.get("T2"), "functionBlock").get(0).getAttribute("type"));
		// T0 opens the parallel: it leaves S0 and activates the first step of each branch.
		assertEquals(Arrays.asList("RST S0", "SET S1", "SET S3", "SET S8"), updates.get("T0"));
		assertEquals(Arrays.asList("RST S5", "SET S7"), updates.get("T4"));
		assertEquals(Arrays.asList("RST S7", "SET M1in"), updates.get("T7"));
		// the jump's transition leaves the macro-step for the jump's target
		assertEquals(Arrays.asList("RST M1out", "SET S0"), updates.get("T8"));

		// every variable the ladder uses is declared, with its type
		Map<String, String> types = new HashMap<String, String>();
		// A name found in both files takes its type from Variables.xml, which is read last;
		// getElementsByTagName("*") also visits each root element.
		for (String dic : new String[] {"ladder_Dic.xml", "Variables.xml"}) {
			NodeList vars = root(new File(dir, dic)).getElementsByTagName("*");
			for (int i = 0; i < vars.getLength(); i++)
				types.put(((Element) vars.item(i)).getAttribute("name"), ((Element) vars.item(i)).getAttribute("type"));
		}
		for (Element rung : rungs) {
			for (String kind : new String[] {"contact", "coil"})
				for (Element e : elements(rung, kind))
					assertEquals(e.getAttribute("variable"), "B", types.get(e.getAttribute("variable")));
			for (Element fb : elements(rung, "functionBlock"))
				for (Element c : elements(fb, "connection")) {
					// Connections of the comparison blocks must be real variables, while those of
					// all other blocks must be Boolean.
					boolean numeric = Arrays.asList("GT", "LT", "E").contains(fb.getAttribute("type"));
					assertEquals(c.getAttribute("variable"), numeric ? "R" : "B", types.get(c.getAttribute("variable")));
				}
		}
		// The constant 5 is declared as an internal variable named and valued 5.0.
		assertEquals("5.0", elements(root(new File(dir, "ladder_Dic.xml")), "internal").stream()
				.filter(v -> v.getAttribute("name").equals("5.0")).findFirst().get().getAttribute("value"));
	}

	@Test(timeout = 60000)
	public void conditionsBecomeTheirBlocks() throws Exception {
		// Written already escaped because each is pasted straight into a condition attribute; for
		// example the first reads a && !b.
		String[] conditions = {"a &amp;&amp; !b", "c || d &amp;&amp; a", "x % 2 &gt; 0", "x &gt; 1 &amp;&amp; x &lt; 9", "x &lt;= d &amp;&amp; c &amp;&amp; a"};
		String body = "<ae04:step name=\"S0\" initial=\"true\" actions=\"Y0(SET)\"/>";
		// Builds the chain S0 T0 S1 ... T4 S5, then T9 jumps back to S0 so the chart is closed.
		for (int i = 0; i < conditions.length; i++)
			body += "<ae04:transition name=\"T" + i + "\" condition=\"" + conditions[i] + "\"/><ae04:step name=\"S" + (i + 1) + "\"/>";
		Files.write(new File(dir, "conds.xml").toPath(), ("<ae04:sfcDiagram xmlns:ae04=\"http://www.autoedit2004.it\"><ae04:body>" + body
				+ "<ae04:transition name=\"T9\" condition=\"k\"/><ae04:jump name=\"J1\" to=\"S0\"/></ae04:body></ae04:sfcDiagram>").getBytes("UTF-8"));
		Files.copy(new File(dir, "chart_Dic.xml").toPath(), new File(dir, "conds_Dic.xml").toPath());
		assertEquals(null, convert("conds").getErrore());
		// blocks[i] lists the function blocks of Ti's rung as "TYPE name=variable ...", with " -"
		// added when the next element is a contact.
		List<String>[] blocks = new List[conditions.length];
		for (Element rung : elements(root(new File(dir, "ladder.xml")), "rung")) {
			String coil = coils(rung).toString();
			// Only rungs whose single coil is HL T0 to T4; charAt(5) is the digit after "[HL T",
			// so "[HL T3]" fills blocks[3].
			if (coil.matches("\\[HL T[0-4]\\]")) {
				List<String> list = blocks[coil.charAt(5) - '0'] = new ArrayList<String>();
				for (Element fb : elements(rung, "functionBlock")) {
					String text = fb.getAttribute("type");
					for (Element c : elements(fb, "connection"))
						text += " " + c.getAttribute("name") + "=" + c.getAttribute("variable");
					// Skips whitespace text nodes to reach the next element sibling.
					Node next = fb.getNextSibling();
					while (next != null && !(next instanceof Element))
						next = next.getNextSibling();
					list.add(next != null && next.getNodeName().equals("ae04:contact") ? text + " -" : text);
				}
			}
		}
		// The generated output name of NOT is cut off; NOT comes before AND, so ! binds tighter
		// than &&.
		assertEquals("NOT IN=b", blocks[0].get(0).replaceAll(" Q=.*", ""));
		assertEquals("AND IN2=a", blocks[0].get(1));
		// OR's second input is c, so d && a is built first and && binds tighter than ||.
		assertEquals("OR IN2=c", blocks[1].get(1));
		String mod = blocks[2].get(0);
		// The literal 2 is written as 2.0, and MOD's output must be declared as an internal real
		// variable.
		assertTrue(mod, mod.matches("MOD IN1=x IN2=2\\.0 Q=\\S+"));
		String q = mod.substring(mod.indexOf("Q=") + 2);
		assertTrue(elements(root(new File(dir, "ladder_Dic.xml")), "internal").stream()
				.anyMatch(v -> v.getAttribute("name").equals(q) && v.getAttribute("type").equals("R")));
		// Each comparison of x > 1 && x < 9 is followed by a contact, so the two blocks sit in
		// series.
		assertTrue(blocks[3].toString(), blocks[3].get(0).matches("GT IN1=x IN2=1\\.0 -") && blocks[3].get(1).matches("LT IN1=x IN2=9\\.0 -"));
		// The <= operator becomes LTE.
		assertEquals("LTE IN1=x IN2=d", blocks[4].get(0));
	}

	@Test(timeout = 60000)
	public void eachCheckStopsTheConversion() throws Exception {
		String ok = "<ae04:step name=\"S0\" initial=\"true\" actions=\"Y0(SET)\"/><ae04:transition name=\"T0\" condition=\"start\"/>"
				+ "<ae04:step name=\"S1\"/><ae04:transition name=\"T1\" condition=\"a &amp;&amp; b\"/><ae04:jump name=\"J1\" to=\"S0\"/>";
		// Each case pairs a chart body with a fragment that the error must contain.
		String[][] cases = {
			{ok.replace("<ae04:transition name=\"T0\" condition=\"start\"/>", ""), "The step S1 must be foregone by a transition"},
			{ok.replace("<ae04:transition name=\"T0\" condition=\"start\"/>", "<ae04:selection><ae04:branch><ae04:transition name=\"T2\" condition=\"c\"/>"
					+ "<ae04:step name=\"S2\"/></ae04:branch><ae04:branch><ae04:transition name=\"T3\" condition=\"d\"/><ae04:step name=\"S3\"/>"
					+ "<ae04:transition name=\"T4\" condition=\"f\"/></ae04:branch></ae04:selection>"), "The step S1 must be foregone by a transition"},
			{ok.replace("<ae04:jump name=\"J1\" to=\"S0\"/>", ""), "The transition T1 must be foregone by anything"},
			{ok + "<ae04:step name=\"S2\"/>", "A jump must be the last element of its branch"},
			{ok.replace("to=\"S0\"", "to=\"S9\""), "The J1 jump to S9 but this label is not defined."},
			{ok.replace("a &amp;&amp; b", "a &amp;&amp;"), "Wrong condition: "},
			{ok.replace("a &amp;&amp; b", "a &amp;&amp; zz"), "The variable zz is not defined in any dictionary"},
			{ok.replace("Y0(SET)", "Y0"), "does not respect the SFC schema"},
		};
		Files.copy(new File(dir, "chart_Dic.xml").toPath(), new File(dir, "wrong_Dic.xml").toPath());
		// Each failing case must report its error through the last dialog and must leave no
		// ladder.xml behind.
		for (String[] c : cases) {
			Files.write(new File(dir, "wrong.xml").toPath(), ("<ae04:sfcDiagram xmlns:ae04=\"http://www.autoedit2004.it\"><ae04:body>"
					+ c[0] + "</ae04:body></ae04:sfcDiagram>").getBytes("UTF-8"));
			String error = convert("wrong").getErrore();
			assertTrue(error, error != null && error.contains(c[1]));
			assertEquals(error, dialogs.messages.get(dialogs.messages.size() - 1));
			assertFalse(new File(dir, "ladder.xml").exists());
		}
		// After the last case, the one with an action missing its parentheses, an extra dialog
		// about writing actions comes just before the error.
		assertTrue(dialogs.messages.get(dialogs.messages.size() - 2).startsWith("When you write an action"));
		// dictionaries that declare no variable
		Files.write(new File(dir, "wrong_Dic.xml").toPath(), "<ae04:dictionary xmlns:ae04=\"http://www.autoedit2004.it\"/>".getBytes("UTF-8"));
		// With an empty dictionary and no Variables.xml, the error names b.
		new File(dir, "Variables.xml").delete();
		Files.write(new File(dir, "wrong.xml").toPath(), ("<ae04:sfcDiagram xmlns:ae04=\"http://www.autoedit2004.it\"><ae04:body>"
				+ ok + "</ae04:body></ae04:sfcDiagram>").getBytes("UTF-8"));
		assertEquals("The variable b is not defined in any dictionary", convert("wrong").getErrore());
	}

	@Test(timeout = 10000)
	public void conditionOperationsKeepTheirOperator() {
		List<String> types = new ArrayList<String>();
		// The operation types, in the order they are listed, are "==" for the first condition, "&"
		// for the second, "!" then "&" for the third, and ">=" then "|" for the fourth.
		for (String cond : new String[] {"x == 2", "a && b", "a && !b", "x >= 1 || c"}) {
			Vector ops = new ParserCondizioni().Operazioni(cond);
			for (Object op : ops)
				types.add(((Operazioni) op).getType());
		}
		assertEquals(Arrays.asList("==", "&", "!", "&", ">=", "|"), types);
	}
}
