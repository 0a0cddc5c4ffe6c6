/*
 * Turns a transition-condition string into an ordered vector of Operazioni. Operazioni(cond) first
 * checks the static table, which every instance shares. On a miss it parses the text with
 * Evaluate, hands the top node to CreateFb.getStruct, orders the records with ordinaOperazioni,
 * trims their type strings with sistemaCondizioni, and caches the result. A repeated condition
 * gets back the very vector object stored the first time.
 */
package converters.converterSFCtoLD;

import java.util.Hashtable;
import java.util.Vector;

import org.nfunk.jep.Node;

/**
 * La classe ParserCondizioni interpreta le stringhe che provengono dalle condizioni di transizione.
 */
public class ParserCondizioni {
    
    /**
     * Holds the result of the latest Operazioni call; each call replaces it.
     */
    private Vector ret = new Vector();
    /** Le condizioni gia' analizzate: chi le rilegge trova gli stessi id */
    private static Hashtable<String, Vector> analizzate = new Hashtable<String, Vector>();
    
    private Vector trovaCondizioni(String cond)
    {
        CreateFb create = new CreateFb(cond);

        Evaluate evaluateIstance=new Evaluate(cond);
        evaluateIstance.evaluation(cond);
        Node n;
        Vector fb = new Vector();
        n = evaluateIstance.getTop();

        fb = create.getStruct(n);
        return fb;
    }

    public Vector sistemaID(Vector v)
	{
		// Each record's id becomes its index, so a vector of three records gets ids 0, 1 and 2.
		for(int i = 0; i < v.size(); i++)
			{
				Operazioni op = (Operazioni) v.elementAt(i);
				op.setId(i);
			}
		
		return v;
	}
    
    /**
     * Empties ele1 in place, moving records into temp; the outer loop ends only once every record
     * has been moved, so each must eventually pass one of the tests below.
     */
    private Vector ordinaOperazioni(Vector ele1)
	{
		Vector temp = new Vector();
		
		
		while(ele1.size() > 0)
			{
				for(int z = 0; z < ele1.size(); z++)
					{
						Operazioni op = (Operazioni) ele1.elementAt(z);
						
						// A record with a null operand is moved at once, with no other test.
						if((op.getOpDx() == null) || (op.getOpSx() == null))
							{
								temp.add((Operazioni) ele1.elementAt(z));
								ele1.remove(ele1.elementAt(z));
								// After each move z becomes -1, so the for loop restarts at index
								// 0 and rechecks records that failed while fewer ids were in temp.
								z = -1;
							}
						else
							{
								if(temp.size() == 0)
									{
										if(((((Operazioni) ele1.elementAt(z)).opDx.startsWith("Var")) || (((Operazioni) ele1.elementAt(z)).opDx.startsWith("Con")) || (trovaVarId(temp, ((Operazioni) ele1.elementAt(z)).opDx)))
                                              &&(((((Operazioni) ele1.elementAt(z)).opSx.startsWith("Var")) || (((Operazioni) ele1.elementAt(z)).opSx.startsWith("Con")) || (trovaVarId(temp, ((Operazioni) ele1.elementAt(z)).opSx)))))
											{
												temp.add((Operazioni) ele1.elementAt(z));
												ele1.remove(ele1.elementAt(z));
												z = -1;
											}
									}
								else
									{
										trovaVarId(temp, ((Operazioni) ele1.elementAt(z)).opDx);
										trovaVarId(temp, ((Operazioni) ele1.elementAt(z)).opSx);
										
										// An operand counts as ready when it starts with "Var" or
										// "Con" or equals the id of a record already in temp; for
										// example, with id 3 in temp, a record with opDx "3" and
										// an opSx starting with "Con" moves.
										if(trovaVarId(temp, ((Operazioni) ele1.elementAt(z)).opDx) && (((Operazioni) ele1.elementAt(z)).opSx.startsWith("Var") || ((Operazioni) ele1.elementAt(z)).opSx.startsWith("Con") || (trovaVarId(temp, ((Operazioni) ele1.elementAt(z)).opSx))))
											{
												temp.add((Operazioni) ele1.elementAt(z));
												ele1.remove(ele1.elementAt(z));
												z = -1;
											}
										else if (trovaVarId(temp, ((Operazioni) ele1.elementAt(z)).opSx) && (((Operazioni) ele1.elementAt(z)).opDx.startsWith("Var") || ((Operazioni) ele1.elementAt(z)).opDx.startsWith("Con") || (trovaVarId(temp, ((Operazioni) ele1.elementAt(z)).opDx))))
											{
												temp.add((Operazioni) ele1.elementAt(z));
												ele1.remove(ele1.elementAt(z));
												z = -1;
											}
					
										else if(((((Operazioni) ele1.elementAt(z)).opDx.startsWith("Var")) || (((Operazioni) ele1.elementAt(z)).opDx.startsWith("Con")) || (trovaVarId(temp, ((Operazioni) ele1.elementAt(z)).opDx)))
                                              &&(((((Operazioni) ele1.elementAt(z)).opSx.startsWith("Var")) || (((Operazioni) ele1.elementAt(z)).opSx.startsWith("Con")) || (trovaVarId(temp, ((Operazioni) ele1.elementAt(z)).opSx)))))
											{
												temp.add((Operazioni) ele1.elementAt(z));
												ele1.remove(ele1.elementAt(z));
												z = -1;
											}
									}
							}
					}
			}

		return temp;
	}

	/**
	 * Compares id with the decimal text of each record's getId(), so "2" matches id 2 but "02"
	 * does not; a null id throws once v has an element.
	 */
	private boolean trovaVarId(Vector v, String id)
		{
			boolean ok = false;
			
			
			
			for(int i = 0; i < v.size(); i++)
				{
					String id_loc = null;
					
					id_loc = String.valueOf(((Operazioni) v.elementAt(i)).getId());
			
					if(id.equals(id_loc))
						{
							ok = true;
							break;
						}
	
				}
			return ok;
		}

	private Vector sistemaCondizioni(Vector v)
		{
			// A lone record whose type does not start with "Function" is returned untouched; an
			// empty vector skips the loop and comes back empty.
			if(v.size() == 1 && !((Operazioni) v.elementAt(0)).getType().startsWith("Function"))
				{
					return v;
					
				}
			else
				{
					
					for(int i = 0; i < v.size(); i++)
						{
							Operazioni op = (Operazioni) v.elementAt(i);
							String tipo_fb = op.getType();
							
							// With '=' in the type, two characters from index 10 are kept, else
							// one; a type shorter than 12 or 11 characters throws
							// StringIndexOutOfBoundsException.
							if(tipo_fb.indexOf('=') != -1)
								{
									tipo_fb = tipo_fb.substring(10, 12);
								}
							else
								{
									tipo_fb = tipo_fb.substring(10, 11);
								}
							op.type = tipo_fb;
						}
					return v;
				}
		}
    
   
    public Vector Operazioni(String cond)
    {
        if(analizzate.containsKey(cond))
            return analizzate.get(cond);
        ret = trovaCondizioni(cond);

        ret = ordinaOperazioni(ret);
        ret = sistemaCondizioni(ret);
        analizzate.put(cond, ret);
			
        return ret;
    }
}
