package evvivia;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Test;

/**
 * A request of the page that tiniTwitt.properties names posts the status to a listener on port 80
 * of this machine (the tests run as root).
 */
public class TiniTwittTest {
	private ServerFixture server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void namedPagePostsStatusOtherPagesDont() throws Exception {
		server = new ServerFixture();
		server.write("index.html", "<h1>hi</h1>");
		server.write("twitt.html", "<p>twitt</p>");
		try (ServerSocket listener = new ServerSocket(80, 5, InetAddress.getLoopbackAddress())) {
			server.start();
			listener.setSoTimeout(1000);
			assertTrue(server.get("/index.html").endsWith("<h1>hi</h1>"));
			try {
				listener.accept().close();
				throw new AssertionError("another page posted");
			} catch (SocketTimeoutException expected) {
			}

			assertTrue(server.get("/twitt.html").endsWith("<p>twitt</p>"));
			listener.setSoTimeout(10000);
			ByteArrayOutputStream post = new ByteArrayOutputStream();
			try (Socket s = listener.accept()) {
				s.setSoTimeout(10000);
				InputStream in = s.getInputStream();
				for (int c = in.read(); c != -1; c = in.read())
					post.write(c);
			}
			String text = post.toString();
			assertTrue(text, text.startsWith("POST /statuses/update.xml HTTP/1.1\r\n"));
			assertTrue(text, text.contains("Host: 127.0.0.1\r\n"));
			assertTrue(text, text.contains("Authorization: Basic dXNlcjpwYXNzd29yZA==\r\n"));
			assertTrue(text, text.contains("Content-Type: application/x-www-form-urlencoded\r\n"));
			assertTrue(text, text.contains("Content-Length: 31\r\n"));
			assertTrue(text, text.endsWith("\r\n\r\nstatus=Hello from LuozhuangHttp"));
		}
	}
}
