package evvivia.core;

/**
 * A server module. Each phase handler answers an HTTP status, 11 when the module declines the
 * phase or 12 when it has already answered the client; init answers 200 when the module is ready.
 */
public interface Module {

	public int postReadRequestHandler(luozhuangEnvironment env);

	public int uriTranslateHandler(luozhuangEnvironment env);

	public int headerParserHandler(luozhuangEnvironment env);

	public int accessCheckerHandler(luozhuangEnvironment env);

	public int authenticationHandler(luozhuangEnvironment env);

	public int typeCheckerHandler(luozhuangEnvironment env);

	public int fixupHandler(luozhuangEnvironment env);

	public int handler(luozhuangEnvironment env);

	public int logHandler(Class source, String msg, int level);

	public int init(String[] args);

	/**
	 * Called when the module is removed or the server stops.
	 */
	public void stop();
}
