package converters.converterLDtoModelica.parser;

import converters.converterLDtoModelica.variables.Variable;
import converters.converterLDtoModelica.variables.VariableCategory;
import converters.converterLDtoModelica.variables.VariableCollection;
import converters.converterLDtoModelica.variables.VariableType;
import java.util.Iterator;
import org.jdom.Element;

public class Parser 
{
  //Those variables are needed to generate the error Messages and for some other functions
  private String            project        = ""; /* name of the project - used for the error messages     */ 
  private String            controller     = ""; /* name of the controller - used for the error messages  */ 
  private VariableCollection commons       = null; /* Collection of common variables                      */
  private VariableCollection locals        = null; /* Collection of local variables                       */
  private ParserErrors      errors         = null; /* Errors are asigned here */
  private ParserStream      stream;                /* Stream receiving the generated code lines */

  //###########################################################
  //###########################################################
  //###########################################################
  //private methods for parsing
  //###########################################################
  //###########################################################
  //###########################################################

  //######################
  //TOFF
  //######################
  /** Processing function of the Timer Off function block
   * @param func input element with the function block
   * @param currentID current level - used to address the RLC variable
   * @param rung Rung of the funciton - used for the warning messages
   * @param samplingTime time subtracted from the timer on each step*/
  private void
    function_toff(Element func, int currentID, int rung, double samplingTime)
  {
    //Utility variables
    Iterator                requiredIterator;
    Iterator                inputsIterator;
    Iterator                outputsIterator;
    Element                 inputsElement;
    Element                 outputsElement;
    Element                 inputElement;
    Element                 outputElement;
    String                  inputName;
    String                  outputName;
    String                  finalInName;
    String                  finalOutName;
    Variable                inputVariable;
    Variable                outputVariable;

    //initialize utility variable
    requiredIterator = null;
    inputsIterator = null;
    outputsIterator = null;
    inputsElement = null;
    outputsElement = null;
    inputElement = null;
    outputElement = null;
    inputName = null;
    outputName = null;
    finalInName = null;
    finalOutName = null;
    inputVariable = null;
    outputVariable = null;

    requiredIterator = func.getChildren().iterator();

    inputsElement        = getElement(requiredIterator);
    if (inputsElement != null)
    {
      inputsIterator   = inputsElement.getChildren().iterator();
      inputElement     = getElement(inputsIterator);
    }
    outputsElement       = getElement(requiredIterator);
    if (outputsElement != null)
    {
      outputsIterator  = outputsElement.getChildren().iterator();
      outputElement    = getElement(outputsIterator);
    }

    if (inputsElement == null || outputsElement == null || inputElement == null || outputElement == null)
    {
      String        errorStr = "";

      errorStr += project + "." + controller + ": ";
      errorStr += "error parsing TOFF function: ";
      errorStr += "invalid xml structure";
      errorStr += " (Rung " + rung + ")";
      errors.addError(errorStr);
      errors.setErrorPresence();
    } else {
      inputName        = inputElement.getAttributeValue ("variable");
      outputName       = outputElement.getAttributeValue("variable");
      inputVariable    = null;
      outputVariable   = null;

      // check for inputs...
      if(locals.contains(inputName))
      {
        inputVariable  = locals.get(inputName);
        finalInName    = "local"  + inputName;

        if(inputVariable.getType() != VariableType.vtTimer) inputVariable = null;
      }
      if(commons.contains(inputName) && (inputVariable == null))
      {
        inputVariable  = commons.get(inputName);
        finalInName    = "common" + inputName;

        if(inputVariable.getType() != VariableType.vtTimer) inputVariable = null;
      }

      // check for outputs...
      if(locals.contains(outputName))
      {
        outputVariable = locals.get(outputName);
        finalOutName   = "local"  + outputName;

        if( ( outputVariable.getType() != VariableType.vtTimer ) || 
            ( outputVariable.getCategory() == VariableCategory.vcConstant ) || 
            ( outputVariable.getCategory() == VariableCategory.vcInput    ) ) 
        {
          outputVariable = null;
        }
      }
      if(commons.contains(outputName) && (outputVariable == null))
      {
        outputVariable = commons.get(outputName);
        finalOutName   = "common" + outputName;

        if( ( outputVariable.getType() != VariableType.vtTimer ) ||
            ( outputVariable.getCategory() == VariableCategory.vcConstant ) ||
            ( outputVariable.getCategory() == VariableCategory.vcInput    ) )
        {
          outputVariable = null;
        }
      }

      if( (inputVariable != null) && (outputVariable != null) )
      {
        // Timer off:
        // i,                                        --- inputs
        // out timer,                                --- outputs
        // -------------------------------------------
        // out := if rlc then i else out - samplingTime;
        // rlc := out > 0;
        // out := if out > 0 then out else 0;

        stream.addCodeLine(finalOutName + " := if " + getRLC(currentID) + " then " +
          finalInName + " else " + finalOutName + " - " + samplingTime + ";");

        stream.addCodeLine(getRLC(currentID) + " := " + finalOutName + " > 0;");

        stream.addCodeLine(finalOutName + " := if " + finalOutName + " > 0 " +
                            "then " + finalOutName + " else 0;");

        inputVariable.setUsedAsInput();
        outputVariable.setUsedAsOutput();
      } else {
        String        errorStr = "";

        errorStr += project + "." + controller + ": ";
        errorStr += "error parsing TOFF function (" + inputName + ", " + outputName + "): ";
        errorStr += "unsupported variable type";
        errorStr += " (Rung " + rung + ")";
        errors.addError(errorStr);
        errors.setErrorPresence();
      }
    }
  }

