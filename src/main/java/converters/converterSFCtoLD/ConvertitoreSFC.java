/*
 * Turns an SFC file into a ladder file and its dictionary. traduci checks the file against the
 * schema and reads its elements through Apertura. It then builds a Diagram tree, going from
 * creaDiagramma to creaSequenza to creaComponente, with creaRamo for each branch. Next it runs the
 * checks in a fixed order and returns the first error message; converti stores that message and
 * shows it in a dialog. While the tree is built, creaComponente also collects every step,
 * transition and jump into fasi, trans and salti at any depth. The later checks, CreateDic and
 * Traduttore read these flat lists, so they are shared state rebuilt on each run.
 */
package converters.converterSFCtoLD;

import GUI.SFC.GraphicElement;
import GUI.common.JInternalFrame.project.JInternalProject;

import converters.converterSFCtoLD.controlli.ControllaCondizioni;
import converters.converterSFCtoLD.controlli.ControllaEsistenzaVariabile;
import converters.converterSFCtoLD.controlli.ControllaFasiTrans;
import converters.converterSFCtoLD.controlli.ControllaJump;
import converters.converterSFCtoLD.controlli.ControllaJumpTo;
import converters.converterSFCtoLD.controlli.ControllaTrans;
import converters.converterSFCtoLD.validation.Body;
import converters.converterSFCtoLD.validation.Component;
import converters.converterSFCtoLD.validation.ConvergenceAperta;
import converters.converterSFCtoLD.validation.ConvergenceChiusa;
import converters.converterSFCtoLD.validation.Diagram;
import converters.converterSFCtoLD.validation.Jump;
import converters.converterSFCtoLD.validation.Macrofase;
import converters.converterSFCtoLD.validation.Parallelo;
import converters.converterSFCtoLD.validation.Step;
import converters.converterSFCtoLD.validation.SubTree;
import converters.converterSFCtoLD.validation.Transition;

import java.util.Vector;

import javax.swing.JOptionPane;

import org.gjt.sp.jedit.jEdit;

/**
 * La classe ConvertitoreSFC converte un diagramma SFC in un ladder e nel suo dizionario:
 * costruisce l'albero del diagramma, esegue i controlli e si ferma al primo che fallisce,
 * mostrandone il messaggio all'utente.
 */
public class ConvertitoreSFC {

    /**
     * The project whose dictionaries are used by the variable-existence check.
     */
    private JInternalProject pr;
    /** Tutte le fasi, le transizioni e i salti del diagramma, in ordine di documento */
    private Vector fasi = new Vector();
    /**
     * Every transition, including those inside branches and macro steps, in the order
     * creaComponente meets them.
     */
    private Vector trans = new Vector();
    private Vector salti = new Vector();
    /**
     * The message of the last run, or null when it succeeded.
     */
    private String errore;

    public ConvertitoreSFC(JInternalProject pr) {
        this.pr = pr;
    }

    /**
     * Converte il file SFC nel ladder e nel suo dizionario.
     * @param nomeFileSFC il file SFC
     * @param nomeFileLadder il file ladder da scrivere
     * @return true se la conversione e' riuscita, altrimenti l'errore e' in getErrore()
     */
    public boolean converti(String nomeFileSFC, String nomeFileLadder) {
        // Keeps the message so getErrore can return it after the dialog has been closed.
        errore = traduci(nomeFileSFC, nomeFileLadder);
        if (errore != null)
            JOptionPane.showMessageDialog(jEdit.edit, errore, "SFC conversion", JOptionPane.ERROR_MESSAGE);
        return errore == null;
    }

    public String getErrore() {
        return errore;
    }

    private String traduci(String sfc, String ladder) {
        // Clearing is needed because the lists are filled while the tree is built; without it a
        // second call on the same object would also check and write the elements of the previous
        // file.
        fasi.clear();
        trans.clear();
        salti.clear();
        Apertura apertura = new Apertura();
        // A file that fails the schema is neither read into a tree nor written.
        if (!apertura.rispettaXSD(sfc))
            return "The file " + sfc + " does not respect the SFC schema";
        Diagram d = creaDiagramma(apertura.trovaElementi(sfc));
        // Checks on the tree's shape come first, then checks on the flat lists, then variables and
        // dictionaries; only the first failing check is reported.
        ControllaFasiTrans fasiTrans = new ControllaFasiTrans(d);
        if (!fasiTrans.isValido())
            return fasiTrans.getError();
        ControllaTrans controllaTrans = new ControllaTrans(d);
        if (!controllaTrans.noTrans())
            return controllaTrans.getError();
        if (!new ControllaJump(d).isOK())
            return "A jump must be the last element of its branch";
        // Takes the flat lists of steps and jumps rather than the tree.
        ControllaJumpTo jumpTo = new ControllaJumpTo(fasi, salti);
        if (!jumpTo.isOK())
            return jumpTo.getError();
        ControllaCondizioni condizioni = new ControllaCondizioni(trans);
        if (condizioni.getError() != null)
            return "Wrong condition: " + condizioni.getError();
        ControllaEsistenzaVariabile esistenza = new ControllaEsistenzaVariabile(pr, trans, sfc);
        // The dictionary check runs before the per-variable check, so a dictionary problem is
        // reported first.
        if (!esistenza.isOKDiz())
            return esistenza.getErrorDiz();
        if (!esistenza.isOK())
            return "The variable " + esistenza.getError() + " is not defined in any dictionary";
        // A dictionary error found here returns before Traduttore runs.
        CreateDic dic = new CreateDic(sfc, ladder, fasi, trans);
        if (!dic.isOK())
            return dic.getError();
        new Traduttore(ladder, fasi, d, trans);
        // isOK is checked again after scrivi, so an error while writing the dictionary is still
        // reported, although Traduttore has already run.
        dic.scrivi(sfc, ladder, fasi, trans);
        if (!dic.isOK())
            return dic.getError();
        return null;
    }

