/*
 * Sets up a Xerces SAX parser with namespaces and validation on and external entities off, then
 * parses the named file and passes its events and errors to the given handler. Each step that
 * fails is logged and recorded in error and isOK, which callers read after callParserApertura
 * returns.
 */
package converters.converterSFCtoLD.controlli;

import java.io.FileReader;

import logger.logger_2;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public  class ParserValidante 
{
	/**
	 * Stays null until a step fails; each later failure overwrites it, so only the last message is
	 * kept.
	 */
	private String error=null;
	/**
	 * Only ever set to false and never reset, so reusing one instance keeps reporting an earlier
	 * failure.
	 */
	private boolean isOK=true;
	
	public String getError(){
		return error;
	}
	
	public boolean isOk()
	{
		return isOK;
	}
	
	public void callParserApertura(DefaultHandler handler, String nomeFile)
	{
		/**
		 * il parser effettua il parsing con i namespace e la validazione attivi;
		 * gli eventi e gli errori sono passati all'handler ricevuto.
		 */
	
	    XMLReader parser = new SAXParser();

	    logger_2.out.debug("ho chiamato il parser");
	    
	    
	    // A feature that cannot be set does not stop the method: the remaining setup and the parse
	    // still run.
	    try 
	    {
	    	parser.setFeature( "http://xml.org/sax/features/namespaces", true );
	    	logger_2.out.debug("provo ad istanziare i namespace nel parser");
	    	
	    	
	     }catch (Exception e) 
	    {
	    	logger_2.out.error("errore nel parser mentre istanzio i namespace");
	    	 e.printStackTrace(System.err);
	    	   error="errore nel parser mentre istanzio i namespace";
	    	   isOK=false;
	     }
	    
	    
	    
	    try 
	     {
	    	parser.setFeature("http://xml.org/sax/features/validation",true);
	      }catch (SAXException e) 
	     {
	    	 logger_2.out.error("errore nel parser mentre istanzio la validazione");
	        e.printStackTrace(System.err);
	        error="errore nel parser mentre istanzio la validazione";
	        isOK=false;
	     }
	    
	    try 
	     {
	    	parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
	    	parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
	      }catch (SAXException e) 
	     {
	    	 logger_2.out.error("errore nel parser mentre disattivo le entita' esterne");
	        e.printStackTrace(System.err);
	        error="errore nel parser mentre disattivo le entita' esterne";
	        isOK=false;
	     }
	     
	     
	    // The one handler receives content, DTD and error callbacks alike.
	    parser.setContentHandler(handler);
	    parser.setDTDHandler(handler);
	    parser.setErrorHandler(handler);
	    
	    logger_2.out.debug("settaggio handler andato a buon fine");
	    
	  
	    // Any exception lands here, including one that the handler's error method rethrows, as
	    // ValidationHandler does.
	    try  
		{
	    	logger_2.out.debug("provo ad aprire il file xml"+nomeFile);

	    	InputSource inputSource = new  InputSource(new FileReader(nomeFile));
	    	

			// The system id gives the parser a base from which relative references, such as a DTD
			// path, are resolved.
			inputSource.setSystemId (nomeFile);
			parser.parse(inputSource);
			
			logger_2.out.debug("riesco ad aprire il file xml e a fare il parser");
			
		}catch (Exception e) 
		{
			logger_2.out.error("Parser exception");
			logger_2.out.error("ECCEZIONE DEL PARSER");
			System.out.println(e.getMessage());
			error="eccezione nel parser";
			isOK=false;
		}
	
	}// end callParser
	
}// end classe
