/*
 * Drives each shipped module through a live server from ServerFixture. Each test writes its pages
 * and config keys before start, since ServerConfig.init reads the config files only then, and
 * checks the raw answer text. tearDown stops the server, which empties the static ListModules
 * before the next test.
 */
package evvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import evvivia.core.util.Util;

/**
 * Each module of the shipped modules.properties, reached through a running server.
 */
public class ModulesTest {
	private ServerFixture server;

	@Before
	public void setUp() throws Exception {
		server = new ServerFixture();
		server.write("index.html", "<h1>hi</h1>");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void assertHas(String answer, String... parts) {
		for (String part : parts)
			assertTrue(answer, answer.contains(part));
	}

	@Test
	public void aliasAndRedirection() throws Exception {
		server.start();
		// /home.html is answered with the body of index.html, and /old.html with a 302 to
		// /index.html.
		assertTrue(server.get("/home.html").endsWith("\r\n\r\n<h1>hi</h1>"));
		assertHas(server.get("/old.html"), "HTTP/1.1 302 Found\r\n", "Location: /index.html\r\n");
	}

	@Test
	public void accessAllowsOnlyTheConfiguredRange() throws Exception {
		server.write("private/p.html", "mine");
		server.write("lan/l.html", "theirs");
		server.write("mid/m.html", "theirs");
		server.write("far/f.html", "theirs");
		// The dir value names three folders in three spellings, bare, slashes on both sides and a
		// trailing slash, and each must match.
		server.set("access.properties", "lan.dir", "lan:/mid/:far/");
		server.set("access.properties", "lan.from", "10.0.0.1");
		server.set("access.properties", "lan.to", "10.0.0.255");
		server.set("access.properties", "lan.auth", "allow");
		server.start();
		assertTrue(server.get("/private/p.html").endsWith("mine"));
		for (String page : new String[] { "/lan/l.html", "/mid/m.html", "/far/f.html" })
			assertTrue(page, server.get(page).startsWith("HTTP/1.1 403 "));
	}

	@Test
	public void basicAuthenticationAsksThenAccepts() throws Exception {
		server.write("admin/a.html", "admin page");
		server.start();
		String request = "GET /admin/a.html HTTP/1.1\r\nHost: x\r\n";
		// Without credentials the answer is 401 with the admin realm; the wrong credentials still
		// get 401, and only the right ones reach the page.
		assertHas(server.send(request + "\r\n"), "HTTP/1.1 401 ", "WWW-Authenticate: Basic realm=admin\r\n");
		assertTrue(server.send(request + "Authorization: Basic YWRtaW46d3Jvbmc=\r\n\r\n").startsWith("HTTP/1.1 401 "));
		assertTrue(server.send(request + "Authorization: Basic YWRtaW46c2VjcmV0\r\n\r\n").endsWith("admin page"));
	}

	@Test
	public void autoindexListsFolder() throws Exception {
		// The name holds '<', so both link and text must be HTML-escaped; the one-byte file shows
		// as 1 B.
		server.write("docs/a<b.txt", "x");
		server.start();
		assertHas(server.get("/docs/"), "HTTP/1.1 200 OK", "<h1>Index of /docs/</h1>",
				"<a href=\"/docs/a&lt;b.txt\">a&lt;b.txt</a>", "1 B");
	}

	private File cgiScript() throws Exception {
		// The script folder sits beside the web root and has a space in its name.
		File cgiDir = new File(server.www.getParentFile(), "cgi bin");
		cgiDir.mkdirs();
		File script = new File(cgiDir, "hello.cgi");
		Files.write(script.toPath(), ("#!/bin/sh\necho \"$REQUEST_METHOD $QUERY_STRING $SERVER_PORT $HTTP_USER_AGENT $HTTP_REFERER\"\n").getBytes());
		script.setExecutable(true);
		server.set("cgi.properties", "www_cgi", cgiDir.getPath());
		return script;
	}

	@Test
	public void cgiGetsRequestVariables() throws Exception {
		File noisy = new File(cgiScript().getParentFile(), "noisy.cgi");
		// noisy writes 200000 bytes to stderr before its one stdout line; the answer must be
		// exactly that line, so stderr must neither stall the script nor reach the client.
		Files.write(noisy.toPath(), "#!/bin/sh\nhead -c 200000 /dev/zero >&2\necho quiet\n".getBytes());
		noisy.setExecutable(true);
		server.set("cgi.properties", "noisy.mapping", "/noisy");
		server.set("cgi.properties", "noisy.code", "/noisy.cgi");
		server.start();
		String answer = server.send("GET /hello?x=1 HTTP/1.1\r\nHost: x\r\nUser-Agent: Tester/1\r\nReferer: http://r/\r\n\r\n");
		// Besides 200 and no-cache, the body must be the script's line with the query x=1, the
		// fixture's port and both headers.
		assertHas(answer, "HTTP/1.1 200 OK\r\n", "Cache-Control: no-cache\r\n", "\r\n\r\nGET x=1 " + server.port + " Tester/1 http://r/\n");
		assertEquals("quiet\n", server.get("/noisy"));
	}

	@Test
	public void ssiDirectives() throws Exception {
		cgiScript();
		File part = server.write("part.html", "<b>part</b>");
		File outside = new File(server.www.getParentFile(), "outside.txt");
		Files.write(outside.toPath(), "outside".getBytes());
		StringBuilder vars = new StringBuilder();
		// value is 49 characters, so the 25 set directives add 1225 characters of variables, all
		// of which printenv must list through V24.
		String value = "0123456789012345678901234567890123456789012345678";
		for (int i = 0; i < 25; i++)
			vars.append("<!--#set var=\"V" + i + "\" value=\"" + value + "\" -->");
		// After config errmsg, the virtual include climbing out of the root, the file include
		// outside it and the echo with no var each print [oops]; plain comments pass through as
		// they are.
		server.write("page.shtml", "<!--#echo var=\"HTTP_USER_AGENT\" -->|<!--#set var=\"NAME\" value=\"world\" -->"
				+ "<!--#echo var=\"NAME\" -->|<!--#include virtual=\"/part.html\" -->|<!--#include virtual=\"/hello.cgi\" -->|"
				+ "<!--#config errmsg=\"[oops]\" --><!--#include virtual=\"/../../x.html\" -->|<!--#echo var=\"QUERY_STRING\" -->|"
				+ "<!--#include file=\"" + part + "\" -->|<!--#include file=\"" + outside + "\" -->|<!-- note -->|<!-- -->|<!--#echo-->|"
				+ vars + "<!--#printenv -->");
		server.start();
		// The query q=<i> comes out escaped through echo and printenv but raw in the included CGI
		// output, where the missing Referer leaves a trailing space.
		String answer = server.send("GET /page.shtml?q=<i> HTTP/1.1\r\nHost: x\r\nUser-Agent: Tester/1\r\n\r\n");
		assertHas(answer, "HTTP/1.1 200 OK\r\n", "\r\n\r\nTester/1|world|<b>part</b>|GET q=<i> " + server.port + " Tester/1 \n|[oops]|"
				+ "q=&lt;i&gt;|<b>part</b>|[oops]|<!-- note -->|<!-- -->|[oops]|",
				"HTTP_USER_AGENT=Tester/1<br>", "QUERY_STRING=q=&lt;i&gt;<br>", "NAME=world<br>", "V24=" + value + "<br>");
	}

	@Test
	public void servlets() throws Exception {
		server.start();
		// Example2 must list its initArgs first and second, Benchmark must escape <, > and quotes
		// in the User-Agent, and an unknown servlet gets 404.
		assertHas(server.get("/servlet/ex/Example"), "HTTP/1.1 200 OK\r\n", "<h1>Hello from Servlet</h1>");
		assertHas(server.get("/servlet/ex/Example2"), "List of initArgs : <br>first<br>second<br>");
		assertHas(server.send("GET /servlet/ex/Benchmark HTTP/1.1\r\nHost: x\r\nUser-Agent: <b>\"x\"</b>\r\n\r\n"),
				"USER-AGENT :&lt;b&gt;&quot;x&quot;&lt;/b&gt;");
		assertHas(server.get("/servlet/ex/Blinky"), "VALUE=\"LED is On\" NAME=toggle>");
		assertTrue(server.get("/servlet/ex/Missing").startsWith("HTTP/1.1 404 "));
	}

	@Test
	public void remoteConfigListsAndSwitchesModules() throws Exception {
		server.start();
		String page = server.get("/servlet/config/RemoteConfig");
		for (String line : Files.readAllLines(new File(server.config, "modules.properties").toPath()))
			if (line.matches("\\w+\\.mapping=.*"))
				assertHas(page, "NAME=\"" + line.substring(line.indexOf('=') + 1) + "\"");
		// checker.Checker starts ON and phone.Phone OFF, the fixture having pointed phone at a
		// port where nothing listens.
		assertHas(page, "NAME=\"checker.Checker\" CHECKED VALUE=\"ON\">", "NAME=\"phone.Phone\" CHECKED VALUE=\"OFF\">");

		String http2 = "GET /index.html HTTP/2\r\nHost: x\r\n\r\n";
		String post = "POST /servlet/config/RemoteConfig HTTP/1.1\r\nHost: x\r\nContent-Length: ";
		// The body checker.Checker=OFF is 19 bytes; once the checker is off, an HTTP/2 request
		// gets 200 instead of 505.
		assertHas(server.send(post + "19\r\n\r\nchecker.Checker=OFF"), "NAME=\"checker.Checker\" CHECKED VALUE=\"OFF\">");
		assertTrue(server.send(http2).startsWith("HTTP/1.1 200 "));
		String on = "x=\u00e9&checker.Checker=ON";
		// Content-Length counts bytes, so the é before the switch makes the body longer than its
		// character count; switching back brings 505 again.
		assertHas(server.send(post + on.getBytes().length + "\r\n\r\n" + on), "NAME=\"checker.Checker\" CHECKED VALUE=\"ON\">");
		assertTrue(server.send(http2).startsWith("HTTP/1.1 505 "));
	}

	@Test
	public void logsGoToConsoleAndToFileThatStartsOver() throws Exception {
		// With a 2000-byte limit, the 30 later requests push the log file past it, and it must
		// start over and stay under 2200 bytes.
		server.set("log.properties", "size", "2000");
		server.start();
		File log = new File(server.config.getParentFile(), "log/server.log");
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer during one request and put back in finally, so a
		// failing request can't leave the console captured.
		System.setOut(new PrintStream(printed, true));
		try {
			server.get("/index.html");
		} finally {
			System.setOut(console);
		}
		assertHas(printed.toString(), "evvivia.core.http.HTTPProcess - Parse new request", "evvivia.core.http.HTTPProcess - handler");
		String logged = new String(Files.readAllBytes(log.toPath()));
		assertHas(logged, "evvivia.core.http.HTTPProcess - Parse new request");
		assertFalse(logged, logged.contains("Host: x"));
		// At verbose 3 the request line is logged, but the form body must not be.
		Util.setVerbose(3);
		server.send("POST /index.html HTTP/1.1\r\nHost: x\r\nContent-Length: 15\r\n\r\npassword=hunter");
		Util.setVerbose(2);
		logged = new String(Files.readAllBytes(log.toPath()));
		assertHas(logged, "POST /index.html HTTP/1.1");
		assertFalse(logged, logged.contains("password=hunter"));
		for (int i = 0; i < 30; i++)
			server.get("/index.html");
		assertTrue(log.length() < 2200);
	}
}
