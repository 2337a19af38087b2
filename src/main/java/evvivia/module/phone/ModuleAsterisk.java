/*
 * Base for telephony handlers: init gets configured arguments, handle acts on a matching request
 * over the manager connection.
 */
package evvivia.module.phone;

import evvivia.core.luozhuangEnvironment;
import evvivia.module.phone.asterisk.ManagerConnection;

public abstract class ModuleAsterisk  {
	
	public abstract void handle(ManagerConnection managerConnection, luozhuangEnvironment env);
	
	public abstract void init(String[] initArgs);
}
