/*
 * Runs a manager process from stubs/ on a free port, with a reader thread copying each line it
 * prints into a queue. setUp waits until the manager says it is listening, then builds a fixture
 * pointed at that port. Each test reads those lines with next to see which actions the phone
 * module sends, and checks whether the module was loaded.
 */
package evvivia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import evvivia.core.ListModules;

/**
 * The phone module against the manager stand-in of stubs/, run as its README says.
 */
public class PhoneTest {
	private ServerFixture server;
	private Process manager;
	private final BlockingQueue<String> printed = new LinkedBlockingQueue<String>();

	@Before
	public void setUp() throws Exception {
		int port = ServerFixture.freePort();
		// stderr is merged into stdout, so the one reader thread sees every line the manager
		// prints.
		manager = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AsteriskManager.java",
				String.valueOf(port), "admin", "secret").redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(manager.getInputStream()));
		new Thread(() -> {
			try {
				for (String line = out.readLine(); line != null; line = out.readLine())
					printed.add(line);
			} catch (Exception e) {
			}
		}).start();
		assertTrue(next("manager listening").startsWith("manager listening"));
		server = new ServerFixture();
		server.write("index.html", "<h1>hi</h1>");
		server.set("phone.properties", "manager.port", String.valueOf(port));
	}

	@After
	public void tearDown() {
		server.stop();
		manager.destroy();
	}

	/** The next line the manager prints that starts with prefix, or null after 20 s. */
	private String next(String prefix) throws InterruptedException {
		// One 20-second deadline covers the whole search; lines not starting with prefix are taken
		// off the queue and lost, so a later call sees only what follows.
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
		for (String line = printed.poll(20, TimeUnit.SECONDS); line != null; line = printed.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS))
			if (line.startsWith(prefix))
				return line;
		return null;
	}

	@Test
	public void matchingRequestPlacesCallAndStopLogsOff() throws Exception {
		// an entry whose name starts with "led" keeps its variables to itself
		server.set("phone.properties", "ledx.new", "true");
		server.set("phone.properties", "ledx.classpath", "phone.ex.Example");
		server.set("phone.properties", "ledx.initArgs", "ledOn=200,ledOff=201,dial=SIP/200,context=default");
		server.set("phone.properties", "ledx.var.REQUEST_METHOD", "POST");
		server.start();
		// Login must carry the user name the manager was started with before any request is sent.
		assertTrue(next("Action: Login").contains("UserName=admin"));
		assertTrue(server.get("/index.html?call=led").endsWith("<h1>hi</h1>"));
		// The call=led request makes the module originate a call with the channel, extension,
		// context and caller ID checked below, while the page is still served.
		String originate = next("Action: Originate");
		for (String field : new String[] { "Channel=SIP/100", "Exten=100", "Context=default", "CallerID=LuozhuangHttp" })
			assertTrue(originate, originate.contains(field));

		// call=no must place no call; stopping the server must log off, after any Ping actions.
		assertTrue(server.get("/index.html?call=no").endsWith("<h1>hi</h1>"));
		server.stop();
		String logoff = next("Action: ");
		while (logoff.startsWith("Action: Ping"))
			logoff = next("Action: ");
		assertTrue(logoff, logoff.startsWith("Action: Logoff"));
	}

	@Test
	public void managerThatHangsUpLeavesModuleOut() throws Exception {
		try (ServerSocket hangingUp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = hangingUp.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads one action up to its blank line, then closes without replying.
					for (String line = in.readLine(); !line.isEmpty(); line = in.readLine())
						printed.add(line);
				} catch (Exception e) {
				}
			}).start();
			server.set("phone.properties", "manager.port", String.valueOf(hangingUp.getLocalPort()));
			server.start();
			assertTrue(next("Action: Login") != null);
			// With no answer to Login the module is left out, and plain pages are still served.
			assertFalse(ListModules.isLoaded("evvivia.module.phone.Phone"));
			assertTrue(server.get("/index.html").endsWith("<h1>hi</h1>"));
		}
	}

	@Test
	public void wrongSecretLeavesModuleOut() throws Exception {
		server.set("phone.properties", "manager.secret", "wrong");
		server.start();
		// With the wrong secret the module is left out, and call=led then only serves the page.
		assertTrue(next("Action: Login").contains("Secret=wrong"));
		assertFalse(ListModules.isLoaded("evvivia.module.phone.Phone"));
		assertTrue(server.get("/index.html?call=led").endsWith("<h1>hi</h1>"));
	}
}
