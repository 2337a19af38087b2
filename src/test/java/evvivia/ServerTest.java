/*
 * Checks the rules every request meets, on a fresh server per test: file type and length, error
 * pages, version and Host checks, phase switches, the request size limit and the connection limit.
 */
package evvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules that every request goes through, on a server with the shipped modules.
 */
public class ServerTest {
	private ServerFixture server;

	@Before
	public void setUp() throws Exception {
		server = new ServerFixture();
		server.write("index.html", "<h1>hi</h1>");
		server.write("img.png", "PNG");
		server.write("v1.2/img.png", "PNG");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void servesFilesWithTheirTypeAndErrorPages() throws Exception {
		server.start();
		String answer = server.get("/img.png");
		assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK\r\n"));
		assertTrue(answer, answer.contains("Content-Type: image/png\r\nServer: LuozhuangHttp\r\nConnection: close\r\n"));
		assertTrue(answer, answer.contains("Content-Length: 3\r\n"));
		assertTrue(answer, answer.endsWith("\r\n\r\nPNG"));
		// The dot in folder v1.2 must not be taken for the file's extension.
		assertTrue(server.get("/v1.2/img.png").contains("Content-Type: image/png\r\n"));
		answer = server.get("/nothing.html");
		assertTrue(answer, answer.startsWith("HTTP/1.1 404 HTTP PAGE NOT FOUND"));
		assertTrue(answer, answer.contains("<h1>404 HTTP PAGE NOT FOUND</h1>"));
		// A path climbing above the web root is refused with 403.
		assertTrue(server.get("/../etc/passwd").startsWith("HTTP/1.1 403 "));
	}

	@Test
	public void checkerRejectsBadVersionAndMissingHost() throws Exception {
		server.start();
		assertTrue(server.send("GET /index.html HTTP/2\r\nHost: x\r\n\r\n").startsWith("HTTP/1.1 505 "));
		// Host is required for HTTP/1.1 but not for HTTP/1.0, and the status line reads HTTP/1.1
		// whatever version was asked.
		assertTrue(server.send("GET /index.html HTTP/1.1\r\n\r\n").startsWith("HTTP/1.1 400 "));
		assertTrue(server.send("GET /index.html HTTP/1.0\r\n\r\n").startsWith("HTTP/1.1 200 "));
	}

	@Test
	public void switchedOffPhaseIsSkipped() throws Exception {
		server.set("config.properties", "accessCheckerHandler", "false");
		server.start();
		// With the access checker phase off, the HTTP/2 request that would get 505 is served, so
		// the version check runs in that phase.
		assertTrue(server.send("GET /index.html HTTP/2\r\nHost: x\r\n\r\n").startsWith("HTTP/1.1 200 "));
	}

	@Test
	public void requestOverTheLimitGetsNoAnswer() throws Exception {
		server.start();
		StringBuilder big = new StringBuilder();
		// Each filler line is 52 bytes, so 174 lines make 9048, past the default requestBuffer of
		// 8192; the answer must be empty.
		while (big.length() < 9000)
			big.append("X-Filler: 0123456789012345678901234567890123456789\r\n");
		assertEquals("", server.send("GET /index.html HTTP/1.1\r\nHost: x\r\n" + big + "\r\n"));
		try (Socket s = new Socket("127.0.0.1", server.port)) {
			s.setSoTimeout(5000);
			// The same bytes without line ends form one header line that never ends; the server
			// must close at the limit, seen as end of stream or a reset.
			s.getOutputStream().write(("GET /index.html HTTP/1.1\r\nX-Endless: " + big.toString().replace("\r\n", "")).getBytes());
			try {
				assertEquals("endless line closed at the limit", -1, s.getInputStream().read());
			} catch (SocketException reset) {
			}
		}
	}

	@Test
	public void servesAtMostMaxConnectionsAtOnce() throws Exception {
		server.set("config.properties", "maxConnections", "1");
		server.start();
		// idle holds the only permit, so waiting is queued by the system but not accepted and its
		// read times out; once idle closes, waiting is served.
		try (Socket idle = new Socket("127.0.0.1", server.port); Socket waiting = new Socket("127.0.0.1", server.port)) {
			waiting.getOutputStream().write("GET /index.html HTTP/1.0\r\n\r\n".getBytes());
			waiting.setSoTimeout(500);
			InputStream in = waiting.getInputStream();
			try {
				in.read();
				throw new AssertionError("served beyond maxConnections");
			} catch (SocketTimeoutException expected) {
			}
			idle.close();
			waiting.setSoTimeout(5000);
			assertTrue(new String(in.readAllBytes()).endsWith("<h1>hi</h1>"));
		}
	}
}
