package GUI.Dictionary;

/**
 * The kind of a dictionary: a ladder's own, or the project's common one.
 */
public enum TypeDictionary {
	/**
	 * Declaration order fixes ordinal(): Local is 0 and Common is 1.
	 */
	Local, Common
}
