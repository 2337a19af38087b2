/*
 * Gives every phase handler and logHandler the declining answer 11 and stop an empty body, so a
 * subclass overrides only what it handles; init has no body here, so each concrete module must
 * supply it.
 */
package evvivia.core;

/**
 * A module that declines every phase (11); modules override the phases they handle.
 */
public abstract class AbstractModule implements Module {

	public int postReadRequestHandler(luozhuangEnvironment env) {
		return 11;
	}

	public int uriTranslateHandler(luozhuangEnvironment env) {
		return 11;
	}

	public int headerParserHandler(luozhuangEnvironment env) {
		return 11;
	}

	public int accessCheckerHandler(luozhuangEnvironment env) {
		return 11;
	}

	public int authenticationHandler(luozhuangEnvironment env) {
		return 11;
	}

	public int typeCheckerHandler(luozhuangEnvironment env) {
		return 11;
	}

	public int fixupHandler(luozhuangEnvironment env) {
		return 11;
	}

	public int handler(luozhuangEnvironment env) {
		return 11;
	}

	public int logHandler(Class source, String msg, int level) {
		return 11;
	}

	/**
	 * ListModules.removeModule calls stop only after the module has left the list.
	 */
	public void stop() {
	}
}
