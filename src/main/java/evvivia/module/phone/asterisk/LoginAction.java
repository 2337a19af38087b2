/*
 * Login action sending the user name and secret as UserName and Secret.
 */
package evvivia.module.phone.asterisk;

public class LoginAction extends ManagerAction {

	public LoginAction(String username, String password) {
		super("Login");
		addVar("UserName",username);
		addVar("Secret",password);
	}
}
