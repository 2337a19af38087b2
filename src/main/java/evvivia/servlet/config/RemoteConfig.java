/*
 * Serves an HTML page that lists the modules configured in modules.properties, with an On/Off
 * radio pair for each one. It also applies the submitted choices by loading or unloading those
 * modules. init loads the properties once. doGet only renders the page. doPost first parses
 * "name=ON|OFF" pairs from the query string and then renders, so the page shows the state after
 * the changes. Module names are prefixed with "evvivia.module." to form the class name used by
 * ListModules.
 */
package evvivia.servlet.config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import evvivia.core.ListModules;
import evvivia.core.util.Level;
import evvivia.core.util.Util;
import evvivia.module.servlet.HTTPServlet;
import evvivia.module.servlet.HttpServletRequest;
import evvivia.module.servlet.HttpServletResponse;

public class RemoteConfig extends HTTPServlet {
  /**
   * Configured entries keyed as "<prefix>.mapping" and "<prefix>.initArgs". The value of a mapping
   * is the module name used in the form.
   */
  private Properties modules;

  private String checkBox(String information, boolean check) {
    String toReturn = "<input type=\"checkbox\" name=\"".concat(information).concat("\"");
    if (check) {
      toReturn = toReturn.concat(" CHECKED ");
    }
    toReturn = toReturn.concat(">");
    return toReturn;
  }

  private void getHtmlHead(HttpServletResponse res) throws IOException {
    res.print("<head><title>WebServer Configuration</title></head>");
  }

  /**
   * Finds the initArgs whose prefix has the same mapping. For example, with "a.mapping=foo" and
   * "a.initArgs=x,y", the call getInitArgs("foo") returns {"x","y"}. If no entry matches, the
   * result is null. A key without a matching mapping throws inside the try and is skipped.
   */
  private String[] getInitArgs(String mapping) {
    Enumeration<?> keys = modules.keys();
    String[] initArgs = null;
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      if (key.endsWith(".initArgs")) {
        try {
          if (modules.getProperty(key.substring(0, key.indexOf(".initArgs")).concat(".mapping")).equals(mapping)) {
            initArgs = Util.stringSplit(modules.getProperty(key), ',');
            break;
          }
        } catch (Exception e) {
        }
      }
    }
    return initArgs;
  }

  private void getTitle(HttpServletResponse res) throws IOException {
    res.print("<h1>WebServer Configuration</h1>");
  }

  private boolean isModuleOn(String moduleName) {
    return ListModules.isLoaded("evvivia.module.".concat(moduleName));
  }

  private void listModules(HttpServletResponse res) throws IOException {
    Enumeration<?> keys = modules.keys();
    res.print("<TABLE BORDER>\n");
    res.print("<TR> <TH>On</TH> <TH>Off</TH> <TH>Module Name</TH>  </TR>\n");
    res.print("<FORM NAME=\"FORM_MODULES\" METHOD=POST ACTION=\"/servlet/config/RemoteConfig\">\n");
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      // Only mapping keys make rows, so a module with initArgs but no mapping is never listed.
      if (key.endsWith(".mapping")) {
        String mapping = modules.getProperty(key);
        res.print("<TR> <TD>");
        // The checked button reflects whether the module is loaded now, not what is configured.
        radioButtonOnOff(res, mapping, isModuleOn(mapping));
        res.print("</TD><TD>\n");
        res.print(mapping);
        res.print("<TR> </TD>\n");
      }
    }
    res.print("<TFOOT>  <TH ALIGN=CENTER COLSPAN=3>\n");
    res.print("<INPUT TYPE=SUBMIT VALUE=\"Apply\"></FORM>");
    res.print("</TH></TFOOT>");
    res.print("</TABLE>");
  }

  /**
   * Every failure is swallowed, so a module that cannot load stays off, and the redrawn page shows
   * it as Off.
   */
  private void loadModule(String moduleName, String[] initArgs) {
    try {
      ListModules.addModule("evvivia.module.".concat(moduleName), initArgs);
    } catch (ClassNotFoundException e) {
    } catch (InstantiationException e) {
    } catch (IllegalAccessException e) {
    } catch (IllegalArgumentException e) {
    } catch (Exception e) {
    }
  }

  private void parseQuery(String[] query) {
    for (int i = 0; i < query.length; i++) {
      try {
        String[] pair = Util.stringSplit(query[i], '=');
        String moduleName = pair[0];
        String flag = pair[1];
        // The loaded state is checked first, so asking for ON on a loaded module, or OFF on an
        // unloaded one, does nothing.
        if (flag.equals("ON") && !isModuleOn(moduleName)) {
          loadModule(moduleName, getInitArgs(moduleName));
        } else if (flag.equals("OFF") && isModuleOn(moduleName)) {
          removeModule(moduleName);
        }
      } catch (Exception e) {
      }
    }
  }

  private void radioButtonOnOff(HttpServletResponse res, String information, boolean check) throws IOException {
    res.print("<INPUT TYPE=RADIO NAME=\"");
    res.print(information);
    res.print("\"");
    if (check) {
      res.print(" CHECKED ");
    }
    res.print("VALUE=\"ON\">");
    res.print("</TD><TD>\n");
    res.print("<INPUT TYPE=RADIO NAME=\"");
    res.print(information);
    res.print("\"");
    if (!check) {
      res.print(" CHECKED ");
    }
    res.print("VALUE=\"OFF\">");
  }

  private void removeModule(String moduleName) {
    ListModules.removeModule("evvivia.module.".concat(moduleName));
  }

  private void sendPage(HttpServletRequest req, HttpServletResponse res) throws IOException {
    res.sendHeaders();
    res.println("<html>");
    getHtmlHead(res);
    res.println("<body>");
    getTitle(res);
    listModules(res);
    res.println("</body></html>");
  }

  @Override
  protected int doGet(HttpServletRequest req, HttpServletResponse res) {
    // Stays 500 if writing the page throws; it becomes 200 only after the page has been fully
    // flushed.
    int code = 500;
    try {
      sendPage(req, res);
      res.flush();
      code = 200;
    } catch (IOException e) {
    }
    return code;
  }

  @Override
  protected int doPost(HttpServletRequest req, HttpServletResponse res) {
    Util.log(RemoteConfig.class, req.getQueryString(), Level.LOW);
    // Changes are applied before sendPage, so the page rendered afterward reflects them.
    parseQuery(Util.stringSplit(req.getQueryString(), '&'));
    int code = 500;
    try {
      sendPage(req, res);
      res.flush();
      code = 200;
    } catch (IOException e) {
    }
    return code;
  }

  @Override
  public void init(String[] initArgs) {
    try {
      // A missing or unreadable file leaves an empty set, so the page lists no modules and POSTs
      // find no initArgs.
      modules = Util.getProperties("modules.properties");
    } catch (FileNotFoundException e) {
      modules = new Properties();
    } catch (IOException e) {
      modules = new Properties();
    }
  }
}
