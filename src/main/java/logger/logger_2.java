package logger;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * The converters' log: info and errors reach the console.
 */
public class logger_2 {

	public static Logger out = Logger.getLogger("AutoEdit");

	static {
		out.addAppender(new ConsoleAppender(new PatternLayout("%-5p %m%n")));
		out.setLevel(Level.INFO);
	}
}
