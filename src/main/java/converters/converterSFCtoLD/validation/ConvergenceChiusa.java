package converters.converterSFCtoLD.validation;

import java.util.Vector;

/**
 * Classe per la gestione di un oggetto di tipo ConvergenceChiusa. C'e' una distinzione tra ConvergenceAperta
 * e ConvergenceChiusa per poter lavorare su un problema a livello di diagramma.
 */

public class ConvergenceChiusa {

    //riga utilizzata per la gestione della convergence
    private int  riga;

    //colonna iniziale per la gestione della convergence
    private int  colonnaI;

    //colonna finale per la determinazione della convergence
    private int colonnaF;

    //fase che è la destinazione finale
    private Component after;

    //componenti che precedono la convergence
    private Vector<Component> before;

    /**
     * Costruttore per la classe ConvergenceChiusa.
     */
    public ConvergenceChiusa() {before=new Vector<Component>();}

    /**
     * Metodo per settare la riga nella ConvergenceChiusa.
     * @param i riga da settare.
     */
    public void setRow(int i){ riga=i; }

    /**
     * Metodo per settare la colonna iniziale relativa alla ConvergenceChiusa.
     * @param i colonna iniziale.
     */
    public void setInitColumn(int i){ colonnaI=i; }

    /**
     * Metodo per settare la colonna finale relativa alla ConvergenceChiusa.
     * @param i colonna finale.
     */
    public void setFinalColumn(int i){ colonnaF=i; }

    /**
     * Metodo per aggiungere un componente precedente alla ConvergenceChiusa.
     * @param b componente precedente.
     */
    public void setBefore(Component b){ before.add(b); }

    /**
     * Metodo per settare la fase di arrivo relativa alla ConvergenceChiusa.
     * @param a fase di arrivo.
     */
    public void setAfter(Component a){ after=a; }

    /**
     * Metodo per settare un vector intero alla ConvergenceChiusa.
     * @param v vector da settare alla ConvergenceChiusa.
     */
    public void setBeforeVector(Vector v){
        // Appends each element of v to before after a cast to Component. A non-Component element
        // throws ClassCastException partway through, keeping the earlier additions. Repeated calls
        // accumulate; they do not replace.
        for(int i=0; i<v.size(); i++)
            before.add((Component) v.elementAt(i));
    }


    /**
     * Metodo per ritornare la riga relativa all'oggetto ConvergenceChiusa.
     * @return riga da cercare.
     */
    public int getRow(){ return riga; }

    /**
     * Metodo per ritornare la colonna iniziale della ConvergenceChiusa.
     * @return colonnaI colonna iniziale.
     */
    public int getInitColumn(){ return colonnaI; }

    /**
     * Metodo per ritornare la colonna finale della ConvergenceChiusa.
     * @return colonnaF colonna finale.
     */
    public int getFinalColumn(){ return colonnaF; }

    /**
     * Metodo per ritornare il after della convergenza.
     * @return after fase di arrivo.
     */
    public Component getAfter(){ return after; }

    /**
     * Metodo per ritornare il string 'after' della convergenza.
     * @return after fase di arrivo.
     */
    public String getAfterID(){ return after.getNomeProprio(); }

    /**
     * Metodo per ritornare il before della convergenza.
     * @return before parallelo firstrow.
     */
    public Vector getBefore(){ return before; }

    /**
     * Metodo per ritornare il string 'before' della convergenza.
     * @return before parallelo firstrow.
     */
    public String getBeforeID(){
        // Joins the nomeProprio of each before component with commas. For names T1 and T2 the
        // result is "T1,T2". With no before components the result is "".
        String BeforeID="";
        for(int i=0; i<before.size(); i++){
            // The first name is assigned rather than appended, which avoids a leading comma. A
            // null first name becomes the text "null" once a second name is concatenated.
            if(i==0) BeforeID=before.elementAt(i).getNomeProprio();

                else BeforeID=BeforeID+","+before.elementAt(i).getNomeProprio();

        }
        // getAfterID, by contrast, dereferences after directly and throws NullPointerException if
        // setAfter was never called.
        return BeforeID;
    }

}
