/*
 * Keeps an ordered log of error messages plus a separate error flag; addError only appends, so
 * callers must call setErrorPresence themselves, while clear empties both and clone copies both
 * into a new instance.
 */
package converters.converterLDtoModelica.parser;

import java.util.ArrayList;

public class ParserErrors {

    ArrayList<String> _errlog = new ArrayList<String>();
    boolean _errorpresence = false;

    public void addError(String error) {

	_errlog.add(error);
    }

    /**
     * Returns a new array in insertion order, so changing it leaves the log untouched.
     */
    public String[] getErrors() {
	String[] result = new String[_errlog.size()];

	for (int j = 0; j < result.length; j++) {
	    result[j] = _errlog.get(j);
	}

	return result;
    }

    public void setErrorPresence() {
	_errorpresence = true;
    }

    public void clearErrorPresence() {
	_errorpresence = false;
    }

    public boolean errorPresence() {
	return _errorpresence;
    }

    public void clear() {
	if (_errlog != null) {
	    _errlog.clear();
	} else {
	    _errlog = new ArrayList<String>();
	}

	_errorpresence = false;
    }

    public Object clone() {
	ParserErrors result = new ParserErrors();

	for (int j = 0; j < _errlog.size(); j++)
	    result.addError(_errlog.get(j));

	if (_errorpresence)
	    result.setErrorPresence();

	return result;
    }

}
