/*
 * Translates a sequential function chart into a ladder-diagram XML document, built with the W3C
 * DOM and written to nomeFile; the chart arrives as a list of steps, a diagram body and a list of
 * transitions. The constructor runs four passes in a fixed order: start-up rungs, one rung per
 * step action, one rung per transition that evaluates it from its upstream steps and parsed
 * condition, and one rung per transition that resets upstream steps and sets downstream ones.
 * trovaMonte and trovaValle, with their recursive helpers, walk nested parallel, convergence and
 * macro-phase structures to find those neighbouring steps. The inner Function class turns each
 * parsed condition operation into a contact, function block or series, and records a shape tag in
 * serieFunction that the evaluation pass reads back to splice elements together. The root element
 * doubles as scratch space: partial chains are appended to it, fetched back by name with getChild
 * and detached before each rung is finished.
 */
package converters.converterSFCtoLD;

import converters.converterSFCtoLD.validation.Action;
import converters.converterSFCtoLD.validation.Body;
import converters.converterSFCtoLD.validation.Component;
import converters.converterSFCtoLD.validation.Convergence;
import converters.converterSFCtoLD.validation.ConvergenceAperta;
import converters.converterSFCtoLD.validation.ConvergenceChiusa;
import converters.converterSFCtoLD.validation.Diagram;
import converters.converterSFCtoLD.validation.Macrofase;
import converters.converterSFCtoLD.validation.Parallelo;
import converters.converterSFCtoLD.validation.ParalleloAperto;
import converters.converterSFCtoLD.validation.ParalleloChiuso;
import converters.converterSFCtoLD.validation.Step;
import converters.converterSFCtoLD.validation.SubTree;
import converters.converterSFCtoLD.validation.Transition;

import java.util.Vector;

import javax.swing.JOptionPane;

import logger.logger_2;

import org.gjt.sp.jedit.jEdit;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import parser.WriteTest;

/**
 * All conversion happens inside the constructor. The passes share xmlDoc, radice, messoLabel,
 * precedenteVar and serieFunction, so they rely on running one after another on the same instance.
 * getOp and sistemaCondizioni are public helpers that never touch the document.
 */
public class Traduttore {

  //TAG XML
  private String ns = "ae04";
  /**
   * Namespace URI handed to createDoc together with the prefixed root name. ns above is the prefix
   * joined with ':' to every element name, so tags come out as ae04:rung, ae04:series and so on,
   * and every getChild lookup must pass the same prefixed name.
   */
  private String nsUrl = "http://www.autoedit2004.it";

  //DOC XML
  private Document xmlDoc = null;
  /**
   * Cleared at the start of each transition in aggiornamentoCondizione; no code in this class adds
   * elements to it.
   */
  private Vector  componenti = new Vector();

  //ROOT XML
  private Element radice = null;

  //DATI
  private Element precedenteVar;
  /**
   * Shape tags, one per CreaFunction call that builds a block or series: noOutputSeries,
   * outputSeries, inputSeries or noInputSeries. It is never cleared, so it grows across every
   * transition of the run, and valutazioniTransizioni only ever reads the entry at size()-2. The
   * 100 passed here is just the initial capacity, not a limit.
   */
  private Vector<String> serieFunction = new Vector<String>(100);
  /**
   * Stays false until the first rung emitted after the start-up rungs. That rung alone gets the
   * label InizioProgramma, the target of the jump in the very first rung. Whichever pass emits
   * that rung first (action, evaluation or update) sets the flag, so no later rung carries a
   * label.
   */
  private boolean messoLabel = false;

  /**
   * The order of these calls is required. creaIntestazione creates xmlDoc and radice, which every
   * later pass dereferences. The start-up rungs must come first so the label lands on the rung
   * after them. The evaluation rungs, whose coils are named after transitions, are emitted before
   * the update rungs whose contacts test those names. Transitions in trans are matched against
   * those in the diagram body by getNomeTrans(), not by identity.
   */
  public Traduttore(String nomeFile,Vector fasi,Diagram diagram,Vector trans)
  {

    //creo l' intestazione del file xml
    creaIntestazione();

    // fasi is walked twice, here and in esecuzionAzioni, and both passes cast every element to
    // Step, so the Vector must hold only steps.
    inizializzazione(fasi);
    esecuzionAzioni(fasi);
    // Besides the final save, this pass writes the file after every transition and at several
    // intermediate points, each time overwriting it with the document as built so far.
    valutazioniTransizioni(nomeFile,diagram.getBody(),trans);
    aggiornamentoCondizione(diagram.getBody(),trans,nomeFile);
    // Final write; it overwrites the partial documents saved by the earlier passes at the same
    // path.
    salvaFile(nomeFile);


  }

  /**
   * Creates the document and records its root. An exception from createDoc is printed and
   * swallowed rather than propagated, so the line after the try block runs in any case.
   */
  private void creaIntestazione()
  {
    try
    {
      xmlDoc = WriteTest.createDoc(ns+":ladderDiagram", nsUrl);
    } catch (Exception e) { e.printStackTrace(); }
      // radice is the document's first child, taken as the root element; every rung and every
      // scratch contact or series built later is appended directly to it.
      radice = (Element)xmlDoc.getFirstChild();
  }

  private void inizializzazione(Vector fasi)
  {
    // First start-up rung: a contact on InitDone in the body and a jump to label InizioProgramma
    // in the queue. The label itself is placed later, through messoLabel, on the first rung that
    // follows the start-up block.
    Element el = xmlDoc.createElement(ns+":"+"rung");
    Element bodyEl = xmlDoc.createElement(ns + ":" + "body");
    Element contactEl = xmlDoc.createElement(ns + ":" + "contact");
    contactEl.setAttribute("type", "HL");
    contactEl.setAttribute("variable", "InitDone");
    Element queueEl = xmlDoc.createElement(ns + ":" + "queue");
    Element jumpEl = xmlDoc.createElement(ns + ":" + "jump");
    jumpEl.setAttribute("label", "InizioProgramma");
    el.appendChild(bodyEl);
    bodyEl.appendChild(contactEl);
    el.appendChild(queueEl);
    queueEl.appendChild(jumpEl);
    radice.appendChild(el);
    // Second start-up rung: an empty body and a SET coil on InitDone, the same variable the first
    // rung's contact reads.
    Element el2 = xmlDoc.createElement(ns + ":" + "rung");
    Element bodyEl2 = xmlDoc.createElement(ns + ":" + "body");
    Element queueEl2 = xmlDoc.createElement(ns + ":" + "queue");
    Element coilEl2 = xmlDoc.createElement(ns + ":" + "coil");
    coilEl2.setAttribute("type", "SET");
    coilEl2.setAttribute("variable", "InitDone");
    el2.appendChild(bodyEl2);
    el2.appendChild(queueEl2);
    queueEl2.appendChild(coilEl2);
    radice.appendChild(el2);
    // One rung per step, each with an empty body and a single coil named after the step. Example:
    // steps S0 (type INIZIALE), S1 and S2 give three rungs, a SET on S0 and RST on S1 and S2.
    for(int i=0 ; i<fasi.size(); i++)
    {
      Step fase = (Step)fasi.elementAt(i);
      //CREO IL RUNG
      Element el3 = xmlDoc.createElement(ns+":"+"rung");
      Element bodyEl3 = xmlDoc.createElement(ns + ":" + "body");
      Element queueEl3 = xmlDoc.createElement(ns + ":" + "queue");
      Element coilEl3 = xmlDoc.createElement(ns + ":" + "coil");
      // The type comparison is exact and case-sensitive: only the string INIZIALE produces SET,
      // and every other value, including the same word in another case, produces RST.
      if(fase.getTipoFase().equals("INIZIALE"))
        coilEl3.setAttribute("type", "SET");
      else
        coilEl3.setAttribute("type", "RST");
      coilEl3.setAttribute("variable", fase.getNomeFase());
      el3.appendChild(bodyEl3);
      el3.appendChild(queueEl3);
      queueEl3.appendChild(coilEl3);
      radice.appendChild(el3);

            el3 = null; bodyEl3 = null; queueEl3 = null; coilEl3 = null;
    }
  }

  /**
   * Emits one rung per action, taking steps in list order and each step's actions in their own
   * order. The body is a contact on the step's name, and the queue a coil on the action's variable
   * whose type is the action's own type string, copied unchanged. Steps without actions add
   * nothing.
   */
  private void esecuzionAzioni(Vector fasi)
  {
    logger_2.out.info("ESEGUO LE AZIONI");
    for(int i=0; i<fasi.size(); i++)
    {
      Step fase = (Step)fasi.elementAt(i);
      Vector azioni = fase.getAzioni();
      for(int j=0; j<azioni.size(); j++)
      {
          Action azione = (Action)azioni.elementAt(j);

          Element el4 = xmlDoc.createElement(ns+":"+"rung");
          // This pass runs first after the start-up rungs, so if any step has an action, the first
          // action rung becomes the jump target; otherwise the label falls to the first transition
          // rung.
          if(!messoLabel)
          {
            el4.setAttribute("label","InizioProgramma");
            messoLabel = true;
          }
          Element bodyEl4 = xmlDoc.createElement(ns + ":" + "body");
          Element contact4 = xmlDoc.createElement(ns + ":" + "contact");
          contact4.setAttribute("variable",fase.getNomeFase());
          contact4.setAttribute("type", "HL");
          Element queueEl4 = xmlDoc.createElement(ns + ":" + "queue");
          Element coilEl4 = xmlDoc.createElement(ns + ":" + "coil");
          coilEl4.setAttribute("variable",azione.getVar());
          coilEl4.setAttribute("type",azione.getTypeAction());
          el4.appendChild(bodyEl4);
          el4.appendChild(queueEl4);
          bodyEl4.appendChild(contact4);
          queueEl4.appendChild(coilEl4);
          radice.appendChild(el4);

                 el4 = null; bodyEl4 = null; queueEl4 = null; coilEl4 = null;
      }
    }
    return;
  }

