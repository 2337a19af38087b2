/*
 * Answers a request with a redirect when its path below the web root equals the value of a
 * "<name>.mapping" entry in redirection.properties and a "<name>.redirect" entry exists. init must
 * load that table first; until it succeeds, headerParserHandler returns 11 for every request.
 */
package evvivia.module.redirection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import evvivia.core.AbstractModule;
import evvivia.core.ServerConfig;
import evvivia.core.http.HTTPHeader;
import evvivia.core.luozhuangEnvironment;
import evvivia.core.util.Util;

/**
 * URI Redirection Module
 */
public class Redirection extends AbstractModule{
private Properties config;

    /**
     * Headerparser
     */
    @Override
    public int headerParserHandler (luozhuangEnvironment env) {
        if (config!= null) {
            String requestfilename = env.getRequest().getRequestFile();
            String www_path = ServerConfig.getWww_path();
            if (requestfilename.startsWith(www_path)) {
                // For www_path "/www" and request "/www/old.html" this leaves "/old.html", the
                // form the .mapping values use.
                requestfilename = requestfilename.substring(www_path.length());
                // Properties.contains tests values, not keys, so this rules out paths that no
                // entry maps to before the key scan.
                if (config.contains(requestfilename)) {
                    Enumeration aliasEnum = config.keys();
                    while ( aliasEnum.hasMoreElements() ) {
                        String alias = (String) aliasEnum.nextElement();
                        if ( alias.endsWith(".mapping") && config.getProperty(alias).equals(requestfilename) ) {
                            // Cuts the key at its first ".mapping", so key "a.mapping" looks up
                            // "a.redirect"; if that entry is absent the scan moves on to the other
                            // keys.
                            String location = config.getProperty( alias.substring(0 , alias.indexOf(".mapping") ).concat(".redirect") );
                            if (location != null) {
                                HTTPHeader.createHeaderLocation( env.getRequest() , env.getResponse() );
                                env.getResponse().setLocation( location );
                                try {
                                    env.sendHeaders();
                                } catch (IOException e) {
                                    // A failed header write yields 500 instead of 12.
                                    return  500;
                                }
                                return 12;
                            }
                        }
                    }
                }
            }
        }
        return 11;
    }

    @Override
    public int init (String[] initArgs) {
        try {
            config =
            Util.getProperties(
            "redirection.properties"
            );
        } catch (FileNotFoundException e) {
            return 13;
        } catch (IOException e) {
            return 13;
        }
        return 200;
    }

}
