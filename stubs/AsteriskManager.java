// Stand-in for an Asterisk manager interface, for the phone module (evvivia.module.phone).
// Not Asterisk: it places no call. It listens on a port of this machine, reads actions
// ("Action: X" and "Key: Value" lines ended by a blank line), prints each one, and answers with
// "Response: ..." and "Key: Value" lines ended by a blank line: Login is checked against the user
// and secret it was started with; Ping, Originate and Logoff are answered once logged in.
//
// Start: java stubs/AsteriskManager.java <port> <user> <secret>

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

public class AsteriskManager {
	private final String user;
	private final String secret;

	AsteriskManager(String user, String secret) {
		this.user = user;
		this.secret = secret;
	}

	public static void main(String[] args) throws IOException {
		AsteriskManager manager = new AsteriskManager(args[1], args[2]);
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("manager listening on port " + server.getLocalPort());
			while (true) {
				Socket client = server.accept();
				new Thread(() -> manager.serve(client)).start();
			}
		}
	}

	void serve(Socket client) {
		boolean loggedIn = false;
		try (Socket socket = client) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			OutputStream out = socket.getOutputStream();
			Map<String, String> action;
			while ((action = read(in)) != null) {
				String name = action.remove("Action");
				System.out.println("Action: " + name + " " + action);
				System.out.flush();
				Map<String, String> reply = new LinkedHashMap<>();
				if ("Login".equals(name)) {
					loggedIn = user.equals(action.get("UserName")) && secret.equals(action.get("Secret"));
					reply.put("Response", loggedIn ? "Success" : "Error");
					reply.put("Message", loggedIn ? "Authentication accepted" : "Authentication failed");
				} else if (!loggedIn) {
					reply.put("Response", "Error");
					reply.put("Message", "Not logged in");
				} else if ("Ping".equals(name)) {
					reply.put("Response", "Success");
					reply.put("Ping", "Pong");
				} else if ("Originate".equals(name)) {
					reply.put("Response", "Success");
					reply.put("Message", "Originate of " + action.get("Channel") + " to " + action.get("Exten") + "@"
							+ action.get("Context") + " queued");
				} else if ("Logoff".equals(name)) {
					reply.put("Response", "Goodbye");
					reply.put("Message", "Logged off " + user);
				} else {
					reply.put("Response", "Error");
					reply.put("Message", "Unknown action " + name);
				}
				if (action.containsKey("ActionID"))
					reply.put("ActionID", action.get("ActionID"));
				StringBuilder text = new StringBuilder();
				for (Map.Entry<String, String> e : reply.entrySet())
					text.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
				out.write(text.append("\r\n").toString().getBytes());
				out.flush();
				if ("Logoff".equals(name))
					return;
			}
		} catch (IOException e) {
			System.out.println("connection ended: " + e.getMessage());
		}
	}

	/** Reads one action's lines up to the blank line; null at the end of the stream. */
	private static Map<String, String> read(BufferedReader in) throws IOException {
		Map<String, String> lines = new LinkedHashMap<>();
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			int colon = line.indexOf(": ");
			if (colon > 0)
				lines.put(line.substring(0, colon), line.substring(colon + 2));
			else if (line.isEmpty() && !lines.isEmpty())
				return lines;
		}
		return null;
	}
}
