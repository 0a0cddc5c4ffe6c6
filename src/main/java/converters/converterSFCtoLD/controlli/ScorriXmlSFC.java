package converters.converterSFCtoLD.controlli;

import GUI.SFC.GraphicElement;

import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Questa classe scorre il file SFC e ne raccoglie gli elementi grafici:
 *  un GraphicElement per ogni ae04:body, con gli elementi annidati in ordine di documento
 */
public class ScorriXmlSFC extends DefaultHandler
{
	/** I corpi del diagramma */
	private Vector corpi=new Vector();
	/** Gli elementi aperti, dal corpo a quello corrente */
	private Stack<GraphicElement> aperti=new Stack<GraphicElement>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributi)
	{
		if(localName.equals("body"))
		{
			aperti.clear();
			aperti.push(new GraphicElement(localName));
			corpi.add(aperti.peek());
		}
		else if(!aperti.isEmpty())
		{
			GraphicElement ge=new GraphicElement(localName);
			for(int i=0;i<attributi.getLength();i++)
				ge.setAttribute(attributi.getLocalName(i), attributi.getValue(i));
			aperti.peek().getChildren().add(ge);
			aperti.push(ge);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if(!aperti.isEmpty())
			aperti.pop();
	}

	/** Restituisce i corpi del diagramma
	 * @return Il vettore dei GraphicElement ae04:body
	 */
	public Vector trovaGE()
	{
		return corpi;
	}
}
