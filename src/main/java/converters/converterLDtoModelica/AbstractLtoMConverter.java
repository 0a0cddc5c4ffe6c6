package converters.converterLDtoModelica;

/**
 * Interface to convert the LD to Modelica. This interface is implemented both
 * by the single file converter and by the whole project converter.
 */
public interface AbstractLtoMConverter {
	/**
	 * Convert the ladder/s to modelica
	 * @return true if the conversion was aborted, false otherwise
	 */
	public boolean convert() throws Exception;
}
