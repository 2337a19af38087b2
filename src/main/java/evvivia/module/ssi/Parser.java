/*
 * Interprets the text of one HTML comment passed from Scanner. The first whitespace-separated word
 * selects a directive, and its quoted attribute values go to the matching Ssi method. Comments
 * that are not directives are written back with their delimiters, and malformed directives print
 * the current error message.
 */
package evvivia.module.ssi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Server-Side Include Parser
 *
 */
public class Parser {
private static final String config = "#config";
private static final String echo = "#echo";
private static final String errmsg = "errmsg=";
private static final String file = "file=";
private static final String include = "#include";
private static final String printenv = "#printenv";
private static final String set = "#set";
private static final String value = "value=";
private static final String var = "var=";
private static final String virtual = "virtual=";
/**
 * Reset on each start(comment) call, so nothing carries over from one comment to the next.
 */
private String token;
private StringTokenizer tokenizer;
private SsiEnv ssiEnv;
private Scanner scanner;

    /**
     * Constructor
     *
     * @param ssiEnv
     * @param in
     * @param out
     */
    public Parser(SsiEnv ssiEnv , InputStream in , OutputStream out) {
        this.ssiEnv = ssiEnv;
        scanner = new Scanner(in , out , this);
    }

    public void start() throws IOException {
        scanner.start();
    }

    public void start(String comment) {
        tokenizer = new StringTokenizer(comment);
        // A blank comment yields "", which takes the non-directive branch and is re-emitted as
        // "<!---->".
        token = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
        try {
            if ( token.equals(echo) ) {
                // Switching the delimiter to the quote character makes tokens alternate between
                // the text before a value and the value itself; for #echo var="DATE" this yields "
                // var=" and then "DATE".
                token = tokenizer.nextToken("\"");
                if ( token.endsWith(var) ) {
                    token = tokenizer.nextToken("\"");
                    Ssi.doEcho(ssiEnv , token);
                }
            } else if ( token.equals(include) ) {
                token = tokenizer.nextToken("\"");
                // Only the text before the quote is tested; if no attribute name matches, nothing
                // is written and no error is shown.
                if ( token.endsWith(virtual) ) {
                    token = tokenizer.nextToken("\"");
                    Ssi.doVirtualInclude(ssiEnv , token);
                } else if ( token.endsWith(file) ) {
                    token = tokenizer.nextToken("\"");
                    Ssi.doInclude(ssiEnv , token);
                }
            } else if ( token.equals(set) ) {
                token = tokenizer.nextToken("\"");
                if ( token.endsWith(var) ) {
                    String varName = tokenizer.nextToken("\"");
                    token = tokenizer.nextToken("\"");
                    if ( token.endsWith(value) ) {
                        String valueName = tokenizer.nextToken("\"");
                        Ssi.doSet(ssiEnv , varName , valueName);
                    }
                }
            } else if ( token.equals(printenv) ) {
                Ssi.doPrintenv(ssiEnv);
            } else if ( token.endsWith(config) ) {
                token = tokenizer.nextToken("\"");
                if ( token.endsWith(errmsg) ) {
                    token = tokenizer.nextToken("\"");
                    Ssi.doSetErrmsg(ssiEnv , token);
                }
            } else if ( !token.startsWith("#") ) {
                // an ordinary comment, not a directive, is kept as it is
                ssiEnv.getOut().write( "<!--".concat(comment).concat("-->").getBytes() );
            } else {
                Ssi.doError(ssiEnv);
            }
        } catch (IOException | NoSuchElementException e1) {
            try {
                Ssi.doError(ssiEnv);
            } catch (IOException e2) {
            }
        }

    }

}
