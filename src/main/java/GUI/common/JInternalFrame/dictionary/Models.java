package GUI.common.JInternalFrame.dictionary;

import GUI.Dictionary.Variable;

import java.util.ArrayList;

/**
 * The entries of a dictionary, one list per kind: inputs, outputs, internals,
 * constants, then any other element kind.
 */
public class Models {

	private ArrayList<ArrayList<Variable>> models = new ArrayList<ArrayList<Variable>>();

	public Models() {
		for (int i = 0; i < 5; i++)
			models.add(new ArrayList<Variable>());
	}

	public ArrayList<Variable> getModel(int i) {
		return models.get(i);
	}
}
