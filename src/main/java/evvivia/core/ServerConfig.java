/*
 * Holds the settings in static fields that init fills: the given port and web root,
 * config.properties, env.properties and the verbose level. It then loads the modules of
 * modules.properties into ListModules. Until init runs, config is an empty Properties, so each
 * getter answers its default, for example 10 connections.
 */
package evvivia.core;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import evvivia.core.util.Util;

/**
 * The server settings: config.properties and env.properties in the config folder, the port and
 * the web root. init also loads the modules that modules.properties lists.
 */
public class ServerConfig {
	private static String pathConfig = "";
	private static int port;
	private static String www_path = "";
	private static Properties config = new Properties();
	private static Properties env = new Properties();

	public static void setPathConfig(String path) {
		pathConfig = path;
	}

	public static String getPathConfig() {
		return pathConfig;
	}

	/**
	 * Reads the settings, then loads each module of modules.properties
	 * (&lt;name&gt;.mapping=&lt;class below evvivia.module&gt;, optional &lt;name&gt;.initArgs).
	 * A module whose init does not answer 200 is left out.
	 */
	public static void init(int port, String webRoot)
			throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		ServerConfig.port = port;
		www_path = webRoot;
		config = Util.getProperties("config.properties");
		env = Util.getProperties("env.properties");
		// A verbose value that is not an integer throws NumberFormatException out of init before
		// any module is loaded.
		Util.setVerbose(Integer.parseInt(config.getProperty("verbose", "0").trim()));
		Properties modules = Util.getProperties("modules.properties");
		// The keys come in the hash table's order, not the file's, and modules join ListModules in
		// that order.
		Enumeration keys = modules.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (!key.endsWith(".mapping"))
				continue;
			// For checker.mapping=checker.Checker the key read is checker.initArgs and the class
			// evvivia.module.checker.Checker; with no initArgs the module gets null.
			String initArgs = modules.getProperty(key.substring(0, key.indexOf(".mapping")).concat(".initArgs"));
			// The answer of addModule is not looked at; a class that can't be found or created
			// throws out of init, leaving the modules loaded so far in the list.
			ListModules.addModule("evvivia.module.".concat(modules.getProperty(key).trim()),
					initArgs == null ? null : Util.stringSplit(initArgs, ','));
		}
	}

	/**
	 * A missing key counts as true; any value other than true, in any letter case, switches the
	 * phase off.
	 */
	private static boolean isOn(String key) {
		return Boolean.parseBoolean(config.getProperty(key, "true").trim());
	}

	public static int getPort() {
		return port;
	}

	public static String getWww_path() {
		return www_path;
	}

	/**
	 * The variables that every CGI script gets, from env.properties.
	 */
	public static Properties getEnv() {
		return env;
	}

	public static String getServerName() {
		return config.getProperty("serverName", "LuozhuangHttp");
	}

	public static int getRequestBuffer() {
		return Integer.parseInt(config.getProperty("requestBuffer", "8192").trim());
	}

	public static int getMaxConnections() {
		return Integer.parseInt(config.getProperty("maxConnections", "10").trim());
	}

	public static boolean isKeepAlive() {
		return Boolean.parseBoolean(config.getProperty("keepAlive", "false").trim());
	}

	public static boolean isPostReadRequestHandler() {
		return isOn("postReadRequestHandler");
	}

	public static boolean isHeaderParserHandler() {
		return isOn("headerParserHandler");
	}

	public static boolean isAccessCheckerHandler() {
		return isOn("accessCheckerHandler");
	}

	public static boolean isAuthenticationHandler() {
		return isOn("authenticationHandler");
	}

	public static boolean isTypeCheckerHandler() {
		return isOn("typeCheckerHandler");
	}

	public static boolean isFixupHandler() {
		return isOn("fixupHandler");
	}
}
