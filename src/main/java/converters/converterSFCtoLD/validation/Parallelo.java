package converters.converterSFCtoLD.validation;

import java.util.Vector;

/**
 * Classe per la gestione delle componenti di tipo Parallelo.
 */

public class Parallelo {

    //singolo sottoalbero
    private Vector   subTree;

    //riga utilizzata per la gestione parallelo
    private int      riga;

    //riga finale
    private int 	 rigaF;

    //colonna iniziale per la gestione parallelo
    private int      colonnaI;

    //colonna finale per la determinazione del parallelo
    private int      colonnaF;

    //fase che precede il parallelo
    private Component before;

    //fase successiva
    private Component after;

    //identificativo before
    private String   beforeID;

    //identificativo after
    String   afterID;


    /**
     * Costruttore per la classe Parallelo.
     */
	public Parallelo() { subTree = new Vector(); }

    /**
     * Metodo per aggiungere un sottoalbero all'oggetto parallelo.
     * @param c Subtree da processare dentro il Parallelo.
     */
	public void addSubTree(SubTree c){ subTree.addElement(c); }

    /**
     * metodo per ritornare l'insieme dei sottoalberi dentro il Parallelo.
     * @return vector con tutti i sottoalberi del Parallelo.
     */
	public Vector returnSubTree(){ return subTree; }

    /**
     * Metodo per rimuovere un sottoalbero dal Parallelo.
     * @param c sottoalbero da rimuovere dal Parallelo.
     */
	public void removeSubTree(SubTree c){ subTree.remove(c); }

    /**
     * Metodo per settare la riga nel Parallelo.
     * @param i riga da settare.
     */
	public void setRow(int i){ riga=i; }

    /**
     * Metodo per settare la riga finale relativa al Parallelo.
     * @param i riga finale.
     */
	public void setRowFinal(int i){ rigaF=i; }

    /**
     * Metodo per settare la colonna iniziale relativa al Parallelo.
     * @param i colonna iniziale.
     */
	public void setInitColumn(int i){ colonnaI=i; }

    /**
     * Metodo per settare la colonna finale relativa al Parallelo.
     * @param i colonna finale.
     */
	public void setFinalColumn(int i){ colonnaF=i; }

    /**
     * Metodo per settare la fase di arrivo relativa al diagramma Parallelo.
     * @param c fase di arrivo.
     */
	public void setAfter(Component c){ after=c; }

    /**
     * Metodo per settare la fase precedente al Parallelo.
     * @param c fase originaria.
     */
	public void setBefore(Component c){ before=c; }

    /**
     * Metodo per settare nella classe Parallelo l'identificativo del before al parallelo.
     * @param id identificativo del before.
     */
	public void setBeforeID(String id){ beforeID=id; }

    /**
     * Metodo per settare nella classe Parallelo l'identificativo dell'after al parallelo.
     * @param id identificativo dell'after.
     */
	public void setAfterID(String id){ afterID=id; }

    /**
     * Metodo per ritornare la riga relativa all'oggetto Parallelo.
     * @return riga da cercare.
     */
	public int getRow(){ return riga; }

    /**
     * Metodo per ritornare la riga finale relativa all'oggetto Parallelo.
     * @return riga finale.
     */
	public int getRowFinal(){ return rigaF; }

    /**
     * Metodo per ritornare la colonna iniziale del Parallelo.
     * @return colonnaI colonna iniziale.
     */
	public int getInitColumn(){ return colonnaI; }

    /**
     * Metodo per ritornare la colonna finale del Parallelo.
     * @return colonnaF colonna finale.
     */
	public int getFinalColumn(){ return colonnaF; }

    /**
     * Metodo per ritornare il destinatario del Parallelo.
     * @return after fase di arrivo.
     */
	public Component getAfter(){ return after; }

    /**
     * Metodo per ritornare la fase precedente al Parallelo.
     * @return before fase precedente.
     */
	public Component getBefore(){ return before; }

    /**
     * Metodo per ritornare l'id del before relativamente all'oggetto Parallelo.
     * @return beforeID id da ricercare.
     */
	public String getBeforeID(){ return beforeID; }

    /**
     * Metodo per ritornare l'id dell'after relativamente all'oggetto Parallelo.
     * @return afterID id da ricercare.
     */
	public String getAfterID(){ return afterID; }

}
