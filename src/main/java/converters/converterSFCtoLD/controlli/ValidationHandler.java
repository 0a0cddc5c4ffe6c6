package converters.converterSFCtoLD.controlli;

import javax.swing.JOptionPane;

import org.gjt.sp.jedit.jEdit;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/** Questa classe regola gli errori del parsing
 *
 */


public class ValidationHandler extends DefaultHandler 
{
	/** Il nome del file */
	private String nomeFile;

	/** Costruttore
	 * @param nome Il nome del file
	 */
	public ValidationHandler(String nome)
	{
		nomeFile=nome;
	}
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#error(org.xml.sax.SAXParseException)
	 */
	@Override
	public void error(SAXParseException e) throws SAXParseException {
		// Rethrowing makes every validation error end the parse, where DefaultHandler would ignore
		// it; ParserValidante then catches it and marks the check failed.
		int nLine;
		
		// A message mentioning NET|SET|RST also opens a dialog that reminds the user of the action
		// syntax.
		if(e.getMessage().indexOf("NET|SET|RST") != -1)
		JOptionPane.showMessageDialog(jEdit.edit,"When you write an action,please write:\n name_action(SET) or\nname_action(RST)\nname_action(NET)");
		System.out.println("COLONNA ERRORE"+e.getColumnNumber());
		nLine=e.getLineNumber();
		System.out.println("Warning: linea "+nLine);
		System.out.println("ID PUBBLICO ERRORE"+e.getPublicId());
		System.out.println("ID SISTEMA ERRORE"+e.getSystemId());
		stampaErrore(nLine);
		System.out.println(e.getMessage());
		throw e;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#warning(org.xml.sax.SAXParseException)
	 */
	@Override
	public void warning(SAXParseException e) throws SAXParseException {
		// Warnings are only printed; they are not rethrown, so the parse goes on.
		int nLine;
		System.out.println("COLONNA ERRORE"+e.getColumnNumber());
		nLine=e.getLineNumber();
		System.out.println("Warning: linea "+nLine);
		System.out.println("ID PUBBLICO ERRORE"+e.getPublicId());
		System.out.println("ID SISTEMA ERRORE"+e.getSystemId());	
		stampaErrore(nLine);
		System.out.println(e.getMessage());
	}
	
	
	/** Metodo vuoto: non esegue alcuna operazione
	 * 
	 * @param nLine LA linea dove e' stato riscontrato l'errore nel file
	 */
	public void stampaErrore(int nLine)
	{
	}

}
