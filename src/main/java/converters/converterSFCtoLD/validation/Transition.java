package converters.converterSFCtoLD.validation;

/**
 * Transition e' la classe che modella le transizioni nell'albero sintattico del diagramma.
 *
 */

public class Transition {

    //nome associato all'oggetto transition
    private String nomeTrans;

    //condizione associata alla transizione
    private String condition;

    //riga relativa all'oggetto di tipo transition
    private int riga;

    //colonna relativa all'oggetto di tipo transition
    private int colonna;

    /**
     * Costruttore della classe Transition.
     */
	public Transition() { }

    /**
     * Metodo per settare il nome a una transizione.
     * @param nome da associare alla transizione.
     */
	public void setNomeTrans(String nome){ nomeTrans=nome;}

    /**
     * Metodo per ritornare il nome della transizione.
     * @return nomeTrans nome della transizione.
     */
	public String getNomeTrans(){return nomeTrans;}

    /**
     * Metodo per settare la condizione della transizione.
     * @param c condizione della transizione.
     */
	public void setCondition(String c){ condition=c; }

    /**
     * Metodo per settare la riga relativa all'oggetto Transition.
     * @param i riga relativa alla transizione.
     */
	public void setRow(int i){ riga=i; }

    /**
     * Metodo per settare la colonna relativa all'oggetto transition.
     * @param i colonna relativa all'oggetto transition.
     */
	public void setColumn(int i){ colonna=i; }

    /**
     * Metodo per ritornare la condizione della transizione.
     * @return condition condizione della transizione.
     */
	public String getCondition(){ return condition; }

    /**
     * Metodo per ritornare la riga della transizione.
     * @return riga riga della transizione.
     */
	public int getRow(){ return riga; }

    /**
     * Metodo per ritornare la colonna della transizione.
     * @return colonna colonna della transizione.
     */
	public int getColumn(){ return colonna; }

}
