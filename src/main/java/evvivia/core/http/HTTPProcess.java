package evvivia.core.http;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

import evvivia.core.ListModules;
import evvivia.core.Module;
import evvivia.core.Semaphore;
import evvivia.core.ServerConfig;
import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Level;
import evvivia.core.util.Util;

/**
 * HTTPProcess constitue l'element principal pour le traitement d'une requete
 * EvviVia.
 * 
 * Codes de phase : 11 = aucun module n'a traite la phase, 12 = arret du
 * traitement sans reponse d'erreur.
 */
public class HTTPProcess implements Runnable {

	/**
	 * Shared by every phase method; each phase reassigns it from ListModules before looping.
	 */
	@SuppressWarnings("rawtypes")
	private Enumeration e;
	private Socket socket;
	private Semaphore sem;
	private luozhuangEnvironment tiniEnv;

	/**
	 * Both are read once when the class loads; later changes in ServerConfig do not reach them.
	 */
	private static final int requestBuffer = ServerConfig.getRequestBuffer();
	private static boolean keepAlive = ServerConfig.isKeepAlive();

	/**
	 * Constructeur de la classe, on initialise les sockets et la gestion des
	 * sémaphores. On initialise également l'environnement avec la request.
	 * 
	 * @param socket
	 * @param sem
	 * @throws IOException
	 */
	public HTTPProcess(Socket socket, Semaphore sem) throws IOException {
		this.socket = socket;
		this.sem = sem;
		this.tiniEnv = new luozhuangEnvironment(new Request(socket, requestBuffer));
	}

	/**
	 * Phase 5 des modules http => Il permet de contrôler l'accès aux ressources de
	 * la requete
	 * 
	 * @param tiniEnv
	 * @return
	 */
	private int accessCheckerHandler(luozhuangEnvironment tiniEnv) {
		// Modules are asked in order. 200 and 11 pass on to the next module, and any other code
		// stops the loop and is returned. If every module declines, 11 becomes 200.
		int code = 11;
		e = ListModules.getEnumModules();
		while (e.hasMoreElements()) {
			Module module = (Module) e.nextElement();
			code = module.accessCheckerHandler(tiniEnv);
			if (!(code == 200 || code == 11)) {
				break;
			}
		}
		switch (code) {
		case 11:
			code = 200;
			break;
		default:
			break;
		}
		return code;
	}

	/**
	 * Phase 6 des modules http => Il permet de contrôler l'authentification de la
	 * requete.
	 * 
	 * @param tiniEnv
	 * @return
	 */
	private int authenticationHandler(luozhuangEnvironment tiniEnv) {
		// Unlike access checking, the first module returning anything but 11 decides, even with
		// 200, so later modules are not asked.
		int code = 11;
		e = ListModules.getEnumModules();
		while (e.hasMoreElements()) {
			Module module = (Module) e.nextElement();
			code = module.authenticationHandler(tiniEnv);
			if (code != 11) {
				break;
			}
		}
		switch (code) {
		case 11:
			code = 200;
			break;
		default:
			break;
		}
		return code;
	}

	/**
	 * Phase 8 des modules http => Il permet de faire un traitement avant le
	 * traitement du handler proprement dit.
	 * 
	 * @param tiniEnv
	 * @return code Erreur
	 */
	private int fixupHandler(luozhuangEnvironment tiniEnv) {
		int code = 11;
		Util.log(HTTPProcess.class, "fixup", Level.LOW);
		// Environment variables are filled in before any fixup module runs, even when no module is
		// registered.
		tiniEnv.setEnvironmentVariable();
		e = ListModules.getEnumModules();
		while (e.hasMoreElements()) {
			Module module = (Module) e.nextElement();
			code = module.fixupHandler(tiniEnv);
			if (!(code == 11 || code == 200)) {
				break;
			}
		}
		switch (code) {
		case 11:
			code = 200;
			break;
		}
		return code;
	}

