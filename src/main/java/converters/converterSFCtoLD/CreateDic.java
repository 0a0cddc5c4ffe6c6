package converters.converterSFCtoLD;

import converters.converterSFCtoLD.validation.Step;
import converters.converterSFCtoLD.validation.Transition;

import java.io.File;
import java.util.Vector;

import logger.logger_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import parser.ValidationTest;
import parser.WriteTest;

/**
 * Builds the ladder dictionary (<name>_Dic.xml) from the SFC dictionary. It adds internal
 * variables for steps, transitions and the variables found in conditions.
 */
public class CreateDic {

	private String ns = "ae04";
    private Document xmlDoc = null;
    private boolean isOK = true;
    private String error;
    
    /**
     * Dictionary names replace the extension, e.g. "line.xml" gives "line_Dic.xml". Only the SFC
     * dictionary is read here; if parsing fails, isOK is false and xmlDoc stays null.
     */
    public CreateDic(String nomeFileSFC, String nomeFileLadder, Vector fasi, Vector trans) {
        
		
		String nomeDicSfc = nomeFileSFC.substring(0, nomeFileSFC.lastIndexOf('.'));
		String nomeDicLadder = nomeFileLadder.substring(0, nomeFileLadder.lastIndexOf('.'));
		
		nomeDicSfc = nomeDicSfc+"_Dic.xml";
		nomeDicLadder = nomeDicLadder+"_Dic.xml";
		
		// cerco il documento dal file dicSFC
		xmlDoc = trovaDocumento(nomeDicSfc);
	}
    
    /**
     * Writes to <ladder name>_Dic.xml and returns that name. A write failure is not thrown, so
     * check isOK and getError afterwards.
     */
    public String scrivi(String nomeFileSFC, String nomeFileLadder, Vector fasi, Vector trans) {
        
//      cerco le variabili che si trovano nelle condizioni di Ladder
		Vector var = trovaVariabiliLadder(trans);
		
		// inserisco le variabili nel documento
		InserisciVar(xmlDoc, fasi, trans, var);
		
		String nomeDicLadder = nomeFileLadder.substring(0, nomeFileLadder.lastIndexOf('.'));
		nomeDicLadder = nomeDicLadder+"_Dic.xml";
		
		// salvo il file
		salvaFile(nomeDicLadder);
		
		return nomeDicLadder;
	}
    
    // metodo che mi trova il documento che ho passato come parametro
    private Document trovaDocumento(String nomeDicSFC) {
        File f = new File(nomeDicSFC);
        Document documento= null;
        try {
            documento = ValidationTest.parseDOM(f);
        } catch (Exception e) {
            isOK = false;
            error = "NON ESISTE IL FILE DIZIONARIO "+nomeDicSFC;
            logger_2.out.error("errore: "+e);
        }
        
        return documento;
    }
    
    // metodo che salva il file con il nome che gli viene passato
	private void salvaFile(String nomeFile) {
        try {
        	WriteTest.writeXmlFile(xmlDoc, nomeFile,true,false);
        } catch (Exception e1) {
            e1.printStackTrace();
            isOK = false;
            error = "NON E' STATO POSSIBILE SCRIVERE IL FILE DIZIONARIO "+nomeFile;
        }
    }
	
