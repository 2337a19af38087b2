/*
 * Runs HTTPServlet subclasses for "/servlet/" requests as configured in servlet.properties. The
 * request path is matched to an alias through its "<alias>.mapping" value. The alias names a class
 * in "<alias>.classpath" (prefixed "evvivia.") with optional comma-separated "<alias>.initArgs",
 * and each instance is created, initialised and cached in load for later requests. init must run
 * first, and it also loads each alias marked "<alias>.preload=true".
 */
package evvivia.module.servlet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import evvivia.core.AbstractModule;
import evvivia.core.http.HTTPHeader;
import evvivia.core.http.HTTPMimeType;
import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Level;
import evvivia.core.util.Util;

/**
 * Servlet Module
 */
public class Servlet extends AbstractModule {
private Vector load;
private Properties properties;
/**
 * Every lookup and load overwrites this field; handler is synchronized so concurrent requests do
 * not share it mid-call.
 */
private HTTPServlet httpServlet = null;

    private String getAlias(String classPath) {
        Enumeration aliasEnum = properties.keys();
        while ( aliasEnum.hasMoreElements() ) {
            String alias = (String) aliasEnum.nextElement();
            if ( alias.endsWith(".mapping") && properties.getProperty(alias).equals(classPath) )  {
                // E.g. "hello.mapping=/servlet/hello" maps request "/servlet/hello" to alias
                // "hello"; an unmapped path gives "".
                return alias.substring(0 , alias.indexOf(".mapping") );
            }
        }
        return "";
    }

    private HTTPServlet getHTTPServlet(String url) {
        httpServlet = null;
        int pos = load.size();
        String alias = getAlias(url);
        for (int x = 0; x < pos; x++) {
            ServletHolder sh = (ServletHolder) load.elementAt(x);
            if (sh.alias.equals(alias))
                return sh.httpServlet;
        }

        // For alias "" this reads the key ".classpath"; unless such a key exists, it returns null
        // and handler answers 404.
        return loadServlet(alias);
    }

    private HTTPServlet loadServlet(String alias) {
        String classPath = null;
        String[] initArgs = null;
        httpServlet = null;
        classPath = properties.getProperty( alias.concat(".classpath") );
        if (classPath != null) {
            classPath = "evvivia.".concat(classPath);
            try {
                // A NullPointerException here is ignored, and init then receives null initArgs.
                initArgs = Util.stringSplit( properties.getProperty( alias.concat(".initArgs") ) , ',' );
            } catch (NullPointerException e) {
            }
            httpServlet = loadServlet(alias , classPath , initArgs );
        }
        return httpServlet;
    }

    private HTTPServlet loadServlet(String alias , String classPath , String[] initArgs) {
        httpServlet = null;
        try {
            httpServlet = (HTTPServlet) Util.getInstanceOf(classPath);
            httpServlet.init(initArgs);
            // Cached only after init returns, so a class that fails to load is tried again on each
            // request.
            load.addElement(new ServletHolder( this , alias , httpServlet ));
        } catch (ClassNotFoundException e) {
            Util.log(Servlet.class , e.getMessage() , Level.LOW);
        } catch (InstantiationException e) {
            Util.log(Servlet.class , e.getMessage() , Level.LOW);
        } catch (IllegalAccessException e) {
            Util.log(Servlet.class , e.getMessage() , Level.LOW);
        } catch (IllegalArgumentException e) {
            Util.log(Servlet.class , e.getMessage() , Level.LOW);
        }
        return httpServlet;
    }

    private void preLoad() {
        Enumeration aliasEnum = properties.keys();
        while ( aliasEnum.hasMoreElements() ) {
            String alias = (String) aliasEnum.nextElement();
            if ( alias.endsWith(".preload") && properties.getProperty(alias).equals("true") )  {
                // Uses the key part before the first '.', e.g. "hello.preload=true" loads "hello";
                // no cache check is made before loading.
                loadServlet( Util.stringSplit(alias , '.')[0] );
            }
        }
    }

    @Override
    public synchronized int handler (luozhuangEnvironment env) {
        int http_status = 11;
        if (env.getRequest().getRequestFile().startsWith("/servlet/")) {
            Util.log(Servlet.class , "process servlet" , Level.MEDIUM);
            httpServlet = getHTTPServlet( env.getRequest().getRequestFile() );
            if (httpServlet != null) {
                HttpServletRequest req = new HttpServletRequest( env.getRequest() );
                // An OK header and an HTML content type are set before service, so a servlet sets
                // only what differs; service's return value becomes the handler's status.
                HTTPHeader.createHeaderOK( env.getRequest() , env.getResponse() );
                env.getResponse().setContentType( HTTPMimeType.getMime("html") );
                HttpServletResponse res = new HttpServletResponse( env.getRequest() , env.getResponse() );
                http_status = httpServlet.service( req , res  );
            } else {
                http_status = 404;
            }
        }
        return http_status;
    }

    @Override
    public int init (String[] initArgs) {
        try {
            properties = Util.getProperties("servlet.properties");
        } catch (FileNotFoundException e) {
            return 13;
        } catch (IOException e) {
            return 13;
        }
        // Created before preLoad because loadServlet appends to it; a failed properties read
        // returns 13 before this point.
        load = new Vector();
        preLoad();
        return 200;
    }


    /**
     * URITranslate : check request file name
     *
     */
    @Override
    public int uriTranslateHandler (luozhuangEnvironment env) {
        // Uses the same prefix test as handler: 200 for "/servlet/" paths, 11 otherwise.
        return ( env.getRequest().getRequestFile().startsWith("/servlet/") )  ?
            200 :
            11;
    }

}