	/**
	 * Phase 9 des modules http => Il permet de de traiter la requete et d'envoyer
	 * une reponse construite.
	 * 
	 * @param tiniEnv
	 * @return code Erreur
	 */
	private int handler(luozhuangEnvironment tiniEnv) {
		// The first module returning something other than 11 owns the response.
		int code = 11;
		e = ListModules.getEnumModules();

		while (e.hasMoreElements()) {
			Module module = (Module) e.nextElement();
			code = module.handler(tiniEnv);
			if (code != 11)
				break;
		}

		switch (code) {
		case 11:
			// If no module handled the request, the default response is sent; 500 remains only if
			// that call throws IOException.
			code = 500;
			try {
				code = HTTPResponse.defaultResponse(tiniEnv.getRequest(), tiniEnv.getResponse());
			} catch (IOException e) {
				// Do nothing
			}
			break;
		}

		return code;
	}

	/**
	 * Phase 4 des modules http => Il permet de parser les entetes de la requete.
	 */
	private int headerParserHandler(luozhuangEnvironment tiniEnv) {
		int code = 11;

		e = ListModules.getEnumModules();
		while (e.hasMoreElements()) {
			Module module = (Module) e.nextElement();
			code = module.headerParserHandler(tiniEnv);
			if (!(code == 11 || code == 200)) {
				break;
			}
		}

		switch (code) {
		case 11:
			code = 200;
			break;
		default:
			break;
		}

		return code;
	}

	/**
	 * Phase 2 des modules http => Elle active le keep-alive de la socket puis
	 * appelle les modules.
	 * 
	 * @param tiniEnv
	 * @return code Erreur
	 */
	private int postReadRequestHandler(luozhuangEnvironment tiniEnv) {
		// Starts at 500, so a failure to enable keep-alive on the socket is reported as a server
		// error before any module runs.
		int code = 500;

		try {
			tiniEnv.getRequest().setSocketKeepAlive();
		} catch (SocketException e1) {
			return code;
		}

		e = ListModules.getEnumModules();
		code = 11;
		while (e.hasMoreElements()) {
			Module module = (Module) e.nextElement();
			code = module.postReadRequestHandler(tiniEnv);
			if (!(code == 200 || code == 11)) {
				break;
			}
		}

		switch (code) {
		case 11:
			code = 200;
			break;
		default:
			break;
		}

		return code;
	}

	/**
	 * C'est la fonction principale qui décide de quelles façon on doit traiter la
	 * requete.
	 * 
	 * @throws IOException
	 */
	private void process() throws IOException {
		int code = 0;

		Util.log(HTTPProcess.class, "Parse new request", Level.MEDIUM);
		tiniEnv.getRequest().parse();

		// Phase order is fixed: post-read, URI translation, header parsing, access,
		// authentication, type, fixup, then handler. Each optional phase is skipped when disabled
		// in ServerConfig; URI translation and the handler always run.
		if (ServerConfig.isPostReadRequestHandler()) {
			Util.log(HTTPProcess.class, "postReadRequestHandler", Level.MEDIUM);
			code = postReadRequestHandler(tiniEnv);
			switch (code) {
			case 12:
				return;
			case 200:
				break;
			default:
				HTTPResponse.defaultErrorResponse(tiniEnv.getRequest(), tiniEnv.getResponse(), code);
				return;
			}
		}

		Util.log(HTTPProcess.class, "uriTranslateHandler", Level.MEDIUM);
		code = uriTranslateHandler(tiniEnv);
		switch (code) {
		// 12 from URI translation skips every remaining phase without an error page.
		case 12: {
			break;
		}
		case 200: {

			if (ServerConfig.isHeaderParserHandler()) {
				Util.log(HTTPProcess.class, "headerParserHandler", Level.MEDIUM);
				code = headerParserHandler(tiniEnv);
				switch (code) {
				case 12:
					return;
				case 200:
					break;
				default:
					HTTPResponse.defaultErrorResponse(tiniEnv.getRequest(), tiniEnv.getResponse(), code);
					return;
				}
			}

			if (ServerConfig.isAccessCheckerHandler()) {
				Util.log(HTTPProcess.class, "accessCheckerHandler", Level.MEDIUM);
				code = accessCheckerHandler(tiniEnv);
				switch (code) {
				case 12:
					return;
				case 200:
					break;
				default:
					HTTPResponse.defaultErrorResponse(tiniEnv.getRequest(), tiniEnv.getResponse(), code);
					return;
				}
			}

			if (ServerConfig.isAuthenticationHandler()) {
				Util.log(HTTPProcess.class, "authenticationHandler", Level.MEDIUM);
				code = authenticationHandler(tiniEnv);
				switch (code) {
				case 12:
					return;
				case 200:
					break;
				default:
					HTTPResponse.defaultErrorResponse(tiniEnv.getRequest(), tiniEnv.getResponse(), code);
					return;
				}
			}

			if (ServerConfig.isTypeCheckerHandler()) {
				Util.log(HTTPProcess.class, "typeCheckerHandler", Level.MEDIUM);
				code = typeCheckerHandler(tiniEnv);
				switch (code) {
				case 12:
					return;
				case 200:
					break;
				default:
					HTTPResponse.defaultErrorResponse(tiniEnv.getRequest(), tiniEnv.getResponse(), code);
					return;
				}
			}

			if (ServerConfig.isFixupHandler()) {
				Util.log(HTTPProcess.class, "fixupHandler", Level.MEDIUM);
				code = fixupHandler(tiniEnv);
				switch (code) {
				case 12:
					return;
				case 200:
					break;
				default:
					HTTPResponse.defaultErrorResponse(tiniEnv.getRequest(), tiniEnv.getResponse(), code);
					return;
				}
			}

			Util.log(HTTPProcess.class, "handler", Level.MEDIUM);
			code = handler(tiniEnv);
			// For the handler, 12 and 200 both end quietly; any other code gets the default error
			// page.
			switch (code) {
			case 12:
				break;
			case 200:
				break;
			default:
				HTTPResponse.defaultErrorResponse(tiniEnv.getRequest(), tiniEnv.getResponse(), code);
				break;
			}

			break;
		}
		default: {
			HTTPResponse.defaultErrorResponse(tiniEnv.getRequest(), tiniEnv.getResponse(), code);
			break;
		}
		}
	}