    /** Costruisce l'albero del diagramma: un Body per ogni ae04:body */
    private Diagram creaDiagramma(Vector corpi) {
        Diagram d = new Diagram();
        // Each element of corpi is one body; its children become the body's sequence.
        for (int i = 0; i < corpi.size(); i++) {
            Body b = new Body();
            b.addVector(creaSequenza(((GraphicElement) corpi.elementAt(i)).getChildren()));
            d.addBody(b);
        }
        return d;
    }

    /** Crea i componenti di una sequenza; le ConvergenceChiusa di una selezione
     *  hanno come after il componente che segue la selezione */
    private Vector creaSequenza(Vector<GraphicElement> elementi) {
        // chiuse holds the closing convergences of the selection just built. When the next
        // component is created, each of them gets that component as its after value and the list
        // is emptied. For step S1, selection X, step S2, every branch closing of X ends with after
        // set to S2; a selection at the end of a sequence leaves them unset.
        Vector seq = new Vector();
        Vector<ConvergenceChiusa> chiuse = new Vector<ConvergenceChiusa>();
        for (GraphicElement ge : elementi) {
            // The previous component becomes the precedente of a parallel or selection; the first
            // element of a sequence gets null.
            Component c = creaComponente(ge, seq.isEmpty() ? null : (Component) seq.lastElement());
            for (ConvergenceChiusa cc : chiuse)
                cc.setAfter(c);
            chiuse.clear();
            if (c.getNome().equals("convergenzaAperta"))
                for (Object st : c.getConvergenceAperta().returnSubTree())
                    chiuse.add(((SubTree) st).returnComponent().getConvergenceChiusa());
            seq.add(c);
        }
        return seq;
    }

    /** Un SubTree per ogni ramo di un parallelo o di una selezione */
    private SubTree creaRamo(GraphicElement ramo) {
        SubTree st = new SubTree();
        // The branch's children get their own creaSequenza, so selections nested in a branch are
        // closed within that branch.
        Vector seq = creaSequenza(ramo.getChildren());
        for (int i = 0; i < seq.size(); i++)
            st.addComponent((Component) seq.elementAt(i));
        return st;
    }

    /**
     * The element kind picks the Component code (step 0, transition 1, jump 2, parallel 3,
     * selection 6, macro step 5). Every kind not matched earlier is built as a macro step.
     */
    private Component creaComponente(GraphicElement ge, Component precedente) {
        String tipo = ge.getKind();
        String nome = ge.getAttribute("name");
        Component c;
        if (tipo.equals("step")) {
            c = new Component(0, nome);
            Step s = new Step();
            s.setNomeFase(nome);
            s.setLabel(nome);
            // Only the exact value "true" makes an initial step; an absent or different value
            // gives a normal step.
            if ("true".equals(ge.getAttribute("initial")))
                s.setTipoFaseIniziale();
            else
                s.setTipoFase();
            // An absent actions attribute gives an empty action string instead of null.
            s.setAzioneString(ge.getAttribute("actions") == null ? "" : ge.getAttribute("actions"));
            c.setStep(s);
            fasi.add(s);
        } else if (tipo.equals("transition")) {
            c = new Component(1, nome);
            Transition t = new Transition();
            t.setNomeTrans(nome);
            t.setCondition(ge.getAttribute("condition"));
            c.setTrans(t);
            trans.add(t);
        } else if (tipo.equals("jump")) {
            c = new Component(2, nome);
            Jump j = new Jump();
            j.setNomeJump(nome);
            // The target is taken from the "to" attribute as written and is not resolved here.
            j.setJumpTo(ge.getAttribute("to"));
            c.setJump(j);
            salti.add(j);
        } else if (tipo.equals("parallel")) {
            c = new Component(3, nome);
            Parallelo p = new Parallelo();
            // Each child element of the parallel is one branch.
            for (GraphicElement ramo : ge.getChildren())
                p.addSubTree(creaRamo(ramo));
            p.setBefore(precedente);
            c.setParallelo(p);
        } else if (tipo.equals("selection")) {
            c = new Component(6, nome);
            ConvergenceAperta ca = new ConvergenceAperta();
            for (GraphicElement ramo : ge.getChildren()) {
                SubTree st = creaRamo(ramo);
                // Each branch gets an extra closing component with code 7 and the selection's
                // name, appended last; creaSequenza later sets its after value.
                Component chiusa = new Component(7, nome);
                chiusa.setConvergenceChiuso(new ConvergenceChiusa());
                st.addComponent(chiusa);
                ca.addSubTree(st);
            }
            ca.setBefore(precedente);
            c.setConvergenceAperta(ca);
        } else {
            c = new Component(5, nome);
            Macrofase m = new Macrofase();
            m.setNomeMacro(nome);
            for (GraphicElement figlio : ge.getChildren()) {
                // Children are built recursively with no predecessor, so their steps and
                // transitions still go into fasi and trans; each raw element is also kept through
                // addElementToTree.
                m.addElement(creaComponente(figlio, null));
                m.addElementToTree(figlio);
            }
            c.setMacrofase(m);
        }
        return c;
    }
}
