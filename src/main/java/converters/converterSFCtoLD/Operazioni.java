/*
 * Holds one parsed operation as plain data: two operand strings, a type string, a numeric id that
 * ParserCondizioni.sistemaID sets to the record's position, and a separate id string.
 */
package converters.converterSFCtoLD;

public class Operazioni
{
	protected String opDx;
	protected String opSx;
	protected String type;
	private String idString;
	protected int id;
	
	public String getIdString()
		{
			return idString;
		}
	
	public void setIdString(String i)
		{
			idString = i;
		}
	
	public int getId()
		{
			return id;
		}
	
	public void setId(int i)
		{
			id = i;
		}
	
	public String getOpDx()
		{
			return opDx;
		}
	
	public String getOpSx()
		{
			return opSx;
		}
	
	public String getType()
		{
			return type;
		}
}
