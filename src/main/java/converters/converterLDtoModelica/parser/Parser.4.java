package converters.converterLDtoModelica.parser;

import converters.converterLDtoModelica.variables.Variable;
import converters.converterLDtoModelica.variables.VariableCategory;
import converters.converterLDtoModelica.variables.VariableCollection;
import converters.converterLDtoModelica.variables.VariableType;
import java.util.Iterator;
import org.jdom.Element;

public class Parser
{
    private String      project="";
    private String      controller="";
    private VariableCollection commons=null;
    private VariableCollection locals=null;
    private ParserErrors errors=null;
    private ParserStream stream;

    private void convert(Element element,int rung,int rlc,double delta)
    {
        String      element_name=element.getQualifiedName();
        String      error="";

        expandRLC(rlc);

        /* Root */
        if (element_name.equals("ae04:ladderDiagram"))
        {
            Iterator        i=element.getChildren().iterator();

            i=element.getChildren().iterator();

            /* Estraggo l'elenco dei rung */
            rung=0;
            if (!i.hasNext())
            {
                error=project+"."+controller;
                error=error+": no rungs in controller";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Avvio il parsing dei rung */
            while(i.hasNext())
            {
                Element         r;

                /* Avvio il parsing del rung */
                rung=rung+1;
                expandRung(rung);
                r=getElement(i);
                stream.addCodeLine("// Rung "+rung);
                convert(r,rung,1,delta);
            }

            return;
        }

        /* Rung */
        if (element_name.equals("ae04:rung"))
        {
            Iterator        l=null;
            Element         body=null;
            Element         queue=null;

            /* Controllo la validita' della struttura XML */
            l=element.getChildren().iterator();

            /* Estraggo il body */
            body=getElement(l);
            if ((body==null)||(!(body.getQualifiedName().equals("ae04:body"))))
            {
                error=project+"."+controller;
                error=error+": invalid XML structure";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Avvio l'analisi del body */
            convert(body,rung,rlc,delta);

            /* Estraggo la queue */
            queue=getElement(l);
            if ((queue==null)||(!(queue.getQualifiedName().equals("ae04:queue"))))
            {
                error=project+"."+controller;
                error=error+": invalid XML structure";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Avvio l'analisi della queue */
            convert(queue,rung,rlc,delta);

            /* Completato */
            return;
        }

        /* Queue */
        if (element_name.equals("ae04:queue"))
        {
            Element     e=null;
            Iterator    l=element.getChildren().iterator();

            /* Controllo la validita' della struttura XML */
            if (!l.hasNext())
            {
                error=project+"."+controller;
                error=error+": missing coils";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            while(l.hasNext())
            {
                e=(Element)l.next();
                if (!("ae04:coil".equals(e.getQualifiedName())))
                {
                    error=project+"."+controller;
                    error=error+": invalid XML structure";
                    error=error+" (Rung "+rung+")";
                    errors.addError(error);
                    errors.setErrorPresence();
                    return;
                }
                convert(e,rung,rlc,delta);
            }

            /* Salvo il rung corrente */
            stream.addCodeLine(getRung(rung)+" := "+getRLC(rlc)+";");
            return;
        }

        /* Coil */
        if (element_name.equals("ae04:coil"))
        {
            Variable        o1v=null;
            String          type=null;
            String          o1name=null;
            String          o1finalname=null;

            /* Estraggo i dati */
            type=element.getAttributeValue("type");
            o1name=element.getAttributeValue("variable");

            /* Controllo la validita' della struttura XML */
            if ((!("HL".equals(type)))&&
                (!("LL".equals(type)))&&
                (!("PET".equals(type)))&&
                (!("NET".equals(type)))&&
                (!("RST".equals(type)))&&
                (!("SET".equals(type))))
            {
                error=project+"."+controller;
                error=error+": unknown coil type "+type;
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Estraggo la variabile */

            if (locals.contains(o1name))
            {
                o1v=(Variable)locals.get(o1name);
                o1finalname="local"+o1name;
                if (o1v.getType()!=VariableType.vtBoolean)
                    o1v=null;
                if ((o1v!=null)&&(o1v.getCategory()==VariableCategory.vcConstant))
                    o1v=null;
                if ((o1v!=null)&&(o1v.getCategory()==VariableCategory.vcInput))
                    o1v=null;
            }
            if ((commons.contains(o1name))&&(o1v==null))
            {
                o1v=(Variable)commons.get(o1name);
                o1finalname="common"+o1name;
                if (o1v.getType()!=VariableType.vtBoolean)
                    o1v=null;
                if ((o1v!=null)&&(o1v.getCategory()==VariableCategory.vcConstant))
                    o1v=null;
                if ((o1v!=null)&&(o1v.getCategory()==VariableCategory.vcInput))
                    o1v=null;
            }
            if (o1v==null)
            {
                error=project+"."+controller;
                error=error+": error parsing coils ("+o1name+"): "+"unsupported variable type";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Assegno il valore */
            if (type.equals("HL"))
            {
                stream.addCodeLine(o1finalname+" := "+getRLC(rlc)+";");
                o1v.setUsedAsOutput();
                return;
            }
            if (type.equals("LL"))
            {
                stream.addCodeLine(o1finalname+" := not "+getRLC(rlc)+";");
                o1v.setUsedAsOutput();
                return;
            }
            if (type.equals("PET"))
            {
                stream.addCodeLine(o1finalname+" := "+getRLC(rlc)+" and "+"(not "+getRung(rung)+");");
                o1v.setUsedAsOutput();
                return;
            }
            if (type.equals("NET"))
            {
                stream.addCodeLine(o1finalname+" := "+"(not "+getRLC(rlc)+") and "+getRung(rung)+";");
                o1v.setUsedAsOutput();
                return;
            }
            if (type.equals("SET"))
            {
                stream.addCodeLine(o1finalname+" := if "+getRLC(rlc)+" then true else "+o1finalname+";");
                o1v.setUsedAsOutput();
                return;
            }
            if (type.equals("RST"))
            {
                stream.addCodeLine(o1finalname+" := if "+getRLC(rlc)+" then false else "+o1finalname+";");
                o1v.setUsedAsOutput();
                return;
            }

            /* Scrittura completata */
            return;
        }

        /* Body */
        if (element_name.equals("ae04:body"))
        {
            Iterator l=element.getChildren().iterator();
            Element body_content=getElement(l);

            if (body_content==null)
            {
                error=project+"."+controller;
                error=error+": missing contacts or functions";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            if (
                (!"ae04:series".equals(body_content.getQualifiedName()))&&
                (!"ae04:parallel".equals(body_content.getQualifiedName()))&&
                (!"ae04:contact".equals(body_content.getQualifiedName()))&&
                (!"ae04:functionBlock".equals(body_content.getQualifiedName()))
               )
            {
                error=project+"."+controller;
                error=error+": invalid XML structure";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            stream.addCodeLine(getRLC(rlc)+":=true;");
            convert(body_content,rung,rlc,delta);
            return;
        }

        /* Parallel */
        if (element_name.equals("ae04:parallel"))
        {
            /* Analisi primo elemento */
            error=project+"."+controller;
            error=error+": invalid XML structure";
            error=error+" (Rung "+rung+")";
            Iterator i=element.getChildren().iterator();
            Element rung1=getElement(i);
            if (rung1==null)
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            if (
                (!"ae04:series".equals(rung1.getQualifiedName()))&&
                (!"ae04:parallel".equals(rung1.getQualifiedName()))&&
                (!"ae04:contact".equals(rung1.getQualifiedName()))&&
                (!"ae04:functionBlock".equals(rung1.getQualifiedName()))
               )
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            convert(rung1,rung,rlc+1,delta);

            /* Anilisi secondo elemento */
            Element rung2=getElement(i);
            if (rung2==null)
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            if (
                (!"ae04:series".equals(rung2.getQualifiedName()))&&
                (!"ae04:parallel".equals(rung2.getQualifiedName()))&&
                (!"ae04:contact".equals(rung2.getQualifiedName()))&&
                (!"ae04:functionBlock".equals(rung2.getQualifiedName()))
               )
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            convert(rung2,rung,rlc+2,delta);

            /* Assegno il risultato */
            stream.addCodeLine(getRLC(rlc)+" := "+getRLC(rlc+1)+" or "+getRLC(rlc+2)+";");

            /* Completato */
            return;
        }

        /* Series */
        if (element_name.equals("ae04:series"))
        {
            /* Analisi primo elemento */
            error=project+"."+controller;
            error=error+": invalid XML structure";
            error=error+" (Rung "+rung+")";
            Iterator l=element.getChildren().iterator();
            Element element1=getElement(l);
            if (element1==null)
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            if (
                (!"ae04:series".equals(element1.getQualifiedName()))&&
                (!"ae04:parallel".equals(element1.getQualifiedName()))&&
                (!"ae04:contact".equals(element1.getQualifiedName()))&&
                (!"ae04:functionBlock".equals(element1.getQualifiedName()))
               )
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            convert(element1,rung,rlc,delta);

            /* Anilisi secondo elemento */
            Element element2=getElement(l);
            if (element2==null)
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            if (
                (!"ae04:series".equals(element2.getQualifiedName()))&&
                (!"ae04:parallel".equals(element2.getQualifiedName()))&&
                (!"ae04:contact".equals(element2.getQualifiedName()))&&
                (!"ae04:functionBlock".equals(element2.getQualifiedName()))
               )
            {
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }
            convert(element2,rung,rlc,delta);

            /* Completato */
            return;
        }

        /* Contact */
        if (element_name.equals("ae04:contact"))
        {
            Variable        i1v=null;
            String          type=null;
            String          i1name=null;
            String          i1finalname=null;

            /* Estraggo i dati */
            type=element.getAttributeValue("type");
            i1name=element.getAttributeValue("variable");

            /* Controllo la validita' della struttura XML */
            if ((!("HL".equals(type)))&&
                (!("LL".equals(type)))&&
                (!("PET".equals(type)))&&
                (!("NET".equals(type))))
            {
                error=project+"."+controller;
                error=error+": unknown contact type "+type;
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Estraggo la variabile */
            if (locals.contains(i1name))
            {
                i1v=(Variable)locals.get(i1name);
                i1finalname="local"+i1name;
                if (i1v.getType()!=VariableType.vtBoolean)
                    i1v=null;
            }
            if ((commons.contains(i1name))&&(i1v==null))
            {
                i1v=(Variable)commons.get(i1name);
                i1finalname="common"+i1name;
                if (i1v.getType()!=VariableType.vtBoolean)
                    i1v=null;
            }
            if (i1v==null)
            {
                error=project+"."+controller;
                error=error+": error parsing OR function ("+i1name+"): "+"unsupported variable type";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            /* Assegno il valore */
            if (type.equals("HL"))
            {
                stream.addCodeLine(getRLC(rlc)+" := "+getRLC(rlc)+" and "+i1finalname+";");
                i1v.setUsedAsInput();
                return;
            }
            if (type.equals("LL"))
            {
                stream.addCodeLine(getRLC(rlc)+" := "+getRLC(rlc)+" and (not "+i1finalname+");");
                i1v.setUsedAsInput();
                return;
            }
            if (type.equals("PET"))
            {
                stream.addCodeLine(getRLC(rlc)+" := "+getRLC(rlc)+" and (not "+i1finalname+");");
                stream.addCodeLine(i1finalname+" := "+getRLC(rlc)+";");
                i1v.setUsedAsInput();
                return;
            }
            if (type.equals("NET"))
            {
                stream.addCodeLine(getRLC(rlc)+" := "+"(not "+getRLC(rlc)+") and "+i1finalname+";");
                stream.addCodeLine(i1finalname+":= "+getRLC(rlc)+";");
                i1v.setUsedAsInput();
                return;
            }
        }

        /* FunctionBlock */
        if (element_name.equals("ae04:functionBlock"))
        {
            String type=element.getAttributeValue("type");
            if ((type==null)||(type.trim().equals("")))
            {
                error=project+"."+controller;
                error=error+": invalid xml structure";
                error=error+" (Rung "+rung+")";
                errors.addError(error);
                errors.setErrorPresence();
                return;
            }

            if (type.equals("SET")) { function_set(element,rlc,rung); return; }

            if (type.equals("AND")) { function_and(element,rlc,rung); return; }
            if (type.equals("OR")) { function_or(element,rlc,rung); return; }
            if (type.equals("XOR")) { function_xor(element,rlc,rung); return; }

            if (type.equals("ADD")) { function_add(element,rlc,rung); return; }
            if (type.equals("SUB")) { function_sub(element,rlc,rung); return; }
            if (type.equals("MUL")) { function_mul(element,rlc,rung); return; }
            if (type.equals("DIV")) { function_div(element,rlc,rung); return; }

            if (type.equals("E")) { function_e(element,rlc,rung); return; }
            if (type.equals("NE")) { function_ne(element,rlc,rung); return; }
            if (type.equals("GT")) { function_gt(element,rlc,rung); return; }
            if (type.equals("GTE")) { function_gte(element,rlc,rung); return; }
            if (type.equals("LT")) { function_lt(element,rlc,rung); return; }
            if (type.equals("LTE")) { function_lte(element,rlc,rung); return; }

            if (type.equals("MAX")) { function_max(element,rlc,rung); return; }
            if (type.equals("MIN")) { function_min(element,rlc,rung); return; }
            if (type.equals("ABS")) { function_abs(element,rlc,rung); return; }

            if (type.equals("CU")) { function_cu(element,rlc,rung); return; }
            if (type.equals("CD")) { function_cd(element,rlc,rung); return; }

            if (type.equals("TON")) { function_ton(element,rlc,rung,delta); return; }
            if (type.equals("TOFF")) { function_toff(element,rlc,rung,delta); return; }

            error=project+"."+controller;
            error=error+": error parsing unknown function: "+type;
            error=error+" (Rung "+rung+")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }
    }

    private void function_ton(Element element,int level,int rung,double delta)
    {
        Iterator        ienv=null;
        Iterator        ivar=null;
        Iterator        ovar=null;
        Element         inputs=null;
        Element         outputs=null;
        Element         i1=null;
        Element         o1=null;
        String          i1name=null;
        String          o1name=null;
        String          i1finalname=null;
        String          o1finalname=null;
        Variable        i1v=null;
        Variable        o1v=null;
        String          error="";

        ienv=element.getChildren().iterator();

        /* Estraggo le variabili - inputs */
        inputs=getElement(ienv);
        if (inputs!=null)
        {
            ivar=inputs.getChildren().iterator();
            i1=getElement(ivar);
        }

        /* Estraggo le variabili - outputs */
        outputs=getElement(ienv);
        if (outputs!=null)
        {
            ovar=outputs.getChildren().iterator();
            o1=getElement(ovar);
        }

        if (
            (inputs==null)||
            (outputs==null)||
            (i1==null)||
            (o1==null)
           )
        {
            error=project+"."+controller;
            error=error+": error parsing TON function: invalid xml structure";
            error=error+" (Rung "+rung+")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }

        /* Estraggo i nomi delle variabili */
        i1name=i1.getAttributeValue("variable");
        o1name=o1.getAttributeValue("variable");

        /* Estraggo le variabili */
        i1v=null;
        o1v=null;
        if (locals.contains(i1name))
        {
            i1v=(Variable)locals.get(i1name);
            i1finalname="local"+i1name;
            if (i1v.getType()!=VariableType.vtTimer)
                i1v=null;
        }
        if ((commons.contains(i1name))&&(i1v==null))
        {
            i1v=(Variable)commons.get(i1name);
            i1finalname="common"+i1name;
            if (i1v.getType()!=VariableType.vtTimer)
                i1v=null;
        }
        if (locals.contains(o1name))
        {
            o1v=(Variable)locals.get(o1name);
            o1finalname="local"+o1name;
            if ((o1v.getType()!=VariableType.vtTimer)||
                (o1v.getCategory()==VariableCategory.vcConstant)||
                (o1v.getCategory()==VariableCategory.vcInput))
                o1v=null;
        }
        if ((commons.contains(o1name))&&(o1v==null))
        {
            o1v=(Variable)commons.get(o1name);
            o1finalname="common"+o1name;
            if ((o1v.getType()!=VariableType.vtTimer)||
                (o1v.getCategory()==VariableCategory.vcConstant)||
                (o1v.getCategory()==VariableCategory.vcInput))
                o1v=null;
        }

        /* Controllo la validita' delle variabili */
        if ((i1v==null)||(o1v==null))
        {
            error=project+"."+controller;
            error=error+": error parsing TON function ("+i1name+", "+o1name+")"+": "+"unsupported variable type";
            error=error+" (Rung "+rung+")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }

        /* Assegno il valore: il timer avanza finche' l'RLC e' vero, poi si ferma al preset */
        stream.addCodeLine(o1finalname+" := if "+getRLC(level)+" then "+o1finalname+" + "+delta+" else 0;");
        stream.addCodeLine(getRLC(level)+" := "+o1finalname+" >= "+i1finalname+";");
        stream.addCodeLine(o1finalname+" := if "+getRLC(level)+" then "+i1finalname+" else "+o1finalname+";");

        /* Tagging delle variabili */
        i1v.setUsedAsInput();
        o1v.setUsedAsOutput();
    }

}
