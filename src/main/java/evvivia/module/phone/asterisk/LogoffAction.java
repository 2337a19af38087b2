/*
 * Logoff action with no fields, whose reply is awaited 100 ms.
 */
package evvivia.module.phone.asterisk;

public class LogoffAction extends ManagerAction {

	public LogoffAction() {
		super("Logoff");
	}
}
