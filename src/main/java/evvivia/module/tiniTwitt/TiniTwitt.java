package evvivia.module.tiniTwitt;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import evvivia.core.AbstractModule;
import evvivia.core.ServerConfig;
import evvivia.core.http.Request;
import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Util;

/**
 * Posts the configured status each time the configured page is requested.
 */
public class TiniTwitt extends AbstractModule {
	private Properties config;

	/**
	 * Starts a TwittThread when the request is for the page of tiniTwitt.properties.
	 * @return DECLINED, so the page itself is still served
	 */
	public int fixupHandler(luozhuangEnvironment env) {
		if (env.getRequest().getRequestFile().equals(ServerConfig.getWww_path().concat(config.getProperty("page")))) {
			Request request = new Request();
			request.setMethod("POST");
			request.setRequestFile(config.getProperty("path"));
			request.setHttpVersion("HTTP/1.1");
			request.setHost(config.getProperty("host"));
			request.setContentType("application/x-www-form-urlencoded");
			request.setAuthorization(config.getProperty("authorization"));
			new TwittThread(config.getProperty("host"), request, config.getProperty("message"), true);
		}
		return 11;
	}

	public int init(String[] args) {
		try {
			config = Util.getProperties("tiniTwitt.properties");
		} catch (FileNotFoundException e) {
			return 13;
		} catch (IOException e) {
			return 13;
		}
		return 200;
	}
}
