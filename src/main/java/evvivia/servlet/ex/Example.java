/*
 * Answers each GET with a fixed Hello page, returning 200 when the headers and body were written
 * and 500 if writing threw an IOException, while init ignores its arguments.
 */
package evvivia.servlet.ex;

import java.io.IOException;

import evvivia.module.servlet.HTTPServlet;
import evvivia.module.servlet.HttpServletRequest;
import evvivia.module.servlet.HttpServletResponse;

/**
 * Servlet that say Hello to the world.
 */
public class Example extends HTTPServlet {
  
	protected int doGet(HttpServletRequest req, HttpServletResponse resp) {
    int status = 500;
    
    try {
      resp.sendHeaders();
      resp.print("<html><head></head><body><h1>Hello from Servlet</h1></body></html>");
      status = 200;

    } catch (IOException e) { }

    return status;
  }

  
  public void init(String[] args) {  }
}
