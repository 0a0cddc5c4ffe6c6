/*
 * Parses the condition of every transition that has one, at construction, through Evaluate;
 * getError returns the last parse error found, or null when every condition parsed.
 */
package converters.converterSFCtoLD.controlli;

import converters.converterSFCtoLD.Evaluate;
import converters.converterSFCtoLD.validation.Transition;

import java.util.Vector;

public class ControllaCondizioni
{
    private String error;
    
    public ControllaCondizioni(Vector t){
        
        for (int i=0; i<t.size(); i++){
            Transition trans=(Transition) t.elementAt(i);
            String cond=trans.getCondition();
            if (cond!=null){
                Evaluate eval=new Evaluate(cond);
                eval.evaluation(cond);
                // A later failing condition overwrites an earlier message.
                if (eval.getError()!=null){
                    error=eval.getError();
                }
                
            }            
        }        
    }
    
    public String getError()
    {
        return error;
    }
    
}
