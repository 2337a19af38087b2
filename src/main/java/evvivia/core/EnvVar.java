package evvivia.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The CGI variables of one request.
 */
public class EnvVar {
	private final Properties variables;

	public EnvVar(Properties variables) {
		this.variables = variables;
	}

	/**
	 * @return every variable as a "NAME=value" entry, the form a process environment takes
	 */
	public String[] getEnv() {
		List<String> env = new ArrayList<String>();
		for (String name : variables.stringPropertyNames())
			env.add(name.concat("=").concat(variables.getProperty(name)));
		return env.toArray(new String[0]);
	}

	/**
	 * @return the value of the variable, or null when the request has none of that name
	 */
	public String getEnv(String name) {
		return variables.getProperty(name);
	}
}
