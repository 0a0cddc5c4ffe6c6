package converters.converterLDtoModelica.parser;

import converters.converterLDtoModelica.variables.Variable;
import converters.converterLDtoModelica.variables.VariableCategory;
import converters.converterLDtoModelica.variables.VariableCollection;
import converters.converterLDtoModelica.variables.VariableType;
import java.util.Iterator;
import org.jdom.Element;

public class Parser {
    private String project = "";
    private String controller = "";
    private VariableCollection commons = null;
    private VariableCollection locals = null;
    private ParserErrors errors = null;
    private ParserStream stream;

    // Count-down block: two inputs (boolean, integer) and one integer output
    private void function_cd (Element element, int level, int rung)
    {
        //Check inputs
        Iterator ienv = null;
        Iterator ivar = null;
        Iterator ovar = null;
        Element inputs = null;
        Element outputs = null;
        Element i1 = null;
        Element i2 = null;
        Element o1 = null;
        String i1name = null;
        String i2name = null;
        String o1name = null;
        String i1finalname = null;
        String i2finalname = null;
        String o1finalname = null;
        Variable i1v = null;
        Variable i2v = null;
        Variable o1v = null;

        ienv = element.getChildren().iterator();
        inputs = getElement (ienv);
        if (inputs != null)
        {
            ivar = inputs.getChildren().iterator();
            i1 = getElement (ivar);
            if (i1 != null)
                i2 = getElement (ivar);
        }
        outputs = getElement (ienv);
        if (outputs != null)
        {
            ovar = outputs.getChildren().iterator();
            o1 = getElement (ovar);
        }
        if (inputs != null &&
            outputs != null &&
            i1 != null &&
            i2 != null &&
            o1 != null)
        {
            i1name = i1.getAttributeValue("variable");
            i2name = i2.getAttributeValue("variable");
            o1name = o1.getAttributeValue("variable");

            i1v = null;
            i2v = null;
            o1v = null;
            if (locals.contains(i1name))
            {
                i1v = locals.get(i1name);
                i1finalname = "local" + i1name;
                if (i1v.getType() != VariableType.vtBoolean)
                    i1v = null;
            }
            if (commons.contains(i1name) && (i1v == null))
            {
                i1v = commons.get(i1name);
                i1finalname = "common" + i1name;
                if (i1v.getType() != VariableType.vtBoolean)
                    i1v = null;
            }
            if (locals.contains(i2name))
            {
                i2v = locals.get(i2name);
                i2finalname = "local" + i2name;
                if (i2v.getType() != VariableType.vtInteger)
                    i2v = null;
            }
            if (commons.contains(i2name) && (i2v == null))
            {
                i2v = commons.get(i2name);
                i2finalname = "common" + i2name;
                if (i2v.getType() != VariableType.vtInteger)
                    i2v = null;
            }
            if (locals.contains(o1name))
            {
                o1v = locals.get(o1name);
                o1finalname = "local" + o1name;
                if ((o1v.getType() != VariableType.vtInteger) ||
                    (o1v.getCategory() == VariableCategory.vcConstant) ||
                    (o1v.getCategory() == VariableCategory.vcInput))
                    o1v = null;
            }
            if (commons.contains(o1name) && (o1v == null))
            {
                o1v = commons.get(o1name);
                o1finalname = "common" + o1name;
                if ((o1v.getType() != VariableType.vtInteger) ||
                    (o1v.getCategory() == VariableCategory.vcConstant) ||
                    (o1v.getCategory() == VariableCategory.vcInput))
                    o1v = null;
            }
            
            if ((i1v != null) && (i2v != null) && (o1v != null))
            {
                stream.addCodeLine(o1finalname + " := if " +
                                   getRLC(level) +
                                   " then " +
                                   o1finalname +
                                   " - 1 else " +
                                   o1finalname +
                                   ";");

                stream.addCodeLine(o1finalname + " := if " +
                                   getRLC(level) +
                                   " and " +
                                   i1finalname +
                                   " then " +
                                   i2finalname +
                                   " else " +
                                   o1finalname +
                                   ";");

                i1v.setUsedAsInput();
                i2v.setUsedAsInput();
                o1v.setUsedAsOutput();
            }
            else
            {
                String error = project + "." + controller;
                error += ": error parsing CD function (" + i1name + ", " + i2name +
                         ", " + o1name + ")" +  ": unsupported variable type";
                error += " (Rung " + rung + ")";
                errors.addError(error);
                errors.setErrorPresence();;
            }
        }
        else
        {
            String error = project + "." + controller;
            error += ": error parsing CD function: invalid xml structure";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
        }
    }

