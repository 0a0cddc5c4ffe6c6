package converters.converterSFCtoLD.validation;

/**
 * Classe per memorizzare un'azione associata a una fase.
 *
 */

public class Action{

    //tipo di azione
    private String typeAction=null;

    //variabile associata all'azione
    private String var=null;
    /**
     * costruttore della classe.
     */
    public Action(){}

    /**
     * setter per settare il tipo di azione.
     * @param type azione
     */
    public void setType(String type){ typeAction=type; }

    /**
     * setter per settare la variabile associata all'azione.
     * @param variable variabile da settare.
     */
    public void setVar(String variable){ var=variable; }

    /**
     * getter per ritornare il tipo di azione.
     * @return tipo di azione
     */
    public String getTypeAction(){ return typeAction; }

    /**
     * getter per ritornare la variabile associata all'azione.
     * @return variabile associata all'azione
     */
    public String getVar(){ return var; }

}
