/*
 * Pairs a ModuleAsterisk with the variables an environment must match and the arguments passed to
 * it by init.
 */
package evvivia.module.phone;

import java.util.Enumeration;
import java.util.Properties;

import evvivia.core.EnvVar;

public class AsteriskEnv {
	private ModuleAsterisk asterisk;
	private Properties variable;
	private String[] initArgs;

	public AsteriskEnv(ModuleAsterisk mA, String[] initArgs){
		asterisk = mA;
		variable = new Properties();
		this.initArgs = initArgs;
	}
	
	public void addVar(String key, String value){
		variable.put(key, value);
	}
	
	/**
	 * True only if every stored key has an equal value in var; with no stored keys, any
	 * environment matches.
	 */
	public boolean checkVar(EnvVar var){
		Enumeration tmp = variable.keys();
		while (tmp.hasMoreElements()){
			String key = (String)tmp.nextElement();
			if (!variable.getProperty(key).equals(var.getEnv(key))){
				return false;
			}
		}
		return true;
	}
	
	public ModuleAsterisk getAsterisk(){
		return asterisk;
	}
	
	public void init(){
		asterisk.init(initArgs);
	}
}
