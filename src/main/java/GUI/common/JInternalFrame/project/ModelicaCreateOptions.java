package GUI.common.JInternalFrame.project;

/**
 * What a new Modelica file of the project is created for.
 */
public enum ModelicaCreateOptions {
	SINGLELADDER, PROJECTLADDERCONS, PROJECTLADDERVARS
}
