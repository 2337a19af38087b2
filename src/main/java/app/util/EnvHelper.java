/*
 * Static helpers that return a fixed 0xFF mask and read one process environment variable.
 */
package app.util;

public class EnvHelper {

	public EnvHelper(){}
	
	public static final int getMask() {
		return 0xFF;
	}
	
	public static String getEnv(String param){
		return System.getenv(param);
	}
	
}
