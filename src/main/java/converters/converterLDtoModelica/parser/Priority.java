package converters.converterLDtoModelica.parser;

/**
 * Enumeration of priority levels.
 *
 */
public enum Priority {

    /**
     * Declared highest first, so ordinal and compareTo rank VeryHigh as 0 and Verylow as 4.
     */
    VeryHigh, High, Medium, Low, Verylow
}