	/**
	 * Phase 7 des modules http => C'est un filtre pour déterminer le type du
	 * contenu de la requete.
	 * 
	 * @param tiniEnv
	 * @return code Erreur
	 */
	private int typeCheckerHandler(luozhuangEnvironment tiniEnv) {
		int code = 11;
		e = ListModules.getEnumModules();
		while (e.hasMoreElements()) {
			Module module = (Module) e.nextElement();
			code = module.typeCheckerHandler(tiniEnv);
			if (code != 11) {
				break;
			}
		}

		switch (code) {
		case 11:
			// When no module claims the type, the content type is derived from the request.
			tiniEnv.getResponse().setDefaultContentType(tiniEnv.getRequest());
			code = 200;
			break;
		default:
			break;
		}

		return code;
	}

	/**
	 * Phase 3 des modules http => Cela permet de traduire l'URI de requête en un
	 * nom de fichier local.
	 * 
	 * @param tiniEnv
	 * @return code Erreur
	 */
	private int uriTranslateHandler(luozhuangEnvironment tiniEnv) {
		int code = 11;
		e = ListModules.getEnumModules();
		while (e.hasMoreElements()) {
			Module module = (Module) e.nextElement();
			code = module.uriTranslateHandler(tiniEnv);
			if (code != 11) {
				break;
			}
		}

		switch (code) {
		case 11:
			code = HTTPUri.defaultUriTranslate(tiniEnv.getRequest());
			break;
		default:
			break;
		}

		return code;
	}

	/**
	 * Redéfinition de la fonction run et des différentes phases d'initiation.
	 */
	@Override
	public void run() {
		int i = 0;
		try {
			if (keepAlive) {
				// Requests on one connection are processed until one carries a Connection value of
				// close.
				while (!tiniEnv.getRequest().getConnection().equals("close")) {
					process();
					// Flushing after each request sends its response before the next request is
					// processed.
					tiniEnv.getRequest().getOut().flush();
					Util.log(HTTPProcess.class, "NB process : " + (++i), Level.MEDIUM);
				}
			} else {
				process();
				tiniEnv.getRequest().getOut().flush();
			}
		} catch (Exception e) {
			Util.log(HTTPProcess.class, e.getMessage(), Level.HIGHT);
		} finally {
			// The socket is closed and the semaphore released on every path, including exceptions.
			try {
				socket.close();
			} catch (IOException e) {
			}
			sem.release();
		}
		Util.log(HTTPProcess.class, "end process", Level.MEDIUM);
	}

}
