package parser;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Reads XML files into DOM documents.
 */
public class ValidationTest {

	/**
	 * @return the namespace-aware DOM of the file
	 */
	public static Document parseDOM(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With namespace awareness the ae04 prefix is bound to its namespace, so local names and
		// namespace URIs are available.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(file);
	}
}