	// metodo che da un vettore di transazioni mi restituisce un vettore con gli id e i tipi contenuto nelle loro condizioni
	private Vector trovaVariabiliLadder(Vector trans) {
		// vettore da restituire con gli id delle variabili
		Vector varCondition = new Vector();
		
		// A transition with a null condition adds no variables.
		for(int i=0; i<trans.size(); i++) {
			// prendo la condizione
			Transition t = (Transition)trans.elementAt(i);
			String cond = t.getCondition();
			if(cond!=null) {
				// parser delle condizioni
				ParserCondizioni parserCondition = new ParserCondizioni();
				// totale operazioni su una condizione
				Vector operations = parserCondition.Operazioni(cond);
				
//				 se il totale delle operazioni è maggiore di 1 inserisco una variabile per ogni operazione
				if(operations.size()>1 || ((Operazioni)operations.elementAt(0)).getOpDx()!=null) {
					for(int j=0;j<operations.size(); j++) {
						Operazioni op = (Operazioni) operations.elementAt(j);
						// nome dell'id, lo stesso che Traduttore da' al risultato
						String nome = ""+op.getId();
						
//						 tipo ritornato dall'Operazioni op
						String tipo = op.getType();
						
						String tipoVar="";
						// Types beginning with &, |, !, <, > or = give a boolean "B" result;
						// anything else gives a real "R".
						if("&|!<>=".indexOf(tipo.charAt(0)) != -1) {
							tipoVar = "B";
						}else {
							tipoVar = "R";
						}
						
						// inserisco la variabile con id
						TipoVar var = new TipoVar();
						var.setName(nome);
						var.setTipo(tipoVar);
						varCondition.add(var);
						
//						####  controllo anche l'operation DX e SX	
						// sistemo per operation DX
						// op_dx è la stringa di "Constant" dell'operazione di Destra	
						String op_dx = op.getOpDx();
						
//						prendo i primi 3 caratteri della stringa
						if(op_dx.substring(0,3).equals("Con")) {
							// nome della Constant
							String nameConDX = op_dx.substring(10);
							
//							deve essere di tipo R
							String tipoConDX = "R";
							
//							creo l'InitValue 
							String InitValDX = op_dx.substring(10,op_dx.length());
							
							// inserisco la variabile con id
							TipoVar varConDX = new TipoVar();
							varConDX.setName(nameConDX);
							varConDX.setTipo(tipoConDX);
							varConDX.setInitValue(InitValDX);
							varCondition.add(varConDX);
						}
						// sistemo per operation SX	
						// op_sx è la stringa del "Constant" di sinistra
						String op_sx = op.getOpSx();
						
						// opSx is null for one-operand operations, because CreateFb moves the
						// single operand to opDx.
						if(op_sx != null) {
							// prendo i primi 3 caratteri della stringa
							if(op_sx.substring(0,3).equals("Con")){
								// nome della Constant
								String nameConSX = op_sx.substring(10);
								
								// deve essere di tipo R
								String tipoConSX = "R";
								
								// creo l'InitValue 
								String InitValSX = op_sx.substring(10);
								
								// inserisco la variabile con id
								TipoVar varConSX = new TipoVar();
								varConSX.setName(nameConSX);
								varConSX.setTipo(tipoConSX);
								varConSX.setInitValue(InitValSX);
								varCondition.add(varConSX);
							}
						}
					}
				}else {
					// una sola operazione: la variabile è booleana
					
					String tipoVar="B";
					
					// ricavo le informazioni che mi servono inserire nel dic.xml
					TipoVar var = new TipoVar();
					
					// A single bare variable: the name is the text after the first '"' up to the
					// last character, e.g. ab"Start" gives Start.
					String nome = ((Operazioni)operations.elementAt(0)).getType();
					nome = nome.substring(nome.indexOf('"')+1, nome.length()-1);
					var.setName(nome);
					var.setTipo(tipoVar);
					varCondition.add(var);
				}
			}
		}
		
		
		// aggiungo la variabile "InitDone"
		TipoVar var = new TipoVar();
		var.setName("InitDone");
		var.setTipo("B");
		varCondition.add(var);
		
		return varCondition;
	}
	
	/**
	 * Appends to the document's first child only when that child is an element; otherwise nothing
	 * is added. Order: steps, then transitions, then condition variables, all ns:internal with an
	 * empty comment.
	 */
	public void InserisciVar(Document doc, Vector fasi, Vector trans, Vector var) {
		
		// cerco il root element
		Element root;
		
		if(doc.getFirstChild() != null && doc.getFirstChild() instanceof Element) {
			root = (Element) doc.getFirstChild();
		}else {
			return;
		}
		
		// gestione dell'inserimento delle fasi
		for(int i=0; i<fasi.size(); i++ ) {
			Element fase = doc.createElement(ns+":internal");
			fase.setAttribute("type", "B");
			fase.setAttribute("name", ((Step)fasi.elementAt(i)).getNomeFase());
			fase.setAttribute("value", "0");
			fase.setAttribute("comment", "");
			root.appendChild(fase);
		}
		// gestione dell'inserimento delle possibili transizioni
		for(int i=0; i<trans.size(); i++) {
			Element fase = doc.createElement(ns+":internal");
			fase.setAttribute("type", "B");
			fase.setAttribute("name", ((Transition)trans.elementAt(i)).getNomeTrans());
			fase.setAttribute("value", "0");
			fase.setAttribute("comment", "");
			root.appendChild(fase);
		}
		// gestione dell'inserimento delle variabili delle condizioni
		// mi trovo una lista con l'id ed il tipo
		for(int i=0; i<var.size(); i++) {
			TipoVar tipovar = (TipoVar)var.elementAt(i);
			Element fase = doc.createElement(ns+":internal");
			fase.setAttribute("type", tipovar.getTipo());
			fase.setAttribute("name", tipovar.getName());
			// Only constants carry an initial value; every other variable starts at "0".
			if(tipovar.isInit()) {
				fase.setAttribute("value", tipovar.getInitValue());
			}else {
				fase.setAttribute("value", "0");
			}
			fase.setAttribute("comment", "");
			root.appendChild(fase);
		}
	}
	
	public String getError() {
        return error;
    }
    
    public boolean isOK() {
        return isOK;
    }
    
    // classe che mi raccoglie le informazioni di TIPO e NOME della variabile 
	class TipoVar{
		private String name;
		private String tipo;
		private String initVal;
		private boolean isInitVal=false;
		
		public void setTipo(String t) {
			tipo=t;
		}
		public String getTipo() {
			return tipo;
		}
		
		public void setName(String n) {
			name = n;
		}
		public String getName() {
			return name;
		}
		
		public void setInitValue(String i) {
			initVal = i;
			isInitVal=true;
		}
		public String getInitValue() {
			return initVal;
		}
		
		public boolean isInit() {
			return isInitVal; 
		}
	}
}
