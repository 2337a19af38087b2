package evvivia.module.phone;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import evvivia.core.AbstractModule;
import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Util;
import evvivia.module.phone.asterisk.AuthentificationFailedException;
import evvivia.module.phone.asterisk.ManagerConnection;

public class Phone extends AbstractModule {

	private Properties config;
	private ManagerConnection managerConnection;
	
	private Vector listAsteriskEnv;
	
	/**
	 * Exécute les actions liées à la téléphonie 
	 * @param env instance de {@link luozhuangEnvironment}
	 * @return DECLINED
	 */
	public int fixupHandler(luozhuangEnvironment env) {
		// Every matching entry is run in load order, not only the first, and the returned status
		// does not depend on matches.
		Enumeration tab = listAsteriskEnv.elements();
		while (tab.hasMoreElements()) {
			AsteriskEnv asteriskEnv = (AsteriskEnv)tab.nextElement();
			if (asteriskEnv.checkVar(env.getEnvVar())){		//Test si l'environnement est assez similaire
				asteriskEnv.getAsterisk().handle(managerConnection, env);	//Laisse gérer le traitement
			}
		}
		return 11;
	}

	/**
	 * Reads <module>.initArgs and splits it on commas; returns null when the key is absent.
	 */
	public String[] getInitArgs(String module){
		String args = config.getProperty(module.concat(".initArgs"));
		if (args!=null)
			return Util.stringSplit(args, ',');
		else
			return null;
	}
	
	/**
	 * Initialisation du module
	 * @param args argument du module
	 * @return OK, NOK
	 */
	public int init(String[] args) {
		try {
			config = Util.getProperties("phone.properties");
		} catch (FileNotFoundException e2) {
			return 13;
		} catch (IOException e2) {
			return 13;
		}
		// Both values must be numeric; ping becomes the connection's sleep interval in
		// milliseconds.
		int port = Integer.parseInt(config.getProperty("manager.port"));
		int ping = Integer.parseInt(config.getProperty("manager.ping"));
		try {
			managerConnection =  new ManagerConnection(config.getProperty("manager.ip"), port, config.getProperty("manager.user"), config.getProperty("manager.secret"),ping);
		} catch (UnknownHostException e) {
			System.out.println(e.getMessage());
			return 13;
		} catch (IOException e) {
			return 13;
		}
		try {
			managerConnection.login();
		} catch (IOException e1) {
			System.out.println(e1.getMessage());
			// Closing stops the ping thread and releases the socket opened by the constructor.
			managerConnection.close();
			return 13;
		} catch (AuthentificationFailedException e1) {
			System.out.println(e1.getMessage());
			managerConnection.close();
			return 13;
		}
		listAsteriskEnv = new Vector();
		 // load() must run before init() so that every entry exists when its module is
		 // initialised.
		 load();
		init();
		return 200;
	}
	
	public void init() {
		Enumeration tab = listAsteriskEnv.elements();
		while (tab.hasMoreElements()) {
			AsteriskEnv asteriskEnv = (AsteriskEnv)tab.nextElement();
			asteriskEnv.init();
		}
	}
	
	/**
	 * A key <name>.new declares a module whose class is evvivia. followed by <name>.classpath; for
	 * example, x.classpath=a.B loads evvivia.a.B. Classes that cannot be loaded or instantiated
	 * are skipped without notice.
	 */
	public void load(){
		Enumeration tab = config.keys();
		while (tab.hasMoreElements()){
			String name = (String)tab.nextElement();
			if (name.endsWith(".new")){
				String nameAsterisk = name.substring(0, name.indexOf(".new"));
				String instance = "evvivia.".concat(config.getProperty(nameAsterisk.concat(".classpath")));
				try {
					AsteriskEnv asteriskEnv = new AsteriskEnv((ModuleAsterisk)Util.getInstanceOf(instance), getInitArgs(nameAsterisk));
					loadArg(nameAsterisk, asteriskEnv);
					listAsteriskEnv.addElement(asteriskEnv);
				} catch (ClassNotFoundException e) {
				} catch (InstantiationException e) {
				} catch (IllegalAccessException e) {
				} catch (IllegalArgumentException e) {}
			}
		}
	}
	
	/**
	 * Charge les variables d'environnement du module
	 * (clés de la forme <module>.var.<nom>)
	 */
	public void loadArg(String nameAsterisk, AsteriskEnv asteriskEnv) {
		Enumeration tab = config.keys();
		while (tab.hasMoreElements()){
			String key = (String)tab.nextElement();
			if (key.startsWith(nameAsterisk.concat("."))){
				String name = key.substring(key.indexOf(".")+1);
				if (name.startsWith("var.")){
					// For example, x.var.caller=42 adds variable caller with value 42: the text
					// after the first dot is taken twice.
					asteriskEnv.addVar(name.substring(name.indexOf(".")+1), config.getProperty(key));
				}
			}
		}
	}
	
	public void stop(){
		// Logoff waits at most 100 ms for its reply; the connection is closed either way.
		try {
			managerConnection.logoff();
		} catch (IOException e) {
		} finally {
			managerConnection.close();
		}
	}
	
}
