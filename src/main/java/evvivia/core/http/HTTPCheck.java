package evvivia.core.http;

/**
 * Cette class permet de verifier que la requete HTTP est correcte
 */
public class HTTPCheck {

	/**
	 * Permet de verifier la premiere ligne de requete
	 * 
	 * @return code erreur si elle est incorrecte, 200 sinon.
	 */
	public static int checkRequestLine(Request request) {
		// Only HTTP/1.0 and HTTP/1.1 are accepted; any other version string gets 505 before the
		// host is checked.
		if (!request.getHttpVersion().equals("HTTP/1.1") && !request.getHttpVersion().equals("HTTP/1.0"))
			return 505; // HTTP_VERSION_NOT_SUPPORTED
		else {
			// An empty Host is rejected only under HTTP/1.1; HTTP/1.0 may omit it and still gets
			// 200.
			if (request.getHost().equals("") && request.getHttpVersion().equals("HTTP/1.1"))
				return 400; // BAD_REQUEST
			else
				return 200;
		}
	}
}
