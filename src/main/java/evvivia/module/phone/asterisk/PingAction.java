/*
 * Field-less Ping action that ManagerConnection.run sends each interval to test the link.
 */
package evvivia.module.phone.asterisk;

public class PingAction extends ManagerAction {

	public PingAction() {
		super("Ping");
	}
}
