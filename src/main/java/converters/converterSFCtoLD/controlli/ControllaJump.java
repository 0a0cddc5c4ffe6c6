/*
 * Checks that a jump is always the last component of its sequence. At construction it scans each
 * body of the diagram and, recursively, the subtrees of parallelo, paralleloAperto, convergence
 * and convergenzaAperta components and the elements of each macrofase. ok turns false as soon as
 * any component follows a jump and is never set back, so isOK reports whether every sequence
 * passed.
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

public class ControllaJump {
    private boolean ok;
    
    public ControllaJump(Diagram d){
        ok=true;
        controllaJump1(d);
    }
    
    /**
     * Handles the top-level body vectors; nested vectors go to controllaJump2, which applies the
     * same per-component tests.
     */
    private void controllaJump1(Diagram d){
        for (int i=0; i<d.getBody().size(); i++){
            Body b=d.getBody().elementAt(i);
            Vector v=b.returnVector();
            // Reset for each body, so a jump at the end of one body does not affect the next body.
            boolean precedente=false;
            for (int j=0; j<v.size(); j++){
                Component c=(Component)v.elementAt(j);
                // Tested before the current component is examined, so the component after a jump
                // fails the sequence and its own nested contents are not scanned; the break ends
                // only this body's loop, and the other bodies are still checked.
                if (precedente){
                    ok=false;
                    break;
                }
                // A jump as the final component leaves the flag set, but the loop then ends, so
                // the sequence passes.
                if (c.getNome().equals("jump")){
                    precedente=true;                    
                }
                // Each subtree of a paralleloAperto is its own sequence: a jump ending a branch
                // passes even when components follow the paralleloAperto in this body.
                if (c.getNome().equals("paralleloAperto")){
                    ParalleloAperto pa=((Component)v.elementAt(j)).getParalleloAperto();
                    Vector st=pa.returnSubTree();
                    for (int k=0; k<st.size(); k++){
                        SubTree s=(SubTree)st.elementAt(k);
                        Vector albero=s.returnInteroSubTree();
                        controllaJump2(albero);
                    }
                }
                // parallelo, convergenzaAperta and convergence components are checked the same
                // way, one subtree at a time.
                if (c.getNome().equals("parallelo")){
                    Parallelo pa=((Component)v.elementAt(j)).getParallelo();
                    Vector st=pa.returnSubTree();
                    for (int k=0; k<st.size(); k++){
                        SubTree s=(SubTree)st.elementAt(k);
                        Vector albero=s.returnInteroSubTree();
                        controllaJump2(albero);
                    }
                }
                if (c.getNome().equals("convergenzaAperta")){
                    ConvergenceAperta pa=((Component)v.elementAt(j)).getConvergenceAperta();
                    Vector st=pa.returnSubTree();
                    for (int k=0; k<st.size(); k++){
                        SubTree s=(SubTree)st.elementAt(k);
                        Vector albero=s.returnInteroSubTree();
                        controllaJump2(albero);
                    }
                }
                if (c.getNome().equals("convergence")){
                    Convergence pa=((Component)v.elementAt(j)).getConvergence();
                    Vector st=pa.returnSubTree();
                    for (int k=0; k<st.size(); k++){
                        SubTree s=(SubTree)st.elementAt(k);
                        Vector albero=s.returnInteroSubTree();
                        controllaJump2(albero);
                    }
                }
                // A macrofase contributes one vector, its getElement list, which is checked as a
                // single sequence.
                if (c.getNome().equals("macrofase")){
					Macrofase macro=((Component)v.elementAt(j)).getMacrofase();
					Vector st=macro.getElement();
					controllaJump2(st);
                }
            }
        }
    }
    
    /**
     * Keeps its own flag per call, so a jump inside a nested sequence never marks the enclosing
     * sequence; recursion depth follows the nesting of components.
     */
    private void controllaJump2(Vector v){
        boolean precedente=false;
            for (int j=0; j<v.size(); j++){
                Component c=(Component)v.elementAt(j);
                // Same rule as the body scan: the break leaves only this vector, and ok stays
                // false for the whole diagram.
                if (precedente){
                    ok=false;
                    break;
                }
                if (c.getNome().equals("jump")){
                    precedente=true;                    
                }
                if (c.getNome().equals("paralleloAperto")){
                    ParalleloAperto pa=((Component)v.elementAt(j)).getParalleloAperto();
                    Vector st=pa.returnSubTree();
                    for (int k=0; k<st.size(); k++){
                        SubTree s=(SubTree)st.elementAt(k);
                        Vector albero=s.returnInteroSubTree();
                        controllaJump2(albero);
                    }
                }
                if (c.getNome().equals("parallelo")){
                    Parallelo pa=((Component)v.elementAt(j)).getParallelo();
                    Vector st=pa.returnSubTree();
                    for (int k=0; k<st.size(); k++){
                        SubTree s=(SubTree)st.elementAt(k);
                        Vector albero=s.returnInteroSubTree();
                        controllaJump2(albero);
                    }
                }
                if (c.getNome().equals("convergenzaAperta")){
                    ConvergenceAperta pa=((Component)v.elementAt(j)).getConvergenceAperta();
                    Vector st=pa.returnSubTree();
                    for (int k=0; k<st.size(); k++){
                        SubTree s=(SubTree)st.elementAt(k);
                        Vector albero=s.returnInteroSubTree();
                        controllaJump2(albero);
                    }
                }
                if (c.getNome().equals("convergence")){
                    Convergence pa=((Component)v.elementAt(j)).getConvergence();
                    Vector st=pa.returnSubTree();
                    for (int k=0; k<st.size(); k++){
                        SubTree s=(SubTree)st.elementAt(k);
                        Vector albero=s.returnInteroSubTree();
                        controllaJump2(albero);
                    }
                }
                if (c.getNome().equals("macrofase")){
					Macrofase macro=((Component)v.elementAt(j)).getMacrofase();
					Vector st=macro.getElement();
					controllaJump2(st);
                }
            }
        
    }
    
    public boolean isOK(){
        return ok;
    }
}
