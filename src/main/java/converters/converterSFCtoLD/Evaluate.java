/*
 * Parses one algebraic expression with JEP at construction and exposes its tree. evaluation either
 * stores and logs the parser's error text or puts the tree's top node at the front of nodeVector.
 * setRoot, setStructSx and setStructDx append Operazioni records to one shared operVett and return
 * that same vector, so records pile up across calls on an instance. The last two of these walk a
 * child subtree through treeInOrder.
 */
package converters.converterSFCtoLD;

import java.util.Vector;

import logger.logger_2;

import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;

public class Evaluate
{
    private Vector nodeVector,operVett;
    private int iter;
    private JEP myParser;	
    private String error;
	
    public Evaluate(String s)
    {
        myParser=new JEP();
        nodeVector=new Vector();
	operVett=new Vector();
	iter=0;

	// Set before parsing, so names never declared to the parser are taken as variables instead of
	// causing errors.
	myParser.setAllowUndeclared(true);
	myParser.parseExpression(s);
    }

    public Vector evaluation(String s)
    {
	if (myParser.getErrorInfo()!=null)
	{
            error = myParser.getErrorInfo();
            logger_2.out.error(myParser.getErrorInfo());
			logger_2.out.error("Errore di sintassi nell'espressione algebrica");
	} else {

            myParser.getTopNode();
			
            nodeVector.insertElementAt(myParser.getTopNode(),0);
			
            varExistance(nodeVector);
        }
	return nodeVector;
    }

	public Vector setStructDx(Node n)
	{
		Node myNode;
		myNode = n;

		Node child;
		int nChild = 9999;
            
			try
			{
			nChild = myNode.jjtGetNumChildren();
			// Uses the last child; on a childless node the failing lookup is caught below and
			// logged, and operVett comes back with whatever was already added.
			child = myNode.jjtGetChild(nChild - 1);

			treeInOrder(child);
			} catch(Exception e)
			{
                            logger_2.out.error("TIPO ECCEZIONE:  " + e.getClass());
                            logger_2.out.error("Error with child");
			}
			return operVett;
	}
	
	public Vector setStructSx(Node n)
	{
		Node myNode;
		myNode = n;

		Node child;
		int nChild = 9999;
            
			try
			{
			nChild = myNode.jjtGetNumChildren();
			// Uses the second-to-last child, so the node needs at least two children, else the
			// failure is logged the same way.
			child = myNode.jjtGetChild(nChild - 2);

			treeInOrder(child);
			} catch(Exception e)
			{
                            logger_2.out.error("TIPO ECCEZIONE:  " + e.getClass());
                            logger_2.out.error("Error with child");
			}
			return operVett;
	}
	
	public Vector setRoot(Node n)
	{
		Node myNode;
		myNode = n;
		
		Operazioni op = new Operazioni();
		
		int nChild = 9999;
			try
			{
			nChild = myNode.jjtGetNumChildren();
		
			// For a two-child node opSx gets child 0's text and opDx child 1's; with more children
			// only the last two are read.
			op.opDx = myNode.jjtGetChild(nChild - 1).toString();
			op.opSx = myNode.jjtGetChild(nChild - 2).toString();
			op.type = myNode.toString();
			operVett.add(op);
			
			} catch(Exception e)
			{
                            logger_2.out.error("TIPO ECCEZIONE:  " + e.getClass());
                            logger_2.out.error("Error with child");
			}
		return operVett;		
	}

    // raccoglie i nomi delle variabili tra i nodi (il risultato non viene usato)
    public void varExistance(Vector nodi)
    {
        Vector nameVar = new Vector();

        for(int j = 0; j < nodeVector.size(); j++)
        {
            String provvisorio = nodeVector.elementAt(j).toString().substring(0, 8);

            if(provvisorio.equals("Variable"))
            {
                nameVar.add(nodeVector.elementAt(j).toString().substring(11, 12));
            }
        }
    }
	
    private void treeInOrder(Node t)
    {
	Operazioni op = new Operazioni();
        int n = 99999;
	Node child;
        n = t.jjtGetNumChildren();
	if(n == 0)
		{
					return;
		}
	child = t.jjtGetChild(0);
	// Walking child 0 first adds deeper records earlier: for A with children B (itself over leaves
	// x and y) and leaf z, B's record comes before A's.
	treeInOrder(child);
	if(child == null)
		{
                    op.opSx = "null";
		} else
		{
                    op.opSx = child.toString();
		}
        op.type = t.toString();

	// Only nodes with exactly two children get a record; a one-child node has its subtree walked
	// but adds none for itself.
	if(n != 2)
		{
					return;
		}
	child = t.jjtGetChild(1);
	if(child == null)
		{
                    op.opDx = "null";
		} else
		{
                    op.opDx = child.toString();
		}
	operVett.add(op);
	iter = iter++;
	treeInOrder(child);    
    }

	public Node getTop()
		{
			Node temp = myParser.getTopNode();
			
			return temp;
		}
	
		
	public String getError(){
		return error;
	}
}
