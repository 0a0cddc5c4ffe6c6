package converters.converterSFCtoLD.validation;

import GUI.SFC.GraphicElement;

import java.util.Vector;

/**
 * Classe per gestire una macrofase.
 *
 */

public class Macrofase  {

    //vector contenente i componenti della macrofase
	private Vector macro;
    //String identificativa 
	private String nomeMacro;

    //identificativo per la riga
	private int riga;

    //identificativo per la colonna
	private int colonna;

    //sottoalbero tree della macrofase
	private Vector Tree;

    //insieme di componenti dell'albero
	private Vector corrente;

    /**
     * Costruttore della classe Macrofase.
     */
	public Macrofase() {
		// macro keeps its initial step at index 0 and its final step last. setStepInitial inserts
		// at the head, while setStepFinal and addElement both append. An addElement after
		// setStepFinal therefore moves the "final" position to the new element, and a second
		// setStepInitial pushes the first one to index 1. On an empty macro, getStepInitial throws
		// ArrayIndexOutOfBoundsException and getStepFinal throws NoSuchElementException.
		macro   = new Vector();
		// Tree holds GraphicElement objects, while macro and corrente hold Component objects.
		// getTree returns this vector itself.
		Tree    = new Vector();
		// corrente is a separate working set from macro. removeElementFromCorrente removes only
		// the first occurrence of g and does nothing if g is absent.
		corrente= new Vector();
	}

    /**
     * Metodo per settare la riga associata all'oggetto Macrofase.
     * @param i riga della macrofase.
     */
	public void setRow(int i){ riga=i; }

    /**
     * Metodo per settare la colonna associata all'oggetto Macrofase.
     * @param i colonna da settare alla macrofase.
     */
	public void setColumn(int i){ colonna=i; }

    /**
     * Metodo per inserire lo step iniziale in testa alla macrofase.
     * @param s Component da settare.
     */
	public void setStepInitial(Component s){ macro.add(0,s); }

    /**
     * Metodo per aggiungere lo step finale in coda alla macrofase.
     * @param s Component da settare.
     */
	public void setStepFinal(Component s){ macro.add(s); }

    /**
     * Metodo per settare il nome all'oggetto macrofase.
     * @param s nome associato alla macrofase.
     */
	public void setNomeMacro(String s){ nomeMacro=s; }

    /**
     * Metodo per ritornare il nome associato alla macrofase.
     * @return nomeMacro nome della macrofase.
     */
	public String getNomeMacro(){ return nomeMacro; }

    /**
     * Metodo per ritornare la riga di riferimento della macrofase.
     * @return riga.
     */
	public int getRow(){ return riga; }

    /**
     * Metodo per ritornare la colonna di riferimento della macrofase.
     * @return colonna.
     */
	public int getColumn(){ return colonna; }

    /**
     * Metodo per aggiungere un elemento di tipo component alla macrofase.
     * @param s Element di tipo component.
     */
	public void addElement(Component s){ macro.add(s); }

    /**
     * Metodo per aggiungere un elemento di tipo graphicElement alla macrofase studiata.
     * @param g oggetto GraphicElement.
     */
	public void addElementToTree(GraphicElement g){ Tree.add(g); }

    /**
     * Metodo per ritornare il vector Tree incluso nella Macrofase.
     * @return vector di oggetti GraphicElement.
     */
	public Vector getTree(){ return Tree; }

    /**
     * Metodo per aggiungere un elemento di tipo component al vector corrente contenuto dentro la Macrofase.
     * @param g oggetto component da aggiungere.
     */
	public void addElementToCorrente(Component g){ corrente.add(g); }

    /**
     * Getter per l'attributo corrente.
     * @return Vector corrente.
     */
	public Vector getCorrente(){ return corrente; }

    /**
     * Metodo per rimuovere un elemento di tipo Component dal vector corrente della Macrofase.
     * @param g oggetto Component da rimuovere.
     */
	public void removeElementFromCorrente(Component g){ corrente.removeElement(g); }

    /**
     * Metodo per ritornare lo step iniziale della Macrofase.
     * @return first Component della macrofase.
     */
	public Component getStepInitial(){ return (Component)macro.elementAt(0); }

    /**
     * Metodo per ritornare lo step finale della Macrofase.
     * @return last Component della macrofase.
     */
	public Component getStepFinal(){ return (Component)macro.lastElement(); }

    /**
     * Metodo per ritornare il componente in posizione i della macro.
     * @param i posizione da cercare.
     * @return il componente in posizione i.
     */
	public Component returnComponentAt(int i){ return (Component)macro.elementAt(i); }

    /**
     * Metodo per ritornare gli elementi della Macrofase.
     * @return macro.
     */
	public Vector getElement(){ return macro; }

    /**
     * Metodo per ritornare l'ultimo oggetto dell'insieme macro.
     * @return ultimo elemento della macro.
     */
	public Object lastElement(){ return macro.lastElement(); }

    /**
     * Metodo per rimuovere un componente dall'insieme macro.
     * @param c componente da rimuovere.
     */
	public void remove(Component c){ macro.remove(c); }
}
