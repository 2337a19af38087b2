/*
 * Grants or refuses requests by client IPv4 address for folders listed in access.properties, which
 * init must load first. Each rule id has id.dir (colon-separated folders), id.from, id.to and
 * id.auth (allow or deny). accessCheckerHandler finds the rules whose folders hold the requested
 * file, and check applies each rule's address range through checkAllow or checkDeny, which order
 * addresses with isSup.
 */
package evvivia.module.access;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

import evvivia.core.AbstractModule;
import evvivia.core.ServerConfig;
import evvivia.core.http.Request;
import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Level;
import evvivia.core.util.Util;

public class Access extends AbstractModule {
	private Properties config;
	
	private int check(String id, Request request) {
		// Stays 500 when auth is neither allow nor deny, or when a bound cannot be resolved.
		int result = 500;
    	try {
    		InetAddress address = request.getSocket().getInetAddress();
			InetAddress from = InetAddress.getByName(config.getProperty(id.concat(".from")));
	    	InetAddress to   = InetAddress.getByName(config.getProperty(id.concat(".to")));
	    	String auth   = config.getProperty(id.concat(".auth"));
	    	
	    	if (auth.equals("allow"))
	    		result = checkAllow(address, from, to);
	    	else if (auth.equals("deny"))
	    		result = checkDeny(address, from, to);
		} catch (UnknownHostException e) {}
		
		return result;
	}
	
	private int checkAllow(InetAddress address, InetAddress from, InetAddress to) {
		int result = 403;
		
		if (address.equals(from) || address.equals(to))
			result = 200;
		else if (isSup(address, from) && !isSup(address, to))
			result = 200;
		
		return result;
	}
	
	private int checkDeny(InetAddress address, InetAddress from, InetAddress to) {
		int result = 200;
		
		if (address.equals(from) || address.equals(to))
			result = 403;
		else if (isSup(address, from) && !isSup(address, to))
			result = 403;
		
		return result;
	}
	
	private boolean isAccessCheck(String[] dirs, Request request) {
		boolean result = false;
		int length = dirs.length;
		
		for (int i = 0; i < length; i++) {
			// each folder lies below the web root, written with or without slashes around it
			dirs[i] = ServerConfig.getWww_path().concat("/").concat(dirs[i].replaceAll("^/+|/+$", ""));
			if (request.getRequestFile().startsWith(dirs[i])) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	private boolean isSup(InetAddress address, InetAddress address2) {
		boolean result = false;
		
		String[] parts         = Util.stringSplit(address.getHostAddress(), '.');
		String[] parts_compare = Util.stringSplit(address2.getHostAddress(), '.');
		
		for (int i = 0; i < 4; i++) {
			int a  = Integer.parseInt(parts[i]);
			int a2 = Integer.parseInt(parts_compare[i]);
			
			if (a < a2)
				break;
			else if (a > a2) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	@Override
	public int accessCheckerHandler(luozhuangEnvironment env) {
		Enumeration<Object> e = config.keys();
		int result = 11;
		
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			
			if (!key.endsWith(".dir"))
				continue;
			
			try {
				if (isAccessCheck(Util.stringSplit(config.getProperty(key), ':'), 
					       env.getRequest())) {
					Util.log(Access.class, "Check access...", Level.LOW);
					result = check(key.substring(0, key.indexOf(".dir")), env.getRequest());
					// A rule giving a non-200 result ends the scan, so a file under several rules
					// must pass all of them. 11 is returned when no rule's folders match.
					if (result != 200)
						break;
				}
			} catch (Exception ex) {
				result = 500;
				break;
			}
		}
		return result; 
	}

	@Override
	public int init(String[] args) {
		int result = 13;
		
		try {
			config = Util.getProperties("access.properties");
			result = 200;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return result;
	}
}
