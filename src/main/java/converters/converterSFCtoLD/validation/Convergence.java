package converters.converterSFCtoLD.validation;

import java.util.Vector;

/**
 * Classe per la gestione di un oggetto di tipo Convergence. C'e' una distinzione tra ConvergenceAperta
 * e ConvergenceChiusa per poter lavorare su un problema a livello di diagramma.
 */

public class Convergence {

    //singolo sottoalbero
    private Vector subTree;

    //riga utilizzata per la gestione della convergence
    private int  riga;
    /**
     * rigaF is set only through setRowFinal. An int field defaults to 0, so getRowFinal returns 0
     * when it was never set, which cannot be told apart from a real row 0. The same holds for
     * riga, colonnaI and colonnaF.
     */
    private int  rigaF;

    //colonna iniziale per la gestione della convergence
	private int colonnaI;

    //colonna finale per la determinazione della convergence
	private int colonnaF;

    //parallelo che precede la convergence
	private Component before;

    //fase che è la destinazione finale
	private Component after;

    //identificativi relativi alle componenti calcolate in precedenza
	private String beforeID;
	/**
	 * beforeID and afterID are stored apart from before and after, and nothing here keeps them in
	 * step. Setting a component does not update its ID, and both IDs stay null until set. In
	 * ConvergenceAperta and ConvergenceChiusa, by contrast, the IDs are computed from the
	 * components.
	 */
	private String afterID;

    /**
     * Costruttore per la classe Convergence.
     */
	public Convergence() { subTree = new Vector(); }

    /**
     * Metodo per aggiungere un sottoalbero all'oggetto Convergence.
     * @param c Subtree da processare dentro la Convergence.
     */
	public void addSubTree(SubTree c){ subTree.addElement(c); }

    /**
     * metodo per ritornare l'insieme dei sottoalberi dentro la Convergence.
     * @return vector con tutti i sottoalberi della Convergence.
     */
	public Vector returnSubTree(){ return subTree; }

    /**
     * Metodo per rimuovere un sottoalbero dalla Convergence.
     * @param c sottoalbero da rimuovere dalla Convergence.
     */
	public void removeSubTree(SubTree c){ subTree.remove(c); }

    /**
     * Metodo per settare la riga nella Convergence.
     * @param i riga da settare.
     */
	public void setRow(int i){ riga=i; }

    /**
     * Metodo per settare la riga finale nella Convergence.
     * @param i riga finale.
     */
	public void setRowFinal(int i){ rigaF=i; }

    /**
     * Metodo per settare la colonna iniziale relativa alla Convergence.
     * @param i colonna iniziale.
     */
	public void setInitColumn(int i){ colonnaI=i; }

    /**
     * Metodo per settare la colonna finale relativa alla Convergence.
     * @param i colonna finale.
     */
	public void setFinalColumn(int i){ colonnaF=i; }

    /**
     * Metodo per ritornare la riga relativa all'oggetto Convergence.
     * @return riga da cercare.
     */
	public int getRow(){ return riga; }

    /**
     * Metodo per ritornare la riga finale relativa all'oggetto Convergence.
     * @return rigaF riga finale da cercare.
     */
	public int getRowFinal(){ return rigaF; }

    /**
     * Metodo per settare la fase di arrivo relativa al diagramma Convergence.
     * @param c fase di arrivo.
     */
	public void setAfter(Component c){ after=c; }

    /**
     * Metodo per settare il parallelo precedente alla Convergence.
     * @param c parallelo originario.
     */
	public void setBefore(Component c){ before=c; }

    /**
     * Metodo per ritornare la colonna iniziale della Convergence.
     * @return colonnaI colonna iniziale.
     */
	public int getInitColumn(){ return colonnaI; }

    /**
     * Metodo per ritornare la colonna finale della Convergence.
     * @return colonnaF colonna finale.
     */
	public int getFinalColumn(){ return colonnaF; }

    /**
     * Metodo per ritornare la destinazione della convergenza.
     * @return after fase di arrivo.
     */
	public Component getAfter(){ return after; }

    /**
     * Metodo per ritornare il parallelo precedente alle convergenza.
     * @return before parallelo firstrow.
     */
	public Component getBefore(){ return before; }

    /**
     * Metodo per settare nella classe Convergence l'identificativo del before all'oggetto Convergence.
     * @param id identificativo del before.
     */
	public void setBeforeID(String id){ beforeID=id; }

    /**
     * Metodo per settare nella classe Convergence l'identificativo dell'after all'oggetto Convergence.
     * @param id identificativo dell'after.
     */
	public void setAfterID(String id){ afterID=id; }

    /**
     * Metodo per ritornare l'id del before relativamente all'oggetto Convergence.
     * @return beforeID id da ricercare.
     */
	public String getBeforeID(){ return beforeID; }

    /**
     * Metodo per ritornare l'id dell'after relativamente all'oggetto Convergence.
     * @return afterID id da ricercare.
     */
	public String getAfterID(){ return afterID; }

}
