package converter;

import GUI.LD.LASMSettingsDialog;
import GUI.common.JInternalFrame.LD.JInternalLD;

import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.gjt.sp.jedit.jEdit;

/**
 * Class which implement the conversion of the ladder diagram in a lasm program. 
 * It creates and shows a wait dialog, creates the convertion object and invoke the
 * conversion of the ladder diagram (given as the begin xml file) in lasm program. 
 * It search for the eventual error file created by the LASM converter and notify
 * the user of the results of the conversion  
 */
public class Converter extends Thread
{
	
	private LASMSettingsDialog lasm_settings_dialog;//jdialog to insert the converter settings
	private javax.swing.JDialog wait_Dialog;//jdialog which invite the user to wait during the conversion of the file
	private String separator=System.getProperty("file.separator");//the separator of the operative system
	private String xml_file;//the xml file containing the file to convert into a lasm program
	

    /**
     * Constructor of the convertion object. It will let the user (after it has created) specify the xml file of input,
     * the IEC 61131 code
     * 
     * @param ld_window the window that will contain the conversion
     */
    public Converter(JInternalLD ld_window)
    {
    	super("conversion Thread ");
    	lasm_settings_dialog=new LASMSettingsDialog(ld_window);
    	wait_Dialog=new JDialog(JOptionPane.getFrameForComponent(ld_window));     
		// Without decorations the wait dialog has no title bar, so the user cannot close it while
		// the converter runs; run() disposes it.
		wait_Dialog.setUndecorated(true);
		wait_Dialog.getContentPane().add(new JLabel("Please wait.....\nI' m compiling...."));
		wait_Dialog.setLocationRelativeTo(ld_window);
		wait_Dialog.pack(); 
		System.gc();
    }

	/**
	 * Method invoked when the thread is started: it invoke the conversion of the xml input file in a lasm program
	 * by the LASMConverter, the converter used to get the ladder in lasm
	 * 
	 */
	public void run()
	{
	 	// The converter executable is looked for in a folder named after this package inside the
	 	// working directory. For example, working directory "work" gives "work/converter/" where
	 	// the separator is "/".
	 	String converter_path=(System.getProperty("user.dir",".")+separator)+this.getClass().getPackage().getName()+separator;
		// xml_file must have been set by convertToLASM and must contain a "."; "ladder.xml" gives
		// "ladder.ers". Any .ers file left by an earlier run is deleted first, so it is not
		// reported as this run's result.
		String error_file=xml_file.substring(0,xml_file.lastIndexOf("."))+".ers";
		(new File(error_file)).delete();
		String launch_error=null;//the reason why the converter could not be run, if it could not
	 	try
 		{
 			System.gc();
 			// This string is only logged; the process is started from command_line below.
 			String command=(new String(converter_path+lasm_settings_dialog.getLASMConverterName()+".exe"+" "+xml_file+""+lasm_settings_dialog.getLASMConverterOptions()+"\n")).toString();
 			System.out.println("Executing ladder traslation: "+command);
 			logger.logger_2.out.info("Executing ladder traslation: "+command);
 			List<String> command_line=new ArrayList<String>();
 			command_line.add(converter_path+lasm_settings_dialog.getLASMConverterName()+".exe");
 			command_line.add(xml_file);
 			// Options are split on whitespace only, so an option cannot contain a space even if it
 			// is quoted.
 			StringTokenizer options=new StringTokenizer(lasm_settings_dialog.getLASMConverterOptions());
 			while (options.hasMoreTokens())
 			{
 				command_line.add(options.nextToken());
 			}
 			//the converter's output is discarded, so that it can't fill the pipe and stop the converter
 			Process p=new ProcessBuilder(command_line).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
 			try
 			{
 				// The dialog is modeless, so setVisible returns at once and waitFor runs while the
 				// dialog is shown.
 				wait_Dialog.setVisible(true);
 				// The exit code is ignored; success or failure is judged only from the .ers file
 				// below.
 				p.waitFor();
 				wait_Dialog.dispose();
 			}
 			catch(Exception e)
 			{
 				// A failure while waiting leaves launch_error null, so the outcome still comes
 				// from the .ers file.
 				logger.logger_2.out.error(e+"\t"+e.getLocalizedMessage());
 				e.printStackTrace();
 			}
 		}
 		catch(Exception e)
 		{
 			logger.logger_2.out.error(e+"\n");
 			e.printStackTrace();
 			// This is set only when the process could not be built or started. It is reported
 			// unless an .ers file exists.
 			launch_error="The LASM converter could not be run: "+e.getMessage();
 		}
 	
 		System.gc();
		//---check for error file---//
		String ers_file_name=xml_file.substring(0,xml_file.lastIndexOf("."))+".ers";
		try
		{
		    File ers_file=new File (ers_file_name);
		    ImageIcon image;
		    String message;

			// An .ers file means the conversion failed and its text becomes the message; it takes
			// precedence over launch_error.
			if (ers_file.exists())   
			{
			 	ByteArrayOutputStream buffer=new ByteArrayOutputStream();
			    FileInputStream inStream=new FileInputStream(ers_file);
			    // The file is read in 20-byte chunks and only the bytes actually read are kept, so
			    // a 45-byte file is read as 20, 20 and 5.
			    byte [] read=new byte[20];
			    int length;
			   
			    while ((length=inStream.read(read))!=-1) 
		        {
			    	if (length<read.length)
			    	{
			     		buffer.write(read,0,length);
			    	}
			       	else
			    	{
			       		buffer.write(read,0,read.length);
			    	}
		       	}
			   	 
			    image = new ImageIcon(this.getClass().getResource("/GUI/Icons/Converter/conversion_ko.gif"));
			    // All bytes are collected before decoding with the platform's default charset, so
			    // a character split across two chunks is still decoded whole.
			    message=buffer.toString();
			    // The stream is closed before the delete, since on some platforms an open file
			    // cannot be deleted.
			    inStream.close();
			    ers_file.delete();
			    buffer=null;read=null;
			    System.gc();
			}
			else if (launch_error!=null)//---the converter did not run---//
			{
				image = new ImageIcon(this.getClass().getResource("/GUI/Icons/Converter/conversion_ko.gif"));
				message=launch_error;
			}
			else//---no error file: the conversion succeeded---//
		    {
		    	image = new ImageIcon(this.getClass().getResource("/GUI/Icons/Converter/conversion_ok.gif"));
		    	message=new String("File converted successfully.");
		   	}
			  
		    ers_file.delete();
		    ers_file=null;
		    System.gc();
		    Toolkit.getDefaultToolkit().beep();
		    // The icon, not the message type, tells success from failure.
		    JOptionPane.showMessageDialog(jEdit.edit,message,"Conversion results",JOptionPane.INFORMATION_MESSAGE,image);
		}
		catch (IOException ex)
		{
			// If reading the .ers file fails, no result dialog is shown and the error is only
			// logged.
			logger.logger_2.out.error(ex);
	    } 	
	}
	
