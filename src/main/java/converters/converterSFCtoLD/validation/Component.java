package converters.converterSFCtoLD.validation;

/**
 * La classe Component per tutti gli oggetti dell'albero sintattico.
 */

public class Component {

    /**
     * nomeComponent is the tag that says which getter matches element. getStep, getTrans and the
     * other getters cast element without checking, so calling one that does not match the stored
     * object throws ClassCastException.
     */
    private String nomeComponent; //nome dell'oggetto della classe Component
    /**
     * Set only by the constructor. No setter here changes it, so the name given at construction
     * stays for the life of the component.
     */
    private String nomeProprio;   //nome assegnatogli per riconoscere a che diagramma appartiene
    /**
     * Null until one of the setters is called; until then every getter returns null rather than
     * throwing.
     */
    private Object element;       //oggetto della classe Component

    /**
     * Costruttore di un elemento di tipo component attraverso due input.
     * @param tipo intero identificativo del tipo di componente
     * @param nome nome associato al componente
     */
    public Component(int tipo,String nome) {

         // tipo must be 0 to 11. Any other value matches no case, so both nomeComponent and
         // nomeProprio stay null and nome is discarded. The tag strings below are exactly what
         // getNome returns, so changing a spelling changes what every caller compares against.
         switch(tipo) {

             case 0://Step
                 nomeComponent = "step";
                 nomeProprio   = nome;
                 break;

             case 1://Transition
                 nomeComponent = "trans";
                 nomeProprio   = nome;
                 break;

             case 2://Jump
                 nomeComponent = "jump";
                 nomeProprio   = nome;
                 break;

             // Codes 3 and 4 give the plain "parallelo" and "convergence" tags. The open and
             // closed variants have their own codes 6 to 9 and their own tags.
             case 3://Parallelo
                 nomeComponent = "parallelo";
                 nomeProprio   = nome;
                 break;

             case 4://Convergence
                 nomeComponent = "convergence";
                 nomeProprio   = nome;
                 break;

             case 5://Macrofase
                 nomeComponent = "macrofase";
                 nomeProprio   = nome;
                 break;

             case 6://ConvergenzaAperta
                 nomeComponent = "convergenzaAperta";
                 nomeProprio   = nome;
                 break;

             case 7://ConvergenzaChiusa
                 nomeComponent = "convergenzaChiusa";
                 nomeProprio   = nome;
                 break;

             case 8://ParalleloAperto
                 nomeComponent = "paralleloAperto";
                 nomeProprio   = nome;
                 break;

             case 9://ParalleloChiuso
                 nomeComponent = "paralleloChiuso";
                 nomeProprio   = nome;
                 break;

             case 10://SubTree
                 nomeComponent = "subTree";
                 nomeProprio   = nome;
                 break;

             case 11://VertLine
                 nomeComponent = "vertline";
                 nomeProprio   = nome;
                 break;

         }
    }

    /**
     * Metodo per ritornare il nome associato al componente.
     * @return nome associato al componente.
     */
    public String getNome(){ return nomeComponent; }

    /**
     * Metodo per ritornare il nomeProprio associato al componente.
     * @return nomeProprio associato al componente.
     */
    public String getNomeProprio(){ return nomeProprio; }

    /**
     * Metodo per ritornare l'oggetto step attraverso il component.
     * @return Step se disponibile attraverso il component legato ad esso.
     */
    public  Step getStep(){ return (Step)element; }

    /**
     * Metodo per ritornare l'oggetto Transition attraverso il component.
     * @return Transition se disponibile attraverso il component legato ad esso.
     */
    public  Transition getTrans(){ return (Transition)element; }

    /**
     * Metodo per ritornare l'oggetto Jump attraverso il component.
     * @return Jump se disponibile attraverso il component legato ad esso.
     */
    public  Jump getJump(){ return (Jump)element; }

    /**
     * Metodo per ritornare l'oggetto Parallelo attraverso il component.
     * @return Parallelo se disponibile attraverso il component legato ad esso.
     */
    public  Parallelo getParallelo(){ return (Parallelo)element; }

    /**
     * Metodo per ritornare l'oggetto ParalleloAperto attraverso il component.
     * @return ParalleloAperto se disponibile attraverso il component legato ad esso.
     */
    public  ParalleloAperto getParalleloAperto(){ return (ParalleloAperto)element;}

    /**
     * Metodo per ritornare l'oggetto ParalleloChiuso attraverso il component.
     * @return ParalleloChiuso se disponibile attraverso il component legato ad esso.
     */
    public  ParalleloChiuso getParalleloChiuso(){ return (ParalleloChiuso)element;}

    /**
     * Metodo per ritornare l'oggetto Convergence attraverso il component.
     * @return Convergence se disponibile attraverso il component legato ad esso.
     */
    public  Convergence getConvergence(){ return (Convergence)element; }

