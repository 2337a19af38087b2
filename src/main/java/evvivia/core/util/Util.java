package evvivia.core.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import evvivia.core.ListModules;
import evvivia.core.Module;
import evvivia.core.ServerConfig;

/**
 * A single lazily created instance holds the verbose level shared by every static method.
 */
public class Util {
	private static Util util = null;

	private int verbose;
	
	/**
	 * default constructor
	 */
	private Util() {
		// The default verbose is 0, so only level 0 messages pass.
		this(0);
	}
	
	/**
	 * constructor
	 * @param verbose a number to indicate the level of log. The number is a value between 0 and 3. A "0" indicates no log at all.
	 */
	private Util(int verbose) {
		this.verbose = verbose;
	}
	
	/**
	 * Get an instance of the specified module
	 * @param className is the name of the module's class to instantiate
	 * @return the instance of the module on success
	 * @throws ClassNotFoundException when the specified module was not found
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static Object getInstanceOf(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		// className must be fully qualified, and the class needs an accessible no-argument
		// constructor.
		Class c = Class.forName(className);
		return c.newInstance();
	}
	
	/**
	 * Get all properties contained in the specific file
	 * @param file a property file
	 * @return All loaded properties on success.
	 * @throws IOException when the specific file is not found.
	 */
	public static Properties getProperties (String file) throws IOException {
		Properties prop = new Properties();
		
		// The file name is appended directly to the config path, so that path must already end
		// with a separator.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(ServerConfig.getPathConfig().concat(file)));
		try {
			prop.load(in);
		} finally {
			in.close();
		}

		return prop;
	}
	
	/**
	 * Return the current value of verbose
	 * @return an integer between 0 and 3 on success.
	 */
	public static int getVerbose () {
		// If setVerbose has not been called yet, this creates the instance with verbose 0.
		if (util == null)
			util = new Util();
		return util.verbose;
	}

	/**
	 * Log a message
	 * @param cla is the class of the calling thread
	 * @param msg is the custom message to send to the modules
	 * @param lvl is the level of the message
	 */
	public static void log(Class cla, String msg, int lvl) {
		// With verbose 2, levels 0, 1 and 2 are handled and level 3 is dropped.
		if (lvl <= getVerbose()) {
			Enumeration e = ListModules.getEnumModules();
			// Modules are asked in enumeration order, so modules after the one that stops the loop
			// never see the message.
			while ( e.hasMoreElements()) {
				// stop at the first module answering 12
				if (((Module)e.nextElement()).logHandler(cla, msg, lvl) == 12)
					break;
			}
		}
	}
	
	/**
	 * Print a message in ONLY the console on success. No logs will be made.
	 * @param cla is the class of the calling thread.
	 * @param message is the custom message to send to the modules.
	 * @param level is the level of the message.
	 */
	public static void print(Class cla, String message, int level) {
		// The same check is repeated in print(String, int). Both use the same level, so the prefix
		// and the message are printed together or not at all.
		if (level <= getVerbose()) {
			System.out.print(cla.getName());
			System.out.print(" - ");
			print(message, level);
		}
	}
	
	/**
	 * Print a message. The "verbose level" will be checked only. No logs will be made.
	 * @param message is the custom message to send to the modules.
	 * @param level is the level of the message.
	 */
	public static void print(String message, int level) {
		if (level <= getVerbose()) {
			System.out.println(message);
		}
	}

	/**
	 * Set the verbose level
	 * @param v a value between 0 and 3. The number indicates the kind of message that are going to be processed. 0 is the most important messages.
	 */
	public static void setVerbose (int v) {
		// If called before any other method, this creates the instance directly with v.
		if (util == null)
			util = new Util(v);
		else
			util.verbose = v;
	}

	/**
	 * Get the number of occurrences for a given string
	 *  
	 * @param str is the string in which the occurrences must be found.
	 * @param s is the string to find
	 * @return the number of occurrences of 's' in 'str'
	 */
	public static int stringNbOccurrence (String str, String s) {
		// Matches do not overlap: "aaaa" with "aa" counts 2. s must not be empty, because an empty
		// match never shortens str.
		int nb = 0;
		int prevPos = str.indexOf(s);
		
		while (prevPos != -1) {
			++nb;
			str = str.substring(prevPos + s.length());
			prevPos = str.indexOf(s);
		}
		
		return nb;
	}

	/**
	 * Seperate a string in a tab
	 * @param str is the string to process
	 * @param c is the character that are considerated as an "seperator"
	 * @return a string containing all part seperate by the characters 'c'.
	 */
	public static String[] stringSplit(String str, char c) {
		// Empty parts are kept, and the result always has at least one element. "a,,b" gives ["a",
		// "", "b"], "a," gives ["a", ""], and "" gives [""].
		Vector v = new Vector(3);
		int i;
		
		i = str.indexOf(c);
		while ( i != -1) {
			v.addElement(str.substring(0, i));
			str = str.substring(i+1, str.length());
			i = str.indexOf(c);
		}
		
		v.addElement(str);
		
		String s[] = new String[v.size()];
		v.copyInto(s);
		
		return s;
	}
}
