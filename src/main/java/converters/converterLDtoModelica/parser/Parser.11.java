package converters.converterLDtoModelica.parser;

import converters.converterLDtoModelica.variables.Variable;
import converters.converterLDtoModelica.variables.VariableCollection;
import converters.converterLDtoModelica.variables.VariableType;
import java.util.Iterator;
import org.jdom.Element;

/*
 * This file shows part of the Parser class. This part handles the LT and LTE
 * comparison functions, the lookup of free RLC and rung names, and the helpers
 * that build local and common variable names.
 */
public class Parser {

    private String finalRLCName = new String();

    private String finalRungName = new String();

    private String project = new String();

    private String controller = new String();

    private VariableCollection commons = null;

    private VariableCollection locals = null;

    private ParserErrors errors = null;

    private ParserStream stream;

    private int maxRLC = 0;

    private int maxRung = 0;

    private void function_lt(Element element, int level, int rung) {
        Iterator ienv = null;
        Iterator ivar = null;
        Element inputs = null;
        Element input1 = null;
        Element input2 = null;
        String input1Name = null;
        String input2Name = null;
        String input1FinalName = null;
        String input2FinalName = null;
        Variable input1Var = null;
        Variable input2Var = null;
        String error = null;

        ienv = element.getChildren().iterator();
        inputs = getElement(ienv);
        if (inputs != null) {
            ivar = inputs.getChildren().iterator();
            input1 = getElement(ivar);
            if (input1 != null) {
                input2 = getElement(ivar);
            }
        }

        if (inputs != null && input1 != null && input2 != null) {
            input1Name = input1.getAttributeValue("variable");
            input2Name = input2.getAttributeValue("variable");

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtInteger) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtInteger) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtInteger) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtInteger) {
                    input2Var = null;
                }
            }

            // LT Instruction Detected
            if (input1Var != null && input2Var != null) {

                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " < " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtTimer) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtTimer) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtTimer) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtTimer) {
                    input2Var = null;
                }
            }

            // LT Instruction Detected
            if (input1Var != null && input2Var != null) {

                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " < " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtReal) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtReal) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtReal) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtReal) {
                    input2Var = null;
                }
            }

            // LT Instruction Detected
            if (input1Var != null && input2Var != null) {

                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " < " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Unsupported Variables
            error = project + "." + controller;
            error += ": error parsing LT function (" + input1Name + ", " + input2Name + ")" + ": unsupported variable type";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }

        // Error
        error = project + "." + controller;
        error += ": error parsing LT function: invalid xml structure";
        error += " (Rung " + rung + ")";
        errors.addError(error);
        errors.setErrorPresence();
    }

    private void function_lte(Element element, int level, int rung) {

        Iterator ienv = null;
        Iterator ivar = null;
        Element inputs = null;
        Element input1 = null;
        Element input2 = null;
        String input1Name = null;
        String input2Name = null;
        String input1FinalName = null;
        String input2FinalName = null;
        Variable input1Var = null;
        Variable input2Var = null;
        String error = null;

        ienv = element.getChildren().iterator();
        inputs = getElement(ienv);
        if (inputs != null) {
            ivar = inputs.getChildren().iterator();
            input1 = getElement(ivar);
            if (input1 != null) {
                input2 = getElement(ivar);
            }
        }

        if (inputs != null && input1 != null && input2 != null) {
            input1Name = input1.getAttributeValue("variable");
            input2Name = input2.getAttributeValue("variable");

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtInteger) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtInteger) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtInteger) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtInteger) {
                    input2Var = null;
                }
            }

            // LTE Instruction Detected
            if (input1Var != null && input2Var != null) {

                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " <= " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtTimer) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtTimer) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtTimer) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtTimer) {
                    input2Var = null;
                }
            }

            // LTE Instruction Detected
            if (input1Var != null && input2Var != null) {

                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " <= " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Setting 1st input
            input1Var = null;
            input2Var = null;
            if (locals.contains(input1Name)) {
                input1Var = locals.get(input1Name);
                input1FinalName = "local" + input1Name;
                if (input1Var.getType() != VariableType.vtReal) {
                    input1Var = null;
                }
            }
            if (commons.contains(input1Name) && input1Var == null) {
                input1Var = commons.get(input1Name);
                input1FinalName = "common" + input1Name;
                if (input1Var.getType() != VariableType.vtReal) {
                    input1Var = null;
                }
            }

            // Setting 2nd input
            if (locals.contains(input2Name)) {
                input2Var = locals.get(input2Name);
                input2FinalName = "local" + input2Name;
                if (input2Var.getType() != VariableType.vtReal) {
                    input2Var = null;
                }
            }
            if (commons.contains(input2Name) && input2Var == null) {
                input2Var = commons.get(input2Name);
                input2FinalName = "common" + input2Name;
                if (input2Var.getType() != VariableType.vtReal) {
                    input2Var = null;
                }
            }

            // LTE Instruction Detected
            if (input1Var != null && input2Var != null) {

                stream.addCodeLine(getRLC(level) + " := " + getRLC(level) + " and " +
                                   "(" + input1FinalName + " <= " + input2FinalName + ")" + ";");

                input1Var.setUsedAsInput();
                input2Var.setUsedAsInput();
                return;
            }

            // Unsupported Variables
            error = project + "." + controller;
            error += ": error parsing LTE function (" + input1Name + ", " + input2Name + ")" + ": unsupported variable type";
            error += " (Rung " + rung + ")";
            errors.addError(error);
            errors.setErrorPresence();
            return;
        }

        // Error
        error = project + "." + controller;
        error += ": error parsing LTE function: invalid xml structure";
        error += " (Rung " + rung + ")";
        errors.addError(error);
        errors.setErrorPresence();
    }

    private Element getElement(Iterator i) {

        try {
            Object obj = null;
            obj = i.next();
            return (Element) obj;
        }
        catch (Exception ex) {
            return null;
        }
    }

    private boolean evaluateRLCName() {
        String name = new String();
        boolean found = false;

        for (int digit1 = 0; digit1 < 10; digit1++) {
            for (int digit2 = 0; digit2 < 10; digit2++) {
                for (int digit3 = 0; digit3 < 10; digit3++) {
                    for (int digit4 = 0; digit4 < 10; digit4++) {
                        found = true;
                        name = "SFRLC";
                        name += digit1;
                        name += digit2;
                        name += digit3;
                        name += digit4;
                        name += "_";
                        for (int normal = 0; normal < 1000; normal++) {

                            if (locals.contains(name + (normal + 1))) {
                                found = false;
                            }
                            if (commons.contains(name + (normal + 1))) {
                                found = false;
                            }
                        }
                        if (found == true) {
                            finalRLCName = name;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean evaluateRungName() {
        String name = new String();
        boolean found = false;

        for (int digit1 = 0; digit1 < 10; digit1++) {
            for (int digit2 = 0; digit2 < 10; digit2++) {
                for (int digit3 = 0; digit3 < 10; digit3++) {
                    for (int digit4 = 0; digit4 < 10; digit4++) {
                        found = true;
                        name = "SFRUNG";
                        name += digit1;
                        name += digit2;
                        name += digit3;
                        name += digit4;
                        name += "_";
                        for (int normal = 0; normal < 1000; normal++) {
                            if (locals.contains(name + (normal + 1))) {
                                found = false;
                            }
                            if (commons.contains(name + (normal + 1))) {
                                found = false;
                            }
                        }
                        if (found == true) {
                            finalRungName = name;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void expandRLC(int rlc_level) {

        this.maxRLC = (rlc_level > this.maxRLC) ? rlc_level : this.maxRLC;
    }

    private void expandRung(int rung_number) {

        this.maxRung = (rung_number > this.maxRung) ? rung_number : this.maxRung;
    }

    private String getRLC(int rlc_level) {
        return "local" + finalRLCName + rlc_level;
    }

    private String getRung(int rung_number) {
        return "local" + finalRungName + rung_number;
    }
}
