/*
 * Turns a JEP expression tree into a flat list of Operazioni entries, each holding a node's text
 * as type and its operands in opSx and opDx. The constructor parses the string with undeclared
 * variables allowed; getStruct walks the node it is given and appends entries to operVett, which
 * keeps growing across calls. A function operand is stored as its hashCode, which equals the id
 * that treeInOrder gives that node's own entry, so a parent entry links to its child operation.
 */
package converters.converterSFCtoLD;

import java.util.Vector;

import logger.logger_2;

import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;

public class CreateFb {
    private JEP myParser = new JEP();
    private Vector operVett = new Vector();
    
    public CreateFb(String stringa) {
        myParser.setAllowUndeclared(true); 
        myParser.parseExpression(stringa); 
    }
    
    public Vector getStruct(Node node){
	    Node topNode;
        topNode=node; 
        Operazioni operNode = new Operazioni();
        int numChild=9999;
    	try { 
    		numChild=topNode.jjtGetNumChildren();
    		// Entries come out as the left subtree, then this node, then the right subtree.
    		// Example: for a && (b || c) the top entry has opSx a and opDx the hash of the ||
    		// node, followed by the || entry with opSx b, opDx c and that same hash as id.
    		if (numChild>=2){ //AND, OR
    			Node leftChildNode;         
    			leftChildNode = topNode.jjtGetChild(numChild-2);       
    			treeInOrder(leftChildNode);  
    			// esamina se è var o function
    			if(topNode.jjtGetChild(numChild-1).toString().substring(0,8).equals("Function")) {
    				operNode.opDx = ""+topNode.jjtGetChild(numChild-1).hashCode();
    			}else{
    				operNode.opDx = topNode.jjtGetChild(numChild-1).toString();
    			}
    			if(topNode.jjtGetChild(numChild-2).toString().substring(0, 8).equals("Function")) {
    				operNode.opSx = ""+topNode.jjtGetChild(numChild-2).hashCode();
    			}else {
    				operNode.opSx = topNode.jjtGetChild(numChild-2).toString();
    			}
    			operNode.type = topNode.toString();
    			operVett.add(operNode);
            
    			Node rightChildNode;
    			rightChildNode = topNode.jjtGetChild(numChild-1);      
    			treeInOrder(rightChildNode);   
    		}
    		else if (numChild==1){ // NOT
    			treeInOrderOne(topNode);
    		}
    		else if (numChild==0){ //id
                operNode.type = topNode.toString();
                operVett.add(operNode);
            }
        } catch (Exception e) {
            logger_2.out.error("TIPO ECCEZIONE:  "+e.getClass());
            logger_2.out.error("Error with child");
        } 
        
        return operVett;
    }
    
    private void treeInOrder( Node root ) {
        Operazioni operNode = new Operazioni();
        int num = root.jjtGetNumChildren(); 
        
        if( num==0 ) {  
            return; // non espando  
        } 
        Node r = root.jjtGetChild ( 0 ); // recupero il sinistro - 0 
        treeInOrder( r );
        if(r.toString().substring(0, 8).equals("Function")) 
        	operNode.opSx= ""+r.hashCode();
        else {
        	operNode.opSx= r.toString();
        } 
        // With a single child, as for NOT, the operand moves to opDx and opSx is left null.
        if(num==1) {
        	operNode.opDx=operNode.opSx;
        	operNode.opSx=null;
        }

        operNode.type = root.toString(); 
        operNode.id = root.hashCode();
        
        if( num != 2 ) {
        	operVett.add(operNode); // manca il destro
        	return; 
        } 
        r = root.jjtGetChild( 1 ); //recupero il destro
        
        if(r.toString().substring(0, 8).equals("Function"))  
        	operNode.opDx= ""+r.hashCode();
        else {
        	operNode.opDx= r.toString();
        } 
        operVett.add(operNode);
        
        treeInOrder( r ); 
    }
    
    private void treeInOrderOne( Node topNode ) {
        Operazioni operNode = new Operazioni();
        int numChild=1;
            
        Node rightChildNode;
        rightChildNode = topNode.jjtGetChild(numChild-1);    
        // Only a child whose text starts with Variable is stored; otherwise opDx stays unset, and
        // the child is not walked.
        if(rightChildNode.toString().substring(0,8).equals("Variable"))
        	operNode.opDx= rightChildNode.toString();

        operNode.type = topNode.toString();
        operVett.add(operNode);
    }
}
