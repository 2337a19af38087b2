/*
 * Serves a page that shows the LED state as a submit button, and flips that state when a toggle is
 * posted. The led slot is the only state: init sets it up from a ledOn= argument, isOn reads it
 * and toggle changes it. Both GET and POST end in sendPage, which renders whatever state holds
 * after any change. init must run before any request, since led is null until then.
 */
package evvivia.servlet.ex;

import app.util.Slot;

import java.io.IOException;

import evvivia.module.servlet.HTTPServlet;
import evvivia.module.servlet.HttpServletRequest;
import evvivia.module.servlet.HttpServletResponse;

/**
 * Servlet to blink an LED on the Button on board.
 */
public class Blinky extends HTTPServlet {
    
    private Slot led;

    private boolean isOn()
    {
      return led.count() == 0;
    }

    private void printButton(HttpServletResponse resp, String val) throws IOException
    {
       resp.println("<FORM ACTION=\"/servlet/ex/Blinky\" METHOD=POST >");
       resp.println("<INPUT TYPE=SUBMIT ");
       resp.print("VALUE=\"");
       resp.print(val);
       resp.print("\" NAME=toggle>");
       resp.println("</FORM>");
    }

    private void printButtonAsterisk(HttpServletResponse resp) throws IOException
    {
      resp.println("<FORM ACTION=\"/servlet/ex/Blinky\" METHOD=POST >");
      resp.println("<INPUT TYPE=SUBMIT ");  
      resp.print("NAME=\"asterisk_status\" ");
      resp.print("VALUE=\"Asterisk\"> ");
      resp.println("</FORM>");
    }
    
    private int sendPage(HttpServletResponse resp)
    {
      int status = 500;
      try {
        // Create HTTP response
        resp.sendHeaders();

        // Create a basic HTML page in response
        resp.println("<html><head><title>Blinky Demo</title></head>");
        resp.println("<body><h1>Blinky Demo</h1>");
        // The label reflects the state after any toggle done in doPost, because sendPage runs
        // last.
        if(isOn()) {
          printButton(resp,"LED is On");
        } else {
          printButton(resp,"LED is Off");
        }
        printButtonAsterisk(resp);
        resp.println("</body></html>");
        resp.flush();
        status = 200;

      } catch (IOException e) { }
      return status;
    }


    private void toggle()
    { 
      // reset is the call this code uses to turn the LED off and release to turn it on, the same
      // way init handles ledOn.
      if(isOn()) {
        led.reset();
      } else {
        led.release();
      }
    }


    // Implement Servlet interface
    protected int doGet(HttpServletRequest req, HttpServletResponse resp) {
      return sendPage(resp);
    }


    protected int doPost(HttpServletRequest req, HttpServletResponse resp) {
      //Received form submission. toggle command
      if(req.getQueryString().startsWith("toggle")) { 
        toggle();
      }
      return sendPage(resp);    
    }
  
  
  
    public void init(String[] args) {
        led = new Slot(Slot.value);

        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.startsWith("ledOn=")) {
                // indexOf is 0 here, so this takes the text after the six-character prefix, e.g.
                // "ledOn=true" gives "true".
                String subString = arg.substring(arg.indexOf("ledOn=") + "ledOn=".length());

                // parseBoolean accepts "true" in any letter case; any other text, e.g. "yes",
                // turns the LED off, and a later ledOn= argument overrides an earlier one.
                if (Boolean.parseBoolean(subString)) {
                    led.release();
                } else {
                    led.reset();
                }
            }
        }
    }
}
