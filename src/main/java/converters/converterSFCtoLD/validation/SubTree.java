package converters.converterSFCtoLD.validation;

import java.util.Vector;

/**
 * SubTree e' il sottoalbero tipico della struttura del diagramma. Questa classe e' una lista con tutti
 * gli oggetti component relativi al subtree.
 *
 */

public class SubTree {

    // insieme di elementi all'interno di un vector di element di tipo component.
	private Vector subTree;

    /**
     * Costruttore per l'element component.
     */
	public SubTree() { subTree = new Vector(); }

    /**
     * Metodo per aggiungere un element component al vector.
     * @param c componente da aggiungere.
     */
	public void addComponent(Component c){ subTree.addElement(c); }

    /**
     * Metodo per restituire l'ultimo elemento del vector del sottoalbero
     * @return Component ultimo del vector del subtree.
     */
	public Component returnComponent(){ return (Component)subTree.lastElement(); }

    /**
     * Metodo per ritornare il componente in posizione i
     * @param i posizione richiesta.
     * @return Component in posizione i.
     */
	public Component returnComponentAt(int i){ return (Component)subTree.elementAt(i); }

    /**
     * Metodo per ritornare il sottoalbero interno.
     * @return subTree sottoalbero.
     */
	public Vector returnInteroSubTree(){ return subTree; }

    /**
     * Metodo per returnare il size del subTree.
     * @return size del sottoalbero.
     */
	public int size(){ return subTree.size(); }

    /**
     * Metodo per rimuovere tutti gli oggetti del subTree.
     */
	public void removeAllComponents(){ subTree.removeAllElements(); }

    /**
     * Metodo per rimuovere un oggetto di tipo component in posizione i.
     * @param i posizione.
     */
	public void removeComponentAt(int i){ subTree.removeElementAt(i); }

}
