/*
 * Checks, at construction, that every variable named in the transition conditions appears in the
 * project's variable dictionary. Names come from ParserCondizioni records, and the dictionary list
 * comes from TrovaTutteVariabili. isOK and getError report the first missing name, while isOKDiz
 * and getErrorDiz report a dictionary that could not be read.
 */
package converters.converterSFCtoLD.controlli;

import GUI.common.JInternalFrame.project.JInternalProject;

import converters.converterSFCtoLD.Operazioni;
import converters.converterSFCtoLD.ParserCondizioni;
import converters.converterSFCtoLD.validation.Transition;

import java.util.Vector;

public class ControllaEsistenzaVariabile {
    private Vector var;
    private boolean isOK;
    private String error;
    private String errorDiz;
    private boolean isOKDiz;
    private JInternalProject pr;
    
    public ControllaEsistenzaVariabile(JInternalProject pr, Vector t, String nomeFile){
        var=new Vector();
        isOK=true;
        isOKDiz=true;
        this.pr=pr;
        Vector var_cond=trovaVarCondition(t);
        // Drops the last four characters and adds "_Dic.xml", so "line.xml" becomes
        // "line_Dic.xml"; a name shorter than four characters throws.
        String nome=nomeFile.substring(0, nomeFile.length()-4);
        Vector var_diz=trovaVariabiliDizionario(nome+"_Dic.xml");
        controllaVariabile(var_cond, var_diz);
    }
    
    private Vector trovaVarCondition(Vector t){
        for (int i=0; i<t.size(); i++){
            Transition trans=(Transition) t.elementAt(i);
            String cond=trans.getCondition();
            if (cond!=null){
                ParserCondizioni parserCondition=new ParserCondizioni();
                Vector operations=parserCondition.Operazioni(cond);
                for (int j=0; j<operations.size(); j++){        
                    Operazioni op=(Operazioni)operations.elementAt(j);
                    String op_dx=op.getOpDx();
                    String op_sx=op.getOpSx();
                    // Only operands whose text starts with "Var" are kept, cut from index 11 to
                    // one before the last character; duplicates stay, and an operand shorter than
                    // three characters throws.
                    if (op_dx!=null && op_dx.substring(0,3).equals("Var"))
                        var.add(op_dx.substring(11,op_dx.length()-1));
                    if (op_sx!=null && op_sx.substring(0,3).equals("Var"))
                        var.add(op_sx.substring(11,op_sx.length()-1));                    
            }
         }
        }
        return var;
    }
    
    private Vector trovaVariabiliDizionario(String nomeFile){
        TrovaTutteVariabili TrovaVar=new TrovaTutteVariabili(pr, nomeFile);
        Vector dic=new Vector();
        if (TrovaVar.getOK()){
            dic=TrovaVar.getVar();
        }
        else{
            // A failed read leaves dic empty, so controllaVariabile then reports any condition
            // variable as missing.
            isOKDiz=false;
            errorDiz=TrovaVar.getError();
        }
        return dic;
    }
    
    private void controllaVariabile(Vector v, Vector diz){
        for (int i=0; i<v.size(); i++){
            String nomeVar=(String)v.elementAt(i);
            // An empty dictionary fails on the first condition variable; with no condition
            // variables isOK stays true whatever the dictionary holds.
            if (diz.size()==0){
                error=nomeVar;
                isOK=false;
                return;
            }
            for (int j=0; j<diz.size(); j++){
                    String nomeVarDiz=(String) diz.elementAt(j);
                    if (nomeVar.equals(nomeVarDiz))
                        break;
                    else if (j==diz.size()-1){
                        error=nomeVar;
                        isOK=false;
                        return;
                    }
            }
        }
    }
    
    public String getError(){
        return error;
    }
    
    public boolean isOK(){
        return isOK;
    }
    
    public String getErrorDiz(){
        return errorDiz;        
    }
    
    public boolean isOKDiz(){
        return isOKDiz;
    }
}
