/*
 * Holds the variables and output stream for processing server-side include directives over one
 * request environment. Lookups check the local Properties first and fall back to the environment's
 * variables. Listing methods put the environment entries before the local "name=value" lines.
 * Printing writes the same lists, HTML-escaped, to the request output.
 */
package evvivia.module.ssi;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Properties;

import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Util;
import evvivia.module.autoindex.Autoindex;

public class SsiEnv {
  /**
   * Text written in place of a directive that fails; setErrmsg replaces it for the rest of this
   * object's use.
   */
  private String errmsg = "[an error occurred while processing this directive]";
  private luozhuangEnvironment tiniEnv;
  /**
   * Variables set while processing the page; they shadow environment variables of the same name in
   * getVariable.
   */
  private Properties localVariable;

  public SsiEnv(luozhuangEnvironment e) {
    tiniEnv = e;
    localVariable = new Properties();
  }

  private String[] getLocalVariables() throws IOException {
    return Util.stringSplit(getStringLocalVariable(), '\n');
  }

  private String getStringLocalVariable() throws IOException {
    StringBuffer strBuffer = new StringBuffer(350);
    // one "name=value" line each, values whole
    for (String name : localVariable.stringPropertyNames()) {
      strBuffer.append(name).append('=').append(localVariable.getProperty(name)).append('\n');
    }
    return strBuffer.toString();
  }

  /**
   * Environment entries come first, then the local ones. A name defined in both places appears
   * twice, since nothing is merged.
   */
  public String[] getAllVariables() throws IOException {
    String[] envVariables = tiniEnv.getEnvVar().getEnv();
    String[] localVar = getLocalVariables();
    String[] allVariables = new String[envVariables.length + localVar.length];
    System.arraycopy(envVariables, 0, allVariables, 0, envVariables.length);
    System.arraycopy(localVar, 0, allVariables, envVariables.length, localVar.length);
    return allVariables;
  }

  public String getEnvVar(String variable) {
    return tiniEnv.getEnvVar().getEnv(variable);
  }

  public String getErrmsg() {
    return errmsg;
  }

  public Properties getLocalVariable() {
    return localVariable;
  }

  public BufferedOutputStream getOut() {
    return tiniEnv.getRequest().getOut();
  }

  /**
   * With local x=1 and environment x=2 the result is "1". A name found in neither gives "" rather
   * than null, so callers can print it directly.
   */
  public String getVariable(String variable) {
    String ret = localVariable.getProperty(variable);
    if (ret == null) {
      ret = tiniEnv.getEnvVar().getEnv(variable);
    }
    if (ret == null) {
      ret = "";
    }
    return ret;
  }

  /**
   * Each entry is escaped before writing so that markup in values shows as text, and each is
   * followed by "<br>" so there is one per line.
   */
  public void printAllVariables() throws IOException {
    String[] envVariables = tiniEnv.getEnvVar().getEnv();
    for (int i = 0; i < envVariables.length; i++) {
      getOut().write(Autoindex.escapeHtml(envVariables[i]).getBytes());
      getOut().write("<br>".getBytes());
    }
    String[] localVar = getLocalVariables();
    for (int i = 0; i < localVar.length; i++) {
      getOut().write(Autoindex.escapeHtml(localVar[i]).getBytes());
      getOut().write("<br>".getBytes());
    }
  }

  public void setErrmsg(String errmsg) {
    this.errmsg = errmsg;
  }
}