    // Count-up/down block: four inputs (three boolean, one integer), boolean and integer outputs
    private void function_cud (Element element, int level, int rung)
    {
        //Check inputs
        Iterator ienv = null;
        Iterator ivar = null;
        Iterator ovar = null;
        Element inputs = null;
        Element outputs = null;
        Element i1 = null;
        Element i2 = null;
        Element i3 = null;
        Element i4 = null;
        Element o1 = null;
        Element o2 = null;
        String i1name = null;
        String i2name = null;
        String i3name = null;
        String i4name = null;
        String o1name = null;
        String o2name = null;
        String i1finalname = null;
        String i2finalname = null;
        String i3finalname = null;
        String i4finalname = null;
        String o1finalname = null;
        String o2finalname = null;
        Variable i1v = null;
        Variable i2v = null;
        Variable i3v = null;
        Variable i4v = null;
        Variable o1v = null;
        Variable o2v = null;

        ienv = element.getChildren().iterator();
        inputs = getElement (ienv);
        if (inputs != null)
        {
            ivar = inputs.getChildren().iterator();
            i1 = getElement (ivar);
            if (i1 != null)
                i2 = getElement (ivar);
            if (i2 != null)
                i3 = getElement (ivar);
            if (i3 != null)
                i4 = getElement (ivar);
        }
        outputs = getElement (ienv);
        if (outputs != null)
        {
            ovar = outputs.getChildren().iterator();
            o1 = getElement (ovar);
            if (o1 != null)
                o2 = getElement (ovar);
        }
        if (inputs != null &&
            outputs != null &&
            i1 != null &&
            i2 != null &&
            i3 != null &&
            i4 != null &&
            o1 != null &&
            o2 != null)
        {
            i1name = i1.getAttributeValue("variable");
            i2name = i2.getAttributeValue("variable");
            i3name = i3.getAttributeValue("variable");
            i4name = i4.getAttributeValue("variable");
            o1name = o1.getAttributeValue("variable");
            o2name = o2.getAttributeValue("variable");

            i1v = null;
            i2v = null;
            i3v = null;
            i4v = null;
            o1v = null;
            o2v = null;
            if (locals.contains(i1name))
            {
                i1v = locals.get(i1name);
                i1finalname = "local" + i1name;
                if (i1v.getType() != VariableType.vtBoolean)
                    i1v = null;
            }
            if (commons.contains(i1name) && (i1v == null))
            {
                i1v = commons.get(i1name);
                i1finalname = "common" + i1name;
                if (i1v.getType() != VariableType.vtBoolean)
                    i1v = null;
            }
            if (locals.contains(i2name))
            {
                i2v = locals.get(i2name);
                i2finalname = "local" + i2name;
                if (i2v.getType() != VariableType.vtBoolean)
                    i2v = null;
            }
            if (commons.contains(i2name) && (i2v == null))
            {
                i2v = commons.get(i2name);
                i2finalname = "common" + i2name;
                if (i2v.getType() != VariableType.vtBoolean)
                    i2v = null;
            }
            if (locals.contains(i3name))
            {
                i3v = locals.get(i3name);
                i3finalname = "local" + i3name;
                if (i3v.getType() != VariableType.vtBoolean)
                    i3v = null;
            }
            if (commons.contains(i3name) && (i3v == null))
            {
                i3v = commons.get(i3name);
                i3finalname = "common" + i3name;
                if (i3v.getType() != VariableType.vtBoolean)
                    i3v = null;
            }
            if (locals.contains(i4name))
            {
                i4v = locals.get(i4name);
                i4finalname = "local" + i4name;
                if (i4v.getType() != VariableType.vtInteger)
                    i4v = null;
            }
            if (commons.contains(i4name) && (i4v == null))
            {
                i4v = commons.get(i4name);
                i4finalname = "common" + i4name;
                if (i4v.getType() != VariableType.vtInteger)
                    i4v = null;
            }
            if (locals.contains(o1name))
            {
                o1v = locals.get(o1name);
                o1finalname = "local" + o1name;
                if ((o1v.getType() != VariableType.vtBoolean) ||
                    (o1v.getCategory() == VariableCategory.vcConstant) ||
                    (o1v.getCategory() == VariableCategory.vcInput))
                    o1v = null;
            }
            if (commons.contains(o1name) && (o1v == null))
            {
                o1v = commons.get(o1name);
                o1finalname = "common" + o1name;
                if ((o1v.getType() != VariableType.vtBoolean) ||
                    (o1v.getCategory() == VariableCategory.vcConstant) ||
                    (o1v.getCategory() == VariableCategory.vcInput))
                    o1v = null;
            }
            if (locals.contains(o2name))
            {
                o2v = locals.get(o2name);
                o2finalname = "local" + o2name;
                if ((o2v.getType() != VariableType.vtInteger) ||
                    (o2v.getCategory() == VariableCategory.vcConstant) ||
                    (o2v.getCategory() == VariableCategory.vcInput))
                    o2v = null;
            }
            if (commons.contains(o2name) && (o2v == null))
            {
                o2v = commons.get(o2name);
                o2finalname = "common" + o2name;
                if ((o2v.getType() != VariableType.vtInteger) ||
                    (o2v.getCategory() == VariableCategory.vcConstant) ||
                    (o2v.getCategory() == VariableCategory.vcInput))
                    o2v = null;
            }
            
            if ((i1v != null) && (i2v != null) && (i3v != null) && (i4v != null) && (o1v != null) && (o2v != null))
            {
                stream.addCodeLine(o2finalname + " := if " +
                                   getRLC(level) +
                                   " then " +
                                   o2finalname +
                                   "+1 else " +
                                   o2finalname +
                                   ";");

                stream.addCodeLine(o2finalname + " := if " +
                                   i1finalname +
                                   " then " +
                                   o2finalname +
                                   "-1 else " +
                                   o2finalname +
                                   ";");

                stream.addCodeLine(o2finalname + " := if " +
                                   i2finalname +
                                   " or " +
                                   i3finalname +
                                   " then " +
                                   i4finalname +
                                   " else " +
                                   o2finalname +
                                   ";");

                stream.addCodeLine(o1finalname + " := if " +
                                   i1finalname +
                                   ";");

                i1v.setUsedAsInput();
                i2v.setUsedAsInput();
                i3v.setUsedAsInput();
                i4v.setUsedAsInput();
                o1v.setUsedAsOutput();
                o2v.setUsedAsOutput();
            }
            else
            {
                String error = project + "." + controller;
                error += ": error parsing CUD function (" + i1name + ", " + i2name +
                         ", " + i3name + ", " + i4name + ", " + o1name + ", " + o2name + ")" +  ": unsupported variable type";
                error += " (Rung " + rung + ")";
                errors.addError(error);
                errors.setErrorPresence();;
            }
        }
        else
        {
            String error = project + "." + controller;
            error += ": error parsing CUD function: invalid xml structure";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
        }
    }

