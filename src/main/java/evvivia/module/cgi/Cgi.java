/*
 * Runs .cgi scripts through ExecFile using cgi.properties, loaded by init, which gives the www_cgi
 * prefix and per-script ids with id.mapping, id.code and id.manageHeaders. uriTranslateHandler
 * replaces a mapped request path with its id.code value. handler then prefixes www_cgi, recovers
 * the id from that value with getId and, when manageHeaders is false, sends OK no-cache headers
 * before executing the script.
 */
package evvivia.module.cgi;

import app.exec.ExecFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import evvivia.core.AbstractModule;
import evvivia.core.http.HTTPHeader;
import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Level;
import evvivia.core.util.Util;

public class Cgi extends AbstractModule {	
	private Properties config;
	private String www_cgi = "";
	
	public Cgi() {
	}
	
	/**
	 * Reverse lookup: returns the id whose .code value equals code, or an empty string when none
	 * does.
	 */
	public String getId(String code) {
		Enumeration<Object> e = config.keys();
		String prop_value;
		String id = "";
		
	    while (e.hasMoreElements()) {
	    	String key = (String)e.nextElement();
	    	
	    	if (key.endsWith(".code")) {
	    		prop_value = config.getProperty(key);
		
	    		if (prop_value.equals(code)) {
	    			id = key.substring(0, key.indexOf(".code"));
	    			break;
	    		}
	    	}
	    }
	    
	    return id;
	}
	
	@Override
	public int handler(luozhuangEnvironment env) {
		int result = 11;
		
		if (env.getRequest().getRequestFileExtension().equals("cgi")) {
			// Preset so that an IOException while running the script yields 500.
			result = 500;
			try {
				String uri_real = env.getRequest().getRequestFile();
				String exec = www_cgi.concat(uri_real);
				
				Util.log(Cgi.class, "CGI script...", Level.LOW);
				Util.log(Cgi.class, exec, Level.LOW);
				ExecFile ef = new ExecFile(exec);
				try {
					// Only the exact value false makes the server send headers. A missing id or
					// property makes getProperty return null, the NullPointerException is caught,
					// and no headers are sent here before execute.
					if (config.getProperty(getId(uri_real).concat(".manageHeaders")).equals("false")) {
						Util.log(Cgi.class, "sends OK headers", Level.LOW);
						HTTPHeader.createHeaderOK(env.getRequest(), env.getResponse());
						env.getResponse().setCacheControl("no-cache");
						env.getResponse().sendHeaders(env.getRequest().getOut());
					}
				} catch (NullPointerException e) {}
				
				Util.log(Cgi.class, "execute script...", Level.LOW);
				ef.execute(null, env.getRequest().getOut(), null, null, env.getEnvVar().getEnv(), true, "cgi");
				result = 200;
			} catch (IOException e) {}
		}
		
		return result;
	}
	
	@Override
	public int init(String[] args) {
		int result = 13;
		
		try {
			config = Util.getProperties("cgi.properties");
			
			www_cgi = config.getProperty("www_cgi");
			result = 200;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
		return result;
	}

	@Override
	public int uriTranslateHandler(luozhuangEnvironment env) {
		String request_file = env.getRequest().getRequestFile();

		if (config.contains(request_file)) {
			Enumeration<Object> e = config.keys();
			String my_key = "";
			
			while (e.hasMoreElements()) {
				String key = (String)e.nextElement();
				if (!key.endsWith(".mapping"))
					continue;
		
				if (config.getProperty(key).equals(request_file)) {
					my_key = key;
					break;
				}
			}
			
			// no mapping key points to this file
			if (my_key.equals(""))
				return 11;
			
			String uri_real = config.getProperty(
					 my_key.substring(0, my_key.indexOf(".mapping"))
					       .concat(".code")
				);
			if (uri_real != null) {
				// Unlike Alias, the code value is stored without the web root, and handler later
				// prefixes www_cgi. For example, www_cgi /opt/cgi and code /stats.cgi give
				// /opt/cgi/stats.cgi.
				env.getRequest().setRequestFile(uri_real);
						
				return 200;
			}
		}
		
		return 11;
	}
}
