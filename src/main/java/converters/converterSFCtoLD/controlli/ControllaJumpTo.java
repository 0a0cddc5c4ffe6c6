/*
 * Validates step labels and jump targets at construction. Labels of the given steps are gathered,
 * with duplicates flagged, and then every jump must name a target that is one of those labels.
 * isOK is false if any check failed, and getError holds only the last message written, since each
 * failure overwrites the previous one.
 */
package converters.converterSFCtoLD.controlli;

import converters.converterSFCtoLD.validation.Jump;
import converters.converterSFCtoLD.validation.Step;

import java.util.Vector;

public class ControllaJumpTo
{
    private boolean isOK;
    private String error;
    private boolean found;
    
    public ControllaJumpTo(Vector fasi, Vector salti){
        isOK=true;
        found=false;
        trovaJumpTo(trovaLabel(fasi), salti);
    }
    
    private Vector trovaLabel(Vector v){
        Vector label=new Vector();
        for (int i=0; i<v.size(); i++){
            String etichetta=((Step)v.elementAt(i)).getLabel();
            // Steps without a label are skipped; a repeated label is reported but added only once,
            // so jumps to it still resolve.
            if (etichetta!=null){
                int pos=label.indexOf(etichetta);
                if (pos==-1){
                    label.add(etichetta);
                }
                else{
                    isOK=false;
                    error="The label "+etichetta+" of the "+((Step)v.elementAt(i)).getNomeFase()+" is already defined.";
                }
            }
        }
        return label;        
    }
    
    private void trovaJumpTo(Vector label, Vector jump){
        for (int i=0; i<jump.size(); i++){
            String jumpTo=((Jump)jump.elementAt(i)).getJumpTo();
            // An empty target is reported on its own; a null target throws here.
            if (!jumpTo.equals("")){
                // Reset per jump, so one jump's match cannot carry over to the next.
                found=false;
                for (int j=0; j<label.size(); j++){
                    String et=(String)label.elementAt(j);
                    if (et.equals(jumpTo)){
                        found=true;
                        break;
                    }
                }
                if (!found){
                    isOK=false;
                    error="The "+((Jump)jump.elementAt(i)).getNomeJump()+" jump to "+jumpTo+" but this label is not defined.";
                }
            }
            else{
                isOK=false;
                error="The "+((Jump)jump.elementAt(i)).getNomeJump()+" doesn't has a label. Please write where you want jump";
            }
        }
    }
    
    public boolean isOK(){
        return isOK;
    }
    
    public String getError(){
        return error;
    }
}