  /**
   * For each transition, builds one rung whose queue is a coil named after the transition and
   * whose body combines its upstream steps with its condition. The body is assembled on the root
   * as scratch space in two stages: the upstream contacts are chained into nested series, then the
   * condition's operations are spliced in from last to first. Example: for upstream steps A, B, C
   * the root holds contact A after jj = 0, series(A, B) after jj = 1 and series(series(A, B), C)
   * after jj = 2.
   */
  private void valutazioniTransizioni(String nomeFile,Vector body, Vector trans)
  {
    for(int i=0; i<trans.size(); i++)
    {
      Transition t = (Transition)trans.elementAt(i);
      // A null condition skips the function-block stage entirely and makes the chained upstream
      // contacts the whole body.
      String cond = t.getCondition();
      // monte lists the components just before the transition, as resolved by trovaMonte. Their
      // order decides the nesting of the contacts: the first one ends up innermost and leftmost.
      Vector monte = trovaMonte(body,t);
      for(int jj=0; jj<monte.size();jj++)
      {
        //CONTACT E INTERNO
        if(jj>0)
        {
          // Contacts after the first also carry a TRANSIZIONE attribute holding the transition
          // name; the first contact does not get it.
          Element contatto444 = xmlDoc.createElement(ns+":"+"contact");
          contatto444.setAttribute("type","HL");
          contatto444.setAttribute("TRANSIZIONE",t.getNomeTrans());
          String step_monte = "";
          // A step contributes its own name, and a macro-phase the name of the step in its last
          // element; a component of any other kind leaves the variable as the empty string.
          if(((Component)monte.elementAt(jj)).getNome().equals("step"))
                  step_monte = ((Component)monte.elementAt(jj)).getStep().getNomeFase();
          else
            if(((Component)monte.elementAt(jj)).getNome().equals("macrofase"))
            {
              Macrofase macro = ((Component)monte.elementAt(jj)).getMacrofase();
              step_monte = ((Component)macro.getElement().lastElement()).getStep().getNomeFase();
            }

          contatto444.setAttribute("variable",step_monte);
          Element interno = xmlDoc.createElement(ns+":"+"series");
          // On the second upstream component the scratch node is still the bare first contact, so
          // that is what gets detached. From the third on it is the series built by the previous
          // iteration, the jj > 1 case below.
          if(jj==1)
          {
            // getChild returns the first direct child with this name; rungs are named ns:rung, so
            // the match is the scratch contact appended at jj == 0.
            precedenteVar = getChild(radice,ns+":"+"contact");
            radice.removeChild(precedenteVar);
          }
          if(jj>1)
          {
            precedenteVar = getChild(radice,ns+":"+"series");
            radice.removeChild(precedenteVar);
          }
          // precedenteVar, a field, carries the detached node into the new series and goes first,
          // so earlier upstream steps stay to the left of later ones.
          interno.appendChild(precedenteVar);
          interno.appendChild(contatto444);
          // The new series takes the old scratch node's place on the root, so the next iteration's
          // getChild finds it.
          radice.appendChild(interno);
          // Saves after each added contact; each save overwrites the whole file.
          salvaFile(nomeFile);
                 interno = null; contatto444 = null;
        }
        else
        {
          // The first upstream contact is appended bare to the root; if it is the only one, it
          // becomes the body on its own.
          Element contatto444 = xmlDoc.createElement(ns + ":" + "contact");
          contatto444.setAttribute("type","HL");
          contatto444.setAttribute("variable",((Component)monte.elementAt(jj)).getStep().getNomeFase());
          radice.appendChild(contatto444);
                 // precedenteVar is cleared here and reassigned at jj == 1 before it is next read.
                 contatto444 = null;precedenteVar = null;
        }
      }

      // temp receives the finished upstream chain taken back off the root: the bare contact when
      // monte has one entry, the outer series when it has more. With an empty monte neither test
      // matches and temp stays null.
      Element temp = null;
      if(monte.size()==1)
      {
        temp = getChild(radice,ns+":"+"contact");
        radice.removeChild(temp);
      }
      if(monte.size()>1)
      {
        temp = getChild(radice,ns+":"+"series");
        radice.removeChild(temp);
      }
      Element serie = null;
      if(cond != null)
      {

        //INIZIO CODICE CONDIZIONE
        ParserCondizioni parserCondition = new ParserCondizioni();
        // The condition is parsed into a list of Operazioni. CreaFunction later receives the whole
        // list and each index, so it can look at the neighbours i-1 and i+1.
        Vector operations = parserCondition.Operazioni(cond);
        // Walking from last to first joins the last operation directly to the upstream chain and
        // nests each earlier one further in. Example with one upstream contact A and three bare
        // blocks f0, f1, f2: after jj = 2 the scratch is series(A, f2), after jj = 1 series(A,
        // series(f1, f2)), after jj = 0 series(A, series(f0, series(f1, f2))).
        for(int jj=operations.size()-1; jj>=0; jj--)
        {
            // Every operation except the last joins the scratch series that the last one started.
            if(jj != operations.size()-1)
            {
              // A fresh Function per operation, so isOK reflects only this call.
              Function fun = new Function();
              Element contatto444 = fun.CreaFunction((Operazioni)operations.elementAt(jj),operations,jj);
              // isOK turns false only for an operation type CreaFunction has no branch for, after
              // it has shown a dialog. The loop then stops, and the remaining, earlier operations
              // are not translated.
              if(!fun.isOK)
              {

                break;
              }
              // interno is created for every such operation, but only some branches below put it
              // to use; the noOutputSeries case builds its own wrapper.
              Element interno = xmlDoc.createElement(ns+":"+"series");
              // The second-to-last operation is the first one spliced into an existing series, and
              // the way it is spliced is chosen from the tag recorded for the last operation's
              // element.
              if(jj==operations.size()-2)
              {
                Element pre = getChild(radice,ns+":"+"series");
                // The last entry of serieFunction is the tag just recorded for this operation, so
                // size()-2 is the tag of the previous recording call, normally the last
                // operation's. The plain-contact branch of CreaFunction records nothing, so after
                // it this index reaches an older tag. At most one of these four tests matches,
                // since none of the branches changes serieFunction.
                if(serieFunction.elementAt(serieFunction.size()-2).equals("noInputSeries"))
                {
                  // noInputSeries: the previous element was a bare block. The first functionBlock
                  // child of the scratch series is detached and re-wrapped inside it as
                  // series(new, previous).
                  precedenteVar = getChild(pre,ns+":"+"functionBlock");
                  pre.removeChild(precedenteVar);
                  radice.removeChild(pre);
                  serie = null;
                  interno.appendChild(contatto444);
                  interno.appendChild(precedenteVar);
                  pre.appendChild(interno);
                  // Re-appending moves the scratch series to the end of the root, where it stays
                  // the only series directly under the root, so later getChild calls keep finding
                  // it.
                  radice.appendChild(pre);
                }
                // outputSeries: the same splice, detaching the scratch series' first functionBlock
                // child and wrapping it as series(new, previous).
                if(serieFunction.elementAt(serieFunction.size()-2).equals("outputSeries"))
                {
                  radice.removeChild(pre);
                  precedenteVar = getChild(pre,ns+":"+"functionBlock");
                  pre.removeChild(precedenteVar);
                  serie = null;
                  interno.appendChild(contatto444);
                  interno.appendChild(precedenteVar);
                  pre.appendChild(interno);
                  radice.appendChild(pre);
                }
                // noOutputSeries: the same splice, but the wrapper is a new series created here
                // instead of interno.
                if(serieFunction.elementAt(serieFunction.size()-2).equals("noOutputSeries"))
                {
                  radice.removeChild(pre);
                  precedenteVar = getChild(pre,ns+":"+"functionBlock");
                  pre.removeChild(precedenteVar);
                  Element s = xmlDoc.createElement(ns+":"+"series");
                  s.appendChild(contatto444);
                  s.appendChild(precedenteVar);
                  pre.appendChild(s);
                  serie = null;
                  radice.appendChild(pre);
                }
                // inputSeries: the previous element was a series of a contact and a block, so the
                // first series child is detached and wrapped instead of a function block.
                if(serieFunction.elementAt(serieFunction.size()-2).equals("inputSeries"))
                {
                  // pre is looked up again and yields the same node as above, since none of the
                  // earlier branches ran.
                  pre = getChild(radice,ns+":"+"series");
                  precedenteVar = getChild(pre,ns+":"+"series");
                  pre.removeChild(precedenteVar);
                  radice.removeChild(pre);
                  serie = null;
                  interno.appendChild(contatto444);
                  interno.appendChild(precedenteVar);
                  pre.appendChild(interno);
                  radice.appendChild(pre);
                  // This branch saves before the shared save below, so the file is written twice
                  // in this case.
                  salvaFile(nomeFile);

                           interno = null; contatto444 = null;
                }
                // Runs whichever tag matched, and also when none did.
                salvaFile(nomeFile);

                        interno = null; contatto444 = null;
              }
              else
              {
                // Earlier operations take the scratch series' first series child and wrap it as
                // series(new, child), nesting one level deeper each time. That child is the
                // wrapper made on the previous iteration when the upstream chain is a bare
                // contact; when the chain is itself a series, the lookup finds the chain first.
                Element pre = getChild(radice,ns+":"+"series");
                precedenteVar = getChild(pre,ns+":"+"series");
                pre.removeChild(precedenteVar);
                radice.removeChild(pre);
                serie = null;
                interno.appendChild(contatto444);
                interno.appendChild(precedenteVar);
                pre.appendChild(interno);
                radice.appendChild(pre);
                salvaFile(nomeFile);

                        interno = null; contatto444 = null;
              }

            }
            else
            {
              // The last operation starts the scratch series as series(upstream chain, element),
              // placing the upstream contacts before the whole condition.
              Function fun = new Function();
              Element contatto444 = fun.CreaFunction((Operazioni)operations.elementAt(jj),operations,jj);
              if(!fun.isOK)
              {

                break;
              }
              serie = xmlDoc.createElement(ns+":"+"series");
              // Appending temp moves it under the new series; it was already detached from the
              // root above.
              serie.appendChild(temp);

              serie.appendChild(contatto444);
              // From here until the loop ends, this series is the scratch node that every earlier
              // operation is spliced into.
              radice.appendChild(serie);
              salvaFile(nomeFile);

                contatto444 = null; precedenteVar = null;
            }
          }
          // The finished scratch series is detached and becomes the only child of the rung's body.
          Element ultimo = getChild(radice,ns+":"+"series");
          radice.removeChild(ultimo);
          Element coda = xmlDoc.createElement(ns+":"+"queue");
          Element bobina = xmlDoc.createElement(ns+":"+"coil");
          // The coil is named after the transition, so aggiornamentoCondizione can test the same
          // name in a later rung.
          bobina.setAttribute("type","HL");
          bobina.setAttribute("variable",t.getNomeTrans());
          coda.appendChild(bobina);
            bobina = null;
          Element body_el = xmlDoc.createElement(ns+":"+"body");
          Element rung = xmlDoc.createElement(ns+":"+"rung");
          // Same label rule as in esecuzionAzioni: this rung gets the label only when no earlier
          // rung has it.
          if(!messoLabel)
          {
            rung.setAttribute("label","InizioProgramma");
            messoLabel = true;
          }
          body_el.appendChild(ultimo);
          rung.appendChild(body_el);
          rung.appendChild(coda);
          radice.appendChild(rung);
      }
      else
      {
          // Without a condition the upstream chain alone (temp) forms the body; the coil is the
          // same as in the condition case.
          Element coda = xmlDoc.createElement(ns+":"+"queue");
          Element bobina = xmlDoc.createElement(ns+":"+"coil");
          bobina.setAttribute("type","HL");
          bobina.setAttribute("variable",t.getNomeTrans());
          coda.appendChild(bobina);
          bobina = null;
          Element body_el = xmlDoc.createElement(ns+":"+"body");
          Element rung = xmlDoc.createElement(ns+":"+"rung");
          if(!messoLabel)
          {
            rung.setAttribute("label","InizioProgramma");
            messoLabel = true;
          }
          body_el.appendChild(temp);
          rung.appendChild(body_el);
          rung.appendChild(coda);
          radice.appendChild(rung);
      }

      // One save per transition, after its rung is on the root.
      salvaFile(nomeFile);
    }
    return;
  }

  /**
   * For each transition, appends a rung with a contact on the transition's name and a queue
   * holding one RST coil per upstream component, followed by one SET coil per downstream one.
   * Upstream and downstream are looked up again in the diagram body rather than reused from the
   * evaluation pass. Example: T1 between S1 and a parallel whose branches start at S2 and S3 gives
   * contact T1 and coils RST S1, SET S2, SET S3.
   */
  private void aggiornamentoCondizione(Vector corpi, Vector transizioni,String nomeFile)
  {


    for(int ii=0; ii<transizioni.size(); ii++)
    {
      Transition tt = (Transition)transizioni.elementAt(ii);

      //CREO IL CONTACT
      Element contactEl = xmlDoc.createElement(ns+":"+"contact");
      contactEl.setAttribute("type","HL");
      contactEl.setAttribute("variable",tt.getNomeTrans());

      Element rung = xmlDoc.createElement(ns+":"+"rung");
      // The flag can still be false here only when no action or evaluation rung was emitted
      // before.
      if(!messoLabel)
      {
          rung.setAttribute("label", "InizioProgramma");
          messoLabel = true;
      }
      Element bodyEl = xmlDoc.createElement(ns + ":" + "body");
      bodyEl.appendChild(contactEl);
      rung.appendChild(bodyEl);

      Element queue = xmlDoc.createElement(ns+":"+"queue");
      componenti.removeAllElements();
      // Both lookups go by transition name. Either may return an empty Vector, which simply leaves
      // that group of coils out.
      Vector fasi_monte = trovaMonte(corpi,tt);
      Vector fasi_valle = trovaValle(corpi,tt);
      // Upstream names come through getStep(), so every component trovaMonte returns here is read
      // as a step.
      for(int i = 0; i<fasi_monte.size(); i++)
      {
          Element coilEl44 = xmlDoc.createElement(ns+":"+"coil");
          coilEl44.setAttribute("type","RST");
          coilEl44.setAttribute("variable",((Component)fasi_monte.elementAt(i)).getStep().getNomeFase());
          queue.appendChild(coilEl44);
          coilEl44 = null;
      }
      for(int i = 0; i<fasi_valle.size(); i++)
      {
        // A jump successor contributes a coil named by its jump target; every other successor is
        // read as a step.
        if(!(((Component)fasi_valle.elementAt(i)).getNome().equals("jump")))
        {

              Element coilEl444 = xmlDoc.createElement(ns+":"+"coil");
              coilEl444.setAttribute("type","SET");
              coilEl444.setAttribute("variable",((Component)fasi_valle.elementAt(i)).getStep().getNomeFase());
              queue.appendChild(coilEl444);
              coilEl444 = null;
        }
        else
        if(((Component)fasi_valle.elementAt(i)).getNome().equals("jump"))
        {
              Element coilEl444 = xmlDoc.createElement(ns+":"+"coil");
              coilEl444.setAttribute("type","SET");
              coilEl444.setAttribute("variable",((Component)fasi_valle.elementAt(i)).getJump().getJumpTo());
              queue.appendChild(coilEl444);
              coilEl444 = null;
        }
      }
      // The queue keeps insertion order: all RST coils first, then the SET coils in trovaValle's
      // order.
      rung.appendChild(queue);
      radice.appendChild(rung);

      // Saves after every update rung, overwriting the file each time.
      salvaFile(nomeFile);
           rung = null; bodyEl = null; queue = null; contactEl = null;
    }
  }