  //######################
  //SET
  //######################
  /** Processing function of the Bistable function block
   * @param func input element with the function block
   * @param rung Rung of the funciton - used for the warning messages*/
  private void
    function_set(Element func, int currentID, int rung)
  {
    //Utility variables
    Iterator                requiredIterator;
    Iterator                inputsIterator;
    Iterator                outputsIterator;
    Element                 inputsElement;
    Element                 outputsElement;
    Element                 inputElement;
    Element                 outputElement;
    String                  inputName;
    String                  outputName;
    String                  finalInName;
    String                  finalOutName;
    Variable                inputVariable;
    Variable                outputVariable;

    //initialize utility variable
    requiredIterator = null;
    inputsIterator = null;
    outputsIterator = null;
    inputsElement = null;
    outputsElement = null;
    inputElement = null;
    outputElement = null;
    inputName = null;
    outputName = null;
    finalInName = null;
    finalOutName = null;
    inputVariable = null;
    outputVariable = null;
    
    requiredIterator = func.getChildren().iterator();

    inputsElement        = getElement(requiredIterator);
    if (inputsElement != null)
    {
      inputsIterator   = inputsElement.getChildren().iterator();
      inputElement     = getElement(inputsIterator);
    }
    outputsElement       = getElement(requiredIterator);
    if (outputsElement != null)
    {
      outputsIterator  = outputsElement.getChildren().iterator();
      outputElement    = getElement(outputsIterator);
    }

    if (inputsElement == null || outputsElement == null || inputElement == null || outputElement == null)
    {
      String        errorStr = "";

      errorStr += project + "." + controller + ": ";
      errorStr += "error parsing SET function: ";
      errorStr += "invalid xml structure";
      errorStr += " (Rung " + rung + ")";
      errors.addError(errorStr);
      errors.setErrorPresence();
    } else {
      inputName        = inputElement.getAttributeValue ("variable");
      outputName       = outputElement.getAttributeValue("variable");
      inputVariable    = null;
      outputVariable   = null;

      // check for inputs...
      if(locals.contains(inputName))
      {
        inputVariable  = locals.get(inputName);
        finalInName    = "local"  + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }
      if(commons.contains(inputName) && (inputVariable == null))
      {
        inputVariable  = commons.get(inputName);
        finalInName    = "common" + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      // check for outputs...
      if(locals.contains(outputName))
      {
        outputVariable = locals.get(outputName);
        finalOutName   = "local"  + outputName;

        if( ( outputVariable.getType() != VariableType.vtBoolean ) || 
            ( outputVariable.getCategory() == VariableCategory.vcConstant ) || 
            ( outputVariable.getCategory() == VariableCategory.vcInput    ) ) 
        {
          outputVariable = null;
        }
      }
      if(commons.contains(outputName) && (outputVariable == null))
      {
        outputVariable = commons.get(outputName);
        finalOutName   = "common" + outputName;

        if( ( outputVariable.getType() != VariableType.vtBoolean ) ||
            ( outputVariable.getCategory() == VariableCategory.vcConstant ) ||
            ( outputVariable.getCategory() == VariableCategory.vcInput    ) )
        {
          outputVariable = null;
        }
      }

      if( (inputVariable != null) && (outputVariable != null) )
      {
        // Bistable:
        // i,                      --- inputs
        // out,                    --- outputs
        // -------------------------
        // out := if rlc_1 then i else out;

        stream.addCodeLine(finalOutName + " := if " + getRLC(currentID) + " then " +
          finalInName + " else " + finalOutName + ";");

        inputVariable.setUsedAsInput();
        outputVariable.setUsedAsOutput();
      } else {
        inputVariable  = null;
        outputVariable = null;

        // check for inputs...
        if(locals.contains(inputName))
        {
          inputVariable  = locals.get(inputName);
          finalInName    = "local"  + inputName;

          if(inputVariable.getType() != VariableType.vtInteger) inputVariable = null;
        }
        if(commons.contains(inputName) && (inputVariable == null))
        {
          inputVariable  = commons.get(inputName);
          finalInName    = "common" + inputName;

          if(inputVariable.getType() != VariableType.vtInteger) inputVariable = null;
        }

        // check for outputs...
        if(locals.contains(outputName))
        {
          outputVariable = locals.get(outputName);
          finalOutName   = "local"  + outputName;

          if( ( outputVariable.getType() != VariableType.vtInteger ) || 
              ( outputVariable.getCategory() == VariableCategory.vcConstant ) || 
              ( outputVariable.getCategory() == VariableCategory.vcInput    ) ) 
          {
            outputVariable = null;
          }
        }
        if(commons.contains(outputName) && (outputVariable == null))
        {
          outputVariable = commons.get(outputName);
          finalOutName   = "common" + outputName;

          if( ( outputVariable.getType() != VariableType.vtInteger ) ||
              ( outputVariable.getCategory() == VariableCategory.vcConstant ) ||
              ( outputVariable.getCategory() == VariableCategory.vcInput    ) )
          {
            outputVariable = null;
          }
        }

        if( (inputVariable != null) && (outputVariable != null) )
        {
          // Bistable:
          // i,                      --- inputs
          // out,                    --- outputs
          // -------------------------
          // out := if rlc_1 then i else out;

          stream.addCodeLine(finalOutName + " := if " + getRLC(currentID) + " then " +
            finalInName + " else " + finalOutName + ";");

          inputVariable.setUsedAsInput();
          outputVariable.setUsedAsOutput();
        } else {
          inputVariable  = null;
          outputVariable = null;

          // check for inputs...
          if(locals.contains(inputName))
          {
            inputVariable  = locals.get(inputName);
            finalInName    = "local"  + inputName;

            if(inputVariable.getType() != VariableType.vtTimer) inputVariable = null;
          }
          if(commons.contains(inputName) && (inputVariable == null))
          {
            inputVariable  = commons.get(inputName);
            finalInName    = "common" + inputName;

            if(inputVariable.getType() != VariableType.vtTimer) inputVariable = null;
          }

          // check for outputs...
          if(locals.contains(outputName))
          {
            outputVariable = locals.get(outputName);
            finalOutName   = "local"  + outputName;

            if( ( outputVariable.getType() != VariableType.vtTimer ) || 
                ( outputVariable.getCategory() == VariableCategory.vcConstant ) || 
                ( outputVariable.getCategory() == VariableCategory.vcInput    ) ) 
            {
              outputVariable = null;
            }
          }
          if(commons.contains(outputName) && (outputVariable == null))
          {
            outputVariable = commons.get(outputName);
            finalOutName   = "common" + outputName;

            if( ( outputVariable.getType() != VariableType.vtTimer ) ||
                ( outputVariable.getCategory() == VariableCategory.vcConstant ) ||
                ( outputVariable.getCategory() == VariableCategory.vcInput    ) )
            {
              outputVariable = null;
            }
          }

          if( (inputVariable != null) && (outputVariable != null) )
          {
            // Bistable:
            // i,                      --- inputs
            // out,                    --- outputs
            // -------------------------
            // out := if rlc_1 then i else out;

            stream.addCodeLine(finalOutName + " := if " + getRLC(currentID) + " then " +
              finalInName + " else " + finalOutName + ";");

            inputVariable.setUsedAsInput();
            outputVariable.setUsedAsOutput();
          } else {
            inputVariable  = null;
            outputVariable = null;

            // check for inputs...
            if(locals.contains(inputName))
            {
              inputVariable  = locals.get(inputName);
              finalInName    = "local"  + inputName;

              if(inputVariable.getType() != VariableType.vtReal) inputVariable = null;
            }
            if(commons.contains(inputName) && (inputVariable == null))
            {
              inputVariable  = commons.get(inputName);
              finalInName    = "common" + inputName;

              if(inputVariable.getType() != VariableType.vtReal) inputVariable = null;
            }

            // check for outputs...
            if(locals.contains(outputName))
            {
              outputVariable = locals.get(outputName);
              finalOutName   = "local"  + outputName;

              if( ( outputVariable.getType() != VariableType.vtReal ) || 
                  ( outputVariable.getCategory() == VariableCategory.vcConstant ) || 
                  ( outputVariable.getCategory() == VariableCategory.vcInput    ) ) 
              {
                outputVariable = null;
              }
            }
            if(commons.contains(outputName) && (outputVariable == null))
            {
              outputVariable = commons.get(outputName);
              finalOutName   = "common" + outputName;

              if( ( outputVariable.getType() != VariableType.vtReal ) ||
                  ( outputVariable.getCategory() == VariableCategory.vcConstant ) ||
                  ( outputVariable.getCategory() == VariableCategory.vcInput    ) )
              {
                outputVariable = null;
              }
            }

            if( (inputVariable != null) && (outputVariable != null) )
            {
              // Bistable:
              // i,                      --- inputs
              // out,                    --- outputs
              // -------------------------
              // out := if rlc_1 then i else out;

              stream.addCodeLine(finalOutName + " := if " + getRLC(currentID) + " then " +
                finalInName + " else " + finalOutName + ";");

              inputVariable.setUsedAsInput();
              outputVariable.setUsedAsOutput();
            } else {
              String        errorStr = "";

              errorStr += project + "." + controller + ": ";
              errorStr += "error parsing SET function (" + inputName + ", " + outputName + "): ";
              errorStr += "unsupported variable type";
              errorStr += " (Rung " + rung + ")";
              errors.addError(errorStr);
              errors.setErrorPresence();
            }
          }
        }
      }
    }
  }

  //######################
  //AND
  //######################
  /** Processing function of the AND Bit function block
   * @param func input element with the function block
   * @param rung Rung of the funciton - used for the warning messages*/
  private void
    function_and(Element func, int currentID, int rung)
  {
    //Utility variables
    Iterator                requiredIterator;
    Iterator                inputsIterator;
    Element                 inputsElement;
    Element                 inputElement;
    String                  inputName;
    String                  finalInName;
    Variable                inputVariable;

    //initialize utility variable
    requiredIterator = null;
    inputsIterator = null;
    inputsElement = null;
    inputElement = null;
    inputName = null;
    finalInName = null;
    inputVariable = null;

    requiredIterator = func.getChildren().iterator();

    inputsElement        = getElement(requiredIterator);
    if (inputsElement != null) {
      inputsIterator   = inputsElement.getChildren().iterator();
      inputElement     = getElement(inputsIterator);
    }

    if (inputsElement == null || inputElement == null)
    {
      String        errorStr = "";

      errorStr += project + "." + controller + ": ";
      errorStr += "error parsing the AND function: ";
      errorStr += "invalid xml structure";
      errorStr += " (Rung " + rung + ")";
      errors.addError(errorStr);
      errors.setErrorPresence();
    } else {
      inputName        = inputElement.getAttributeValue ("variable");
      inputVariable    = null;

      // check for inputs...
      if(locals.contains(inputName))
      {
        inputVariable  = locals.get(inputName);
        finalInName    = "local"  + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(commons.contains(inputName) && (inputVariable == null))
      {
        inputVariable  = commons.get(inputName);
        finalInName    = "common" + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(inputVariable != null)
      {
        // AND Bit:
        // i,                      --- inputs
        // rlc_1 and i             --- outputs
        // -------------------------
        // rlc_1 := rlc_1 and i;

        stream.addCodeLine(getRLC(currentID) + " := " + getRLC(currentID) +
          " and " + finalInName + ";");

        inputVariable.setUsedAsInput();
      } else {
        String        errorStr = "";

        errorStr += project + "." + controller + ": ";
        errorStr += "error parsing AND function (" + inputName + "): ";
        errorStr += "unsupported variable type";
        errorStr += " (Rung " + rung + ")";
        errors.addError(errorStr);
        errors.setErrorPresence();
      }
    }
  }

  //######################
  //OR
  //######################
  /** Processing function of the OR Bit function block
   * @param func input element with the function block
   * @param rung Rung of the funciton - used for the warning messages*/
  private void
    function_or(Element func, int currentID, int rung)
  {
    //Utility variables
    Iterator                requiredIterator;
    Iterator                inputsIterator;
    Element                 inputsElement;
    Element                 inputElement;
    String                  inputName;
    String                  finalInName;
    Variable                inputVariable;

    //initialize utility variable
    requiredIterator = null;
    inputsIterator = null;
    inputsElement = null;
    inputElement = null;
    inputName = null;
    finalInName = null;
    inputVariable = null;

    requiredIterator = func.getChildren().iterator();

    inputsElement        = getElement(requiredIterator);
    if (inputsElement != null)
    {
      inputsIterator   = inputsElement.getChildren().iterator();
      inputElement     = getElement(inputsIterator);
    }

    if (inputsElement == null || inputElement == null)
    {
      String        errorStr = "";

      errorStr += project + "." + controller + ": ";
      errorStr += "error parsing the OR function: ";
      errorStr += "invalid xml structure";
      errorStr += " (Rung " + rung + ")";
      errors.addError(errorStr);
      errors.setErrorPresence();
    } else {
      inputName        = inputElement.getAttributeValue ("variable");
      inputVariable    = null;

      // check for inputs...
      if(locals.contains(inputName))
      {
        inputVariable  = locals.get(inputName);
        finalInName    = "local"  + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(commons.contains(inputName) && (inputVariable == null))
      {
        inputVariable  = commons.get(inputName);
        finalInName    = "common" + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(inputVariable != null)
      {
        // OR Bit:
        // i,                      --- inputs
        // rlc_1 or i              --- outputs
        // -------------------------
        // rlc_1 := rlc_1 or i;

        stream.addCodeLine(getRLC(currentID) + " := " + getRLC(currentID) +
          " or " + finalInName + ";");

        inputVariable.setUsedAsInput();
      } else {
        String        errorStr = "";

        errorStr += project + "." + controller + ": ";
        errorStr += "error parsing OR function (" + inputName + "): ";
        errorStr += "unsupported variable type";
        errorStr += " (Rung " + rung + ")";
        errors.addError(errorStr);
        errors.setErrorPresence();
      }
    }
  }

  //######################
  //XOR
  //######################
  /** Processing function of the XOR Bit function block
   * @param func input element with the function block
   * @param rung Rung of the funciton - used for the warning messages*/
  private void
    function_xor(Element func, int currentID, int rung)
  {
    //Utility variables
    Iterator                requiredIterator;
    Iterator                inputsIterator;
    Element                 inputsElement;
    Element                 inputElement;
    String                  inputName;
    String                  finalInName;
    Variable                inputVariable;

    //initialize utility variable
    requiredIterator = null;
    inputsIterator = null;
    inputsElement = null;
    inputElement = null;
    inputName = null;
    finalInName = null;
    inputVariable = null;

    requiredIterator = func.getChildren().iterator();

    inputsElement        = getElement(requiredIterator);
    if (inputsElement != null)
    {
      inputsIterator   = inputsElement.getChildren().iterator();
      inputElement     = getElement(inputsIterator);
    }

    if (inputsElement == null || inputElement == null)
    {
      String        errorStr = "";

      errorStr += project + "." + controller + ": ";
      errorStr += "error parsing the XOR function: ";
      errorStr += "invalid xml structure";
      errorStr += " (Rung " + rung + ")";
      errors.addError(errorStr);
      errors.setErrorPresence();
    } else {
      inputName        = inputElement.getAttributeValue ("variable");
      inputVariable    = null;

      // check for inputs...
      if(locals.contains(inputName))
      {
        inputVariable  = locals.get(inputName);
        finalInName    = "local"  + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(commons.contains(inputName) && (inputVariable == null))
      {
        inputVariable  = commons.get(inputName);
        finalInName    = "common" + inputName;

        if(inputVariable.getType() != VariableType.vtBoolean) inputVariable = null;
      }

      if(inputVariable != null)
      {
        // XOR Bit:
        // i,                      --- inputs
        // rlc_1 and i             --- outputs
        // -------------------------
        // rlc_1 := rlc_1 and i;

        stream.addCodeLine(getRLC(currentID) + " := " + getRLC(currentID) +
          " and " + finalInName + ";");

        inputVariable.setUsedAsInput();
      } else {
        String        errorStr = "";

        errorStr += project + "." + controller + ": ";
        errorStr += "error parsing XOR function (" + inputName + "): ";
        errorStr += "unsupported variable type";
        errorStr += " (Rung " + rung + ")";
        errors.addError(errorStr);
        errors.setErrorPresence();
      }
    }
  }

}
