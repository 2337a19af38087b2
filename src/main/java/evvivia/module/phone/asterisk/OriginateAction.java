/*
 * Originate action whose setters each store one field under its manager name; fields go out in
 * Properties key order, not in the order the setters were called.
 */
package evvivia.module.phone.asterisk;

public class OriginateAction extends ManagerAction {

	public OriginateAction(){
		super("Originate");
		// Default timeout of 30000; setTimeout replaces it, since addVar overwrites an existing
		// key.
		addVar("Timeout","30000");
	}

	public void setAccount(String account){
		addVar("Account",account);
	}
	
	public void setApplication(String application){
		addVar("Application",application);
	}
	
	public void setAsync(String async){
		addVar("Async",async);
	}
	
	public void setCallerID(String id){
		addVar("CallerID",id);
	}

	public void setChannel(String channel){
		addVar("Channel",channel);
	}
	
	public void setContext(String context){
		addVar("Context",context);
	}
	
	public void setData(String data){
		addVar("Data",data);
	}
	
	public void setExten(String exten){
		addVar("Exten",exten);
	}
	
	/**
	 * Numbers are stored as decimal strings, so priority 1 is sent as "1".
	 */
	public void setPriority(int priority){
		addVar("Priority",String.valueOf(priority));
	}
	
	public void setTimeout(long timeout){
		addVar("Timeout",String.valueOf(timeout));
	}
	
	public void setVariable(String variable){
		addVar("Variable",variable);
	}
}
