package GUI.SFC;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An element of an SFC diagram: its kind (the XML local name), its attributes and its nested elements.
 */
public class GraphicElement {

	private String kind;
	private Hashtable<String, String> attributes = new Hashtable<String, String>();
	private Vector<GraphicElement> children = new Vector<GraphicElement>();

	public GraphicElement(String kind) {
		this.kind = kind;
	}

	public String getKind() {
		return kind;
	}

	/**
	 * @return the attribute's value, or null when it is absent
	 */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public Vector<GraphicElement> getChildren() {
		return children;
	}
}
