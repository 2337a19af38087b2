/*
 * Checked exception carrying the fixed message "Not Connected".
 */
package evvivia.module.phone.asterisk;

public class NotConnectedException extends Exception {

	public NotConnectedException() {
		super("Not Connected"); 
	}

}
