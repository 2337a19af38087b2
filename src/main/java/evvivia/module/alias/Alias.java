/*
 * Rewrites a requested path to another file under the web root using alias.properties, where
 * id.mapping holds the requested path and id.alias the target. uriTranslateHandler returns 200
 * after rewriting, 500 when the id has no alias, and 11 otherwise.
 */
package evvivia.module.alias;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import evvivia.core.AbstractModule;
import evvivia.core.ServerConfig;
import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Util;

public class Alias extends AbstractModule {
	private Properties config;


	@Override
	public int init(String[] args) {
		int result = 13;
		
		try {
			config = Util.getProperties("alias.properties");
			result = 200;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
		return result;
	}
	@Override
	public int uriTranslateHandler(luozhuangEnvironment env) {
		String request_file = env.getRequest().getRequestFile();

		// Properties.contains tests values, not keys, so this checks whether any value equals the
		// path before the loop finds which .mapping key holds it.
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
					       .concat(".alias")
				);
			if (uri_real != null) {
				// The alias is appended with no separator, so it needs its own leading slash.
				env.getRequest().setRequestFile(ServerConfig.getWww_path().concat(uri_real));
						
				return 200;
			} else 
				return 500;
		}
		
		return 11;
	}

}
