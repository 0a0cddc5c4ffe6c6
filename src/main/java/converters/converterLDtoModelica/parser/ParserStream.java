/*
 * Collects the text a parser emits for one output block: code lines, variable declarations, input
 * and output declarations, assignments and equations in separate ordered lists, plus a time
 * declaration and a controller call. Every add method and setTimeDeclaration prepend the prefix in
 * force at that moment, so setPrefix must come before the lines it should indent, and changing it
 * later does not alter lines already stored. The constructor calls clear, which creates the lists,
 * so they are not null afterwards.
 */
package converters.converterLDtoModelica.parser;

import java.util.ArrayList;

/**
 * Stream containing parser outputs.
 *
 */
public class ParserStream {

    ArrayList<String> _codelines = null;
    ArrayList<String> _vardeclaration = null;
    ArrayList<String> _assignments = null;
    ArrayList<String> _equations = null;
    ArrayList<String> _indeclarations = null;
    ArrayList<String> _outdeclarations = null;
    String _controllercall = null;
    String _prefix = null;
    String _timedeclaration = null;

    public ParserStream() {
	clear();
    }

    public void setPrefix(String prefix) {
	// A null prefix keeps the current one; for example after setPrefix("  "), addEquation("a =
	// b;") stores "  a = b;".
	_prefix = prefix != null ? prefix : _prefix;
    }

    /**
     * Add a new line of code to block.
     */

    public void addCodeLine(String codeLine) {
	_codelines.add(_prefix + codeLine);
    }

    public String[] getCodeLines() {
	// Each getter copies into a fresh array, so edits to the result do not reach the stream.
	String[] result = new String[_codelines.size()];

	for (int j = 0; j < result.length; j++) {
	    result[j] = _codelines.get(j);
	}

	return result;
    }

    public void clearCodeLines() {
	_codelines.clear();
    }

    public void setTimeDeclaration(String declaration) {
	// Null keeps the old value; otherwise the prefix is stored with the text, unlike
	// setControllerCall, which stores the call as given, null included.
	_timedeclaration = declaration == null ? _timedeclaration : _prefix + declaration;
    }

    public String getTimeDeclaration() {
	return _timedeclaration;
    }

    public void setControllerCall(String call) {
	_controllercall = call;
    }

    public String getControllerCall() {
	return _controllercall;
    }

    public void addVarsDeclarationLine(String line) {
	_vardeclaration.add(_prefix + line);
    }

    public String[] getVarsDeclaration() {
	String[] result = new String[_vardeclaration.size()];

	for (int j = 0; j < result.length; j++) {
	    result[j] = _vardeclaration.get(j);
	}

	return result;
    }

    public void clearVarsDeclaration() {
	_vardeclaration.clear();
    }

    public void addAssignment(String assignment) {
	_assignments.add(_prefix + assignment);
    }

    public String[] getAssignments() {
	String[] result = new String[_assignments.size()];

	for (int j = 0; j < result.length; j++) {
	    result[j] = _assignments.get(j);
	}

	return result;
    }

    public void addEquation(String equation) {
	_equations.add(_prefix + equation);
    }

    public String[] getEquations() {
	String[] result = new String[_equations.size()];

	for (int j = 0; j < result.length; j++) {
	    result[j] = _equations.get(j);
	}

	return result;
    }

    public void addInDeclaration(String declaration) {
	_indeclarations.add(_prefix + declaration);
    }

    public String[] getInDeclarations() {
	String[] result = new String[_indeclarations.size()];

	for (int j = 0; j < result.length; j++) {
	    result[j] = _indeclarations.get(j);
	}

	return result;
    }

    public void addOutDeclaration(String declaration) {
	_outdeclarations.add(_prefix + declaration);
    }

    public String[] getOutDeclarations() {
	String[] result = new String[_outdeclarations.size()];

	for (int j = 0; j < result.length; j++) {
	    result[j] = _outdeclarations.get(j);
	}

	return result;
    }

    public void clearAssignments() {
	_assignments.clear();
    }

    public void clear() {
	if (_codelines != null) {
	    _codelines.clear();
	} else {
	    _codelines = new ArrayList<String>();
	}

	if (_vardeclaration != null) {
	    _vardeclaration.clear();
	} else {
	    _vardeclaration = new ArrayList<String>();
	}

	if (_assignments != null) {
	    _assignments.clear();
	} else {
	    _assignments = new ArrayList<String>();
	}

	if (_equations != null) {
	    _equations.clear();
	} else {
	    _equations = new ArrayList<String>();
	}

	if (_indeclarations != null) {
	    _indeclarations.clear();
	} else {
	    _indeclarations = new ArrayList<String>();
	}

	if (_outdeclarations != null) {
	    _outdeclarations.clear();
	} else {
	    _outdeclarations = new ArrayList<String>();
	}

	// Resets these strings to empty rather than null, so a new stream returns "" from both getters
	// and prepends nothing until setPrefix is called.
	_controllercall = "";
	_prefix = "";
	_timedeclaration = "";
    }

}
