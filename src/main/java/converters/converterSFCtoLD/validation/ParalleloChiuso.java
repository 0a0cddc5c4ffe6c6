package converters.converterSFCtoLD.validation;

import java.util.Vector;

/**
 * Classe per la gestione di un oggetto di tipo ParalleloChiuso. C'e' una distinzione tra ParalleloAperto
 * e ParalleloChiuso per poter lavorare su un problema a livello di diagramma.
 */

public class ParalleloChiuso{

    //riga utilizzata per la gestione paralleloChiuso
    private int  riga;

    //colonna iniziale per la gestione paralleloChiuso
    private int  colonnaI;

    //colonna finale per la determinazione del paralleloChiuso
    private int colonnaF;

    //fase che è la destinazione finale
    private Component after;

    //componenti che precedono il paralleloChiuso
    private Vector<Component> before;


    /**
     * Costruttore per la classe ParalleloChiuso.
     */
    public ParalleloChiuso() { before=new Vector<Component>(); }

    /**
     * Metodo per settare la riga nel ParalleloChiuso.
     * @param i riga da settare.
     */
    public void setRow(int i){ riga=i; }

    /**
     * Metodo per settare la colonna iniziale relativa al paralleloChiuso.
     * @param i colonna iniziale.
     */
    public void setInitColumn(int i){ colonnaI=i; }

    /**
     * Metodo per settare la colonna finale relativa al paralleloChiuso.
     * @param i colonna finale.
     */
    public void setFinalColumn(int i){ colonnaF=i; }

    /**
     * Metodo per aggiungere un componente precedente al paralleloChiuso.
     * @param b componente precedente.
     */
    public void setBefore(Component b){ before.add(b); }

    /**
     * Metodo per settare la fase di arrivo relativa al diagramma paralleloChiuso.
     * @param a fase di arrivo.
     */
    public void setAfter(Component a){ after=a; }

    /**
     * Metodo per aggiungere i componenti di un vector ai precedenti del ParalleloChiuso.
     * @param v vector di componenti da aggiungere.
     */
    public void setBeforeVector(Vector v){

        // Appends every element of v to before after a cast to Component. A non-Component element
        // throws ClassCastException partway through, keeping the earlier additions. Repeated calls
        // accumulate.
        for(int i=0; i<v.size(); i++)
            before.add((Component) v.elementAt(i));

    }

    /**
     * Metodo per ritornare la riga relativa all'oggetto paralleloChiuso.
     * @return riga da cercare.
     */
    public int getRow(){ return riga; }

    /**
     * Metodo per ritornare la colonna iniziale del paralleloChiuso.
     * @return colonnaI colonna iniziale.
     */
    public int getInitColumn(){ return colonnaI; }

    /**
     * Metodo per ritornare la colonna finale del paralleloChiuso.
     * @return colonnaF colonna finale.
     */
    public int getFinalColumn(){ return colonnaF; }

    /**
     * Metodo per ritornare il destinatario del paralleloChiuso.
     * @return after fase di arrivo.
     */
    public Component getAfter(){ return after; }

    /**
     * Metodo per ritornare il nome del destinatario del paralleloChiuso.
     * @return nome proprio della fase di arrivo.
     */
    public String getAfterID(){ return after.getNomeProprio(); }

    /**
     * Metodo per ritornare i componenti precedenti al paralleloChiuso.
     * @return before componenti precedenti.
     */
    public Vector getBefore(){ return before; }

    /**
     * Metodo per ritornare l'id relativo ai componenti precedenti al paralleloChiuso.
     * @return BeforeID nomi dei componenti precedenti separati da virgola.
     */
    public String getBeforeID(){
        // Joins the nomeProprio of each before component with commas. For names S1, S2 and S3 the
        // result is "S1,S2,S3". With no before components the result is "".
        String BeforeID="";
        for(int i=0; i<before.size(); i++){
            // Assigning the first name avoids a leading comma. A null first name becomes "null"
            // once another name is concatenated.
            if(i==0) BeforeID=before.elementAt(i).getNomeProprio();

                else BeforeID=BeforeID+","+before.elementAt(i).getNomeProprio();

        }
        // getAfterID dereferences after and throws NullPointerException if setAfter was never
        // called.
        return BeforeID;
    }

}
