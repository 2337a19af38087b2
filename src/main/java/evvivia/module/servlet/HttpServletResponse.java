/*
 * Gives servlets a narrow response interface: header setters forward to the core Response, while
 * print, println and sendHeaders all write to the request's buffered output stream. Because
 * headers and body share that stream, a servlet calls sendHeaders before printing its body.
 */
package evvivia.module.servlet;

import java.io.BufferedOutputStream;
import java.io.IOException;

import evvivia.core.http.Request;
import evvivia.core.http.Response;

/**
 * Very Simple Response Interface
 */
public class HttpServletResponse {
/**
 * The request is kept because it owns the output stream and supplies the default content type in
 * setContentTypeAuto.
 */
private Request req;
private Response rep;

    public HttpServletResponse (Request req , Response rep) {
        this.req = req;
        this.rep = rep;
    }

    public void flush() throws IOException {
        // Pushes the body bytes held in the BufferedOutputStream to the underlying stream; without
        // it, output may stay buffered.
        getOutputStream().flush();
    }

    public BufferedOutputStream getOutputStream() {
        return req.getOut();
    }

    public void print(String str) throws IOException {
        // String.getBytes uses the platform default charset, so non-ASCII text is encoded
        // according to that setting.
        getOutputStream().write(str.getBytes());
    }

    public void println(String str) throws IOException {
        getOutputStream().write(str.getBytes());
        // Ends each line with a bare "\n", not "\r\n".
        getOutputStream().write("\n".getBytes());
    }

    public void sendHeaders() throws IOException {
        // Writes the headers collected through the setters to the same stream the body uses.
        rep.sendHeaders(getOutputStream());
    }

    public void setAcceptRanges(String acceptRanges) {
        rep.setAcceptRanges( acceptRanges );
    }

    public void setAge(String age) {
        rep.setAge( age );
    }

    public void setAllow(String allow) {
        rep.setAllow( allow );
    }

    public void setCacheControl(String cacheControl) {
        rep.setCacheControl( cacheControl );
    }

    public void setConnection(String connection) {
        rep.setConnection( connection );
    }

    public void setContentDisposition(String contentDisposition) {
        rep.setContentDisposition( contentDisposition );
    }

    public void setContentEncoding(String contentEncoding) {
        rep.setContentEncoding( contentEncoding );
    }

    public void setContentLanguage(String contentLanguage) {
        rep.setContentLanguage( contentLanguage );
    }

    public void setContentLength(String contentLength) {
        rep.setContentLength( contentLength );
    }

    public void setContentLocation(String contentLocation) {
        rep.setContentLocation( contentLocation );
    }

    public void setContentMD5(String contentMD5) {
        rep.setContentMD5( contentMD5 );
    }

    public void setContentRange(String contentRange) {
        rep.setContentRange( contentRange );
    }

    public void setContentType(String contentType) {
        // Servlet.handler sets an HTML content type before service runs; calling this replaces it.
        rep.setContentType( contentType );
    }

    public void setContentTypeAuto() {
        // Lets the core Response derive the Content-Type from the request instead of from a
        // caller-supplied value.
        rep.setDefaultContentType(req);
    }

    public void setDate(String date) {
        rep.setDate( date );
    }

    public void setETag(String eTag) {
        rep.setETag( eTag );
    }

    public void setExpires(String expires) {
        rep.setExpires( expires );
    }

    public void setLastModified(String lastModified) {
        rep.setLastModified( lastModified );
    }

    public void setLocation(String location) {
        // The value goes to the core Response unchanged; this wrapper does no checking of its own.
        rep.setLocation( location );
    }

    public void setPragma(String pragma) {
        rep.setPragma( pragma );
    }

    public void setProxyAuthenticate(String proxyAuthenticate) {
        rep.setProxyAuthenticate( proxyAuthenticate );
    }

    public void setRetryAfter(String retryAfter) {
        rep.setRetryAfter( retryAfter );
    }

    public void setServer(String server) {
        rep.setServer( server );
    }

    public void setSetCookie(String setCookie) {
        rep.setSetCookie( setCookie );
    }

    public void setStatusLine(String statusLine) {
        rep.setStatusLine( statusLine );
    }

    public void setTrailer(String trailer) {
        rep.setTrailer( trailer );
    }

    public void setTransferEncoding(String transferEncoding) {
        rep.setTransferEncoding( transferEncoding );
    }

    public void setVary(String vary) {
        rep.setVary( vary );
    }

    public void setVia(String via) {
        rep.setVia( via );
    }

    public void setWarn(String warn) {
        rep.setWarn( warn );
    }

    public void setWwwAuthenticate(String wwwAuthenticate) {
        rep.setWwwAuthenticate( wwwAuthenticate );
    }


}
