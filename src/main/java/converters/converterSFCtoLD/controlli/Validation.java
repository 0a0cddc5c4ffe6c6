package converters.converterSFCtoLD.controlli;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import logger.logger_2;

/** Questa classe valida un file xml rispetto a uno schema xsd,
 *  con ValidationHandler come gestore degli errori
 */
public class Validation
{
	/** L'esito della validazione */
	private boolean isOK=true;

	/** Costruttore: esegue la validazione
	 * @param nomeFile Il file xml
	 * @param xsd Lo schema
	 */
	public Validation(String nomeFile, File xsd)
	{
		try
		{
			Validator validator=SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd).newValidator();
			validator.setErrorHandler(new ValidationHandler(nomeFile));
			validator.validate(new StreamSource(new File(nomeFile)));
		}
		catch(Exception e)
		{
			logger_2.out.error(nomeFile+": "+e.getMessage());
			isOK=false;
		}
	}

	public boolean isOK()
	{
		return isOK;
	}

	/** Restituisce un file con il contenuto dell'url
	 * @param url L'url
	 * @return Il file stesso per un url file:, altrimenti una copia temporanea
	 */
	public static File getFileFromUrl(URL url)
	{
		try
		{
			if(url.getProtocol().equals("file"))
				return new File(url.toURI());
			File copia=File.createTempFile("xsd", ".xsd");
			copia.deleteOnExit();
			InputStream in=url.openStream();
			Files.copy(in, copia.toPath(), StandardCopyOption.REPLACE_EXISTING);
			in.close();
			return copia;
		}
		catch(Exception e)
		{
			logger_2.out.error(url+": "+e);
			return null;
		}
	}
}
