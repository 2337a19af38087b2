package evvivia.core;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;

import evvivia.core.http.HTTPProcess;
import evvivia.core.util.Level;
import evvivia.core.util.Util;

/**
 * Listens on the configured port in its own thread and serves each connection with an
 * HTTPProcess, at most maxConnections at once.
 */
public class luozhuangServer implements Runnable {
	private final ServerSocket serverSocket;
	private final Semaphore sem = new Semaphore(ServerConfig.getMaxConnections());

	/**
	 * When the port can't be had, the modules that ServerConfig.init loaded are stopped too.
	 */
	public luozhuangServer() throws IOException {
		try {
			serverSocket = new ServerSocket(ServerConfig.getPort());
		} catch (IOException e) {
			removeModules();
			throw e;
		}
		new Thread(this).start();
	}

	public void run() {
		Util.log(luozhuangServer.class, "listening on port " + ServerConfig.getPort(), Level.HIGHT);
		while (!serverSocket.isClosed()) {
			Socket socket = null;
			try {
				sem.acquire();
				socket = serverSocket.accept();
				new Thread(new HTTPProcess(socket, sem)).start();
			} catch (InterruptedException e) {
				return;
			} catch (IOException e) {
				sem.release();
				try {
					if (socket != null)
						socket.close();
				} catch (IOException e2) {
				}
			}
		}
	}

	/**
	 * Closes the listening socket, then removes and stops every module.
	 */
	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		removeModules();
	}

	private static void removeModules() {
		Enumeration e = ListModules.getEnumModules();
		while (e.hasMoreElements())
			ListModules.removeModule(e.nextElement().getClass().getName());
	}
}
