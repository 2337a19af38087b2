package evvivia.core;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

import evvivia.core.http.Request;
import evvivia.core.http.Response;

/**
 * What the modules share while one request is processed: the request, the response being built
 * and the request's CGI variables.
 */
public class luozhuangEnvironment {
	private final Request request;
	private final Response response = new Response();
	private EnvVar envVar = new EnvVar(new Properties());

	public luozhuangEnvironment(Request request) {
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}

	public Response getResponse() {
		return response;
	}

	public EnvVar getEnvVar() {
		return envVar;
	}

	/**
	 * Fills the CGI variables from the parsed request, the server settings and env.properties.
	 */
	public void setEnvironmentVariable() {
		Properties v = new Properties();
		v.putAll(ServerConfig.getEnv());
		Socket socket = request.getSocket();
		v.setProperty("GATEWAY_INTERFACE", "CGI/1.1");
		v.setProperty("SERVER_SOFTWARE", ServerConfig.getServerName());
		v.setProperty("SERVER_NAME", socket.getLocalAddress().getHostAddress());
		v.setProperty("SERVER_PORT", String.valueOf(ServerConfig.getPort()));
		v.setProperty("SERVER_PROTOCOL", request.getHttpVersion());
		v.setProperty("DOCUMENT_ROOT", ServerConfig.getWww_path());
		v.setProperty("REMOTE_ADDR", socket.getInetAddress().getHostAddress());
		v.setProperty("REQUEST_METHOD", request.getMethod());
		v.setProperty("REQUEST_URI", request.getOriginalRequestFile());
		v.setProperty("SCRIPT_FILENAME", request.getRequestFile());
		v.setProperty("QUERY_STRING", request.getQueryString());
		v.setProperty("CONTENT_TYPE", request.getContentType());
		v.setProperty("CONTENT_LENGTH", request.getContentLength());
		v.setProperty("HTTP_HOST", request.getHost());
		v.setProperty("HTTP_USER_AGENT", request.getUserAgent());
		v.setProperty("HTTP_ACCEPT", request.getAccept());
		v.setProperty("HTTP_COOKIE", request.getCookie());
		v.setProperty("HTTP_REFERER", request.getReferrer());
		envVar = new EnvVar(v);
	}

	/**
	 * Sends the status line and headers of the response to the client.
	 */
	public void sendHeaders() throws IOException {
		response.sendHeaders(request.getOut());
	}
}