  /**
   * Writes the whole current document to nomeFile through WriteTest. Any exception is printed and
   * swallowed, so a failed save does not stop the conversion, and the next call tries again with
   * the fuller document.
   */
  private void salvaFile(String nomeFile)
  {
    //SALVO IL FILE XML TEMPORANEO
    try
    {
      WriteTest.writeXmlFile(xmlDoc,nomeFile, true,false);
    } catch (Exception e) {e.printStackTrace();}
  }

  /**
   * Returns the components immediately before transition t, searching every Body in d. For a
   * transition at the top level of a body, the predecessor is resolved by kind. A step gives
   * itself, and a macro-phase its last element. A parallel or convergence gives the last component
   * of every branch. An open parallel or convergence gives the second-to-last component of each
   * branch that ends in a closing node. A closing node gives its getBefore(). Nested transitions
   * are found with trovaMonte2, and no match yields an empty Vector.
   */
  private Vector trovaMonte(Vector d,Transition t)
  {
    Vector ret = new Vector(); // dentro ci metto solo le fasi prima della transizione
    for(int i=0; i<d.size(); i++)
    {
      Body b = (Body)d.elementAt(i);
      // The while loop rescans b.returnVector() up to b.size() times and leaves as soon as ret is
      // non-empty. The outer loop does not stop early, so later bodies are still scanned with the
      // same ret and may add to it or replace it.
      int j=0;
      while(j<b.size())
      {
        Vector v = b.returnVector();
        for(int k=0; k<v.size(); k++)
        {
         Component c = (Component)v.elementAt(k);
         // Transitions are matched by name with equals, so two transitions sharing a name are
         // indistinguishable here.
         if(c.getNome().equals("trans"))
         {
				  if(c.getTrans().getNomeTrans().equals(t.getNomeTrans()))
          {
              // k-1 is the predecessor in the same sequence; this relies on a matching top-level
              // transition never being the first component of its body.
              Component monte = (Component)v.elementAt(k-1);
              if(monte.getNome().equals("step"))
              {
                ret.add(monte);
                // break leaves the scan of this vector; the while test below then ends the rescans
                // because ret is no longer empty.
                break;
              }
              else
              if(monte.getNome().equals("macrofase"))
              {
                Macrofase macro = monte.getMacrofase();
                // Element vectors hold Components, so a macro-phase before the transition is
                // represented by its last element.
                Component temp = (Component)macro.getElement().lastElement();
                ret.add(temp);
                break;
              }
              else
              if(monte.getNome().equals("parallelo"))
              {
                Parallelo par = monte.getParallelo();
                // Example: a parallel whose branches are [S2, T3, S4] and [S5] contributes S4 and
                // S5, the last component of each branch.
                Vector st = par.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree albero = (SubTree)st.elementAt(tt);
                  ret.add(albero.returnComponentAt(albero.size()-1));
                }
                break;
              }
              else
              if(monte.getNome().equals("paralleloAperto"))
              {
                ParalleloAperto parAp = monte.getParalleloAperto();
                Vector st = parAp.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree albero = (SubTree)st.elementAt(tt);
                  // Only branches ending in a closing parallel or convergence contribute, each
                  // with the element just before that closing node. Example: branches [S4, S5,
                  // closing] and [S6] contribute S5 only.
                  if((albero.returnComponentAt(albero.size()-1).getNome().equals("paralleloChiuso"))||(albero.returnComponentAt(albero.size()-1).getNome().equals("convergenzaChiusa")))
                    ret.add(albero.returnComponentAt(albero.size()-2));

                }
                break;
              }
              else
              if(monte.getNome().equals("convergence"))
              {
                Convergence con = monte.getConvergence();
                Vector st = con.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree albero = (SubTree)st.elementAt(tt);
                  ret.add(albero.returnComponentAt(albero.size()-1));

                }
                break;
              }
              else if(monte.getNome().equals("convergenzaAperta"))
              {
                ConvergenceAperta conAp = monte.getConvergenceAperta();
                Vector st = conAp.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree albero = (SubTree)st.elementAt(tt);
                  if((albero.returnComponentAt(albero.size()-1).getNome().equals("paralleloChiuso"))||(albero.returnComponentAt(albero.size()-1).getNome().equals("convergenzaChiusa")))
                    ret.add(albero.returnComponentAt(albero.size()-2));

                }
                break;
              }
              else
              if(monte.getNome().equals("paralleloChiuso"))
              {
              	// Unlike the other cases, the two closing-node cases add their getBefore() without
              	// a break, so the scan of the vector carries on after them.
              	ParalleloChiuso pc = monte.getParalleloChiuso();
								ret.add(pc.getBefore());
              }
              if(monte.getNome().equals("convergenzaChiusa"))
              {
              	ConvergenceChiusa cc = monte.getConvergenceChiusa();
								ret.add(cc.getBefore());
              }
          }
         }
				 else
         if(c.getNome().equals("parallelo"))
         {
            // A non-transition component may hold the transition inside its branches. Each branch
            // is searched with trovaMonte2, passing c so a transition that opens a branch can fall
            // back to this structure's predecessor. The first non-empty result replaces ret rather
            // than being added to it.
            Parallelo par = c.getParallelo();
            Vector st = par.returnSubTree();
            for(int tt=0; tt<st.size(); tt++)
            {
              SubTree s = (SubTree)st.elementAt(tt);
              Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
              if(temp.size()>0)
              {
  							ret = temp;
                break;
              }
            }
         }
         else
         if(c.getNome().equals("convergence"))
         {
            Convergence con = c.getConvergence();
            Vector st = con.returnSubTree();
            for(int tt=0; tt<st.size(); tt++)
            {
              SubTree s = (SubTree)st.elementAt(tt);
              Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
              if(temp.size()>0)
              {

                ret = temp;
                break;
              }
            }
         }
         else
         if(c.getNome().equals("convergenzaAperta"))
         {
            ConvergenceAperta conAp = c.getConvergenceAperta();
            Vector st = conAp.returnSubTree();
            for(int tt=0; tt<st.size(); tt++)
            {
              SubTree s = (SubTree)st.elementAt(tt);
              Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
              if(temp.size()>0)
              {

  							ret = temp;
                break;
              }
            }
         }
         else
         if(c.getNome().equals("paralleloAperto"))
         {
            ParalleloAperto parAp = c.getParalleloAperto();
            Vector st = parAp.returnSubTree();
            for(int tt=0; tt<st.size(); tt++)
            {
              SubTree s = (SubTree)st.elementAt(tt);
              Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
              if(temp.size()>0)
              {

    						ret = temp;
                break;
              }
            }
         }
         else
         if(c.getNome().equals("macrofase"))
         {
            // trovaMonte2 searches the macro-phase's own element list, once per element of that
            // list, and the loop ends at the first non-empty result.
            Macrofase macro = c.getMacrofase();
            Vector st = macro.getElement();
            for(int tt=0; tt<st.size(); tt++)
            {
              Vector temp = trovaMonte2(st,t,c);
              if(temp.size()>0)
              {

                ret = temp;
                break;
              }
            }
         }
         else
         if(c.getNome().equals("paralleloChiuso"))
         {


         }
         else
				 if(c.getNome().equals("convergenzaChiusa"))
         {

         }

        }
        // Ends the rescans of this body once something has been found.
        if(ret.size()!=0)
          break;
        j++;
       }

      }
     return ret;
  }

  /**
   * Recursive form of trovaMonte for one branch or element list v, where precedente is the
   * structure that contains v. For k > 0 a matching transition's predecessor v[k-1] is resolved by
   * kind exactly as in trovaMonte, but most cases return at once. For k == 0 the predecessor lies
   * outside v and is taken from precedente instead. Non-transition containers at any index are
   * searched recursively, and an empty result means the transition is not in v.
   */
  private Vector trovaMonte2(Vector v,Transition t,Component precedente)
  {
      Vector ret = new Vector();
      for(int k=0; k<v.size(); k++)
      {
        // Splitting on k keeps the predecessor lookup from reading v[k-1] at index -1.
        if(k>0)
        {
            Component c = (Component)v.elementAt(k);
            if(c.getNome().equals("trans"))
            {
              if(c.getTrans().getNomeTrans().equals(t.getNomeTrans()))
              {
                  Component monte = (Component)v.elementAt(k-1);
                  if(monte.getNome().equals("step"))
                  {
                    ret.add(monte);
                    // Returning here stops the search at the first match, unlike trovaMonte, which
                    // only breaks out of its current scan.
                    return ret;
                  }
                  else
                  if(monte.getNome().equals("macrofase"))
                  {
                    Macrofase macro = monte.getMacrofase();
                    Component temp = (Component)macro.getElement().lastElement();
                    ret.add(temp);
                    return ret;
                  }
                  else
                  if(monte.getNome().equals("parallelo"))
                  {
                    Parallelo par = monte.getParallelo();
                    Vector st = par.returnSubTree();
                    for(int tt=0; tt<st.size(); tt++)
                    {
                      SubTree albero = (SubTree)st.elementAt(tt);
                      ret.add(albero.returnComponentAt(albero.size()-1));
                    }
                    return ret;
                  }
                  else
                  if(monte.getNome().equals("paralleloAperto"))
                  {
                    ParalleloAperto parAp = monte.getParalleloAperto();
                    Vector st = parAp.returnSubTree();
                    for(int tt=0; tt<st.size(); tt++)
                    {
                      SubTree albero = (SubTree)st.elementAt(tt);
                      // Same filter as in trovaMonte: only branches ending in a closing parallel
                      // or convergence contribute their second-to-last component.
                      if((albero.returnComponentAt(albero.size()-1).getNome().equals("paralleloChiuso"))||(albero.returnComponentAt(albero.size()-1).getNome().equals("convergenzaChiusa")))
                          ret.add(albero.returnComponentAt(albero.size()-2));

                    }
                    return ret;
                  }
                  else
                  if(monte.getNome().equals("convergence"))
                  {
                    Convergence con = monte.getConvergence();
                    Vector st = con.returnSubTree();
                    for(int tt=0; tt<st.size(); tt++)
                    {
                      SubTree albero = (SubTree)st.elementAt(tt);
                      ret.add(albero.returnComponentAt(albero.size()-1));
                    }
                    return ret;
                  }
                  else
                  if(monte.getNome().equals("convergenzaAperta"))
                  {
                    ConvergenceAperta conAp = monte.getConvergenceAperta();
                    Vector st = conAp.returnSubTree();
                    for(int tt=0; tt<st.size(); tt++)
                    {
                      SubTree albero = (SubTree)st.elementAt(tt);
                      if((albero.returnComponentAt(albero.size()-1).getNome().equals("paralleloChiuso"))||(albero.returnComponentAt(albero.size()-1).getNome().equals("convergenzaChiusa")))
                          ret.add(albero.returnComponentAt(albero.size()-2));

                    }
                    return ret;
                  }
                  else
                  if(monte.getNome().equals("paralleloChiuso"))
                  {
                    // The closing-node cases add getBefore() and fall through, so the scan of v
                    // continues past them.
                    ParalleloChiuso pc = monte.getParalleloChiuso();
                    ret.add(pc.getBefore());
                  }
                  if(monte.getNome().equals("convergenzaChiusa"))
                  {
                    ConvergenceChiusa cc = monte.getConvergenceChiusa();
                    ret.add(cc.getBefore());
                  }
              }
            }
            else
             //se c non è una transizione (NODO)
             if(c.getNome().equals("parallelo"))
             {
                Parallelo par = c.getParallelo();
                Vector st = par.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree s = (SubTree)st.elementAt(tt);
                  // The nested result replaces ret, but the outer k loop keeps going, and later
                  // matches in v may add to it.
                  Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
                  if(temp.size()>0)
                  {

  									ret = temp;
                    break;
                  }

                }
             }
             else
             if(c.getNome().equals("convergence"))
             {
                Convergence con = c.getConvergence();
                Vector st = con.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree s = (SubTree)st.elementAt(tt);
                  Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
                  if(temp.size()>0)
                  {

                    ret = temp;
                    break;
                  }

                }
             }
             else
             if(c.getNome().equals("convergenzaAperta"))
             {
                ConvergenceAperta conAp = c.getConvergenceAperta();
                Vector st = conAp.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree s = (SubTree)st.elementAt(tt);
                  Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
                  if(temp.size()>0)
                  {

    								ret = temp;
                    break;
                  }

                }
             }
             else
             if(c.getNome().equals("paralleloAperto"))
             {
                ParalleloAperto parAp = c.getParalleloAperto();
                Vector st = parAp.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree s = (SubTree)st.elementAt(tt);
                  Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
                  if(temp.size()>0)
                  {

    								ret = temp;
                    break;
                  }

                }
             }
             else
				     if(c.getNome().equals("paralleloChiuso"))
             {

             }
             else
	           if(c.getNome().equals("convergenzaChiusa"))
             {

             }
        }
        else
        {
         Component c = (Component)v.elementAt(k);
         if(c.getNome().equals("trans"))
         {
            if(c.getTrans().getNomeTrans().equals(t.getNomeTrans()))
            {
              // A transition at the head of a branch follows whatever precedes the enclosing
              // structure. A parallel, open parallel or open convergence gives its getBefore(); a
              // convergence gives every branch's last component, this branch included. Any other
              // precedente, such as a macro-phase, adds nothing.
              if(precedente.getNome().equals("parallelo"))
              {
                Parallelo par = precedente.getParallelo();
                ret.add(par.getBefore());
              }
              if(precedente.getNome().equals("paralleloAperto"))
              {
                ParalleloAperto parAp = precedente.getParalleloAperto();
                ret.add(parAp.getBefore());
              }
              if(precedente.getNome().equals("convergence"))
              {
                Convergence con = precedente.getConvergence();
                // Example: for a convergence with branches [T1, S2] and [S3], searching T1 yields
                // S2 and S3.
                Vector st = con.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree albero = (SubTree)st.elementAt(tt);
                  ret.add(albero.returnComponentAt(albero.size()-1));

                }
              }
              if(precedente.getNome().equals("convergenzaAperta"))
              {
                ConvergenceAperta conAp = precedente.getConvergenceAperta();
                ret.add(conAp.getBefore());
              }

            }
        }
        else
        {
             // Same recursive search as in the k > 0 branch, extended with the macro-phase case
             // below.
             if(c.getNome().equals("parallelo"))
             {
                Parallelo par = c.getParallelo();
                Vector st = par.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree s = (SubTree)st.elementAt(tt);
                  Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
                  if(temp.size()>0)
                  {

  									ret = temp;
                    break;
                  }
                }
             }
             else
             if(c.getNome().equals("convergence"))
             {
                Convergence con = c.getConvergence();
                Vector st = con.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree s = (SubTree)st.elementAt(tt);
                  Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
                  if(temp.size()>0)
                  {

                    ret = temp;
                    break;
                  }
                }
             }
             else if(c.getNome().equals("convergenzaAperta"))
             {
                ConvergenceAperta conAp = c.getConvergenceAperta();
                Vector st = conAp.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree s = (SubTree)st.elementAt(tt);
                  Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
                  if(temp.size()>0)
                  {

    								ret = temp;
                    break;
                  }
                }
             }
             else
             if(c.getNome().equals("paralleloAperto"))
             {
                ParalleloAperto parAp = c.getParalleloAperto();
                Vector st = parAp.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree s = (SubTree)st.elementAt(tt);
                  Vector temp = trovaMonte2(s.returnInteroSubTree(),t,c);
                  if(temp.size()>0)
                  {

    								ret = temp;
                    break;
                  }
                }
             }
             else
             if(c.getNome().equals("macrofase"))
             {
                Macrofase macro = c.getMacrofase();
                Vector st = macro.getElement();
                for(int tt=0; tt<st.size(); tt++)
                {
                  // The macro-phase's element list is searched in place of a branch, with c as the
                  // new precedente.
                  Vector temp = trovaMonte2(st,t,c);
                  if(temp.size()>0)
                  {

                    ret = temp;
                    break;
                  }
                }
             }
             else
     			   if(c.getNome().equals("paralleloChiuso"))
             {

             }
             else
 						 if(c.getNome().equals("convergenzaChiusa"))
             {

             }
          }
        }
      }
      // Empty when v neither holds the transition nor contains a structure that does.
      return ret;
  }

  /**
   * Mirror of trovaMonte that returns the components immediately after t. A matching transition's
   * successor is resolved by kind: a step or jump gives itself, and a macro-phase its first
   * element. Any parallel or convergence, opening or not, gives the first component of every
   * branch, and a closing node gives its getAfter(). Nested transitions are found with
   * trovaValle2, and the outer loops behave as in trovaMonte.
   */
  private Vector trovaValle(Vector d,Transition t)
  {
    Vector ret = new Vector();
    for(int i=0; i<d.size(); i++)
    {
      Body b = (Body)d.elementAt(i);
      int j=0;
      while(j<b.size())
      {
        Vector v = b.returnVector();
      for(int k=0; k<v.size(); k++)
      {
        Component c = (Component)v.elementAt(k);
        if(c.getNome().equals("trans"))
        {
          if(c.getTrans().getNomeTrans().equals(t.getNomeTrans()))
          {

            // k+1 is the successor in the same sequence; this relies on a matching top-level
            // transition never being the last component of its body.
            Component valle = (Component)v.elementAt(k+1);
            // Jumps are returned unchanged; aggiornamentoCondizione turns them into a SET on the
            // jump target instead of a step name.
            if(valle.getNome().equals("step")||valle.getNome().equals("jump"))
            {
              ret.add(valle);
              break;
            }
            else
            if(valle.getNome().equals("macrofase"))
            {
              Macrofase macro = valle.getMacrofase();
              ret.add((Component)macro.getElement().elementAt(0));
              break;
            }
            else
            if(valle.getNome().equals("parallelo"))
            {
              Parallelo par = valle.getParallelo();
              Vector st = par.returnSubTree();
              for(int tt=0; tt<st.size(); tt++)
              {
                SubTree albero = (SubTree)st.elementAt(tt);
                // Example: a parallel with branches [S2, T3, S4] and [S5] yields S2 and S5, the
                // first component of each branch.
                ret.add(albero.returnComponentAt(0));
              }
              break;
            }
            else
            if(valle.getNome().equals("paralleloAperto"))
            {
              ParalleloAperto parAp = valle.getParalleloAperto();
              Vector st = parAp.returnSubTree();
              for(int tt=0; tt<st.size(); tt++)
              {
                SubTree albero = (SubTree)st.elementAt(tt);
                ret.add(albero.returnComponentAt(0));
              }
              break;
            }
            else
            if(valle.getNome().equals("convergence"))
            {
              Convergence con = valle.getConvergence();
              Vector st = con.returnSubTree();
              for(int tt=0; tt<st.size(); tt++)
              {
                SubTree albero = (SubTree)st.elementAt(tt);
                ret.add(albero.returnComponentAt(0));
              }
              break;
            }
            else
            if(valle.getNome().equals("convergenzaAperta"))
            {
              ConvergenceAperta conAp = valle.getConvergenceAperta();
              Vector st = conAp.returnSubTree();
              for(int tt=0; tt<st.size(); tt++)
              {
                SubTree albero = (SubTree)st.elementAt(tt);
                ret.add(albero.returnComponentAt(0));
              }
              break;
            }
            else
            if(valle.getNome().equals("paralleloChiuso"))
            {
            	// As in trovaMonte, the closing-node cases add without a break and the scan
            	// continues.
            	ParalleloChiuso pc = valle.getParalleloChiuso();
							ret.add(pc.getAfter());
            }
            if(valle.getNome().equals("convergenzaChiusa"))
            {
													
              ConvergenceChiusa cc = valle.getConvergenceChiusa();
							ret.add(cc.getAfter());
            }
          }
        }
        else
        if(c.getNome().equals("parallelo"))
        {
          Parallelo par = c.getParallelo();
          Vector st = par.returnSubTree();
          for(int tt=0; tt<st.size(); tt++)
          {
            SubTree s = (SubTree)st.elementAt(tt);
            // The branch is searched with trovaValle2, with c as its container; the first
            // non-empty result replaces ret.
            Vector temp = trovaValle2(s.returnInteroSubTree(),t,c);
            if(temp.size()>0)
            {

              ret = temp;
              break;
            }

          }
        }
        else
        if(c.getNome().equals("convergence"))
        {
           Convergence con = c.getConvergence();
           Vector st = con.returnSubTree();
           for(int tt=0; tt<st.size(); tt++)
           {
             SubTree s = (SubTree)st.elementAt(tt);
             Vector temp = trovaValle2(s.returnInteroSubTree(),t,c);
             if(temp.size()>0)
             {

               ret = temp;
               break;
             }

           }
        }
        else
        if(c.getNome().equals("convergenzaAperta"))
        {
           ConvergenceAperta conAp = c.getConvergenceAperta();
           Vector st = conAp.returnSubTree();
           for(int tt=0; tt<st.size(); tt++)
           {
             SubTree s = (SubTree)st.elementAt(tt);
             Vector temp = trovaValle2(s.returnInteroSubTree(),t,c);
             if(temp.size()>0)
             {

               ret = temp;
               break;
             }

           }
        }
        else
				if(c.getNome().equals("paralleloAperto"))
        {
           ParalleloAperto parAp = c.getParalleloAperto();
           Vector st = parAp.returnSubTree();
           for(int tt=0; tt<st.size(); tt++)
           {
             SubTree s = (SubTree)st.elementAt(tt);
             Vector temp = trovaValle2(s.returnInteroSubTree(),t,c);
             if(temp.size()>0)
             {

               ret = temp;
               break;
             }

           }
        }
        else
        if(c.getNome().equals("macrofase"))
        {
           Macrofase macro = c.getMacrofase();
           Vector st = macro.getElement();
           for(int tt=0; tt<st.size(); tt++)
           {
             // The macro-phase's element list is searched, once per element, until a result is
             // non-empty.
             Vector temp = trovaValle2(st,t,c);
             if(temp.size()>0)
             {

               ret = temp;
               break;
             }
           }
         }
         else
         if(c.getNome().equals("paralleloChiuso"))
         {

         }
         else
         if(c.getNome().equals("convergenzaChiusa"))
         {

         }

        }
        // Stops rescanning this body once ret holds something; later bodies are still visited.
        if(ret.size()!=0)
          break;
        j++;
        }
      }
     return ret;
  }

  /**
   * Recursive form of trovaValle over one branch or element list v. Matches are resolved by kind
   * as in trovaValle, and most return at once. The successor is always looked up inside v, so
   * unlike trovaMonte2 there is no fallback to the containing structure.
   */
  private Vector trovaValle2(Vector v,Transition t,Component precedente)
  {
      Vector ret = new Vector();
      for(int k=0; k<v.size(); k++)
      {
        // Only indices that have a following element are examined, so the last element of v is
        // neither matched nor searched into. Example: for a branch of three elements k takes 0 and
        // 1 only, and a transition at index 2 yields nothing here.
        if((k+1)<=(v.size()-1))
        {
          Component c = (Component)v.elementAt(k);
          if(c.getNome().equals("trans"))
          {
            if(c.getTrans().getNomeTrans().equals(t.getNomeTrans()))
            {
              Component valle = (Component)v.elementAt(k+1);
              // Same resolution as in trovaValle, returning at the first match.
              if(valle.getNome().equals("step")||valle.getNome().equals("jump"))
              {
                ret.add(valle);
                return ret;
              }
              else
              if(valle.getNome().equals("macrofase"))
              {
                Macrofase macro = valle.getMacrofase();
                ret.add((Component)macro.getElement().elementAt(0));
                return ret;
              }
              else
              if(valle.getNome().equals("parallelo"))
              {
                Parallelo par = valle.getParallelo();
                Vector st = par.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree albero = (SubTree)st.elementAt(tt);
                  ret.add(albero.returnComponentAt(0));
                }
                return ret;
              }
              else
              if(valle.getNome().equals("paralleloAperto"))
              {
                ParalleloAperto parAp = valle.getParalleloAperto();
                Vector st = parAp.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree albero = (SubTree)st.elementAt(tt);
                  ret.add(albero.returnComponentAt(0));
                }
                return ret;
              }
              else
              if(valle.getNome().equals("convergence"))
              {
                Convergence con = valle.getConvergence();
                Vector st = con.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree albero = (SubTree)st.elementAt(tt);
                  ret.add(albero.returnComponentAt(0));
                }
                return ret;
              }
              else
              if(valle.getNome().equals("convergenzaAperta"))
              {
                ConvergenceAperta conAp = valle.getConvergenceAperta();
                Vector st = conAp.returnSubTree();
                for(int tt=0; tt<st.size(); tt++)
                {
                  SubTree albero = (SubTree)st.elementAt(tt);
                  ret.add(albero.returnComponentAt(0));
                }
                return ret;
              }
              else
              if(valle.getNome().equals("paralleloChiuso"))
              {
              	// Closing nodes add getAfter() without returning, so the scan of v continues.
              	ParalleloChiuso pc = valle.getParalleloChiuso();
								ret.add(pc.getAfter());
              }
              if(valle.getNome().equals("convergenzaChiusa"))
              {
              	ConvergenceChiusa cc = valle.getConvergenceChiusa();
								ret.add(cc.getAfter());
              }
            }
          }
          else
          {
            if(c.getNome().equals("parallelo"))
            {
              Parallelo par = c.getParallelo();
              Vector st = par.returnSubTree();
              for(int tt=0; tt<st.size(); tt++)
              {
                SubTree s = (SubTree)st.elementAt(tt);
                // Nested branches are searched with c as their container; a non-empty result
                // replaces ret while the k loop carries on.
                Vector temp = trovaValle2(s.returnInteroSubTree(),t,c);
                if(temp.size()>0)
                {

                  ret = temp;
                  break;
                }
              }
            }
            else
            if(c.getNome().equals("convergence"))
            {
              Convergence con = c.getConvergence();
              Vector st = con.returnSubTree();
              for(int tt=0; tt<st.size(); tt++)
              {
                SubTree s = (SubTree)st.elementAt(tt);
                Vector temp = trovaValle2(s.returnInteroSubTree(),t,c);
                if(temp.size()>0)
                {

                  ret = temp;
                  break;
                }
              }
            }
            else
            if(c.getNome().equals("convergenzaAperta"))
            {
              ConvergenceAperta conAp = c.getConvergenceAperta();
              Vector st = conAp.returnSubTree();
              for(int tt=0; tt<st.size(); tt++)
              {
                SubTree s = (SubTree)st.elementAt(tt);
                Vector temp = trovaValle2(s.returnInteroSubTree(),t,c);
                if(temp.size()>0)
                {

                  ret = temp;
                  break;
                }
              }
            }
            else
            if(c.getNome().equals("paralleloAperto"))
            {
              ParalleloAperto parAp = c.getParalleloAperto();
              Vector st = parAp.returnSubTree();
              for(int tt=0; tt<st.size(); tt++)
              {
                SubTree s = (SubTree)st.elementAt(tt);
                Vector temp = trovaValle2(s.returnInteroSubTree(),t,c);
                if(temp.size()>0)
                {

                  ret = temp;
                  break;
                }
              }
            }
            else
            if(c.getNome().equals("macrofase"))
            {
              Macrofase macro = c.getMacrofase();
              Vector st = macro.getElement();
              for(int tt=0; tt<st.size(); tt++)
              {
                // The macro-phase's own element list is searched, and the loop ends at the first
                // non-empty result.
                Vector temp = trovaValle2(st,t,c);
                if(temp.size()>0)
                {

                  ret = temp;
                  break;
                }
              }
            }
            else
            if(c.getNome().equals("paralleloChiuso"))
            {

            }
            else
            if(c.getNome().equals("convergenzaChiusa"))
            {

            }
          }
        }
      }
      return ret;
  }


  /**
   * Linear search for the first operation whose getId() equals id. Returns null when none matches,
   * including for an empty list, so callers must check the result.
   */
  public Operazioni getOp(int id,Vector operazioni)
  {
    Operazioni op = null;
    for(int i =0; i<operazioni.size(); i++)
    {
      if(((Operazioni)operazioni.elementAt(i)).getId()==id)
      {
        op = (Operazioni)operazioni.elementAt(i);
        break;
      }
    }
    return op;
  }

  /**
   * Normalises the operand strings of every operation. Vector.clone copies only references, so the
   * returned Vector holds the very same Operazioni objects as ret, and both see every change. Each
   * operation type must be at least 11 characters long, or substring(10, 11) throws.
   */
  public Vector sistemaCondizioni(Vector ret)
  {
        Vector copia = new Vector();
        copia = (Vector)ret.clone();
        for(int i=0; i<copia.size(); i++)
        {
          Operazioni op = (Operazioni)copia.elementAt(i);
          String tipo_fb = op.getType();
          String type_fb = tipo_fb.substring(10,11);
          op.type = tipo_fb;
          // A null operand is left as it is; the right operand gets the same treatment below.
          if(op.getOpSx()!=null)
          {
            String var_fb = op.getOpSx();
            if(var_fb.startsWith("Variable"))
            {
              // An operand beginning with Variable loses its first 11 characters and its last one.
              // Example: a 20-character operand keeps the 8 characters at indices 11 to 18.
              // Operands not starting with Variable are kept whole.
              var_fb = var_fb.substring(11);
              int last = var_fb.length();
              var_fb = var_fb.substring(0,last-1);
              op.opSx = var_fb;
            }
          }
          if(op.getOpDx()!=null)
          {
            String var_fb = op.getOpDx();
            if(var_fb.startsWith("Variable"))
            {
              var_fb = var_fb.substring(11);
              int last = var_fb.length();
              var_fb = var_fb.substring(0,last-1);
              op.opDx = var_fb;
            }
          }
        }

        // The result shares its elements with ret; only the Vector object itself is new.
        return copia;
  }

  /**
   * Builds the ladder element for one parsed operation and records in serieFunction how that
   * element is shaped, so valutazioniTransizioni knows how to splice the next one around it. isOK
   * and error tell whether a call on this instance failed and why.
   */
  class Function
  {
	    /**
	     * Read directly as a field by valutazioniTransizioni after each call. It is set false only
	     * by the fallback branch for an untranslatable type.
	     */
	    boolean isOK = true;
        String error;

      //CREA FUNCTION
      public Element CreaFunction(Operazioni op,Vector v, int i)
      {
        // op is the operation to translate, v the full list and i op's index in it; v and i serve
        // only to test i == 0 and inspect the neighbours i-1 and i+1. The returned element is not
        // attached to the document: the caller places it. It is null after the fallback branch.
        Element fb_el = null;
        String tipo_fb = op.getType();

        // An operation with neither operand becomes a single contact, and no tag is recorded in
        // serieFunction for it.
        if(((op.getOpDx()==null)&&(op.getOpSx()==null)))
        {
					fb_el = xmlDoc.createElement(ns+":"+"contact");
    			fb_el.setAttribute("type", "HL");
					String nome = op.getType();
          // The variable is the text after the first double quote, without the final character.
          // Example: a 12-character type with its quote at index 4 gives the characters at indices
          // 5 to 10. With no quote, indexOf returns -1, so the whole text minus its last character
          // is used.
          nome = nome.substring(nome.indexOf('"')+1,nome.length()-1);
    			fb_el.setAttribute("variable", nome);
				}
        else
        if(tipo_fb.equals("+"))
        {
            // Arithmetic operators give a function block with IN1 from the left operand, IN2 from
            // the right one, and an output Q named after the operation's id, the name later
            // operations use to refer to this result.
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            fb_el.setAttribute("type","ADD");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");

            String var = op.getOpSx();
            // Operand normalisation, repeated in every branch below: an operand starting with Var
            // drops its first 11 characters and its last, one starting with Con drops its first
            // 10, and anything else is kept as it is. Example: a 15-character Var operand keeps
            // indices 11 to 13, and a 14-character Con operand keeps 10 to 13. Operands shorter
            // than three characters make substring(0, 3) throw.
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);

            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());

            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());

            }
            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            fb_el.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");
            Element connection3 = xmlDoc.createElement(ns+":"+"connection");
            connection3.setAttribute("name","Q");
            String var3 = ""+op.getId();
            connection3.setAttribute("variable",var3);
            output.appendChild(connection3);
            fb_el.appendChild(output);

           // noOutputSeries marks a bare function block; the splice code lifts it out of the
           // scratch series by its functionBlock name.
           serieFunction.add("noOutputSeries");

        }
        else
        if(tipo_fb.equals("-"))
        {
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            // Same shape as ADD, with type SUB.
            fb_el.setAttribute("type","SUB");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");

            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }
            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            fb_el.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");
            Element connection3 = xmlDoc.createElement(ns+":"+"connection");
            connection3.setAttribute("name","Q");
            String var3 = ""+op.getId();
            connection3.setAttribute("variable",var3);
            output.appendChild(connection3);
            fb_el.appendChild(output);

            //ORA AGGIORNO IL VECTOR DELLE SERIE
            serieFunction.add("noOutputSeries");

        }
        else
        if(tipo_fb.equals("*"))
        {
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            // Same shape as ADD, with type MUL.
            fb_el.setAttribute("type","MUL");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            else//da vedere se ci vuole
            {
              // Only the MUL branch prefixes operands that are neither Var nor Con with id; the
              // other arithmetic branches pass such operands on unchanged.
              var = "id"+var;
            }

            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

           Element connection2 = xmlDoc.createElement(ns+":"+"connection");
           String var2 = op.getOpDx();
           if(var2.substring(0,3).equals("Var"))
           {
              var2 = var2.substring(11,var2.length()-1);

           }
           else
           if(var2.substring(0,3).equals("Con"))
           {
              var2 = var2.substring(10,var2.length());
           }
           else//da vedere se ci vuole
           {
              var2 = "id"+var2;
           }
           connection2.setAttribute("name","IN2");
           connection2.setAttribute("variable",var2);
           input.appendChild(connection2);

           fb_el.appendChild(input);

           Element output = xmlDoc.createElement(ns+":"+"outputs");
           Element connection3 = xmlDoc.createElement(ns+":"+"connection");
           connection3.setAttribute("name","Q");
           String var3 = ""+op.getId();
           connection3.setAttribute("variable",var3);
           output.appendChild(connection3);

           fb_el.appendChild(output);

          //ORA AGGIORNO IL VECTOR DELLE SERIE
          serieFunction.add("noOutputSeries");
          }
          else
          if(tipo_fb.equals("/"))
          {
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            // Same shape as ADD, with type DIV.
            fb_el.setAttribute("type","DIV");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");

            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }
            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            fb_el.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");
            Element connection3 = xmlDoc.createElement(ns+":"+"connection");
            connection3.setAttribute("name","Q");
            String var3 = ""+op.getId();
            connection3.setAttribute("variable",var3);
            output.appendChild(connection3);
            fb_el.appendChild(output);

            //ORA AGGIORNO IL VECTOR DELLE SERIE
            serieFunction.add("noOutputSeries");

          }
          else
          if(tipo_fb.equals("=="))
          {
          // Comparisons take one of two shapes. One is a bare block with empty outputs, tagged
          // noOutputSeries. The other is a series of the block followed by a contact named after
          // the operation's id, tagged outputSeries. The test i < v.size()-2 keeps i+1 in range
          // and excludes the last two positions. Example: with four operations, i = 1 looks at
          // v[2], while i = 2 or 3 goes straight to the id test.
          if(i<(v.size()-2))
          {
           // A following & or | gives the bare block. For ==, when i is in range but the next
           // operation is neither, the series form is used without the id test that the other
           // comparisons apply.
           if(((Operazioni)v.elementAt(i+1)).getType().equals("&")||((Operazioni)v.elementAt(i+1)).getType().equals("|"))  //ho un parallelo
           {
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            // == maps to block type E.
            fb_el.setAttribute("type","E");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }

            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            fb_el.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");

            // Outputs are left empty, so nothing names this block's result.
            fb_el.appendChild(output);

            //ORA AGGIORNO IL VECTOR DELLE SERIE
            serieFunction.add("noOutputSeries");
           }
           else
           {
            //blocco in serie con il contatto della sua uscita
            Element blocco = xmlDoc.createElement(ns+":"+"functionBlock");
            blocco.setAttribute("type","E");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }

            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            blocco.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");

            blocco.appendChild(output);

            // The contact after the block is named after the operation's id, the same string the
            // arithmetic blocks give their Q output.
            fb_el = xmlDoc.createElement(ns+":"+"series");
            fb_el.appendChild(blocco);
            Element contatto = xmlDoc.createElement(ns+":"+"contact");
            contatto.setAttribute("type","HL");
            contatto.setAttribute("variable",""+op.getId());
            fb_el.appendChild(contatto);

            //ORA AGGIORNO IL VECTOR DELLE SERIE
            serieFunction.add("outputSeries");
           }
          }
          else
          {
            // At the last two positions, an id of 0 gives the bare block and any other id the
            // series form.
            if(op.getId()==0)
            {
              fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
              fb_el.setAttribute("type","E");

              Element input = xmlDoc.createElement(ns+":"+"inputs");
              Element connection = xmlDoc.createElement(ns+":"+"connection");
              String var = op.getOpSx();
              if(var.substring(0,3).equals("Var"))
              {
                var = var.substring(11,var.length()-1);
              }
              else
              if(var.substring(0,3).equals("Con"))
              {
                var = var.substring(10,var.length());
              }
              connection.setAttribute("name","IN1");
              connection.setAttribute("variable",var);
              input.appendChild(connection);

              Element connection2 = xmlDoc.createElement(ns+":"+"connection");
              String var2 = op.getOpDx();
              if(var2.substring(0,3).equals("Var"))
              {
                var2 = var2.substring(11,var2.length()-1);

              }
              else
              if(var2.substring(0,3).equals("Con"))
              {
                var2 = var2.substring(10,var2.length());
              }

              connection2.setAttribute("name","IN2");
              connection2.setAttribute("variable",var2);
              input.appendChild(connection2);

              fb_el.appendChild(input);

              Element output = xmlDoc.createElement(ns+":"+"outputs");

              fb_el.appendChild(output);

              serieFunction.add("noOutputSeries");
            }
            else
            {
            Element blocco = xmlDoc.createElement(ns+":"+"functionBlock");
            blocco.setAttribute("type","E");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }

            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            blocco.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");

            blocco.appendChild(output);

            fb_el = xmlDoc.createElement(ns+":"+"series");
            fb_el.appendChild(blocco);
            Element contatto = xmlDoc.createElement(ns+":"+"contact");
            contatto.setAttribute("type","HL");
            contatto.setAttribute("variable",""+op.getId());
            fb_el.appendChild(contatto);

            //ORA AGGIORNO IL VECTOR DELLE SERIE
            serieFunction.add("outputSeries");
            }
        }
       }
       else
       if(tipo_fb.equals("!="))
       {
          // !=, >, >=, < and <= share one rule: a following & or | within range gives the bare
          // block, and every other case, including the last two positions, goes through the id
          // test.
          if(i<(v.size()-2)&&(((Operazioni)v.elementAt(i+1)).getType().equals("&")||((Operazioni)v.elementAt(i+1)).getType().equals("|")))  //ho un parallelo
           {
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            // != maps to block type NE.
            fb_el.setAttribute("type","NE");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }

            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            fb_el.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");

            fb_el.appendChild(output);

            //ORA AGGIORNO IL VECTOR DELLE SERIE
            serieFunction.add("noOutputSeries");
           }
          else
          {
            // An id of 0 gives the bare block; any other id gives the series of block and id
            // contact.
            if(op.getId()==0)
            {
              fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
              fb_el.setAttribute("type","NE");

              Element input = xmlDoc.createElement(ns+":"+"inputs");
              Element connection = xmlDoc.createElement(ns+":"+"connection");
              String var = op.getOpSx();
              if(var.substring(0,3).equals("Var"))
              {
                var = var.substring(11,var.length()-1);
              }
              else
              if(var.substring(0,3).equals("Con"))
              {
                var = var.substring(10,var.length());
              }
              connection.setAttribute("name","IN1");
              connection.setAttribute("variable",var);
              input.appendChild(connection);

              Element connection2 = xmlDoc.createElement(ns+":"+"connection");
              String var2 = op.getOpDx();
              if(var2.substring(0,3).equals("Var"))
              {
                var2 = var2.substring(11,var2.length()-1);

              }
              else
              if(var2.substring(0,3).equals("Con"))
              {
                var2 = var2.substring(10,var2.length());
              }

              connection2.setAttribute("name","IN2");
              connection2.setAttribute("variable",var2);
              input.appendChild(connection2);

              fb_el.appendChild(input);

              Element output = xmlDoc.createElement(ns+":"+"outputs");

              fb_el.appendChild(output);
              serieFunction.add("noOutputSeries");
            }
            else
            {
            Element blocco = xmlDoc.createElement(ns+":"+"functionBlock");
            blocco.setAttribute("type","NE");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }

            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            blocco.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");

            blocco.appendChild(output);

            fb_el = xmlDoc.createElement(ns+":"+"series");
            fb_el.appendChild(blocco);
            Element contatto = xmlDoc.createElement(ns+":"+"contact");
            contatto.setAttribute("type","HL");
            contatto.setAttribute("variable",""+op.getId());
            fb_el.appendChild(contatto);

            //ORA AGGIORNO IL VECTOR DELLE SERIE
            serieFunction.add("outputSeries");
            }
        }
       }
       else
       if(tipo_fb.equals(">"))
       {
        if(i<(v.size()-2)&&(((Operazioni)v.elementAt(i+1)).getType().equals("&")||((Operazioni)v.elementAt(i+1)).getType().equals("|")))  //ho un parallelo
        {
          fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
          // > maps to block type GT; the layout repeats the != branch.
          fb_el.setAttribute("type","GT");

          Element input = xmlDoc.createElement(ns+":"+"inputs");
          Element connection = xmlDoc.createElement(ns+":"+"connection");
          String var = op.getOpSx();
          if(var.substring(0,3).equals("Var"))
          {
            var = var.substring(11,var.length()-1);
          }
          else
          if(var.substring(0,3).equals("Con"))
          {
            var = var.substring(10,var.length());
          }
          connection.setAttribute("name","IN1");
          connection.setAttribute("variable",var);
          input.appendChild(connection);

          Element connection2 = xmlDoc.createElement(ns+":"+"connection");
          String var2 = op.getOpDx();
          if(var2.substring(0,3).equals("Var"))
          {
            var2 = var2.substring(11,var2.length()-1);

          }
          else
          if(var2.substring(0,3).equals("Con"))
          {
            var2 = var2.substring(10,var2.length());
          }

          connection2.setAttribute("name","IN2");
          connection2.setAttribute("variable",var2);
          input.appendChild(connection2);

          fb_el.appendChild(input);

          Element output = xmlDoc.createElement(ns+":"+"outputs");

          fb_el.appendChild(output);

          serieFunction.add("noOutputSeries");
        }
        else
        {
          if(op.getId()==0)
          {
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            fb_el.setAttribute("type","GT");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }

            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            fb_el.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");

            fb_el.appendChild(output);

            //ORA AGGIORNO IL VECTOR DELLE SERIE
            serieFunction.add("noOutputSeries");
          }
          else
          {

          Element blocco = xmlDoc.createElement(ns+":"+"functionBlock");
          blocco.setAttribute("type","GT");

          Element input = xmlDoc.createElement(ns+":"+"inputs");
          Element connection = xmlDoc.createElement(ns+":"+"connection");
          String var = op.getOpSx();
          if(var.substring(0,3).equals("Var"))
          {
            var = var.substring(11,var.length()-1);
          }
          else
          if(var.substring(0,3).equals("Con"))
          {
            var = var.substring(10,var.length());
          }
          connection.setAttribute("name","IN1");
          connection.setAttribute("variable",var);
          input.appendChild(connection);

          Element connection2 = xmlDoc.createElement(ns+":"+"connection");
          String var2 = op.getOpDx();
          if(var2.substring(0,3).equals("Var"))
          {
            var2 = var2.substring(11,var2.length()-1);

          }
          else
          if(var2.substring(0,3).equals("Con"))
          {
            var2 = var2.substring(10,var2.length());
          }

          connection2.setAttribute("name","IN2");
          connection2.setAttribute("variable",var2);
          input.appendChild(connection2);

          blocco.appendChild(input);

          Element output = xmlDoc.createElement(ns+":"+"outputs");

          blocco.appendChild(output);

          fb_el = xmlDoc.createElement(ns+":"+"series");
          fb_el.appendChild(blocco);
          Element contatto = xmlDoc.createElement(ns+":"+"contact");
          contatto.setAttribute("type","HL");
          contatto.setAttribute("variable",""+op.getId());
          fb_el.appendChild(contatto);

          //ORA AGGIORNO IL VECTOR DELLE SERIE
          serieFunction.add("outputSeries");

          }
        }
       }
       else
       if(tipo_fb.equals(">="))
       {
         if(i<(v.size()-2)&&(((Operazioni)v.elementAt(i+1)).getType().equals("&")||((Operazioni)v.elementAt(i+1)).getType().equals("|")))  //ho un parallelo
          {
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            // >= maps to block type GTE, built as in the > branch.
            fb_el.setAttribute("type","GTE");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

             }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }

            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            fb_el.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");

            fb_el.appendChild(output);
              //ORA AGGIORNO IL VECTOR DELLE SERIE
            serieFunction.add("noOutputSeries");
          }
          else
          {
            if(op.getId()==0)
            {
              fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
              fb_el.setAttribute("type","GTE");

              Element input = xmlDoc.createElement(ns+":"+"inputs");
              Element connection = xmlDoc.createElement(ns+":"+"connection");
              String var = op.getOpSx();
              if(var.substring(0,3).equals("Var"))
              {
                var = var.substring(11,var.length()-1);
              }
              else
              if(var.substring(0,3).equals("Con"))
              {
                var = var.substring(10,var.length());
              }
              connection.setAttribute("name","IN1");
              connection.setAttribute("variable",var);
              input.appendChild(connection);

              Element connection2 = xmlDoc.createElement(ns+":"+"connection");
              String var2 = op.getOpDx();
              if(var2.substring(0,3).equals("Var"))
              {
                var2 = var2.substring(11,var2.length()-1);

              }
              else
              if(var2.substring(0,3).equals("Con"))
              {
                var2 = var2.substring(10,var2.length());
              }

              connection2.setAttribute("name","IN2");
              connection2.setAttribute("variable",var2);
              input.appendChild(connection2);

              fb_el.appendChild(input);

              Element output = xmlDoc.createElement(ns+":"+"outputs");

              fb_el.appendChild(output);

              serieFunction.add("noOutputSeries");
            }
            else
            {
            Element blocco = xmlDoc.createElement(ns+":"+"functionBlock");
            blocco.setAttribute("type","GTE");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }

            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            blocco.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");

            blocco.appendChild(output);

            fb_el = xmlDoc.createElement(ns+":"+"series");
            fb_el.appendChild(blocco);
            Element contatto = xmlDoc.createElement(ns+":"+"contact");
            contatto.setAttribute("type","HL");
            contatto.setAttribute("variable",""+op.getId());
            fb_el.appendChild(contatto);

            //ORA AGGIORNO IL VECTOR DELLE SERIE
            serieFunction.add("outputSeries");
            }
           }
       }
       else
       if(tipo_fb.equals("<"))
       {
       if(i<(v.size()-2)&&(((Operazioni)v.elementAt(i+1)).getType().equals("&")||((Operazioni)v.elementAt(i+1)).getType().equals("|")))  //ho un parallelo
        {
        fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
        // < maps to block type LT, built as in the > branch.
        fb_el.setAttribute("type","LT");

        Element input = xmlDoc.createElement(ns+":"+"inputs");
        Element connection = xmlDoc.createElement(ns+":"+"connection");
        String var = op.getOpSx();
        if(var.substring(0,3).equals("Var"))
        {
          var = var.substring(11,var.length()-1);
        }
        else
        if(var.substring(0,3).equals("Con"))
        {
          var = var.substring(10,var.length());
        }
        connection.setAttribute("name","IN1");
        connection.setAttribute("variable",var);
        input.appendChild(connection);

        Element connection2 = xmlDoc.createElement(ns+":"+"connection");
        String var2 = op.getOpDx();
        if(var2.substring(0,3).equals("Var"))
        {
          var2 = var2.substring(11,var2.length()-1);

        }
        else
        if(var2.substring(0,3).equals("Con"))
        {
          var2 = var2.substring(10,var2.length());
        }

        connection2.setAttribute("name","IN2");
        connection2.setAttribute("variable",var2);
        input.appendChild(connection2);

        fb_el.appendChild(input);

        Element output = xmlDoc.createElement(ns+":"+"outputs");

        fb_el.appendChild(output);

        serieFunction.add("noOutputSeries");
        }
        else
        {
          if(op.getId()==0)
          {
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            fb_el.setAttribute("type","LT");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }

            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            fb_el.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");

            fb_el.appendChild(output);

           serieFunction.add("noOutputSeries");
          }
          else
          {

          Element blocco = xmlDoc.createElement(ns+":"+"functionBlock");
          blocco.setAttribute("type","LT");

          Element input = xmlDoc.createElement(ns+":"+"inputs");
          Element connection = xmlDoc.createElement(ns+":"+"connection");
          String var = op.getOpSx();
          if(var.substring(0,3).equals("Var"))
          {
            var = var.substring(11,var.length()-1);
          }
          else
          if(var.substring(0,3).equals("Con"))
          {
            var = var.substring(10,var.length());
          }
          connection.setAttribute("name","IN1");
          connection.setAttribute("variable",var);
          input.appendChild(connection);

          Element connection2 = xmlDoc.createElement(ns+":"+"connection");
          String var2 = op.getOpDx();
          if(var2.substring(0,3).equals("Var"))
          {
            var2 = var2.substring(11,var2.length()-1);

           }
          else
          if(var2.substring(0,3).equals("Con"))
          {
            var2 = var2.substring(10,var2.length());
          }

          connection2.setAttribute("name","IN2");
          connection2.setAttribute("variable",var2);
          input.appendChild(connection2);

          blocco.appendChild(input);

          Element output = xmlDoc.createElement(ns+":"+"outputs");

          blocco.appendChild(output);

          fb_el = xmlDoc.createElement(ns+":"+"series");
          fb_el.appendChild(blocco);
          Element contatto = xmlDoc.createElement(ns+":"+"contact");
          contatto.setAttribute("type","HL");
          contatto.setAttribute("variable",""+op.getId());
          fb_el.appendChild(contatto);

         //ORA AGGIORNO IL VECTOR DELLE SERIE
         serieFunction.add("outputSeries");

        }
       }
      }
        else
        if(tipo_fb.equals("<="))
        {

       if(i<(v.size()-2)&&(((Operazioni)v.elementAt(i+1)).getType().equals("&")||((Operazioni)v.elementAt(i+1)).getType().equals("|")))  //ho un parallelo
        {
        fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
        // <= maps to block type LTE, built as in the > branch.
        fb_el.setAttribute("type","LTE");

        Element input = xmlDoc.createElement(ns+":"+"inputs");
        Element connection = xmlDoc.createElement(ns+":"+"connection");
        String var = op.getOpSx();
        if(var.substring(0,3).equals("Var"))
        {
          var = var.substring(11,var.length()-1);
        }
        else
        if(var.substring(0,3).equals("Con"))
        {
          var = var.substring(10,var.length());
        }
        connection.setAttribute("name","IN1");
        connection.setAttribute("variable",var);
        input.appendChild(connection);

        Element connection2 = xmlDoc.createElement(ns+":"+"connection");
        String var2 = op.getOpDx();
        if(var2.substring(0,3).equals("Var"))
        {
          var2 = var2.substring(11,var2.length()-1);

        }
        else
        if(var2.substring(0,3).equals("Con"))
        {
          var2 = var2.substring(10,var2.length());
        }

        connection2.setAttribute("name","IN2");
        connection2.setAttribute("variable",var2);
        input.appendChild(connection2);

        fb_el.appendChild(input);

        Element output = xmlDoc.createElement(ns+":"+"outputs");

        fb_el.appendChild(output);
        serieFunction.add("noOutputSeries");
        }
        else
        {
          if(op.getId()==0)
          {
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            fb_el.setAttribute("type","LTE");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }

            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            fb_el.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");

            fb_el.appendChild(output);
    	      serieFunction.add("noOutputSeries");
          }
          else
          {
            Element blocco = xmlDoc.createElement(ns+":"+"functionBlock");
            blocco.setAttribute("type","LTE");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);

            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }

            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);

            blocco.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");

            blocco.appendChild(output);

            fb_el = xmlDoc.createElement(ns+":"+"series");
            fb_el.appendChild(blocco);
            Element contatto = xmlDoc.createElement(ns+":"+"contact");
            contatto.setAttribute("type","HL");
            contatto.setAttribute("variable",""+op.getId());
            fb_el.appendChild(contatto);
    	      serieFunction.add("outputSeries");
          }
        }
       }
       else
       if(tipo_fb.equals("%"))
       {
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            // % maps to block type MOD, with Q named after the id as for the arithmetic blocks.
            fb_el.setAttribute("type","MOD");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN1");
            connection.setAttribute("variable",var);
            input.appendChild(connection);
            // The inputs element is attached to the block before IN2 is added to it; since it is
            // the same DOM node, the block still ends up with both IN1 and IN2.
            fb_el.appendChild(input);

            Element output = xmlDoc.createElement(ns+":"+"outputs");
            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);
            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }
            connection2.setAttribute("name","IN2");
            connection2.setAttribute("variable",var2);
            input.appendChild(connection2);
            Element connection3 = xmlDoc.createElement(ns+":"+"connection");
            connection3.setAttribute("name","Q");
            connection3.setAttribute("variable",""+op.getId());
            output.appendChild(connection3);
            fb_el.appendChild(output);
            serieFunction.add("noOutputSeries");
       }
       else
       if(tipo_fb.equals("!"))
       {
            fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
            // NOT is unary: only the right operand is read, as input IN, and the left one is
            // ignored.
            fb_el.setAttribute("type","NOT");

            Element input = xmlDoc.createElement(ns+":"+"inputs");
            Element connection = xmlDoc.createElement(ns+":"+"connection");
            String var = op.getOpDx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }
            connection.setAttribute("name","IN");
            connection.setAttribute("variable",var);
            input.appendChild(connection);

            Element output = xmlDoc.createElement(ns+":"+"outputs");
            Element connection2 = xmlDoc.createElement(ns+":"+"connection");
            String var2 = ""+op.getId();
            connection2.setAttribute("name","Q");
            connection2.setAttribute("variable",var2);
            output.appendChild(connection2);

            fb_el.appendChild(input);
            fb_el.appendChild(output);
            serieFunction.add("noOutputSeries");
       }
       else
       if(tipo_fb.equals("&"))
       {
            // & and | build a logic block that names only IN2 explicitly. var2 and var are the
            // normalised right and left operands, while op_dx and op_sx keep the raw text for the
            // id tests and comparisons below.
            Element block = xmlDoc.createElement(ns+":"+"functionBlock");
            block.setAttribute("type","AND");
            String op_dx = op.getOpDx();
            String op_sx = op.getOpSx();

            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);
            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }

            // At index 0 the right operand becomes a contact in series before the block, and the
            // left one feeds the block's IN2: series(contact var2, AND with IN2 = var), tagged
            // inputSeries.
            if(i==0)
            {
              fb_el = xmlDoc.createElement(ns+":"+"series");
              Element contatto = xmlDoc.createElement(ns+":"+"contact");
              contatto.setAttribute("type","HL");
              contatto.setAttribute("variable",var2);
              Element input = xmlDoc.createElement(ns+":"+"inputs");
              Element connection = xmlDoc.createElement(ns+":"+"connection");
              connection.setAttribute("name","IN2");
              connection.setAttribute("variable",var);
              input.appendChild(connection);
              block.appendChild(input);
              Element output = xmlDoc.createElement(ns+":"+"outputs");
              block.appendChild(output);
              fb_el.appendChild(contatto);
              fb_el.appendChild(block);
              serieFunction.add("inputSeries");
            }
            else
            {
              // The tests below treat any operand not starting with Var or Con as an id and sort
              // the operands into three cases. Both operands ids: innermost branch, compared
              // against op_sx. Only the right one an id: else of the third test, compared against
              // op_dx. Only the left one an id: else of the second test, compared against op_sx.
              // Neither operand an id: the final else.
              Element contatto = null;
              //gli operandi che non sono "Var"/"Con" sono id di operazioni precedenti
              if((!op_dx.substring(0,3).equals("Var")&&!op_dx.substring(0,3).equals("Con"))||(!op_sx.substring(0,3).equals("Var")&&!op_sx.substring(0,3).equals("Con")))
              {
                if((!op_dx.substring(0,3).equals("Var")&&!op_dx.substring(0,3).equals("Con"))||op_sx.substring(0,3).equals("Var")||op_sx.substring(0,3).equals("Con"))
                {
                  if((!op_sx.substring(0,3).equals("Var")&&!op_sx.substring(0,3).equals("Con"))||op_dx.substring(0,3).equals("Var")||op_dx.substring(0,3).equals("Con"))
                  {
                    if((!op_dx.substring(0,3).equals("Var")||!op_dx.substring(0,3).equals("Con"))&&!op_sx.substring(0,3).equals("Var")&&!op_sx.substring(0,3).equals("Con"))
                    {
                      // before is the operation directly preceding this one in the list. When its
                      // id, as a string, equals the left operand, the block takes the raw right
                      // operand as IN2; otherwise it takes the raw left one. Example: at i = 3,
                      // with v[2] of id 7 and op_sx equal to 7, IN2 is op_dx.
                      Operazioni before = (Operazioni)v.elementAt(i-1);
                      String pre_id = ""+before.getId();
                      if(pre_id.equals(op_sx))
                      {
                        fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
                        fb_el.setAttribute("type","AND");
                        Element input = xmlDoc.createElement(ns+":"+"inputs");
                        Element connection = xmlDoc.createElement(ns+":"+"connection");
                        connection.setAttribute("name","IN2");
                        connection.setAttribute("variable",op_dx);
                        input.appendChild(connection);
                        fb_el.appendChild(input);
                        Element output = xmlDoc.createElement(ns+":"+"outputs");
                        fb_el.appendChild(output);
                        // noInputSeries marks a block without its own contact; the splice code
                        // lifts it out by its functionBlock name.
                        serieFunction.add("noInputSeries");
                      }
                      else
                      {
                        fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
                        fb_el.setAttribute("type","AND");
                        Element input = xmlDoc.createElement(ns+":"+"inputs");
                        Element connection = xmlDoc.createElement(ns+":"+"connection");
                        connection.setAttribute("name","IN2");
                        connection.setAttribute("variable",op_sx);
                        input.appendChild(connection);
                        fb_el.appendChild(input);
                        Element output = xmlDoc.createElement(ns+":"+"outputs");
                        fb_el.appendChild(output);
                        serieFunction.add("noInputSeries");
                      }
                    }
                  }
                  else
                  {
                    // Only the right operand is an id. If it names the preceding operation, IN2 is
                    // the normalised left operand; otherwise IN2 is the right operand itself.
                    Operazioni before = (Operazioni)v.elementAt(i-1);
                    String pre_id = ""+before.getId();
                    if(pre_id.equals(op_dx))
                    {
                      fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
                      fb_el.setAttribute("type","AND");
                      Element input = xmlDoc.createElement(ns+":"+"inputs");
                      Element connection = xmlDoc.createElement(ns+":"+"connection");
                      connection.setAttribute("name","IN2");
                      connection.setAttribute("variable",var);
                      input.appendChild(connection);
                      fb_el.appendChild(input);
                      Element output = xmlDoc.createElement(ns+":"+"outputs");
                      fb_el.appendChild(output);
                      serieFunction.add("noInputSeries");
                    }
                    else
                    {
                      fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
                      fb_el.setAttribute("type","AND");
                      Element input = xmlDoc.createElement(ns+":"+"inputs");
                      Element connection = xmlDoc.createElement(ns+":"+"connection");
                      connection.setAttribute("name","IN2");
                      connection.setAttribute("variable",var2);
                      input.appendChild(connection);
                      fb_el.appendChild(input);
                      Element output = xmlDoc.createElement(ns+":"+"outputs");
                      fb_el.appendChild(output);
                      serieFunction.add("noInputSeries");
                    }
                  }
                }
                else
                {
                  // Only the left operand is an id. If it names the preceding operation, IN2 is
                  // the normalised right operand. Otherwise the right operand becomes a contact in
                  // series before a block whose IN2 is the left id, tagged inputSeries.
                  Operazioni before = (Operazioni)v.elementAt(i-1);
                  String pre_id = ""+before.getId();
                  if(pre_id.equals(op_sx))
                  {
                    fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
                    fb_el.setAttribute("type","AND");
                    Element input = xmlDoc.createElement(ns+":"+"inputs");
                    Element connection = xmlDoc.createElement(ns+":"+"connection");
                    connection.setAttribute("name","IN2");
                    connection.setAttribute("variable",var2);
                    input.appendChild(connection);
                    fb_el.appendChild(input);
                    Element output = xmlDoc.createElement(ns+":"+"outputs");
                    fb_el.appendChild(output);
                    serieFunction.add("noInputSeries");
                  }
                  else
                  {
                    fb_el = xmlDoc.createElement(ns+":"+"series");
                    contatto = xmlDoc.createElement(ns+":"+"contact");
                    contatto.setAttribute("type","HL");
                    contatto.setAttribute("variable",var2);
                    Element input = xmlDoc.createElement(ns+":"+"inputs");
                    Element connection = xmlDoc.createElement(ns+":"+"connection");
                    connection.setAttribute("name","IN2");
                    connection.setAttribute("variable",var);
                    input.appendChild(connection);
                    block.appendChild(input);
                    Element output = xmlDoc.createElement(ns+":"+"outputs");
                    block.appendChild(output);
                    fb_el.appendChild(contatto);
                    fb_el.appendChild(block);
                    serieFunction.add("inputSeries");
                  }
                }
              }
              else
              {
                // Neither operand is an id: the same series shape as at index 0, but tagged
                // noInputSeries here, whereas the | branch tags this case inputSeries.
                fb_el = xmlDoc.createElement(ns+":"+"series");
                contatto = xmlDoc.createElement(ns+":"+"contact");
                contatto.setAttribute("type","HL");
                contatto.setAttribute("variable",var2);
                Element input = xmlDoc.createElement(ns+":"+"inputs");
                Element connection = xmlDoc.createElement(ns+":"+"connection");
                connection.setAttribute("name","IN2");
                connection.setAttribute("variable",var);
                input.appendChild(connection);
                block.appendChild(input);
                Element output = xmlDoc.createElement(ns+":"+"outputs");
                block.appendChild(output);
                fb_el.appendChild(contatto);
                fb_el.appendChild(block);
                serieFunction.add("noInputSeries");
              }
            }
       }
       else
       if(tipo_fb.equals("|"))
       {
            // Same case analysis as the & branch, building OR blocks; addElement is the older
            // Vector name for add and behaves the same.
            Element block = xmlDoc.createElement(ns+":"+"functionBlock");
            block.setAttribute("type","OR");
            String op_dx = op.getOpDx();
            String op_sx = op.getOpSx();

            String var2 = op.getOpDx();
            if(var2.substring(0,3).equals("Var"))
            {
              var2 = var2.substring(11,var2.length()-1);
            }
            else
            if(var2.substring(0,3).equals("Con"))
            {
              var2 = var2.substring(10,var2.length());
            }
            String var = op.getOpSx();
            if(var.substring(0,3).equals("Var"))
            {
              var = var.substring(11,var.length()-1);
            }
            else
            if(var.substring(0,3).equals("Con"))
            {
              var = var.substring(10,var.length());
            }

            // At index 0: series(contact on the right operand, OR with IN2 = left operand), tagged
            // inputSeries.
            if(i==0)
            {
              fb_el = xmlDoc.createElement(ns+":"+"series");
              Element contatto = xmlDoc.createElement(ns+":"+"contact");
              contatto.setAttribute("type","HL");
              contatto.setAttribute("variable",var2);
              Element input = xmlDoc.createElement(ns+":"+"inputs");
              Element connection = xmlDoc.createElement(ns+":"+"connection");
              connection.setAttribute("name","IN2");
              connection.setAttribute("variable",var);
              input.appendChild(connection);
              block.appendChild(input);
              Element output = xmlDoc.createElement(ns+":"+"outputs");
              block.appendChild(output);
              fb_el.appendChild(contatto);
              fb_el.appendChild(block);
              serieFunction.addElement("inputSeries");
            }
            else
            {
              Element contatto = null;
              //gli operandi che non sono "Var"/"Con" sono id di operazioni precedenti
              if((!op_dx.substring(0,3).equals("Var")&&!op_dx.substring(0,3).equals("Con"))||(!op_sx.substring(0,3).equals("Var")&&!op_sx.substring(0,3).equals("Con")))
              {
                if((!op_dx.substring(0,3).equals("Var")&&!op_dx.substring(0,3).equals("Con"))||op_sx.substring(0,3).equals("Var")||op_sx.substring(0,3).equals("Con"))
                {
                  if((!op_sx.substring(0,3).equals("Var")&&!op_sx.substring(0,3).equals("Con"))||op_dx.substring(0,3).equals("Var")||op_dx.substring(0,3).equals("Con"))
                  {
                    // Both operands are ids: whichever one does not match the preceding
                    // operation's id becomes IN2, raw.
                    if((!op_dx.substring(0,3).equals("Var")||!op_dx.substring(0,3).equals("Con"))&&!op_sx.substring(0,3).equals("Var")&&!op_sx.substring(0,3).equals("Con"))
                    {
                      Operazioni before = (Operazioni)v.elementAt(i-1);
                      String pre_id = ""+before.getId();
                      if(pre_id.equals(op_sx))
                      {
                        fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
                        fb_el.setAttribute("type","OR");
                        Element input = xmlDoc.createElement(ns+":"+"inputs");
                        Element connection = xmlDoc.createElement(ns+":"+"connection");
                        connection.setAttribute("name","IN2");
                        connection.setAttribute("variable",op_dx);
                        input.appendChild(connection);
                        fb_el.appendChild(input);
                        Element output = xmlDoc.createElement(ns+":"+"outputs");
                        fb_el.appendChild(output);
                        serieFunction.addElement("noInputSeries");
                      }
                      else
                      {
                        fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
                        fb_el.setAttribute("type","OR");
                        Element input = xmlDoc.createElement(ns+":"+"inputs");
                        Element connection = xmlDoc.createElement(ns+":"+"connection");
                        connection.setAttribute("name","IN2");
                        connection.setAttribute("variable",op_sx);
                        input.appendChild(connection);
                        fb_el.appendChild(input);
                        Element output = xmlDoc.createElement(ns+":"+"outputs");
                        fb_el.appendChild(output);
                        serieFunction.addElement("noInputSeries");
                      }
                    }
                  }
                  else
                  {
                    // Only the right operand is an id; same choice as in the & branch.
                    Operazioni before = (Operazioni)v.elementAt(i-1);
                    String pre_id = ""+before.getId();
                    if(pre_id.equals(op_dx))
                    {
                      fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
                      fb_el.setAttribute("type","OR");
                      Element input = xmlDoc.createElement(ns+":"+"inputs");
                      Element connection = xmlDoc.createElement(ns+":"+"connection");
                      connection.setAttribute("name","IN2");
                      connection.setAttribute("variable",var);
                      input.appendChild(connection);
                      fb_el.appendChild(input);
                      Element output = xmlDoc.createElement(ns+":"+"outputs");
                      fb_el.appendChild(output);
                      serieFunction.addElement("noInputSeries");
                    }
                    else
                    {
                      fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
                      fb_el.setAttribute("type","OR");
                      Element input = xmlDoc.createElement(ns+":"+"inputs");
                      Element connection = xmlDoc.createElement(ns+":"+"connection");
                      connection.setAttribute("name","IN2");
                      connection.setAttribute("variable",var2);
                      input.appendChild(connection);
                      fb_el.appendChild(input);
                      Element output = xmlDoc.createElement(ns+":"+"outputs");
                      fb_el.appendChild(output);
                      serieFunction.addElement("noInputSeries");
                    }
                  }
                }
                else
                {
                  // Only the left operand is an id; same choice as in the & branch.
                  Operazioni before = (Operazioni)v.elementAt(i-1);
                  String pre_id = ""+before.getId();
                  if(pre_id.equals(op_sx))
                  {
                    fb_el = xmlDoc.createElement(ns+":"+"functionBlock");
                    fb_el.setAttribute("type","OR");
                    Element input = xmlDoc.createElement(ns+":"+"inputs");
                    Element connection = xmlDoc.createElement(ns+":"+"connection");
                    connection.setAttribute("name","IN2");
                    connection.setAttribute("variable",var2);
                    input.appendChild(connection);
                    fb_el.appendChild(input);
                    Element output = xmlDoc.createElement(ns+":"+"outputs");
                    fb_el.appendChild(output);
                    serieFunction.addElement("noInputSeries");
                  }
                  else
                  {
                    fb_el = xmlDoc.createElement(ns+":"+"series");
                    contatto = xmlDoc.createElement(ns+":"+"contact");
                    contatto.setAttribute("type","HL");
                    contatto.setAttribute("variable",var2);
                    Element input = xmlDoc.createElement(ns+":"+"inputs");
                    Element connection = xmlDoc.createElement(ns+":"+"connection");
                    connection.setAttribute("name","IN2");
                    connection.setAttribute("variable",var);
                    input.appendChild(connection);
                    block.appendChild(input);
                    Element output = xmlDoc.createElement(ns+":"+"outputs");
                    block.appendChild(output);
                    fb_el.appendChild(contatto);
                    fb_el.appendChild(block);
                    serieFunction.addElement("inputSeries");
                  }
                }
              }
              else
              {
                // Neither operand is an id: series(contact on the right operand, OR block), tagged
                // inputSeries.
                fb_el = xmlDoc.createElement(ns+":"+"series");
                contatto = xmlDoc.createElement(ns+":"+"contact");
                contatto.setAttribute("type","HL");
                contatto.setAttribute("variable",var2);
                Element input = xmlDoc.createElement(ns+":"+"inputs");
                Element connection = xmlDoc.createElement(ns+":"+"connection");
                connection.setAttribute("name","IN2");
                connection.setAttribute("variable",var);
                input.appendChild(connection);
                block.appendChild(input);
                Element output = xmlDoc.createElement(ns+":"+"outputs");
                block.appendChild(output);
                fb_el.appendChild(contatto);
                fb_el.appendChild(block);
                serieFunction.addElement("inputSeries");
              }
            }
       }
        else
        {
            // Any other type marks the call failed, keeps a message in error and shows a Swing
            // message dialog. fb_el stays null, and nothing is recorded in serieFunction.
            isOK = false;
            error = "IL BLOCCO "+op.getType()+" NON PUO' ESSERE TRADOTTO";
            JOptionPane.showMessageDialog(jEdit.edit,"The component "+op.getType()+" could not be translated");
        }

        // Null only after the fallback branch; every translated type returns a new, unattached
        // element.
        return fb_el;
      }
      public boolean isOK()
      {
        return isOK;
      }
      public String getError()
      {
        return error;
      }
    }


    /**
     * Returns the first direct child that is an Element and whose node name, prefix included,
     * equals name, or null when there is none. Nodes below the first level are never examined, so
     * scratch nodes must sit directly under the root or directly under the scratch series to be
     * found.
     */
    private static Element getChild(Element root,String name)
    {
      for(int i=0; i<root.getChildNodes().getLength(); i++)
      {
        Node d = root.getChildNodes().item(i);
        if(d.getNodeName().equals(name))
          if(d instanceof Element )
            return (Element)root.getChildNodes().item(i);
      }
     return null;
    }

}
