package converters.converterSFCtoLD.validation;

import java.util.Vector;

/**
 * Classe con tutti i metodi necessari per gestire un diagramma.
 */
public class Diagram {

    //insieme dei diagrammi che si puo' descrivere.
    private Vector<Body> body = new Vector<Body>();

    /**
     * Returns the list itself, not a copy; changes made by the caller affect this diagram.
     */
    public Vector<Body> getBody() {
        return body;
    }

    /**
     * Keeps the given vector itself. A null argument makes addBody throw.
     */
    public void setBody(Vector<Body> body) {
        this.body = body;
    }

	public void addBody(Body b){ body.add(b); }

}
