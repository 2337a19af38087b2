package evvivia.module.phone.asterisk;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

import evvivia.core.util.Level;
import evvivia.core.util.Util;

/**
 * Holds one manager socket; a daemon thread pings it every interval ms and reconnects and logs in
 * again after a socket error.
 */
public class ManagerConnection implements Runnable {

	private BufferedReader reader;
	private LoginAction login;
	private Socket socket;
	private String hostname;
	private String password;
	private int state = ManagerConnectionState.DISCONNECTED;
	private boolean isLogin = false;
	private int port;
	private long interval;
	private volatile boolean running;
	private String username;
	
	public ManagerConnection(String address, int port, String username, String password, long interval) throws IOException{
		this.hostname = address;
		this.password = password;
		this.username = username;
		this.port = port;
		this.interval = interval;
		// The socket opens here, so an unreachable host fails the constructor; login is a separate
		// call.
		init();
		running = true;
		login = new LoginAction(username, password);
		Thread thread = new Thread(this);
		// Daemon, so the ping thread does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();	
	}
	
	/**
	 * Skips lines until one starts with "Response: ", then reads "Key: Value" lines up to a blank
	 * line. Each read waits at most timeout ms and otherwise throws an InterruptedIOException; a
	 * closed connection throws an EOFException.
	 */
	private synchronized ManagerResponse getResponse(int timeout)throws IOException{
		socket.setSoTimeout(timeout);
		ManagerResponse response = new ManagerResponse();
		String str = readLine();
		while (!str.startsWith("Response: ")){ //Trouve le début de la réponse
			str = readLine();
		}
		if (str.startsWith("Response: ")){ //On a une réponse
			// For example, "Response: Success" yields "Success".
			str = str.substring(str.indexOf("Response: ")+"Response: ".length());
			response.setResponse(str);
			//On lit les arguments de la réponse
			//Format de l'argument Arg: Value
			str = readLine();
			while (!str.equals("")){
				// Each argument line must contain ": "; for example, "Message: Pong" adds
				// Message=Pong.
				int pointeur = str.indexOf(": ");
				response.addArg(str.substring(0, pointeur), str.substring(pointeur+2));
				str = readLine();
			}
		}
		return response;
	}
	
	private String readLine() throws IOException {
		String str = reader.readLine();
		if (str == null)
			throw new EOFException("connection closed by the manager");
		return str;
	}
	
	private void init() throws IOException {
		socket = new Socket(hostname, port);
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	}

	/**
	 * Writes "Action: name", one line per var and a blank line ending the action, all
	 * CRLF-terminated. getBytes uses the platform default charset.
	 */
	private synchronized void sendAction(ManagerAction action) throws IOException {
		socket.getOutputStream().write("Action: ".getBytes());
		socket.getOutputStream().write(action.getAction().getBytes());
		socket.getOutputStream().write("\r\n".getBytes());
		Enumeration tab = action.getVar().keys();
		while (tab.hasMoreElements()){
			String name = (String)tab.nextElement();
			socket.getOutputStream().write(name.getBytes());
			socket.getOutputStream().write(": ".getBytes());
			socket.getOutputStream().write(action.getVar().getProperty(name).getBytes());
			socket.getOutputStream().write("\r\n".getBytes());
		}
		socket.getOutputStream().write("\r\n".getBytes());
		socket.getOutputStream().flush();
	}

	public void close() {
		try{
			// running is cleared first so the ping thread stops after its current sleep.
			running = false;
			socket.close();
		} catch (IOException ex) {}
	}

	public void login() throws IOException, AuthentificationFailedException  {
		// Waits up to 10 s for the Login reply.
		ManagerResponse response = sendAction(login, 10000);
		if (response.getResponse().equals("Success")){
			// isLogin never returns to false, so after the first success the thread keeps
			// reconnecting on failures.
			isLogin = true;
			state = ManagerConnectionState.CONNECTED;
		} else
			throw new AuthentificationFailedException();
	}

	public void logoff() throws IOException {
		sendAction(new LogoffAction(), 100);
	}

	/**
	 * Every interval ms it pings while connected; after a socket error it logs off, reopens the
	 * socket and logs in again.
	 */
	public void run() {
		PingAction ping = new PingAction();
		while (running){
			//On endort le tread
			try {
				Thread.sleep(interval);
			} catch (InterruptedException ex) {}  
			if (isLogin){	//On est connecté
				if (state==ManagerConnectionState.CONNECTED){
					try {
						Util.log(ManagerConnection.class, "ping Asterisk...", Level.LOW); //$NON-NLS-1$
						// The Pong is awaited up to 10 s, so it is not left for the next action to
						// read; a later one raises InterruptedIOException, which leaves the state
						// CONNECTED.
						sendAction(ping,10000);			
					}catch(InterruptedIOException e){
						//On n'a pas recu de reponse dans le temps imparti
					} catch(SocketException e){
						state = ManagerConnectionState.DISCONNECTED;
					} catch (IOException ex) {
						state = ManagerConnectionState.DISCONNECTED;
					}
				}
				//On test si on est déconnecté
				if (state == ManagerConnectionState.DISCONNECTED){
					Util.log(ManagerConnection.class, "disconnected from Asterisk",Level.MEDIUM); //$NON-NLS-1$
					//Logoff
					try {
						logoff();
					} catch (IOException ex) {
					}
					//On ferme la connection 
					try {
						// Only the socket is closed: a close() from stop() stays in force.
						socket.close();
						init();
						// If init or login fails, state stays DISCONNECTED and the next cycle
						// retries.
						login();
					} catch (IOException ex) {
					} catch (AuthentificationFailedException ex) {
					}
				}
			}
		}
	}

	/**
	 * The reply returned is the first "Response:" block read after the send, within timeout ms.
	 */
	public synchronized ManagerResponse sendAction(ManagerAction action, int timeout) throws IOException {
		sendAction(action);
		return getResponse(timeout);
	}
}
