package GUI.Dictionary;

/**
 * An entry of a dictionary.
 */
public class Variable {

	private String name;

	public Variable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
