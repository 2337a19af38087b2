package evvivia.module.ssi;

import app.exec.ExecFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import evvivia.core.AbstractModule;
import evvivia.core.ServerConfig;
import evvivia.core.http.HTTPHeader;
import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Level;
import evvivia.core.util.Util;
import evvivia.module.autoindex.Autoindex;

/**
 * Server Side Include Module
 */
public class Ssi extends AbstractModule {
private static Properties config;
private static String www_cgi = "";


    /**
     * #echo var="name"
     *
     * @param ssiEnv SSI Environment
     * @param varName variable name
     * @throws IOException
     */
    public static void doEcho(SsiEnv ssiEnv , String varName) throws IOException {
        ssiEnv.getOut().write( Autoindex.escapeHtml(getValueVariable(ssiEnv , varName)).getBytes() );
    }

    /**
     * Print error message <br />
     *
     * @param ssiEnv SSI Environment
     * @throws IOException
     */
    public static void doError(SsiEnv ssiEnv) throws IOException {
        ssiEnv.getOut().write( ssiEnv.getErrmsg().getBytes() );
    }

    /**
     * #include file="filename"
     * filename can also be a variable; it must lie below the web root (a CGI, below www_cgi).
     * Programming sample:
     * <pre>
     * {@code
     * <!--#set var="FILENAME" value="test.shtml" -->
     * <!--#include file="$FILENAME" -->
     * }
     * </pre>
     *
     * @param ssiEnv SSI Environment
     * @param filename filename
     * @throws IOException
     */
    public static void doInclude(SsiEnv ssiEnv , String filename) throws IOException {
        if (filename.startsWith("$")) {
            filename = getValueVariable(ssiEnv , filename.substring(1) );
        }
        if ( !isInsideBase(baseOf(filename) , filename) ) {
            throw new FileNotFoundException(filename);
        }
        if ( filename.endsWith(".cgi") ) {
            Util.log(Ssi.class , "exec CGI" , Level.LOW);
            new ExecFile(filename).execute(null,ssiEnv.getOut(),null,null,ssiEnv.getAllVariables() , true , "ssi" );
        } else {
            BufferedInputStream bis = new BufferedInputStream( new FileInputStream(filename) );
            try {
                if (filename.endsWith(".shtml")) {
                    new Parser(ssiEnv , bis , ssiEnv.getOut() ).start();
                } else {
                    byte[] data = new byte[200];
                    int len = bis.read(data , 0 , 200);
                    while (len != -1) {
                        ssiEnv.getOut().write(data , 0 , len);
                        len = bis.read(data , 0 , 200);
                    }
                }
            } finally {
                bis.close();
            }
        }
    }

    /**
     * Printenv all variables
     * @param ssiEnv SSI Environment
     * @throws IOException
     */
    public static void doPrintenv(SsiEnv ssiEnv) throws IOException {
        ssiEnv.printAllVariables();
    }

    /**
     * <br />
     * set var="name" value="hallo"
     * set var="name" value="$name"
     *
     * @param ssiEnv SSI Environment
     * @param varName variable name
     * @param valueName value of variable or variable
     */
    public static void doSet(SsiEnv ssiEnv , String varName , String valueName) {
        if (valueName.startsWith("$")) {
            valueName = getValueVariable(ssiEnv , valueName.substring(1) );
        }
        ssiEnv.getLocalVariable().put(varName , valueName);

    }

    public static void doSetErrmsg(SsiEnv ssiEnv , String errmsg) {
        ssiEnv.setErrmsg(errmsg);
    }

    /**
     * #include virtual="virtual_filename"
     * if filename ends with ".cgi" CGI is searched in www_cgi in cgi.properties otherwise
     * http root is used for relativ path
     *
     * @param ssiEnv
     * @throws IOException
     */
    public static void doVirtualInclude(SsiEnv ssiEnv , String filename) throws IOException {
        if (filename.startsWith("$")) {
            filename = getValueVariable(ssiEnv , filename.substring(1) );
        }
        // doInclude keeps the path below the same base
        doInclude( ssiEnv , baseOf(filename).concat(filename) );
    }

    /**
     * A CGI lies below www_cgi, any other file below the web root.
     */
    private static String baseOf(String filename) {
        return ( filename.endsWith(".cgi") ) ? www_cgi : ServerConfig.getWww_path();
    }

    private static boolean isInsideBase(String base , String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath.concat(File.separator);
        return target.equals(basePath) || target.startsWith(prefix);
    }

    private static String getValueVariable(SsiEnv ssiEnv , String varName) {
        return ( varName.startsWith("$") ) ?
            ssiEnv.getVariable( getValueVariable(ssiEnv , varName.substring(1)) ) :
            ssiEnv.getVariable(varName);
    }

    @Override
    public int handler (luozhuangEnvironment env) {
        int http_status = 11;
        if ( env.getRequest().getRequestFileExtension().equals("shtml") ) {
            Util.log(Ssi.class , "ssi process..." , Level.LOW);
            HTTPHeader.createHeaderOK( env.getRequest() , env.getResponse() );
            // get FileInputStream of *.shtml file
            BufferedInputStream bis = null; // input file
            try {
                bis = new BufferedInputStream( new FileInputStream( env.getRequest().getRequestFile() ) );
                Parser parser = new Parser(new SsiEnv(env) , bis
                    , env.getRequest().getOut() );
                env.sendHeaders();
                Util.log(Ssi.class , "start parser" , Level.LOW);
                parser.start();
                env.getRequest().getOut().flush();
                http_status = 200;
            } catch (FileNotFoundException e) {
                http_status = 404;
            } catch (IOException e) {
                http_status = 500;
            } finally {
                try { bis.close(); } catch (Exception e) {}
            }
        }
        return http_status;
    }

    @Override
    public int init (String[] initArgs) {
        try {
            config =
            Util.getProperties(
            "cgi.properties"
            );
            www_cgi = config.getProperty("www_cgi");
        } catch (FileNotFoundException e) {
            return 13;
        } catch (IOException e) {
            return 13;
        }
        return 200;
    }

}
