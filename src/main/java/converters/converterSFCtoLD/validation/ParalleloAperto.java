package converters.converterSFCtoLD.validation;

import java.util.Vector;

/**
 * La classe ParalleloAperto gestisce tutti i paralleli aperti all'interno del diagramma.
 */
public class ParalleloAperto{

    //singolo sottoalbero
    private Vector   subTreeAperto;

    //riga utilizzata per la gestione parallelo
    private int      riga;

    //colonna iniziale per la gestione parallelo
    private int      colonnaI;

    //colonna finale per la determinazione del parallelo
    private int      colonnaF;

    //fase che precede il parallelo
    private Component before;

    //fasi successive
    private Vector<Component> after;

    /**
     * Costruttore per la classe paralleloAperto.
     */
    public ParalleloAperto() {
        // after only grows. setAfter and setAfterVector append and never replace, so a duplicate
        // component is listed twice and appears twice in getAfterID.
        after=new Vector<Component>();
        // returnSubTree hands out this vector itself, so the caller's changes affect the
        // parallelo.
        subTreeAperto = new Vector();
    }

    /**
     * Metodo per aggiungere un sottoalbero all'oggetto paralleloAperto.
     * @param c Subtree da processare dentro il paralleloAperto.
     */
    public void addSubTree(SubTree c){ subTreeAperto.addElement(c); }

    /**
     * metodo per ritornare l'insieme dei sottoalberi dentro il paralleloAperto.
     * @return vector con tutti i sottoalberi del paralleloAperto.
     */
    public Vector returnSubTree(){ return subTreeAperto; }

    /**
     * Metodo per rimuovere un sottoalbero dal paralleloAperto.
     * @param c sottoalbero da rimuovere dal paralleloAperto.
     */
    public void removeSubTree(SubTree c){ subTreeAperto.remove(c); }

    /**
     * Metodo per settare la riga nel paralleloAperto.
     * @param i riga da settare.
     */
    public void setRow(int i){ riga=i; }

    /**
     * Metodo per settare la colonna iniziale relativa al paralleloAperto.
     * @param i colonna iniziale.
     */
    public void setInitColumn(int i){ colonnaI=i; }

    /**
     * Metodo per settare la colonna finale relativa al paralleloAperto.
     * @param i colonna finale.
     */
    public void setFinalColumn(int i){ colonnaF=i; }

    /**
     * Metodo per settare la fase precedente al paralleloAperto.
     * @param b fase precedente.
     */
    public void setBefore(Component b){ before=b; }

    /**
     * Metodo per aggiungere una fase successiva al paralleloAperto.
     * @param a fase successiva.
     */
    public void setAfter(Component a){after.add(a);}

    /**
     * Metodo per aggiungere un vector a ParalleloAperto.
     * @param v vector di componenti da aggiungere ai successivi.
     */
    public void setAfterVector(Vector v){

        // Appends every element of v after a cast to Component. A non-Component element throws
        // ClassCastException partway through, leaving the earlier ones added. An empty v changes
        // nothing.
        for(int i=0; i<v.size(); i++)
            after.add((Component) v.elementAt(i));

    }

    /**
     * Metodo per ritornare la riga relativa all'oggetto paralleloAperto.
     * @return riga da cercare.
     */
    public int getRow(){ return riga; }

    /**
     * Metodo per ritornare la colonna iniziale del paralleloAperto.
     * @return colonnaI colonna iniziale.
     */
    public int getInitColumn(){ return colonnaI; }

    /**
     * Metodo per ritornare la colonna finale del paralleloAperto.
     * @return colonnaF colonna finale.
     */
    public int getFinalColumn(){ return colonnaF; }

    /**
     * Metodo per ritornare la fase precedente al paralleloAperto.
     * @return before fase precedente.
     */
    public Component getBefore(){ return before; }

    /**
     * Metodo per ritornare il nome della fase precedente al paralleloAperto.
     * @return nome proprio della fase precedente.
     */
    public String getBeforeID(){ return before.getNomeProprio(); }

    /**
     * Metodo per ritornare le fasi successive al paralleloAperto.
     * @return after fasi successive.
     */
    public Vector getAfter(){ return after; }

    /**
     * Metodo per ritornare la stringa relativa all'identificativo del parallelo successivo.
     * @return AfterID nomi dei componenti successivi separati da virgola.
     */
    public String getAfterID(){
        // Joins the nomeProprio of each after component with commas and no spaces. For names S4
        // and S5 the result is "S4,S5". With no after components the result is "".
        String AfterID="";
        
        for(int i=0; i<after.size(); i++){
            // The first name is assigned, not appended, so there is no leading comma. A null first
            // name followed by others becomes the text "null".
            if(i==0) AfterID=after.elementAt(i).getNomeProprio();

                else AfterID=AfterID+","+after.elementAt(i).getNomeProprio();

        }
        // getBeforeID, by contrast, dereferences before directly and throws NullPointerException
        // if setBefore was never called.
        return AfterID;
    }

}
