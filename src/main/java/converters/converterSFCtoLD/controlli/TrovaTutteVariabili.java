package converters.converterSFCtoLD.controlli;

import GUI.Dictionary.TypeDictionary;
import GUI.Dictionary.Variable;
import GUI.common.JInternalFrame.dictionary.Models;
import GUI.common.JInternalFrame.project.JInternalProject;

import java.io.File;
import java.util.Vector;

/** Questa classe naviga i files xml presenti nella struttura del progetto per trovare i nomi di tutte
 *  le variabili presenti nel progetto. Per fare questo si avvale delle classi presenti nel
 *  package GUI.common.JInternalFrame.dictionary
 *
 */
public class TrovaTutteVariabili 
{
	/** Array per i nomi di tutte le variabili presenti nel progetto */
	private Vector var=new Vector();
	/** Il file di dizionario locale */
	private String dizionario_locale;
	/** Array per le variabili presenti nel dizionario locale */
	private Vector var_loc=new Vector();
	/** Array per le variabili presenti nel dizionario comune */
	private Vector var_com=new Vector();
	/** Indica se esiste o no il dizionario locale */
	private boolean esisteDizLoc=true;
	/** Indica se esiste o no il dizionario comune */
	private boolean esisteDizCom=true;
	/** Indica l'esito del controllo */
	private boolean isOK=true;
	/** Stringa di errore */
	private String error;
	/** Il progetto */
	private JInternalProject pr;
	
	/** Costruttore
	 * @param pr IL progetto dal quale poter richiamare gli altri metodi
	 * @param nomeFileDiz IL file di dizionario locale
	 */
	public TrovaTutteVariabili(JInternalProject pr,String nomeFileDiz)
	{
		// Both lookups must run first: they set the existence flags read by esistonoDizionari and
		// fill the two lists merged below.
		this.pr=pr;
		dizionario_locale=nomeFileDiz;
		trovaVarLocali(dizionario_locale);
		// Receives the local dictionary path because the common dictionary is looked up as
		// Variables.xml in the same folder.
		trovaVarComuni(dizionario_locale);
		esistonoDizionari(esisteDizLoc,esisteDizCom);
		var=sistemaVettore(var_loc,var_com);
	}
	
	/** Unisce i nomi delle variabili locali e globali in un unico vettore
	 * @param vLoc LE variabili locali
	 * @param vCom Le variabili comuni
	 * @return Il vettore contenente i nomi di tutte le variabili presenti nel progetto
	 */
	private Vector sistemaVettore(Vector vLoc,Vector vCom)
	{
		// Local names come first, then common ones; a name defined in both dictionaries appears
		// twice.
		Vector v=new Vector();
		
		for(int i=0;i<vLoc.size();i++)
			v.add((String)vLoc.elementAt(i));
		
		for(int j=0;j<vCom.size();j++)
			v.add((String)vCom.elementAt(j));
		
		return v;
	}
	
	
	/** Trova le variabili locli
	 * @param nomeFile Il nome del file di dizionario locale
	 * @return Il vettore delle variabili locali del progetto
	 */
	private Vector trovaVarLocali(String nomeFile){
		
		Models models_loc = pr.getModelsDictionary(new File(nomeFile),TypeDictionary.Local);
		// The existence flag comes from the file itself, whatever getModelsDictionary returned for
		// it.
		esisteDizLoc=new File(nomeFile).exists();
		// Reads the first five models of the dictionary and keeps only the entries that are
		// Variable instances.
		for(int i=0;i<5;i++)
		{
			if(models_loc.getModel(i).size()!=0)
			{
				for(int j=0;j<models_loc.getModel(i).size();j++)
				{
					Object o=models_loc.getModel(i).get(j);
					if(o instanceof Variable)
					{
						Variable variable=(Variable)o;
						var_loc.add(variable.getName());
					}
				}//for j
			}//if
		}//for i
	
		return var_loc;
		
	}
	
	/** Trova le variabili comuni relative al progetto
	 * @param DizLoc Il dizionario locale
	 * @return Il vettore delle variabili comuni del progetto
	 */
	private Vector trovaVarComuni( String DizLoc)
	{
		File fileDizLoc = new File(DizLoc);
		
		// For example "proj/main/Local.xml" gives "proj/main/Variables.xml".
		File DizComuni=new File(fileDizLoc.getParent()+File.separator+"Variables.xml");
		
		Models models_com = pr.getModelsDictionary(DizComuni,TypeDictionary.Common);
		esisteDizCom=DizComuni.exists();
		
		for(int i=0;i<5;i++)
		{
			if(models_com.getModel(i).size()!=0)
			{
				for(int j=0;j<models_com.getModel(i).size();j++)
				{
					Object o=models_com.getModel(i).get(j);
					if(o instanceof Variable)
					{
						Variable variable=(Variable)o;
						var_com.add(variable.getName());
					}
				}//for j
			}//if
		}//for i
	
		return var_com;
		
	}
	
	public Vector getVar(){
		return var;
	}
	
	/** Controlla l'esistenza dei dizionari (comune e locale)
	 * @param loc Esiste il dizionario locale?
	 * @param com Esiste il dizionario comune?
	 */
	private void esistonoDizionari(boolean loc,boolean com)
	{
		// The error is set only when both dictionaries are missing; either one alone is enough.
		if(loc==false && com==false)
		{
			error="NON E' DEFINITO ALCUN DIZIONARIO";
			isOK=false;
		}
	}
	
	public String getError(){
		return error;
	}
	
	public boolean getOK(){
		return isOK;
	}
	
}//fine classe
