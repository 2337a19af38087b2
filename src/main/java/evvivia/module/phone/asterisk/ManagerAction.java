/*
 * Action name plus named fields; sendAction writes "Action: name", then each field as "Key:
 * Value", then a blank line.
 */
package evvivia.module.phone.asterisk;

import java.util.Properties;

public class ManagerAction {
	private String action;
	private Properties var;
	
	public ManagerAction(String action) {
		this.action = action;
		var = new Properties();
	}
	
	public void addVar(String key, String value){
		var.put(key, value);
	}
	
	public String getAction(){
		return action;
	}
	
	/**
	 * Null until an ActionID field is set.
	 */
	public String getActionID(){
		return var.getProperty("ActionID");
	}
	
	public Properties getVar(){
		return var;
	}
	
	public void removeVar(String key){
		var.remove(key);
	}
	
	public void setActionID(String actionID){
		addVar("ActionID",actionID);
	}
}
