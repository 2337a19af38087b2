package evvivia.module.checker;

import evvivia.core.AbstractModule;
import evvivia.core.http.HTTPCheck;
import evvivia.core.luozhuangEnvironment;

public class Checker extends AbstractModule {

	/**
	 * Vérifie la conformité de la requète HTTP
	 * @param env instance de Environment
	 * @return OK, NOK
	 */
	public int accessCheckerHandler(luozhuangEnvironment env){
		// The status from the request-line check is returned unchanged, so this handler accepts
		// exactly what HTTPCheck accepts.
		return HTTPCheck.checkRequestLine(env.getRequest());
	}
	
	/**
	 * Initialisation du module
	 * @param args argument du module
	 * @return OK
	 */
	public int init(String[] args) {
		return 200;
	}
	
}
