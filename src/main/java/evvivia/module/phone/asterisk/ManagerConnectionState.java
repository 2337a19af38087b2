/*
 * Integer codes for the manager connection state, compared with == in ManagerConnection.
 */
package evvivia.module.phone.asterisk;

public class ManagerConnectionState {
	public static int CONNECTED = 1;
	public static int DISCONNECTED = 2;
}
