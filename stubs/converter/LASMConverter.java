package converter;

import java.io.File;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the external LASM compiler (see README), run through LASMConverter.exe.
 * It reads the ladder XML given as first argument (with or without double quotes) and writes
 * beside it NAME.lasm, one line per contact, function block and coil of each rung in document
 * order, or NAME.ers with the reason when the file is not an ae04:ladderDiagram with a rung.
 */
public class LASMConverter {

	private static final String NS = "http://www.autoedit2004.it";

	public static void main(String[] args) throws Exception {
		String xml = args[0].replace("\"", "");
		String base = xml.substring(0, xml.lastIndexOf('.'));
		StringBuilder out = new StringBuilder();
		String reason = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(new File(xml)).getDocumentElement();
			NodeList rungs = root.getElementsByTagNameNS(NS, "rung");
			if (!NS.equals(root.getNamespaceURI()) || !root.getLocalName().equals("ladderDiagram"))
				reason = xml + " is not an ae04:ladderDiagram";
			else if (rungs.getLength() == 0)
				reason = xml + " has no rung";
			for (int r = 0; reason == null && r < rungs.getLength(); r++)
				write(rungs.item(r), r + 1, out);
		} catch (Exception e) {
			reason = xml + " is not a well-formed ladder: " + e.getMessage();
		}
		PrintWriter file = new PrintWriter(base + (reason == null ? ".lasm" : ".ers"));
		file.print(reason == null ? out : reason);
		file.close();
	}

	/** One line per contact, function block and coil under the node, in document order. */
	private static void write(Node node, int rung, StringBuilder out) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			String kind = e.getLocalName();
			if (kind.equals("contact") || kind.equals("coil"))
				out.append("RUNG " + rung + " " + kind.toUpperCase() + " " + e.getAttribute("type") + " " + e.getAttribute("variable") + "\n");
			else if (kind.equals("functionBlock")) {
				out.append("RUNG " + rung + " FB " + e.getAttribute("type"));
				NodeList connections = e.getElementsByTagNameNS(NS, "connection");
				for (int c = 0; c < connections.getLength(); c++) {
					Element conn = (Element) connections.item(c);
					out.append(" " + conn.getAttribute("name") + "=" + conn.getAttribute("variable"));
				}
				out.append("\n");
			} else
				write(e, rung, out);
		}
	}
}
