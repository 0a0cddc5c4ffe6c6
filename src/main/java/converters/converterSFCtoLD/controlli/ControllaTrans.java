package converters.converterSFCtoLD.controlli;

import converters.converterSFCtoLD.validation.Body;
import converters.converterSFCtoLD.validation.Component;
import converters.converterSFCtoLD.validation.ConvergenceAperta;
import converters.converterSFCtoLD.validation.Diagram;
import converters.converterSFCtoLD.validation.Macrofase;
import converters.converterSFCtoLD.validation.ParalleloAperto;
import converters.converterSFCtoLD.validation.SubTree;

import java.util.Vector;

/**
 * Checks a parsed diagram for a transition at the end of a branch. A branch here is a body, or a
 * branch opened by a parallel or a convergence, whose last component is "trans". All checking runs
 * in the constructor.
 */
public class ControllaTrans 
{
	/**
	 * Starts true and is only ever set to false; once any check fails, nothing sets it back.
	 */
	private boolean ultimoTrans=true;
	/**
	 * Holds the message for the last failure found, so a later failure overwrites an earlier one;
	 * stays empty when every check passes.
	 */
	private String error="";
	
	/**
	 * True means no branch ends with a transition; read getError when this is false.
	 */
	public boolean noTrans() {
		return ultimoTrans;
	}

	public ControllaTrans(Diagram d){
		controllaTrans1(d);
	}
	
	private void controllaTrans1(Diagram d){
		
		// The last component of each body is checked first. Nested parallels, convergences and
		// macrophases in that body are scanned only when its last component is not a transition.
		for(int i=0;i<d.getBody().size();i++){
			Body b=d.getBody().elementAt(i);
			Vector v=b.returnVector();
			
			// Components are matched by the name from getNome, so the strings "trans",
			// "paralleloAperto", "convergenzaAperta" and "macrofase" must match the names given
			// when the diagram is built.
			if(((Component)v.lastElement()).getNome().equals("trans"))
			{
				ultimoTrans=false;
				String nomeTrans=((Component)v.lastElement()).getTrans().getNomeTrans();
				error="The transition "+nomeTrans+" must be foregone by anything";
			}
			else{
				for(int j=0;j<v.size();j++){
					if(((Component)v.elementAt(j)).getNome().equals("paralleloAperto")){
						//controllo se un parallelo aperto e' seguito subito dal componente trans
						ParalleloAperto pa=(((Component)v.elementAt(j)).getParalleloAperto());
						//le componenti del sottoalbero su cui iniziano i paralleli
						Vector st=pa.returnSubTree();
						//controllo l'ultimo elemento per vedere se e' un trans
						for(int k=0;k<st.size();k++){
							SubTree s=(SubTree)st.elementAt(k);
							Vector albero = s.returnInteroSubTree();
							// An empty branch is skipped here, so it is never flagged.
							if((albero.size())>0){
								if(((Component)albero.lastElement()).getNome().equals("trans"))
								{
									ultimoTrans=false;
									String nomeTrans=((Component)albero.lastElement()).getTrans().getNomeTrans();
									error="The transition "+nomeTrans+" must be followed by anything";
									// Leaves only this branch loop; the remaining components and
									// the recursive pass below still run.
									break;
								}
							}
						}//for k
						// Second pass recurses into every branch, so structures nested at any
						// depth get the same checks.
						Vector st2=pa.returnSubTree();
						for(int k=0;k<st2.size();k++)
						{
							SubTree s=(SubTree)st2.elementAt(k);
							Vector albero = s.returnInteroSubTree();
							controllaTrans2(albero);
							
						}
					}//parallelo aperto
					else{
						if(((Component)v.elementAt(j)).getNome().equals("convergenzaAperta")){
							//controllo se una convergenza aperta e' seguita subito dal componente trans
							ConvergenceAperta ca=(((Component)v.elementAt(j)).getConvergenceAperta());
							//le componenti dei sottoalberi della convergenza
							Vector st=ca.returnSubTree();
							//controllo l'ultimo elemento per vedere se e' un trans
							for(int k=0;k<st.size();k++){
								SubTree s=(SubTree)st.elementAt(k);
								Vector albero = s.returnInteroSubTree();
								if(((Component)albero.lastElement()).getNome().equals("trans"))
								{
									ultimoTrans=false;
									String nomeTrans=((Component)albero.lastElement()).getTrans().getNomeTrans();
									error="The transition "+nomeTrans+" must be foregone by anything";
									break;
								}
							}//for k
							Vector st2=ca.returnSubTree();
							for(int k=0;k<st2.size();k++){
								SubTree s=(SubTree)st2.elementAt(k);
								Vector albero = s.returnInteroSubTree();
								controllaTrans2(albero);
							}
						}
						else{
							if(((Component)v.elementAt(j)).getNome().equals("macrofase"))
							{
								Macrofase macro=(((Component)v.elementAt(j)).getMacrofase());
								Vector el_macro=macro.getElement();	
								controllaTrans2(el_macro);
							}
						}
					}
				}//for j
			}
		}//for i
	}//controllaTrans1

