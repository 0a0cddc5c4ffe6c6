/*
 * Checks an SFC diagram for correct alternation of steps and transitions. At the top level, a
 * step, initial step or macro-phase must follow transitions, and a transition must follow a step,
 * an initial step or a macro-phase; inside branches and macro-phases, jumps must also follow
 * transitions. The constructor walks each body in order, keeping the set of components that come
 * right before the current one. Branching constructs and macro-phases go to a recursive helper
 * that checks their inner sequences and returns the components that act as predecessors for
 * whatever follows them. The outcome stays in two fields that callers read afterwards through
 * isValido and getError.
 */
package converters.converterSFCtoLD.controlli;

import converters.converterSFCtoLD.validation.Body;
import converters.converterSFCtoLD.validation.Component;
import converters.converterSFCtoLD.validation.Convergence;
import converters.converterSFCtoLD.validation.ConvergenceAperta;
import converters.converterSFCtoLD.validation.Diagram;
import converters.converterSFCtoLD.validation.Macrofase;
import converters.converterSFCtoLD.validation.Parallelo;
import converters.converterSFCtoLD.validation.ParalleloAperto;
import converters.converterSFCtoLD.validation.SubTree;

import java.util.Vector;

/**
 * Keeps no reference to the diagram after construction, so one instance reports on exactly one
 * diagram and each new diagram needs a new instance.
 */
public class ControllaFasiTrans {

    /**
     * Starts true and is only ever assigned false, so one violation anywhere makes the whole check
     * fail and nothing later can set it back.
     */
    private boolean valido = true;
    /**
     * Stays empty while the diagram passes. Each violation found overwrites it, and the scans keep
     * going after a violation, so with several offending components it holds the message for the
     * last one reached, not the first.
     */
    private String error = "";

    /**
     * All checking happens here, synchronously; isValido and getError only read the fields, so
     * their answers are ready as soon as construction returns.
     */
    public ControllaFasiTrans(Diagram d)
    {
        controllaFasiTrans1(d);
    }

    /**
     * True when no sequencing rule was broken anywhere, including inside nested branches and
     * macro-phases.
     */
    public boolean isValido() {
        return valido;
    }



