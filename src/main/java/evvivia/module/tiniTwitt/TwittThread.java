/*
 * Sends a "status=" message as the body of a prepared HTTP request to port 80 on a given host. The
 * socket is opened in the constructor before any send. The send then runs either on a new thread
 * or synchronously in the caller, and failures are only logged.
 */
package evvivia.module.tiniTwitt;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import evvivia.core.http.Request;
import evvivia.core.util.Level;
import evvivia.core.util.Util;

public class TwittThread implements Runnable {
  private final int port = 80;
  Request request;
  String message;
  private Socket socket;

  public TwittThread(String facebookHost, Request request, String message, boolean newThread) {
    this.request = request;
    this.message = message;
    try {
      // If this connect fails, the exception is logged and run is never called, so nothing is
      // sent.
      socket = new Socket(facebookHost, port);
      if (newThread) {
        new Thread(this).start();
      } else {
        // Without a new thread, the constructor blocks until the request has been written and the
        // socket closed.
        run();
      }
    } catch (UnknownHostException e) {
      Util.print(TwittThread.class, e.getMessage(), Level.LOW);
    } catch (IOException e) {
      Util.print(TwittThread.class, e.getMessage(), Level.LOW);
    }
  }

  @Override
  public void run() {
    BufferedOutputStream os = null;
    try {
      Util.print(TwittThread.class, "run TiniTwitt...", Level.LOW);
      String messageBody = "status=" + message;
      request.setMessageBody(messageBody);
      // The length is the char count of the body string, set just before the headers go out.
      request.setContentLength(String.valueOf(messageBody.length()));
      os = new BufferedOutputStream(socket.getOutputStream());
      request.sendHeaders(os);
      socket.close();
    } catch (IOException e) {
      Util.print(TwittThread.class, e.getMessage(), Level.LOW);
    } finally {
      // Runs on success and failure alike, so the stream and socket are released either way.
      try {
        if (os != null) os.close();
        socket.close();
      } catch (IOException e) {
        Util.print(TwittThread.class, e.getMessage(), Level.LOW);
      }
    }
  }
}
