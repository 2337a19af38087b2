package evvivia.core.http;

import evvivia.core.ServerConfig;

/**
 * Cette class permet de generer des entetes de reponse
 */
public class HTTPHeader {

	/**
	 * Permet de generer une entete sur une authentification
	 * 
	 * @param req
	 * @param resp
	 */
	public static void createHeaderAuthentication(Request req, Response resp, String realm) {
		resp.setStatusLine("HTTP/1.1 401 Authorization Required");
		resp.setServer(ServerConfig.getServerName());
		// The realm is appended without quotes, so for example a realm of admin gives the header
		// Basic realm=admin.
		resp.setWwwAuthenticate("Basic realm=".concat(realm));
		resp.setContentType("text/html");
		resp.setConnection(getConnection());
	}

	/**
	 * Permet de generer une entete sur une probleme (File not found, version not
	 * supported, ...)
	 */
	public static void createHeaderGenericErrorPage(Request req, Response resp, int code) {
		// The status line always says HTTP/1.1 whatever version the client sent; the code and
		// reason text come from getStringHeaderError.
		resp.setStatusLine("HTTP/1.1 ".concat(getStringHeaderError(code)));
		resp.setServer(ServerConfig.getServerName());
		resp.setContentType("text/html");
		resp.setConnection(getConnection());
	}

	/**
	 * Permet de generer une entete sur une redirection
	 * 
	 * @param req
	 * @param resp
	 */
	public static void createHeaderLocation(Request req, Response resp) {
		resp.setStatusLine("HTTP/1.1 302 Found");
		resp.setServer(ServerConfig.getServerName());
		resp.setConnection(getConnection());
	}

	/**
	 * Permet de generer une entete sur une requete OK
	 * 
	 * @param req
	 * @param resp
	 */
	public static void createHeaderOK(Request req, Response resp) {
		resp.setStatusLine("HTTP/1.1 200 OK");
		resp.setServer(ServerConfig.getServerName());
		// Content length is set only for image, application and video types.
		if (resp.getContentType().startsWith("image/") || resp.getContentType().startsWith("application/")
				|| resp.getContentType().startsWith("video/")) {
			resp.setContentLength(req);
		}
		resp.setConnection(getConnection());
	}

	/**
	 * @return connection type
	 */
	private static String getConnection() {
		// Every response follows the server-wide keep-alive setting, not the Connection header of
		// the request.
		return ServerConfig.isKeepAlive() ? "keep-alive" : "close";
	}

	/**
	 * Permet d'avoir une entete sous forme String sur une erreur en fonction du
	 * code d'erreur
	 * 
	 * @param code erreur
	 * @return entete
	 */
	public static String getStringHeaderError(int code) {
		// Known codes map to fixed reason text with a trailing space; any other code becomes text
		// such as "418 HTTP ERROR".
		String sError;
		switch (code) {
		case 400:
			sError = "400 HTTP BAD REQUEST ";
			break;
		case 401:
			sError = "401 HTTP UNAUTHORIZED ";
			break;
		case 403:
			sError = "403 HTTP FORBIDDEN ";
			break;
		case 404:
			sError = "404 HTTP PAGE NOT FOUND ";
			break;
		case 405:
			sError = "405 HTTP BAD METHOD ";
			break;
		case 406:
			sError = "406 HTTP NOT ACCEPTABLE ";
			break;
		case 505:
			sError = "505 HTTP VERSION NOT SUPPORTED ";
			break;
		default:
			sError = String.valueOf(code);
			sError = sError.concat(" HTTP ERROR");
			break;
		}
		return sError;
	}
}
