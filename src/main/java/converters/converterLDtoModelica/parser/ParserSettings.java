package converters.converterLDtoModelica.parser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Parser currently-used settings.
 */
public class ParserSettings {

    // Set of controllers.
    private ArrayList<String> _controllers = null; 

    // Saved positions, keyed by number.
    private Hashtable<Integer, Integer> _pos = null;

    public ParserSettings() {
	clear();
    }

    /**
     * Add this controller to the controller set.
     */

    public void add(String controller) {
	if (controller != null) {
	    _controllers.add(controller);
	}
    }

    /**
     * Return the controller at this index.
     */

    public String getController(int index) {
	return _controllers.get(index);
    }

    public int size() {

	return _controllers == null ? 0 : _controllers.size();
    }

    /**
     * Clear set.
     */

    public void clear() {
	if (_controllers != null) {
	    _controllers.clear();
	} else {
	    _controllers = new ArrayList<String>();
	}

	if (_pos != null) {
	    _pos.clear();
	} else {
	    _pos = new Hashtable<Integer, Integer>();
	}

    }

    public void setPos(int n, int p) {
	_pos.put(new Integer(n), new Integer(p));
    }

    /**
     * Only numbers stored with setPos may be asked for; an unknown one yields null and intValue
     * throws NullPointerException.
     */
    public int getPos(int h) {
	Integer num = _pos.get(new Integer(h));
	return num.intValue();
    }

}