    //(|a1|b1|)--E--
    private void function_e (Element element, int level, int rung)
    {
        //Check inputs
        Iterator ienv = null;
        Iterator ivar = null;
        Element inputs = null;
        Element i1 = null;
        Element i2 = null;
        String i1name = null;
        String i2name = null;
        String i1finalname = null;
        String i2finalname = null;
        Variable i1v = null;
        Variable i2v = null;

        ienv = element.getChildren().iterator();

        inputs = getElement (ienv);
        if (inputs != null)
        {
            ivar = inputs.getChildren().iterator();
            i1 = getElement (ivar);
            if (i1 != null)
                i2 = getElement (ivar);
        }
        if (inputs != null && i1 != null && i2 != null)
        {
            i1name = i1.getAttributeValue("variable");
            i2name = i2.getAttributeValue("variable");
            
            i1v = null;
            i2v = null;
            if (locals.contains(i1name))
            {
                i1v = locals.get(i1name);
                i1finalname = "local" + i1name;
                if (i1v.getType() != VariableType.vtInteger)
                    i1v = null;
            }
            if (commons.contains(i1name) && (i1v == null))
            {
                i1v = commons.get(i1name);
                i1finalname = "common" + i1name;
                if (i1v.getType() != VariableType.vtInteger)
                    i1v = null;
            }
            if (locals.contains(i2name))
            {
                i2v = locals.get(i2name);
                i2finalname = "local" + i2name;
                if (i2v.getType() != VariableType.vtInteger)
                    i2v = null;
            }
            if (commons.contains(i2name) && (i2v == null))
            {
                i2v = commons.get(i2name);
                i2finalname = "common" + i2name;
                if (i2v.getType() != VariableType.vtInteger)
                    i2v = null;
            }
            
            if ((i1v != null) && (i2v != null))
            {
                stream.addCodeLine(getRLC(level) + " := " +
                                   getRLC(level) + " and (" + i1finalname + " == " + i2finalname + ");");
                
                i1v.setUsedAsInput();
                i2v.setUsedAsInput();
            }
            else
            {
                i1v = null;
                i2v = null;
                if (locals.contains(i1name))
                {
                    i1v = locals.get(i1name);
                    i1finalname = "local" + i1name;
                    if (i1v.getType() != VariableType.vtTimer)
                        i1v = null;
                }
                if (commons.contains(i1name) && (i1v == null))
                {
                    i1v = commons.get(i1name);
                    i1finalname = "common" + i1name;
                    if (i1v.getType() != VariableType.vtTimer)
                        i1v = null;
                }
                if (locals.contains(i2name))
                {
                    i2v = locals.get(i2name);
                    i2finalname = "local" + i2name;
                    if (i2v.getType() != VariableType.vtTimer)
                        i2v = null;
                }
                if (commons.contains(i2name) && (i2v == null))
                {
                    i2v = commons.get(i2name);
                    i2finalname = "common" + i2name;
                    if (i2v.getType() != VariableType.vtTimer)
                        i2v = null;
                }
                
                if ((i1v != null) && (i2v != null))
                {
                    stream.addCodeLine(getRLC(level) + " := " +
                                       getRLC(level) + " and (" + i1finalname + " == " + i2finalname + ");");
                    
                    i1v.setUsedAsInput();
                    i2v.setUsedAsInput();
                }
                else
                {
                    i1v = null;
                    i2v = null;
                    if (locals.contains(i1name))
                    {
                        i1v = locals.get(i1name);
                        i1finalname = "local" + i1name;
                        if (i1v.getType() != VariableType.vtReal)
                            i1v = null;
                    }
                    if (commons.contains(i1name) && (i1v == null))
                    {
                        i1v = commons.get(i1name);
                        i1finalname = "common" + i1name;
                        if (i1v.getType() != VariableType.vtReal)
                            i1v = null;
                    }
                    if (locals.contains(i2name))
                    {
                        i2v = locals.get(i2name);
                        i2finalname = "local" + i2name;
                        if (i2v.getType() != VariableType.vtReal)
                            i2v = null;
                    }
                    if (commons.contains(i2name) && (i2v == null))
                    {
                        i2v = commons.get(i2name);
                        i2finalname = "common" + i2name;
                        if (i2v.getType() != VariableType.vtReal)
                            i2v = null;
                    }
                    
                    if ((i1v != null) && (i2v != null))
                    {
                        stream.addCodeLine(getRLC(level) + " := " +
                                           getRLC(level) + " and (" + i1finalname + " == " + i2finalname + ");");
                        
                        i1v.setUsedAsInput();
                        i2v.setUsedAsInput();
                    }
                    else
                    {
                        String error = project + "." + controller;
                        error += ": error parsing E function (" + i1name + ", " + i2name + ")" +  ": unsupported variable type";
                        error += " (Rung " + rung + ")";
                        errors.addError(error);
                        errors.setErrorPresence();
                    }                
                }

            }

        }
        else
        {
            String error = project + "." + controller;
            error += ": error parsing E function: invalid xml structure";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
        }        
    }

}
