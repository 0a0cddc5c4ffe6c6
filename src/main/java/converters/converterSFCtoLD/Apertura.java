/*
 * Checks an SFC file against a bundled XML schema and collects its elements with a parser handler.
 * rispettaXSD loads the schema resource on first use and keeps it in xsdApertura for later calls.
 * trovaElementi parses the file without depending on that check.
 */
package converters.converterSFCtoLD;

import converters.converterSFCtoLD.controlli.ParserValidante;
import converters.converterSFCtoLD.controlli.ScorriXmlSFC;
import converters.converterSFCtoLD.controlli.Validation;

import java.io.File;
import java.util.Vector;

import logger.logger_2;

public class Apertura {

    private File xsdApertura;
    
	public boolean rispettaXSD(String nomeFile) {
		boolean isOK = true;
		// Only the first call resolves the classpath resource; later calls reuse the cached File.
		if (xsdApertura == null) {
	        String schema = "/xsdApertura.xsd";
	        xsdApertura = Validation.getFileFromUrl(getClass().getResource(schema));
		}
		
        Validation validator = new Validation(nomeFile, xsdApertura);
        if (validator.isOK()) {
            logger_2.out.info("IL FILE PASSATO RISPETTA I CONTROLLI RICHIESTI dall'xsd");
        } else {
            isOK = false;
            logger_2.out.error("IL FILE  PASSATO  NON RISPETTA I CONTROLLI RICHIESTI dall'xsd");
        }
		
		return isOK;
	}
	
	public Vector trovaElementi(String nomeFile) {
        Vector v = new Vector();
        ScorriXmlSFC handler = new ScorriXmlSFC();          
        ParserValidante parser_validante = new ParserValidante();
        // The handler collects data while the parser runs, and trovaGE is read only after
        // callParserApertura has returned.
        parser_validante.callParserApertura(handler,nomeFile);
        v = handler.trovaGE();
        return v;
	}
}
