package evvivia.core.http;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import evvivia.core.ServerConfig;
import evvivia.core.util.Level;
import evvivia.core.util.Util;

/**
 * Traduire l'URI de requête en un nom de fichier local.
 */
public class HTTPUri {

	/**
	 * Traduction par defaut de l'URI de la requete.
	 * 
	 * @param request
	 * @return code erreur
	 */
	public static int defaultUriTranslate(Request request) {
		Util.log(HTTPUri.class, "default translate uri", Level.LOW);
		String base = ServerConfig.getWww_path();
		String file = base.concat(request.getRequestFile());
		try {
			// Both paths are normalized before comparing, so a request file such as /../etc ends
			// up outside the root and gets 403.
			Path root = Paths.get(base).toAbsolutePath().normalize();
			Path target = Paths.get(file).toAbsolutePath().normalize();
			if (!target.startsWith(root)) {
				return 403;
			}
		} catch (InvalidPathException e) {
			// A file name that the platform cannot parse as a path gives 400.
			return 400;
		}
		request.setRequestFile(file);
		return 200;
	}
}
