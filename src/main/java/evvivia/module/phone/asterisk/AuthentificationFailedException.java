/*
 * Checked exception thrown by login when the response is not Success.
 */
package evvivia.module.phone.asterisk;

public class AuthentificationFailedException extends Exception {

	public AuthentificationFailedException() {
		super("Authentification Failed Exception");
	}

}
