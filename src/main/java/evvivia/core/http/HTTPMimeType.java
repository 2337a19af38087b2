package evvivia.core.http;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import evvivia.core.util.Level;
import evvivia.core.util.Util;

/**
 * Permet de retrouver le MimeType a partir du fichier mimeType.properties
 */
public class HTTPMimeType {

	private static Properties mime = null;

	/**
	 * Permet de retourner le MimeType en fonction de l'extension du fichier
	 * 
	 * @param extension
	 * @return MimeType
	 */
	public static String getMime(String extension) {
		String mimeType = null;

		// The properties file is loaded on the first call and then reused for all later lookups.
		if (mime == null) {
			try {
				mime = Util.getProperties("mimeType.properties");
			} catch (FileNotFoundException e) {
				Util.log(HTTPMimeType.class, "mimeType.preperties not found", Level.HIGHT);
			} catch (IOException e) {
			}
		}

		try {
			mimeType = mime.getProperty(extension);
		} catch (Exception e) {
		}

		// An unknown extension, or a table that could not be loaded, falls back to text/html.
		return mimeType == null ? "text/html" : mimeType;
	}
}