	/**
	 * Applies the same branch checks to a list of components, recursing into parallels,
	 * convergences and macrophase contents; the list's own last component is not checked.
	 */
	private void controllaTrans2(Vector v)
	{
		for(int j=0;j<v.size();j++){
			if(((Component)v.elementAt(j)).getNome().equals("paralleloAperto")){
				//controllo se un parallelo aperto e' seguito subito dal componente trans
				ParalleloAperto pa=(((Component)v.elementAt(j)).getParalleloAperto());
				//le componenti del sottoalbero su cui iniziano i paralleli
				Vector st=pa.returnSubTree();
				//controllo l'ultimo elemento per vedere se e' un trans
				for(int k=0;k<st.size();k++){
					SubTree s=(SubTree)st.elementAt(k);
					Vector albero = s.returnInteroSubTree();
					if(((Component)(albero.lastElement())).getNome().equals("trans"))
					{
						ultimoTrans=false;
						String nomeTrans=((Component)albero.lastElement()).getTrans().getNomeTrans();
						error="The transition "+nomeTrans+" must be foregone by anything";
						break;
					}
				}
				Vector st2=pa.returnSubTree();
				for(int k=0;k<st2.size();k++)
				{
					SubTree s=(SubTree)st2.elementAt(k);
					Vector albero = s.returnInteroSubTree();
					controllaTrans2(albero);
				}
				
			}//parallelo aperto
			else{
				if(((Component)v.elementAt(j)).getNome().equals("convergenzaAperta")){
					//controllo se una convergenza aperta e' seguita subito dal componente trans
					ConvergenceAperta ca=(((Component)v.elementAt(j)).getConvergenceAperta());
					//le componenti dei sottoalberi della convergenza
					Vector st=ca.returnSubTree();
					//controllo l'ultimo elemento per vedere se e' un trans
					for(int k=0;k<st.size();k++){
						SubTree s=(SubTree)st.elementAt(k);
						Vector albero = s.returnInteroSubTree();
						if(((Component)albero.lastElement()).getNome().equals("trans"))
						{
							ultimoTrans=false;
							String nomeTrans=((Component)albero.lastElement()).getTrans().getNomeTrans();
							error="The transition "+nomeTrans+" must be foregone by anything";
							break;
						}
					}
					for(int k=0;k<st.size();k++){
						SubTree s=(SubTree)st.elementAt(k);
						Vector albero = s.returnInteroSubTree();
						controllaTrans2(albero);
					}
				}
				else{
					if(((Component)v.elementAt(j)).getNome().equals("macrofase"))
					{
						Macrofase macro=(((Component)v.elementAt(j)).getMacrofase());
						Vector el_macro=macro.getElement();	
						controllaTrans2(el_macro);
					}
				}
			}
		}//for j
	}//controllaTrans2
	
	public String getError(){
		return error;
	}

}//fine classe