    /**
     * Top-level walk. For each body it compares every component with precedente, the components
     * just before it, and then makes that component the new predecessor. A step or transition
     * yields a one-element predecessor set, while a branching construct yields the set returned by
     * controllaFasiTrans2. So the component after a parallel is tested against the last element of
     * each branch.
     */
    private void controllaFasiTrans1(Diagram d) {
        Vector elements = null;
        Body b;
        Component corrente;

        // Bodies are visited in the order d.getBody() holds them, and each body starts its own
        // predecessor chain, so nothing carries over from the end of one body to the start of the
        // next.
        for (int i = 0; i < d.getBody().size(); i++) {
            b = d.getBody().elementAt(i);
            // The k-scan below runs once for each value of j, each time re-reading returnVector
            // and starting from an empty precedente; j itself is not used inside the scan.
            for (int j = 0; j < b.size(); j++) {
                elements = b.returnVector();
                // Local to one pass; holds Component objects whose getNome tags are compared
                // against the current component.
                Vector precedente = new Vector();
                for (int k = 0; k < elements.size(); k++) {
                    // The first element of a body is recorded as a predecessor with no check and
                    // is not descended into, even when it is a branching construct or a
                    // macro-phase.
                    if (k == 0) {
                        precedente.add((Component) elements.elementAt(k)); //ricopio il precedente
                    } else {
                        corrente = (Component) elements.elementAt(k); //ricopio il corrente
                        // A step is accepted only when every predecessor is a transition. With
                        // precedente holding the exits of a parallel, e.g. [trans T3, step S4], T3
                        // passes, S4 fails, and the step is reported.
                        if (corrente.getNome().equals("step")) {
                            // controllo il tipo del precdente
                            for (int jj = 0; jj < precedente.size(); jj++) {
                                // The break leaves only this predecessor loop; the outer scan
                                // carries on with the next component, so later violations can
                                // still overwrite error.
                                if (!((Component) precedente.elementAt(jj)).getNome().equals("trans")) {
                                    valido = false;

                                   String nomeStep=corrente.getStep().getNomeFase();
                                    error = "The step "+nomeStep+" must be foregone by a transition";
                                    break;
                                }
                            }// for
                            // Whatever the check found, the current component becomes the sole
                            // predecessor for the next one, so the chain continues from here even
                            // after a violation.
                            precedente.removeAllElements();
                            precedente.add(corrente);
                         }
                        else if (corrente.getNome().equals("trans")) {
                            // controllo il tipo del precdente
                            for (int jj = 0; jj < precedente.size(); jj++) {
                                // A transition may follow a step, an initial step or a
                                // macro-phase; any other predecessor, such as another transition,
                                // fails. Example: precedente [step S1] passes, while [trans T1]
                                // fails and the message names the current transition.
                                if (!((Component) precedente.elementAt(jj)).getNome().equals("step")&&!((Component) precedente.elementAt(jj)).getNome().equals("stepInitial")&&(!((Component) precedente.elementAt(jj)).getNome().equals("macrofase"))) {
                                    valido = false;
                                    String nomeTrans=corrente.getTrans().getNomeTrans();
                                    error = "The transition " +nomeTrans+" must be foregone by a step";
                                    break;
                                }
                            }// for
                            precedente.removeAllElements();
                            precedente.add(corrente);
                        }
                        else if (corrente.getNome().equals("stepInitial")) {
                            // controllo il tipo del precdente
                            for (int jj = 0; jj < precedente.size(); jj++) {
                                // An initial step follows the same rule as an ordinary step: every
                                // predecessor must be a transition. Its name is read through
                                // getStep, as for a plain step.
                                if (!((Component) precedente.elementAt(jj)).getNome().equals("trans")) {
                                    valido = false;
                                    String nomeStep=corrente.getStep().getNomeFase();
                                    error = "The step "+nomeStep+" must be foregone by a transition";
                                    break;
                                }
                            }// for
                            precedente.removeAllElements();
                            precedente.add(corrente);
                        }
                        else if (corrente.getNome().equals("macrofase"))
                        {
                            // The macro-phase component itself must follow transitions; its inner
                            // elements are checked afterwards by controllaFasiTrans2.
                            for (int jj = 0; jj < precedente.size(); jj++) {
                                if (!((Component) precedente.elementAt(jj)).getNome().equals("trans")) {
                                    String nomeStep=corrente.getMacrofase().getNomeMacro();
                                    error = "LA MACROFASE "+nomeStep+" must be foregone by a transition";
                                    valido = false;
                                    break;
                                }
                            }
                            // Clearing precedente before the call means the first inner element of
                            // the macro-phase is compared with an empty vector and passes
                            // unchecked. The returned vector holds only the macro-phase's last
                            // inner element, which becomes the predecessor of the next top-level
                            // component in place of the macro-phase tag itself.
                            precedente.removeAllElements();
                            precedente=controllaFasiTrans2(corrente,precedente);
                        }
                        else { // controllo dei sottoalberi

                            // Branching constructs are not themselves checked against precedente.
                            // The current predecessors are passed down so that the first element
                            // of each branch is checked against them, and precedente is then
                            // replaced by the exits of the branches.
                            if (corrente.getNome().equals("parallelo")) {

                                precedente=controllaFasiTrans2(corrente,precedente);

                            }//if parallelo

                            else if (corrente.getNome().equals("paralleloAperto")) {

                                // An open parallel returns only the elements just before a closing
                                // marker in its branches and may return an empty vector, in which
                                // case the next component here is not checked at all, because the
                                // predecessor loops run zero times.
                                precedente=controllaFasiTrans2(corrente,precedente);

                            }//if paralleloaperto
                            else if(corrente.getNome().equals("convergence"))
                            {
                                // Convergences are handled like parallels: the last element of
                                // each branch becomes a predecessor.
                                precedente=controllaFasiTrans2(corrente,precedente);
                            }
                            else if(corrente.getNome().equals("convergenzaAperta"))
                            {
                                // Any tag not matched above, such as jump at this level, leaves
                                // precedente unchanged, so the next component is compared with
                                // whatever came before the unmatched one.
                                precedente=controllaFasiTrans2(corrente,precedente);
                            }
                           

                        }//else


                    }

                }//for

            }//for

        }//for

    }//controlla fasi trans 1

