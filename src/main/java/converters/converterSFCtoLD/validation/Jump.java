package converters.converterSFCtoLD.validation;

/**
 * La classe Jump rappresenta un salto tra due fasi del diagramma, oppure verso un'altra pagina del diagramma.
 *
 */

public class Jump {

    //indica il destinatario del salto
    private String jumpTo;

    //riga relativa al salto
    private int riga;

    //colonna associata al salto
    private int colonna;

    //nome associato al salto
    private String nomeJump;

    /**
     * Costruttore della classe Jump.
     */
    public Jump() { }

    /**
     * Metodo per settare un destinatario all'oggetto Jump.
     * @param to destinatario jump.
     */
    public void setJumpTo(String to){ jumpTo=to; }

    /**
     * Metodo per settare la riga di un oggetto Jump.
     * @param i riga relativa al jump.
     */
    public void setRow(int i){ riga=i; }

    /**
     * Metodo per settare la colonna di un oggetto Jump.
     * @param i colonna relativa al jump.
     */
    public void setColumn(int i){ colonna=i; }

    /**
     * Metodo per settare il nome ad un oggetto jump.
     * @param s nome associato al Jump.
     */
    public void setNomeJump(String s){ nomeJump=s; }

    /**
     * Metodo per ritornare il destinatario del salto.
     * @return jumpTo destinatario di jump.
     */
    public String getJumpTo(){ return jumpTo; }

    /**
     * Metodo per ritornare la riga relativa all'oggetto Jump.
     * @return riga riga relativa al jump.
     */
    public int getRow(){ return riga; }

    /**
     * Metodo per ritornare la colonna relativa all'oggetto Jump.
     * @return colonna colonna relativa al jump.
     */
    public int getColumn(){ return colonna; }

    /**
     * Metodo per ritornare il nome associato all'oggetto jump.
     * @return nomeJump nome associato al jump.
     */
    public String getNomeJump(){ return nomeJump; }

}
