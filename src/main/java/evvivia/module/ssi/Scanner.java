package evvivia.module.ssi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Server-Side Include Scanner
 *
 */
public class Scanner {
    public static final int eof = -1;
    public static final int error = 3;
    public static final int ssiStart = 1;
    public static final int ssiStop = 2;
    private StringBuffer buffer;
    public String sval = "";

    private int varSsiStart = 0;
    private int varSsiStop = 0;
    private Reader in;
    private OutputStream out;
    private Parser parser;

    /**
     * Constructor
     *
     * @param in InputStream of the content to scan
     * @param out OutputStream for output parsed ssi content
     * @param parser
     */
    public Scanner(InputStream in , OutputStream out , Parser parser) {
        this.in = new BufferedReader(new InputStreamReader(in));
        this.out = out;
        newBuffer();
        this.parser = parser;
    }

    /**
     * flush buffer to output stream
     * @throws IOException
     */
    private void flushBuffer() throws IOException {
        out.write( getStringBuffer().getBytes() );
        newBuffer();
    }

    /**
     * returns buffer without the trailing comment delimiter
     * @return String buffer
     */
    private String getStringBuffer() {
        return buffer.toString().substring(0 , buffer.length()-sval.length() );
    }

    private void newBuffer() {
        buffer = new StringBuffer(200);
    }

    /**
     * Get next token from input stream
     *
     * @return Token ssiStart, ssiStop or eof
     * @throws IOException read error
     */
    public int nextToken() throws IOException {
        int v = error;
        while ( v == error ) {
            final int ch = in.read();
            switch ( ch )  {
            case -1 :
                v = eof;
                // a page that ends with "-->" leaves nothing to strip from the buffer
                sval = "";
                break;
            default :
                buffer.append( (char) ch );
                v = nextToken(ch);

            }
        }
        return v;
    }

    /**
     * next Token Detector Finite State Machine
     *
     * FSM is two part
     *  1. part find start of HTML comment <!-- and
     * then varSsiStart reaches 4
     *
     *  2. part find end of comment --> and
     * set varSsiStart 0 and varSsiStop = 3
     *
     * @param ch
     * @return 1 = ssiStart 2 = ssiStop 3 = error
     */
    public int nextToken(int ch) {
        int v = error;
        switch (ch) {
        case '<' :
            varSsiStop = 0 ;
            switch (varSsiStart) {
                case 0 :
                    varSsiStart++;
                    break;
                default:
                    varSsiStart = 0;
            }
            break;
        case '!' :
            varSsiStop = 0;
            switch (varSsiStart) {
                case 1 :
                    varSsiStart++;
                    break;
                default :
                    varSsiStart = 0;
            }
            break;
        case '-' :
            switch (varSsiStart) {
                case 2 :
                case 3:
                    varSsiStart++;
                    break;
                default:
                    varSsiStart = 0;
            }
            switch (varSsiStop) {
                case 0:
                case 1:
                    varSsiStop++;
                    break;
                default:
                    varSsiStop = 0;
            }
            break;
        case '>' :
            varSsiStart = 0;
            switch (varSsiStop) {
                case 2 :
                    varSsiStop++;
                    break;
                default:
                    varSsiStop = 0;
            }
            break;
        default:
            varSsiStart = 0;
            varSsiStop = 0;
        }
        if (varSsiStart == 4) {
            v = ssiStart;
            sval = "<!--";
        } else if (varSsiStop == 3) {
            v = ssiStop;
            sval = "-->";
        } else {
            sval = "";
        }
        return v;
    }

    /**
     * Token Processor
     * - if ssiStart then flush buffer to output stream
     * - if ssiStop then start parser with collected tokens
     *
     *
     * @throws IOException
     */
    public void start() throws IOException {
        while(true) {
            int v = nextToken();
            switch ( v )  {
            case eof :
                flushBuffer();
                return;
            case ssiStart :
                flushBuffer();
                break;
            case ssiStop:
                parser.start( getStringBuffer() );
                newBuffer();
                break;
            }

        }
    }
}
