/*
 * Answers requests for a directory with an HTML listing. handler sends OK headers first, then
 * sendPage writes one table row per entry with a link, the modification time and the size. Every
 * path and name passes through escapeHtml before output, and requests for anything that is not a
 * directory return 11.
 */
package evvivia.module.autoindex;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import evvivia.core.AbstractModule;
import evvivia.core.ServerConfig;
import evvivia.core.http.HTTPHeader;
import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Level;
import evvivia.core.util.Util;

public class Autoindex extends AbstractModule {
	public Autoindex() {
	}
	
	// escapes characters that would otherwise be interpreted as HTML markup
	public static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static int sendPage(OutputStream out, File f, String req_file) throws IOException {
		String[] files = f.list();
		int size = files.length;
		int result = 500;

		// Cuts everything up to and including the web root so links are site-relative. With web
		// root /srv/www, /srv/www/pub becomes /pub and then /pub/.
		req_file = req_file.substring(req_file.indexOf(ServerConfig.getWww_path())
				 + ServerConfig.getWww_path().length());
		if (!req_file.endsWith("/"))
			req_file = req_file.concat("/");
		out.write("<html><head>\n".getBytes());
		out.write("<title>Autoindex</title></head>\n".getBytes());
		out.write("<body>\n".getBytes());
		out.write("<h1>Index of ".getBytes());
		out.write(escapeHtml(req_file).getBytes());
		out.write("</h1>\n".getBytes());
		out.write("<TABLE BORDER>\n".getBytes());
		out.write("<TR> <TH>Name</TH> <TH>Last modified</TH> <TH>Size</TH> </TR>\n".getBytes());
		for (int i = 0; i < size; i++) {
			File ftemp = new File(f, files[i]);
			
			// Each link is the listed path followed by the entry name; for example, /pub/ plus
			// a.txt gives /pub/a.txt.
			out.write("\n<TR><TD>".getBytes());
			out.write("<a href=\"".getBytes());
			out.write(escapeHtml(req_file).getBytes());
			out.write(escapeHtml(files[i]).getBytes());
			out.write("\">".getBytes());
			out.write(escapeHtml(files[i]).getBytes());
			out.write("</a>".getBytes());
			out.write("</TD><TD>".getBytes());
			// Date.toString gives the JVM's default format and time zone.
			out.write((new Date(ftemp.lastModified())).toString().getBytes());
			out.write("</TD><TD>".getBytes());
			if (ftemp.isDirectory())
				out.write("0 B".getBytes());
			else {
				out.write(String.valueOf(ftemp.length()).getBytes());
				out.write(" B".getBytes());
			}
			out.write("</TD></TR>".getBytes());
		}
		out.write("</TABLE>\n".getBytes());
		out.write("</body></html>".getBytes());
		result = 200;
		
		return result;
	}

	@Override
	public int handler(luozhuangEnvironment env) {
		int result = 11;
		File f = new File(env.getRequest().getRequestFile());

		if (f.isDirectory()) {
			Util.log(Autoindex.class, "Autoindex...", Level.LOW);
			HTTPHeader.createHeaderOK(env.getRequest(), env.getResponse());
			// The headers are already built, so any IOException from here on leaves 500; the
			// return value of sendPage is not used.
			result = 500;
			try {
				env.sendHeaders();
				sendPage(env.getRequest().getOut(), f, env.getRequest().getRequestFile());
				result = 200;
			} catch (IOException e) {}
		}
		
		return result;
	}
		
	@Override
	public int init(String[] args) {
		// There is no configuration to load, so init always succeeds.
		return 200;
	}

}
