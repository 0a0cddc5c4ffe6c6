package converters.converterSFCtoLD.validation;

import java.util.Vector;

/**
 * ConvergenceAperta gestisce tutte le convergenze che partono da rami aperti del diagramma.
 * Rappresenta una particolarita' dell'albero sintattico.
 */

public class ConvergenceAperta {

    //sottoalbero relativo all'oggetto ConvergenceAperta
    private Vector subTreeAperto;

    //riga utilizzata per la gestione della convergence
    private int  riga;

    //colonna iniziale per la gestione della convergence
    private int colonnaI;

    //colonna finale per la determinazione della convergence
    private int colonnaF;

    //componente che precede la convergence
    private Component before;

    //componenti successivi alla convergence
    private Vector<Component> after;

    /**
     * Costruttore per la classe ConvergenceAperta.
     */
    public ConvergenceAperta() {
        // after only grows. setAfter and setAfterVector append and never replace, so adding the
        // same component twice lists it twice, and its name then appears twice in getAfterID.
        after=new Vector<Component>();
        subTreeAperto = new Vector();
    }

    /**
     * Metodo per aggiungere un sottoalbero all'oggetto ConvergenceAperta.
     * @param c Subtree da processare dentro la ConvergenceAperta.
     */
    public void addSubTree(SubTree c){ subTreeAperto.addElement(c); }

    /**
     * metodo per ritornare l'insieme dei sottoalberi dentro la ConvergenceAperta.
     * @return vector con tutti i sottoalberi della ConvergenceAperta.
     */
    public Vector returnSubTree(){ return subTreeAperto; }

    /**
     * Metodo per rimuovere un sottoalbero dalla ConvergenceAperta.
     * @param c sottoalbero da rimuovere dalla ConvergenceAperta.
     */
    public void removeSubTree(SubTree c){ subTreeAperto.remove(c); }

    /**
     * Metodo per settare la riga nella ConvergenceAperta.
     * @param i riga da settare.
     */
    public void setRow(int i){ riga=i; }

    /**
     * Metodo per settare la colonna iniziale relativa alla ConvergenceAperta.
     * @param i colonna iniziale.
     */
    public void setInitColumn(int i){ colonnaI=i; }

    /**
     * Metodo per settare la colonna finale relativa alla ConvergenceAperta.
     * @param i colonna finale.
     */
    public void setFinalColumn(int i){ colonnaF=i; }

    /**
     * Metodo per settare il componente precedente alla ConvergenceAperta.
     * @param b componente precedente.
     */
    public void setBefore(Component b){ before=b; }

    /**
     * Metodo per aggiungere un componente successivo alla ConvergenceAperta.
     * @param a componente successivo.
     */
    public void setAfter(Component a){after.add(a);}

    /**
     * Metodo per aggiungere tutti i componenti di un vector ai successivi della ConvergenceAperta.
     * @param v vector di componenti da aggiungere.
     */
    public void setAfterVector(Vector v){

        // Each element of v is appended after a cast to Component. A non-Component element throws
        // ClassCastException partway through, leaving the earlier elements already added. An empty
        // v changes nothing.
        for(int i=0; i<v.size(); i++)
            after.add((Component) v.elementAt(i));

    }

    /**
     * Metodo per ritornare la riga relativa all'oggetto ConvergenceAperta.
     * @return riga da cercare.
     */
    public int getRow(){ return riga; }

    /**
     * Metodo per ritornare la colonna iniziale della ConvergenceAperta.
     * @return colonnaI colonna iniziale.
     */
    public int getInitColumn(){ return colonnaI; }

    /**
     * Metodo per ritornare la colonna finale della ConvergenceAperta.
     * @return colonnaF colonna finale.
     */
    public int getFinalColumn(){ return colonnaF; }

    /**
     * Metodo per ritornare il before della convergenza.
     * @return before componente precedente.
     */
    public Component getBefore(){ return before; }

    /**
     * Metodo per ritornare il nome del before della convergenza.
     * @return nome proprio del componente precedente.
     */
    public String getBeforeID(){ return before.getNomeProprio(); }

    /**
     * Metodo per ritornare gli after della convergenza.
     * @return after componenti successivi.
     */
    public Vector getAfter(){ return after; }

    /**
     * Metodo per ritornare i nomi degli after della convergenza, separati da virgola.
     * @return AfterID stringa con i nomi dei componenti successivi.
     */
    public String getAfterID(){
        // Joins the nomeProprio of each after component with commas and no spaces. For names S1,
        // S2, S3 the result is "S1,S2,S3". With no after components the result is "".
        String AfterID="";
        for(int i=0; i<after.size(); i++){
            // The first name is assigned directly, so there is no leading comma. If that name is
            // null and more follow, concatenation turns it into the text "null", as in "null,S2".
            if(i==0) AfterID=after.elementAt(i).getNomeProprio();

                else AfterID=AfterID+","+after.elementAt(i).getNomeProprio();

        }

        // Returns null only when there is exactly one after component and its nomeProprio is null.
        return AfterID;
    }

}
