package evvivia.servlet.ex;

import java.io.IOException;

import evvivia.module.servlet.HTTPServlet;
import evvivia.module.servlet.HttpServletRequest;
import evvivia.module.servlet.HttpServletResponse;

/**
 * Servlet that print out the USER-AGENT Header information of the HTTP request.
 */

public class Benchmark extends HTTPServlet {
  
	/**
	 * Status stays 500 unless every write succeeds; an IOException anywhere leaves it at 500.
	 */
	protected int doGet(HttpServletRequest req, HttpServletResponse resp) {
    int status = 500;
    
    try {
      resp.sendHeaders();
      resp.println("<html><head><title>Benchmark</title></head>");

      resp.println("<body>");
      resp.print("USER-AGENT :");
      // A failure while reading the header is swallowed here, so the closing tags are still
      // written; a failed write still gives 500.
      try {
        resp.println(escapeHtml(req.getHeader("user-agent")));  // try to get information about browser
      } catch (IOException e) {
        throw e;
      } catch (Exception e) { }
         
      resp.print("</body></html>");
      status = 200;

    } catch (IOException e) { }

    return status;
  }

  
  /**
   * Replaces the five HTML-special characters with entities, so header text shows as text, not
   * markup. Null input returns null.
   */
  private static String escapeHtml(String s) {
    if (s == null) {
      return null;
    }
    // Starts at the input length; entities make the result longer, e.g. "<a>" becomes "&lt;a&gt;".
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void init(String[] args) {  }
}