	/**
	 * Method which sets the xml file to convert into a lasm program
	 * 
	 * @param xml_file the xml file to convert in lasm
	 */
	public void convertToLASM(String xml_file)
	{
		// This must be called before start(), because run() uses xml_file without a null check.
		this.xml_file=xml_file;//---sets the xml file to convert---//
	}
	
	/**
	 * Method which shows the LASM converter settings dialog
	 */
	public void showLASMSettingsDialog()
	{
		lasm_settings_dialog.showFrame();
	}
	
	/**
	 * Conversion of the xml file into IL code; not implemented
	 * 
	 * @param xml_file
	 * @param IL_converter_options
	 */
	public void convertToIL(String xml_file,String IL_converter_options)
	{
		
	}
	
	/**
	 * Conversion of the xml file into ST code; not implemented
	 * 
	 * @param xml_file
	 * @param ST_converter_options
	 */
	public void convertToST(String xml_file,String ST_converter_options)
	{
		
	}
	
	
	/**
	 * Main method just for the test  
	 */ 	  
	 public static void main(String[] args)
	 {
	 	try
	 	{
	 		// This needs at least three arguments.
	 		System.out.println(args[0]+" \""+args[1]+"\" "+args[2]);
	 		//the command's words as exec splits them; its output is discarded, so that it can't fill the pipe
	 		List<String> command_line=new ArrayList<String>();
	 		// Splitting is on whitespace, so the quotes added around args[1] stay inside the
	 		// words. With conv, a b.xml and -x the words are: conv | "a | b.xml" | -x.
	 		StringTokenizer words=new StringTokenizer(args[0]+" \""+args[1]+"\" "+args[2]);
	 		while (words.hasMoreTokens())
	 		{
	 			command_line.add(words.nextToken());
	 		}
	 		Process p=new ProcessBuilder(command_line).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
	 		// This waits for the command to end; its exit code is ignored.
	 		p.waitFor();
	 	}
	 	catch(Exception e)
	 	{
	 		System.out.println(e+"\t"+e.getLocalizedMessage());
	 		e.printStackTrace();
	 	}
	 }
}
