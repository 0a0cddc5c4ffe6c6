/*
 * Runs one conversion job chosen by the command line and sets the exit status from its outcome.
 * run matches the first argument and the exact argument count to one of four jobs: ladder to LASM,
 * one ladder to Modelica, a whole project to Modelica, or SFC to ladder. Any other input prints
 * the usage line and fails. The two Modelica jobs hand their result to report, which prints the
 * parser's errors and the project's Modelica files, and succeeds only when nothing was aborted or
 * reported.
 */
package GUI;

import GUI.common.JInternalFrame.LD.JInternalLD;
import GUI.common.JInternalFrame.project.JInternalProject;

import converter.Converter;
import converters.converterLDtoModelica.ProjectLtoMConverter;
import converters.converterLDtoModelica.SingleFileLtoMconverter;
import converters.converterLDtoModelica.parser.Parser;
import converters.converterLDtoModelica.parser.Priority;
import converters.converterSFCtoLD.ConvertitoreSFC;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The start of the converters: runs one conversion job per command and prints what it produced or reported.
 */
public class AutoEdit {

	private static final String USAGE = "usage: lasm LADDER.xml"
			+ " | modelica PROJECT_DIR LADDER SECONDS"
			+ " | modelica-project PROJECT_DIR NAME:SECONDS:PRIORITY ..."
			+ " | sfc PROJECT_DIR SFC LADDER";

	/**
	 * Exit status is 0 when the job succeeded and 1 otherwise; System.exit also ends the JVM while
	 * Swing threads are still alive.
	 */
	public static void main(String[] args) throws Exception {
		System.exit(run(args) ? 0 : 1);
	}

	private static boolean run(String[] args) throws Exception {
		// With no arguments the job is "", which matches no branch and falls through to the usage
		// line.
		String job = args.length > 0 ? args[0] : "";
		if (job.equals("lasm") && args.length == 2) {
			File ladder = new File(args[1]).getAbsoluteFile();
			Converter converter = new Converter(new JInternalLD(ladder));
			converter.showLASMSettingsDialog();
			converter.convertToLASM(ladder.getPath());
			converter.start();
			// join waits for the conversion begun by start, so the .lasm file is looked for only
			// after that conversion has ended.
			converter.join();
			// The LASM file replaces the text after the path's last dot: /p/plc.xml gives
			// /p/plc.lasm.
			File lasm = new File(ladder.getPath().substring(0, ladder.getPath().lastIndexOf(".")) + ".lasm");
			System.out.print(lasm.exists() ? lasm + ":\n" + new String(Files.readAllBytes(lasm.toPath())) : "No LASM written for " + ladder + "\n");
			return lasm.exists();
		}
		if (job.equals("modelica") && args.length == 4) {
			JInternalProject project = new JInternalProject(new File(args[1]));
			// LADDER is given without extension and is looked up as
			// PROJECT_DIR/IEC61131/LADDER.xml; SECONDS must parse as a double or
			// NumberFormatException leaves main.
			File ladder = new File(project.getFile(), "IEC61131" + File.separator + args[2] + ".xml");
			SingleFileLtoMconverter converter = new SingleFileLtoMconverter(project, ladder, args[2], Double.parseDouble(args[3]));
			return report(converter.convert(), converter.getParser(), project);
		}
		if (job.equals("modelica-project") && args.length >= 3) {
			JInternalProject project = new JInternalProject(new File(args[1]));
			// the controllers in the order ProjectLtoMConverter lists them
			ArrayList<String> controllers = new ArrayList<String>();
			// timeres and priors are matched to controllers by index, so the controller list must
			// be built by the same File.list call and filter the converter relies on.
			String[] files = new File(project.getFile(), "IEC61131").list();
			for (int i = 0; files != null && i < files.length; i++)
				if (!files[i].equals("Variables.xml") && !files[i].contains("_Dic.xml") && files[i].endsWith(".xml"))
					controllers.add(files[i].substring(0, files[i].indexOf(".xml")));
			double[] timeres = new double[controllers.size()];
			Priority[] priors = new Priority[controllers.size()];
			for (int i = 0; i < controllers.size(); i++) {
				// Every setting is checked against every controller; settings without exactly two
				// colons are ignored, and a later match overrides an earlier one. For example,
				// "pump:0.1:High" gives timeres 0.1 and priors High; an unknown priority makes
				// Priority.valueOf throw.
				for (int a = 2; a < args.length; a++) {
					String[] setting = args[a].split(":");
					if (setting.length == 3 && setting[0].equals(controllers.get(i))) {
						timeres[i] = Double.parseDouble(setting[1]);
						priors[i] = Priority.valueOf(setting[2]);
					}
				}
				// A controller without a setting stops the whole job before anything is converted;
				// settings that name no controller are silently ignored.
				if (priors[i] == null) {
					System.out.println("No NAME:SECONDS:PRIORITY given for the controller " + controllers.get(i));
					return false;
				}
			}
			ProjectLtoMConverter converter = new ProjectLtoMConverter(project, timeres, priors);
			return report(converter.convert(), converter.getParser(), project);
		}
		if (job.equals("sfc") && args.length == 4) {
			File dir = new File(args[1], "IEC61131");
			File ladder = new File(dir, args[3] + ".xml");
			ConvertitoreSFC converter = new ConvertitoreSFC(new JInternalProject(new File(args[1])));
			// SFC and LADDER are names without extension inside PROJECT_DIR/IEC61131.
			boolean ok = converter.converti(new File(dir, args[2] + ".xml").getPath(), ladder.getPath());
			System.out.println(ok ? "Written " + ladder + " and " + new File(dir, args[3] + "_Dic.xml") : "SFC not converted: " + converter.getErrore());
			return ok;
		}
		System.out.println(USAGE);
		return false;
	}

	/** Prints the outcome of a Modelica conversion: the parser's errors and the project's Modelica files. */
	private static boolean report(boolean aborted, Parser parser, JInternalProject project) {
		// Errors are printed even for an aborted run; success needs both no abort and an empty
		// error list.
		String[] errors = parser.getErrors().getErrors();
		System.out.println(aborted ? "Conversion aborted" : "Parser errors: " + errors.length);
		for (String error : errors)
			System.out.println("  " + error);
		System.out.println("Modelica files: " + project.getModelicaFiles());
		return !aborted && errors.length == 0;
	}
}
