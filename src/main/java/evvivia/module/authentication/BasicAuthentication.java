/*
 * Guards folders named in authentication.properties with a password taken from the Basic
 * Authorization header. For each id.dir key, authenticationHandler builds the folder list and
 * checkDir compares the header token with id.passw. A match returns 200, a mismatch sends a
 * challenge naming id.realm and returns 12, and 11 means no rule covers the file.
 */
package evvivia.module.authentication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import evvivia.core.AbstractModule;
import evvivia.core.ServerConfig;
import evvivia.core.http.HTTPResponse;
import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Util;

public class BasicAuthentication extends AbstractModule {
	private Properties config;
	
	public BasicAuthentication() {
	}

	private int checkDir(String request_file, String passw,
			                String ref_passw, String[] dirs) {
		boolean exists = false;
		for (String d : dirs)
			if (request_file.startsWith(d)) {
				exists = true;
				break;
			}
		if (exists)
			return (passw.equals(ref_passw)) ? 200 : 401; 
		
		return 11;
	}
	
	private String getBasicPassw(luozhuangEnvironment env) {
		String result = "";
		
		try {
			result = env.getRequest().getAuthorization();
			// The token is compared as sent, without Base64 decoding; if the header is missing,
			// the exception leaves the empty string.
			result = result.substring(result.indexOf("Basic ") + "Basic ".length());
		} catch (Exception ex) {}

		
		return result;
	}
	
	@Override
	public int authenticationHandler(luozhuangEnvironment env) {
		String request_file = env.getRequest().getRequestFile();
		Enumeration<Object> e = config.keys();
		int result = 11;
		
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			String[] ss_key = Util.stringSplit(key, '.');
			
			if (ss_key[1].equals("dir")) {
				String ref_passw = config.getProperty(ss_key[0].concat(".passw"));
				String[] dirs = Util.stringSplit(config.getProperty(key), ':');
				for (int i = 0; i < dirs.length; i++)
					if (!dirs[i].startsWith("/"))
						dirs[i] = ServerConfig.getWww_path().concat("/").concat(dirs[i]);
				
				result = checkDir(request_file, getBasicPassw(env), ref_passw, dirs);
				if (result != 11) {
					// The first rule that accepts ends the scan, even if another rule also covers
					// the file.
					if (result == 200)
						return result;
					
					String realm = config.getProperty(ss_key[0].concat(".realm"));
					
					try {
						HTTPResponse.defaultAuthResponse(env.getRequest(), env.getResponse(), result, realm);
						result = 12;
						break;
					} catch (IOException ex) {
						result = 500;
						break;
					}
				}
			}
		}
		
		return result; 
	}
	
	@Override
	public int init(String[] args) {
		int result = 13;

		try {
			config = Util.getProperties("authentication.properties");

			result = 200;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
		return result;
	}

}
