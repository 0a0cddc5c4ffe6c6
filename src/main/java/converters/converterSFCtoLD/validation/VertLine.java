package converters.converterSFCtoLD.validation;

/**
 * Classe VertLine per inserire l'oggetto utilizzato nella dichiarazione di macrofase.
 * La linea verticale e' uno degli oggetti usati per definire una macrofase.
 *
 */

public class VertLine {

    //riga relativa all'oggetto VertLine.
    private int riga;

    //colonna relativa all'oggetto VertLine.
    private int colonna;

    /**
     * costruttore per l'oggetto di tipo VertLine.
     */
	public VertLine() { }

    /**
     * Metodo per settare una riga all'oggetto VertLine.
     * @param i riga relativa all'oggetto VertLine.
     */
	public void setRow(int i){riga=i;}

    /**
     * Metodo per settare una colonna all'oggetto VertLine.
     * @param i colonna relativa all'oggetto VertLine.
     */
	public void setColumn(int i){ colonna=i; }

    /**
     * Metodo per ritornare la riga dell'oggetto VertLine.
     * @return riga di VertLine.
     */
	public int getRow(){ return riga; }

    /**
     * Metodo per ritornare la colonna relativa all'oggetto VertLine.
     * @return colonna di VertLine.
     */
	public int getColumn(){ return colonna; }

}
