/*
 * Answers GET with a Hello page that lists the arguments init stored, one per line; init must run
 * first for the list to appear.
 */
package evvivia.servlet.ex;

import java.io.IOException;

import evvivia.module.servlet.HTTPServlet;
import evvivia.module.servlet.HttpServletRequest;
import evvivia.module.servlet.HttpServletResponse;

/**
 * Servlet that say Hello to the world and show the arguments passed to init.
 */
public class Example2 extends HTTPServlet {
  
  String[] args;
  
  protected int doGet(HttpServletRequest req, HttpServletResponse resp) {
    int status = 500;
    
    try {
      resp.sendHeaders();
      resp.print("<html><head></head><body><h1>Hello from Servlet</h1><br> List of initArgs : <br>");
      // If init never ran or was given null, the page is left without its closing tags or a flush,
      // yet it still returns 200.
      if(args!=null) {
        for(int i=0;i<args.length;i++){
          resp.print(args[i]);
          resp.print("<br>");
        }
        resp.print("</body></html>");
        resp.flush();
      }
      status = 200;
    } catch (IOException e) { }
    
    return status;
  }
  
  public void init(String[] args) {
    this.args = args;
  }
}
