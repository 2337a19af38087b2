/*
 * Builds a throwaway server: a temp folder with www and config side by side, config copied from
 * the shipped files, the log sent into the temp folder and phone pointed at a free port. start
 * takes a new port each time and runs ServerConfig.init, then luozhuangServer; send and get speak
 * raw HTTP over a fresh socket.
 */
package evvivia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;

import evvivia.core.ServerConfig;
import evvivia.core.luozhuangServer;

/**
 * A web root and a config folder made from the shipped config files, and a server started on
 * them as ServerStarter starts it.
 */
public class ServerFixture {
	public final File www;
	public final File config;
	public int port;
	private luozhuangServer server;

	public ServerFixture() throws IOException {
		File dir = Files.createTempDirectory("luozhuang").toFile();
		www = new File(dir, "www");
		config = new File(dir, "config");
		www.mkdirs();
		config.mkdirs();
		for (File f : new File("src/main/assets/config").listFiles())
			Files.copy(f.toPath(), new File(config, f.getName()).toPath());
		set("log.properties", "log_path", new File(dir, "log").getPath());
		set("phone.properties", "manager.port", String.valueOf(freePort()));
	}

	public static int freePort() throws IOException {
		// Binding port 0 gets a free port from the system; the socket closes at once, so something
		// else could take the port before it is used.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Sets one key of a config file. */
	public void set(String file, String key, String value) throws IOException {
		Properties p = new Properties();
		File f = new File(config, file);
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		// store rewrites the whole file, so its comments and key order are lost.
		p.setProperty(key, value);
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(out, null);
		}
	}

	public File write(String path, String text) throws IOException {
		File f = new File(www, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	public void start() throws Exception {
		port = freePort();
		// The config path is set before init, which reads the config files; luozhuangServer binds
		// its socket in the constructor, so a request sent right after start waits in the queue
		// even before the listening thread runs.
		ServerConfig.setPathConfig(config.getPath() + "/");
		ServerConfig.init(port, www.getPath());
		server = new luozhuangServer();
	}

	public void stop() {
		// server is null when start never ran or failed.
		if (server != null)
			server.stop();
	}

	public String send(String request) throws IOException {
		return send(port, request);
	}

	/** Sends the raw request to the port and reads the whole answer. */
	public static String send(int port, String request) throws IOException {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(10000);
			s.getOutputStream().write(request.getBytes());
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			InputStream in = s.getInputStream();
			// Reads until the server closes the connection; if it stays open, read throws once the
			// 10-second timeout passes.
			for (int c = in.read(); c != -1; c = in.read())
				answer.write(c);
			return answer.toString();
		}
	}

	public String get(String uri) throws IOException {
		return send("GET " + uri + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n");
	}
}
