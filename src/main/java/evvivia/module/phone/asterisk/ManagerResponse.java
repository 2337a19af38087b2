package evvivia.module.phone.asterisk;

import java.util.Properties;

/**
 * Parsed reply holding the Response line's value and the "Key: Value" lines that follow it.
 */
public class ManagerResponse {
	private String response;
	private Properties arg;
	
	public ManagerResponse() {
		// Stays empty until a Response line has been read.
		response = ""; //$NON-NLS-1$
		arg = new Properties();
	}
	
	public void addArg(String key, String value){
		arg.put(key, value);
	}

	public Properties getArg(){
		return arg;
	}
	
	public String getResponse() {
		return response;
	}

	/**
	 * Record the response
	 * 
	 * @param r
	 * 			  value of the "Response" line
	 */
	public void setResponse(String r) {
		response = r;
	}

}