    /**
     * Metodo per ritornare l'oggetto ConvergenceAperta attraverso il component.
     * @return ConvergenceAperta se disponibile attraverso il component legato ad esso.
     */
    public  ConvergenceAperta getConvergenceAperta(){return (ConvergenceAperta)element;}

    /**
     * Metodo per ritornare l'oggetto ConvergenceChiusa attraverso il component.
     * @return ConvergenceChiusa se disponibile attraverso il component legato ad esso.
     */
    public  ConvergenceChiusa getConvergenceChiusa(){return (ConvergenceChiusa)element;}

    /**
     * Metodo per ritornare l'oggetto Macrofase attraverso il component.
     * @return Macrofase se disponibile attraverso il component legato ad esso.
     */
    public  Macrofase getMacrofase(){return (Macrofase)element;}

    /**
     * Metodo per ritornare l'oggetto SubTree attraverso il component.
     * @return SubTree se disponibile attraverso il component legato ad esso.
     */
    public  SubTree getSubTree(){ return (SubTree)element;}

    /**
     * Metodo per ritornare l'oggetto VertLine attraverso il component.
     * @return VertLine se disponibile attraverso il component legato ad esso.
     */
    public  VertLine getVertLine(){return (VertLine)element;}

    /**
     * Metodo per passare un oggetto di tipo Step a Component.
     * @param step oggetto di tipo Step.
     */
    public  void setStep(Step step) { element = step; }

    /**
     * Metodo per passare un oggetto di tipo Transition a Component.
     * @param trans oggetto di tipo Transition.
     */
    public  void setTrans(Transition trans){ element = trans; }

    /**
     * Metodo per passare un oggetto di tipo Jump a Component.
     * @param salto oggetto di tipo Jump.
     */
    public  void setJump(Jump salto){ element = salto; }

    /**
     * Metodo per passare un oggetto di tipo Parallelo a Component.
     * @param Parallelo oggetto di tipo Parallelo.
     */
    public  void setParallelo(Parallelo Parallelo){ element = Parallelo; }

    /**
     * Metodo per passare un oggetto di tipo ParalleloAperto a Component.
     * @param ParalleloAperto oggetto di tipo ParalleloAperto.
     */
    public  void setParalleloAperto(ParalleloAperto ParalleloAperto){ element = ParalleloAperto;
                                                                      // This setter overwrites the tag so it always
                                                                      // matches element, whatever tipo the constructor
                                                                      // received. setMacrofase, setSubTree, setVertLine
                                                                      // and setParalleloChiuso do the same. setStep,
                                                                      // setTrans, setJump, setParallelo, setConvergence,
                                                                      // setConvergenceAperta and setConvergenceChiuso
                                                                      // leave the tag untouched, so for those the
                                                                      // constructor's tipo must already match.
                                                                      nomeComponent="paralleloAperto";}

    /**
     * Metodo per passare un oggetto di tipo ParalleloChiuso a Component.
     * @param ParalleloChiuso oggetto di tipo ParalleloChiuso.
     */
    public  void setParalleloChiuso(ParalleloChiuso ParalleloChiuso){ element = ParalleloChiuso;
    // As with setParalleloAperto, the tag is rewritten together with element.
    nomeComponent="paralleloChiuso";}

    /**
     * Metodo per passare un oggetto di tipo Convergence a Component.
     * @param Convergence oggetto di tipo Convergence.
     */
    public  void setConvergence(Convergence Convergence){ element = Convergence; }

    /**
     * Metodo per passare un oggetto di tipo ConvergenceAperta a Component.
     * @param ConvergenceAperta oggetto di tipo ConvergenceAperta.
     */
    public  void setConvergenceAperta(ConvergenceAperta ConvergenceAperta){ element = ConvergenceAperta; }

    /**
     * Metodo per passare un oggetto di tipo ConvergenceChiusa a Component.
     * @param ConvergenceChiuso oggetto di tipo ConvergenceChiusa.
     */
    public  void setConvergenceChiuso(ConvergenceChiusa ConvergenceChiuso){ element = ConvergenceChiuso; }

    /**
     * Metodo per passare un oggetto di tipo Macrofase a Component.
     * @param Macrofase oggetto di tipo Macrofase.
     */
    public  void setMacrofase(Macrofase Macrofase){ nomeComponent="macrofase";element = Macrofase; }

    /**
     * Metodo per passare un oggetto di tipo SubTree a Component.
     * @param s oggetto di tipo SubTree.
     */
    public  void  setSubTree(SubTree s){ nomeComponent="subTree"; element = s; }

    /**
     * Metodo per passare un oggetto di tipo VertLine a Component.
     * @param v oggetto di tipo VertLine.
     */
    public  void setVertLine(VertLine v){ nomeComponent="vertline"; element = v; }

}
