package converters.converterSFCtoLD.validation;

import java.util.Vector;

/**
 * La classe Body rappresenta l'albero sintattico che rappresenta il corpo del diagramma.
 *
 */

public class Body {

    //insieme di oggetti di tipo Component
	private Vector v;

    //insieme di fasi iniziali
	private Vector<Step> fasiI;

    //insieme di fasi
	private Vector<Step> fasi;

    //insieme di transizioni
	private Vector<Transition> trans;

    //insieme di jump
	private Vector<Jump> jump;

    /**
     * Costruttore del Body.
     */
	public Body() {

		// All four typed vectors start empty rather than null, so getFasi, getFasiI, getTrans and
		// getJump return a usable vector until a setter replaces it. The setters keep the caller's
		// vector itself, not a copy, so later changes on either side are shared.
		fasiI = new Vector<Step>();
		fasi  = new Vector<Step>();
		trans = new Vector<Transition>();
		jump  = new Vector<Jump>();
		// v is untyped because it holds both Component objects (add, insertComponentAt) and
		// SubTree objects (addSubTree). elementAt and lastElement therefore return Object, and
		// callers must check the type before casting. addVector replaces v with a shallow clone of
		// the vector passed in, so the elements themselves stay shared.
		v     = new Vector();

	}

    /**
     * Metodo per aggiungere un oggetto di tipo Component.
     * @param c Component da aggiungere.
     */
	public void add(Component c) { v.addElement(c); }

    /**
     * Metodo per aggiungere un oggetto di tipo Component in posizione i del vector
     * @param c Component da dare al vector.
     * @param i posizione iniziale.
     */
	public void insertComponentAt(Component c,int i){ v.add(i,c); }

    /**
     * Metodo per aggiungere un sottoalbero al vector nel body.
     * @param s oggetto SubTree che si vuole aggiungere al Body.
     */
	public void addSubTree(SubTree s){ v.add(s); }

    /**
     * Metodo per ritornare l'elemento in posizione i del vector del body.
     * @param i posizione cercata.
     * @return oggetto alla posizione cercata.
     */
	public Object elementAt(int i){ Object o=v.elementAt(i); return o; }

    /**
     * Metodo per rimuovere un elemento dal vector.
     * @param o Component da rimuovere.
     */
	public void remove(Component o){ v.remove(o); }

    /**
     * Metodo per rimuovere tutti gli elementi del vector.
     */
	public void removeAll(){ v.removeAllElements(); }

    /**
     * Metodo per returnare il size del vector del body.
     * @return size del vector.
     */
	public int size(){ int i=v.size(); return i; }

    /**
     * Metodo per ritornare il last elemento del vector.
     * @return Componente ultimo del vector.
     */
	public Object lastElement() { return v.lastElement(); }

    /**
     * Metodo per ritornare il vector del body.
     * @return vector del body.
     */
	public Vector returnVector(){ return v; }

    /**
     * Metodo per copiare tutti gli elementi del vector alla classe Body.
     * @param ve vector da clonare nella classe.
     */
	public void addVector(Vector ve){ v=(Vector)ve.clone(); }

    /**
     * Metodo per ritornare la variabile fasi della classe Body.
     * @return vector di tipo Step.
     */
	public Vector<Step> getFasi() { return fasi; }

    /**
     * Metodo per settare un valore alla variabile fasi del Body.
     * @param fasi vector alla variabile fasi.
     */
	public void setFasi(Vector<Step> fasi) { this.fasi = fasi; }

    /**
     * Metodo per ritorna la variabile fasiI della classe Body.
     * @return vector di tipo Step.
     */
	public Vector<Step> getFasiI() { return fasiI; }

    /**
     * Metodo per settare un valore alla variabile fasiI del Body.
     * @param fasiI vector alla variabile fasiI.
     */
	public void setFasiI(Vector<Step> fasiI) { this.fasiI = fasiI; }

    /**
     * Metodo per aggiungere un elemento al vector fasiI.
     * @param fasi oggetto Step da aggiungere.
     */
	public void addFasiI(Step fasi) { fasiI.add(fasi); }

    /**
     * Metodo per ritornare la variabile trans della classe Body.
     * @return vector di tipo Transition.
     */
	public Vector<Transition> getTrans() { return trans; }

    /**
     * Metodo per settare un valore alla variabile trans del Body.
     * @param trans vector alla variabile trans.
     */
	public void setTrans(Vector<Transition> trans) { this.trans = trans; }

    /**
     * Metodo per ritornare la variabile jump della classe Body.
     * @return vector di tipo Jump.
     */
	public Vector<Jump> getJump() { return jump; }

    /**
     * Metodo per settare un valore alla variabile jump del Body.
     * @param jump vector alla variabile jump.
     */
	public void setJump(Vector<Jump> jump) { this.jump = jump; }

}
