package parser;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Creates and writes DOM documents.
 */
public class WriteTest {

	/**
	 * @return a new document whose root element is rootQName in the namespace nsUri
	 */
	public static Document createDoc(String rootQName, String nsUri) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().newDocument();
		// The root is the document's only child. rootQName may carry a prefix, as in
		// ae04:dictionary, which is then bound to nsUri.
		doc.appendChild(doc.createElementNS(nsUri, rootQName));
		return doc;
	}

	/**
	 * Writes the document to the file.
	 * @param indent true to indent the elements, one per line
	 * @param omitDeclaration true to leave out the XML declaration
	 */
	public static void writeXmlFile(Document doc, String fileName, boolean indent, boolean omitDeclaration) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
		// This only has an effect when indent is on; each nesting level then adds two spaces.
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		// The file is created or overwritten.
		t.transform(new DOMSource(doc), new StreamResult(new File(fileName)));
	}
}