    /**
     * Recursive helper for one branching construct or macro-phase. ora is the construct and
     * prima_old holds its predecessors; the return value is the set of exits the caller uses as
     * predecessors for the component after ora. Inside the construct it applies the same step and
     * transition rules as the top-level walk and also requires jumps to follow transitions. Nested
     * constructs recurse, so constructs inside constructs are checked to any depth.
     */
    private Vector controllaFasiTrans2(Component ora, Vector prima_old) {
        // Predecessor state for the element being examined. It is created once per call and not
        // reset between branches, so a nested construct at the start of a branch receives prima as
        // the previous branch left it, which is empty for the first branch.
        Vector prima = new Vector();
        // Collects the components returned to the caller; stays empty for tags not handled here.
        Vector precedenti_uscita = new Vector();
        // For a parallel, each branch is its own sequence that starts right after the construct's
        // predecessors.
        if (ora.getNome().equals("parallelo")) {
            Parallelo par = ora.getParallelo();
            Vector st = par.returnSubTree();
            for (int t = 0; t < st.size(); t++) {
                // returnInteroSubTree gives the branch's components in order; the branch's own
                // first element is checked against prima_old, later ones against prima.
                Vector v = ((SubTree) st.elementAt(t)).returnInteroSubTree();
                Component corrente=null;
                for (int k = 0; k < v.size(); k++) {
                        // Each component is dispatched by its getNome tag through a chain of
                        // else-ifs, so at most one rule applies to it.
                        corrente = (Component) v.elementAt(k); //ricopio il corrente
                        if (corrente.getNome().equals("step")) {
                            // The first step of a branch must follow the predecessors of the whole
                            // construct, since nothing inside the branch comes before it. Example:
                            // with prima_old [trans T1] and a branch [S2, T2], S2 passes, then T2
                            // is checked against [S2] and passes.
                            if(k==0){
                                for (int g = 0; g < prima_old.size(); g++) {
                                    if (!((Component) prima_old.elementAt(g)).getNome().equals("trans")){
                                        String nomeStep=corrente.getStep().getNomeFase();
                                        error = "The step "+nomeStep+" must be foregone by a transition";
                                        valido = false;
                                        break;
                                    }
                                }
                                // From here on the branch chain continues from this step, and
                                // prima_old is no longer consulted for this branch.
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                            else{
                                // Later elements use prima, which after a nested construct can
                                // hold several exits, each of which must pass.
                                for(int g=0;g<prima.size();g++)
                                {
                                    if(!((Component)prima.elementAt(g)).getNome().equals("trans"))
                                    { String nomeStep=corrente.getStep().getNomeFase();error="The step"+nomeStep+" must be foregone by a transition";
                                    valido=false;
                                    break;}
                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }

                        } else if (corrente.getNome().equals("trans")) {
                            // A transition opening a branch must follow steps, initial steps or
                            // macro-phases in prima_old; with the construct placed right after
                            // step S1, a branch [T2, ...] passes.
                            if(k==0)
                            {
                                //controllo il precedente
                                for(int g=0;g<prima_old.size();g++)
                                {
                                    if(!((Component)prima_old.elementAt(g)).getNome().equals("step")&&!((Component)prima_old.elementAt(g)).getNome().equals("stepInitial")&&(!((Component)prima_old.elementAt(g)).getNome().equals("macrofase")))
                                    { valido=false;
                                    String nomeTrans=corrente.getTrans().getNomeTrans();
                                    error="The Transition "+nomeTrans+" must be foregone by a step";
                                    break;

                                    }

                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }//if k==0
                            else{
                                for(int g=0;g<prima.size();g++)
                                {
                                    if(!((Component)prima.elementAt(g)).getNome().equals("step")&&!((Component)prima.elementAt(g)).getNome().equals("stepInitial")&&!((Component)prima.elementAt(g)).getNome().equals("macrofase"))
                                    {
                                        valido=false;
                                        String nomeTrans=corrente.getTrans().getNomeTrans();
                                        error="The transition "+nomeTrans+" must be foregone by a step";
                                        break;
                                    }
                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                        } else if (corrente.getNome().equals("jump")) {
                            if(k==0)
                            {
                                //controllo il precdente
                                for(int g=0;g<prima_old.size();g++)
                                {
                                    if(!((Component)prima_old.elementAt(g)).getNome().equals("trans"))
                                    {
                                        String nomeJump=corrente.getJump().getNomeJump();
                                        error="The jump "+nomeJump+" must be foregone by a transition";
                                        valido=false;
                                        break;
                                    }
                                }
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                            else{
                                 // A jump later in the branch is checked against prima; a branch
                                 // [S5, T5, J1] passes because J1 follows T5.
                                 for(int g=0;g<prima.size();g++)
                                   {
                                       if(!((Component)prima.elementAt(g)).getNome().equals("trans"))
                                       { valido=false;
                                       String nomeJump=corrente.getJump().getNomeJump();
                                       error="The transition "+nomeJump+" must be foregone by a step";break;}
                                   }//for
                                 prima.removeAllElements();
                                 prima.add(corrente);
                            }
                        }
                        else if (corrente.getNome().equals("parallelo")) {

                            // A construct nested in a branch is checked with prima as its
                            // predecessors, and its exits replace prima, so the next element of
                            // this branch is compared with every exit of the nested construct.
                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("convergence")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("paralleloAperto")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("convergenzaAperta")) {

                            // Tags not matched in this chain, including stepInitial, macrofase and
                            // the closing markers, leave prima unchanged and are not checked.
                            prima=controllaFasiTrans2(corrente,prima);

                        }

                }//for focale k

            }//for t

            // l'ultimo elemento di ogni ramo diventa un precedente in uscita
            for (int t = 0; t < st.size(); t++) {
                Vector v = ((SubTree) st.elementAt(t)).returnInteroSubTree();
                if (v.size() > 0) {
                    precedenti_uscita.add((Component) v.lastElement());
                }
            }//for t
            // Empty branches add nothing; if every branch is empty the caller gets an empty vector
            // and skips the check on its next component.
            return precedenti_uscita;

        }
        else if (ora.getNome().equals("convergence")) {
            Convergence con = ora.getConvergence();
            Vector st = con.returnSubTree();
            // Branches are visited in subtree order, and a violation in one branch does not stop
            // later branches from being checked.
            for (int t = 0; t < st.size(); t++) {
                Vector v = ((SubTree) st.elementAt(t)).returnInteroSubTree();
                Component corrente=null;
                for (int k = 0; k < v.size(); k++) {
                        corrente = (Component) v.elementAt(k); //ricopio il corrente
                        if (corrente.getNome().equals("step")) {
                            if(k==0){
                                for (int g = 0; g < prima_old.size(); g++) {
                                    if (!((Component) prima_old.elementAt(g)).getNome().equals("trans")){
                                        String nomeStep=corrente.getStep().getNomeFase();
                                        error = "The step "+nomeStep+" must be foregone by a transition";
                                        valido = false;
                                        break;
                                    }
                                }
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                            else{
                                for(int g=0;g<prima.size();g++)
                                {
                                    if(!((Component)prima.elementAt(g)).getNome().equals("trans"))
                                    { String nomeStep=corrente.getStep().getNomeFase();error="The step"+nomeStep+" must be foregone by a transition";
                                    valido=false;
                                    break;}
                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }

                        }else if (corrente.getNome().equals("trans")) {
                            if(k==0)
                            {
                                for(int g=0;g<prima_old.size();g++)
                                {
                                    if(!((Component)prima_old.elementAt(g)).getNome().equals("step")&&!((Component)prima_old.elementAt(g)).getNome().equals("stepInitial")&&(!((Component)prima_old.elementAt(g)).getNome().equals("macrofase")))
                                    { String nomeTrans=corrente.getTrans().getNomeTrans();
                                    error="The transition "+nomeTrans+" must be foregone by a step";valido=false;
                                    break;}
                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                            else{
                                for(int g=0;g<prima.size();g++)
                                {
                                    if(!((Component)prima.elementAt(g)).getNome().equals("step")&&!((Component)prima.elementAt(g)).getNome().equals("stepInitial")&&!((Component)prima.elementAt(g)).getNome().equals("macrofase"))
                                    {
                                        String nomeTrans=corrente.getTrans().getNomeTrans();
                                        error="The transition "+nomeTrans+" must be foregone by a step";valido=false;
                                        break;
                                    }
                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                        } else if (corrente.getNome().equals("jump")) {
                            if(k==0)
                            {
                                for(int g=0;g<prima_old.size();g++)
                                {
                                    if(!((Component)prima_old.elementAt(g)).getNome().equals("trans"))
                                    {
                                        String nomeJump=corrente.getJump().getNomeJump();
                                        error="The jump "+nomeJump+" must be foregone by a transition";valido=false;
                                        break;
                                    }
                                }
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                            else{
                                 for(int g=0;g<prima.size();g++)
                                   {
                                       if(!((Component)prima.elementAt(g)).getNome().equals("trans"))
                                       {String nomeJump=corrente.getJump().getNomeJump();
                                       error="The jump "+nomeJump+" must be foregone by a transition";valido=false;break;}


                                   }
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                        }
                        else if (corrente.getNome().equals("parallelo")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("convergence")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("paralleloAperto")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("convergenzaAperta")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }

                }//for focale k

            }//for t

            // As for parallels, each non-empty branch contributes its last component.
            for (int t = 0; t < st.size(); t++) {
                Vector v = ((SubTree) st.elementAt(t)).returnInteroSubTree();
                if (v.size() > 0) {
                    precedenti_uscita.add((Component) v.lastElement());
                }
            }//for t
            return precedenti_uscita;

        }
        else if (ora.getNome().equals("paralleloAperto")) {
            ParalleloAperto parAp = ora.getParalleloAperto();
            Vector st = parAp.returnSubTree();
            for (int t = 0; t < st.size(); t++) {
                Vector v = ((SubTree) st.elementAt(t)).returnInteroSubTree();
                Component corrente=null;
                for (int k = 0; k < v.size(); k++) {
                        corrente = (Component) v.elementAt(k); //ricopio il corrente
                        if (corrente.getNome().equals("step")) {
                            if(k==0){
                                for (int g = 0; g < prima_old.size(); g++) {
                                    if (!((Component) prima_old.elementAt(g)).getNome().equals("trans")){
                                        String nomeStep=corrente.getStep().getNomeFase();
                                        error = "The step"+nomeStep+" must be foregone by a transition";
                                        valido = false;
                                        break;
                                    }
                                }
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                            else{
                                for(int g=0;g<prima.size();g++)
                                {
                                    if(!((Component)prima.elementAt(g)).getNome().equals("trans"))
                                    { String nomeStep=corrente.getStep().getNomeFase();error="The step "+nomeStep+" must be foregone by a transition";
                                    valido=false;
                                    break;}
                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }

                        }else if (corrente.getNome().equals("trans")) {
                            if(k==0)
                            {   //controllo il precedente
                                for(int g=0;g<prima_old.size();g++)
                                {
                                    if(!((Component)prima_old.elementAt(g)).getNome().equals("step")&&!((Component)prima_old.elementAt(g)).getNome().equals("stepInitial")&&(!((Component)prima_old.elementAt(g)).getNome().equals("macrofase")))
                                    { String nomeTrans=corrente.getTrans().getNomeTrans();
                                    error="The transition "+nomeTrans+" must be foregone by a step";valido=false;
                                    break;}
                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                            else{
                                for(int g=0;g<prima.size();g++)
                                {
                                    if(!((Component)prima.elementAt(g)).getNome().equals("step")&&!((Component)prima.elementAt(g)).getNome().equals("stepInitial")&&!((Component)prima.elementAt(g)).getNome().equals("macrofase"))
                                    {   String nomeTrans=corrente.getTrans().getNomeTrans();
                                        error="The transition "+nomeTrans+" must be foregone by a step";valido=false;
                                        break;
                                    }
                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                        } else if (corrente.getNome().equals("jump")) {
                            if(k==0)
                            {
                                for(int g=0;g<prima_old.size();g++)
                                {
                                    if(!((Component)prima_old.elementAt(g)).getNome().equals("trans"))
                                    {
                                        String nomeJump=corrente.getJump().getNomeJump();
                                        error="The jump "+nomeJump+" must be foregone by a transition";
                                        valido=false;
                                        break;
                                    }
                                }
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                            else{
                                 for(int g=0;g<prima.size();g++)
                                   {
                                       if(!((Component)prima.elementAt(g)).getNome().equals("trans"))
                                       {  String nomeJump=corrente.getJump().getNomeJump();
                                           error="The jump "+nomeJump+" must be foregone by a transition";
                                       valido=false;break;}
                                   }
                                 prima.removeAllElements();
                                 prima.add(corrente);
                            }
                        }
                        else if (corrente.getNome().equals("parallelo")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("convergence")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("paralleloAperto")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("convergenzaAperta")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }

                }//for focale k

            }//for t

            // Only branches that end in a paralleloChiuso or convergenzaChiusa marker and hold at
            // least one element before it contribute, and what they contribute is the element just
            // before the marker. For branches [T1, S3, paralleloChiuso] and [T2, S4] the result is
            // [S3].
            for (int t = 0; t < st.size(); t++) {
                Vector v = ((SubTree) st.elementAt(t)).returnInteroSubTree();
                if ((v.size() > 1) && (((Component) v.lastElement()).getNome().equals("paralleloChiuso")||((Component) v.lastElement()).getNome().equals("convergenzaChiusa"))) {
                    precedenti_uscita.add((Component) v.elementAt(v.size() - 2));
                }
            }//for t
            // If no branch ends in a closing marker the result is empty, which leaves the caller's
            // next component unchecked.
            return precedenti_uscita;

        }
        else if (ora.getNome().equals("convergenzaAperta")) {
            ConvergenceAperta conAp = ora.getConvergenceAperta();
            Vector st = conAp.returnSubTree();
            for (int t = 0; t < st.size(); t++) {
                Vector v = ((SubTree) st.elementAt(t)).returnInteroSubTree();
                Component corrente=null;
                for (int k = 0; k < v.size(); k++) {
                        corrente = (Component) v.elementAt(k); //ricopio il corrente
                        if (corrente.getNome().equals("step")) {
                            if(k==0){
                                for (int g = 0; g < prima_old.size(); g++) {
                                    if (!((Component) prima_old.elementAt(g)).getNome().equals("trans")){
                                        String nomeStep=corrente.getStep().getNomeFase();
                                        error = "The step "+nomeStep+" must be foregone by a transition";
                                        valido = false;
                                        break;
                                    }
                                }
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                            else{
                                for(int g=0;g<prima.size();g++)
                                {
                                    if(!((Component)prima.elementAt(g)).getNome().equals("trans"))
                                    { String nomeStep=corrente.getStep().getNomeFase();error="The step "+nomeStep+" must be foregone by a transition";
                                    valido=false;break;}
                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }

                        }else if (corrente.getNome().equals("trans")) {
                            if(k==0)
                            {   //controllo il precedente
                                for(int g=0;g<prima_old.size();g++)
                                {
                                    if(!((Component)prima_old.elementAt(g)).getNome().equals("step")&&!((Component)prima_old.elementAt(g)).getNome().equals("stepInitial")&&(!((Component)prima_old.elementAt(g)).getNome().equals("macrofase")))
                                    {
                                        String nomeTrans=corrente.getTrans().getNomeTrans();
                                    error="The transition "+nomeTrans+" must be foregone by a step";valido=false;
                                    break;}
                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                            else{
                                for(int g=0;g<prima.size();g++)
                                {
                                    if(!((Component)prima.elementAt(g)).getNome().equals("step")&&!((Component)prima.elementAt(g)).getNome().equals("stepInitial")&&!((Component)prima.elementAt(g)).getNome().equals("macrofase"))
                                    {
                                        String nomeTrans=corrente.getTrans().getNomeTrans();
                                        error="The transition "+nomeTrans+" must be foregone by a step";valido=false;
                                        break;
                                    }
                                }//for
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                        } else if (corrente.getNome().equals("jump")) {
                            if(k==0)
                            {
                                for(int g=0;g<prima_old.size();g++)
                                {
                                    if(!((Component)prima_old.elementAt(g)).getNome().equals("trans"))
                                    {  String nomeJump=corrente.getJump().getNomeJump();
                                        error="The jump "+nomeJump+" must be foregone by a transition";
                                        valido=false;break;}
                                }
                                prima.removeAllElements();
                                prima.add(corrente);
                            }
                            else{
                                 for(int g=0;g<prima.size();g++)
                                   {
                                       if(!((Component)prima.elementAt(g)).getNome().equals("trans"))
                                       {
                                           String nomeJump=corrente.getJump().getNomeJump();
                                           error="The jump "+nomeJump+" must be foregone by a transition";
                                           valido=false;break;
                                       }
                                   }
                                 prima.removeAllElements();
                                 prima.add(corrente);
                            }
                        }
                        else if (corrente.getNome().equals("parallelo")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("convergence")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("paralleloAperto")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }
                        else if (corrente.getNome().equals("convergenzaAperta")) {

                            prima=controllaFasiTrans2(corrente,prima);

                        }

                }//for focale k

            }//for t

            // Same exit rule as for open parallels: the element before a closing marker, taken
            // from branches longer than one.
            for (int t = 0; t < st.size(); t++) {
                Vector v = ((SubTree) st.elementAt(t)).returnInteroSubTree();
                if ((v.size() > 1) && (((Component) v.lastElement()).getNome().equals("paralleloChiuso")||((Component) v.lastElement()).getNome().equals("convergenzaChiusa"))) {
                    precedenti_uscita.add((Component) v.elementAt(v.size() - 2));
                }
            }//for t
            return precedenti_uscita;

        }
        else if (ora.getNome().equals("macrofase")) {
            Macrofase macro = ora.getMacrofase();
            // getElement gives the inner components in order.
            Vector v = macro.getElement();
            Component corrente=null;
            for (int k = 0; k < v.size(); k++) {
                    corrente = (Component) v.elementAt(k); //ricopio il corrente
                    if (corrente.getNome().equals("step")) {
                        // controllaFasiTrans1 passes an empty vector as prima_old for a
                        // macro-phase, so this loop does nothing and the first inner element is
                        // accepted whatever it is.
                        if(k==0){
                            for (int g = 0; g < prima_old.size(); g++) {
                                if (!((Component) prima_old.elementAt(g)).getNome().equals("trans")){
                                    String nomeStep=corrente.getStep().getNomeFase();
                                    error = "The step "+nomeStep+" must be foregone by a transition";
                                    valido = false;
                                    break;
                                }
                            }
                            prima.removeAllElements();
                            prima.add(corrente);
                        }
                        else{
                            for(int g=0;g<prima.size();g++)
                            {
                                if(!((Component)prima.elementAt(g)).getNome().equals("trans"))
                                { String nomeStep=corrente.getStep().getNomeFase();error="The step "+nomeStep+" must be foregone by a transition";
                                valido=false;break;}
                            }//for
                            prima.removeAllElements();
                            prima.add(corrente);
                        }

                    }else if (corrente.getNome().equals("trans")) {
                        if(k==0)
                        {   //controllo il precedente
                            for(int g=0;g<prima_old.size();g++)
                            {
                                if(!((Component)prima_old.elementAt(g)).getNome().equals("step")&&!((Component)prima_old.elementAt(g)).getNome().equals("stepInitial")&&(!((Component)prima_old.elementAt(g)).getNome().equals("macrofase")))
                                {
                                    String nomeTrans=corrente.getTrans().getNomeTrans();
                                error="The transition "+nomeTrans+ " must be foregone by a step";valido=false;
                                break;}
                            }//for
                            prima.removeAllElements();
                            prima.add(corrente);
                        }
                        else{
                            for(int g=0;g<prima.size();g++)
                            {
                                if(!((Component)prima.elementAt(g)).getNome().equals("step")&&!((Component)prima.elementAt(g)).getNome().equals("stepInitial")&&!((Component)prima.elementAt(g)).getNome().equals("macrofase"))
                                {
                                    String nomeTrans=corrente.getTrans().getNomeTrans();
                                    error=" The transition"+nomeTrans+"must be foregone by a step";valido=false;
                                    break;
                                }
                            }//for
                            prima.removeAllElements();
                            prima.add(corrente);
                        }
                    } else if (corrente.getNome().equals("jump")) {
                        if(k==0)
                        {
                            for(int g=0;g<prima_old.size();g++)
                            {
                                if(!((Component)prima_old.elementAt(g)).getNome().equals("trans"))
                                {
                                    String nomeJump=corrente.getJump().getNomeJump();
                                    error="The jump "+nomeJump+" must be foregone by a transition";valido=false;
                                    break;
                                }
                            }
                            prima.removeAllElements();
                            prima.add(corrente);
                        }
                        else{
                             for(int g=0;g<prima.size();g++)
                               {
                                   if(!((Component)prima.elementAt(g)).getNome().equals("trans"))
                                   {
                                       String nomeJump=corrente.getJump().getNomeJump();
                                       error="The jump "+nomeJump+" must be foregone by a transition";valido=false;break;
                                   }
                               }

                             prima.removeAllElements();
                             prima.add(corrente);
                        }
                    }
                    else if (corrente.getNome().equals("parallelo")) {

                        // Constructs nested in the macro-phase recurse with prima and replace it
                        // with their exits, as in branches.
                        prima=controllaFasiTrans2(corrente,prima);

                    }
                    else if (corrente.getNome().equals("convergence")) {

                        prima=controllaFasiTrans2(corrente,prima);

                    }
                    else if (corrente.getNome().equals("paralleloAperto")) {

                        prima=controllaFasiTrans2(corrente,prima);

                    }
                    else if (corrente.getNome().equals("convergenzaAperta")) {

                        prima=controllaFasiTrans2(corrente,prima);

                    }

            }//for focale k

            // The macro-phase's single exit is its last inner component, taken as-is.
            // Vector.lastElement throws NoSuchElementException when the macro-phase has no
            // elements, and nothing here catches it, so the constructor would end with that
            // exception.
            precedenti_uscita.add((Component) v.lastElement());
            
            return precedenti_uscita;
        } else {

            // Any other tag yields no exits, so the caller's next component is not checked.
            return precedenti_uscita;
        }

    }//controlla FaseTrans2
    
    /**
     * Returns the message for the last violation recorded, or an empty string when isValido is
     * true.
     */
    public String getError()
    {
        return error;
    }

}
