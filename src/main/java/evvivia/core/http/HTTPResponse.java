package evvivia.core.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Les reponses par defaut du serveur : le fichier demande, une page d'erreur, une demande
 * d'authentification.
 */
public class HTTPResponse {

	/**
	 * Sends the request file with OK headers.
	 * 
	 * @return 200, or 404 when the request file is not a readable file (nothing is sent then)
	 */
	public static int defaultResponse(Request req, Response resp) throws IOException {
		File file = new File(req.getRequestFile());
		if (!file.isFile() || !file.canRead())
			return 404;
		HTTPHeader.createHeaderOK(req, resp);
		resp.sendHeaders(req.getOut());
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n != -1; n = in.read(buf))
				req.getOut().write(buf, 0, n);
		} finally {
			in.close();
		}
		return 200;
	}

	/**
	 * Sends the error status line and a short HTML page naming the error.
	 */
	public static void defaultErrorResponse(Request req, Response resp, int code) throws IOException {
		HTTPHeader.createHeaderGenericErrorPage(req, resp, code);
		sendPage(req, resp, HTTPHeader.getStringHeaderError(code).trim());
	}

	/**
	 * Sends 401 with the realm the client must authenticate for.
	 */
	public static void defaultAuthResponse(Request req, Response resp, int code, String realm) throws IOException {
		HTTPHeader.createHeaderAuthentication(req, resp, realm);
		sendPage(req, resp, HTTPHeader.getStringHeaderError(code).trim());
	}

	private static void sendPage(Request req, Response resp, String title) throws IOException {
		resp.sendHeaders(req.getOut());
		req.getOut().write(("<html><head><title>" + title + "</title></head><body><h1>" + title
				+ "</h1></body></html>").getBytes());
		req.getOut().flush();
	}
}
