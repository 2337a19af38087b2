/*
 * Holds the header values of one HTTP response as plain strings and writes them, after the status
 * line, to an output stream. Each header has its own field, getter and setter. An empty string
 * marks a header as unset, and the constructor starts every field that way. Callers fill in the
 * status line and any headers, optionally deriving Content-Length from the size of the requested
 * file and Content-Type from its extension, then call sendHeaders before writing the body.
 * sendHeaders writes the headers in its own fixed order, not in the order they were set.
 */
package evvivia.core.http;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;

public class Response {
	/**
	 * Each header field holds the raw value written after the header's name. The empty string
	 * means the header is left out, and no field may be null, because sendHeaders calls equals on
	 * each one.
	 */
	private String acceptRanges;
	private String age;
	private String allow;
	private String cacheControl;
	private String contentEncoding;
	private String contentLanguage;
	/**
	 * Kept as text; either setContentLength overload may fill it, and the later call wins.
	 */
	private String contentLength;
	private String contentLocation;
	private String contentDisposition;
	private String contentMD5;
	private String contentRange;
	private String contentType;
	
	private String date;
	private String eTag;
	private String expires;
	private String lastModified;
	private String location;
	private String pragma;
	private String proxyAuthenticate;
	private String retryAfter;
	
	private String server;
	private String setCookie;
	
	private String trailer;
	private String transferEncoding;
	private String vary;
	private String via;
	/**
	 * Stored as warn but written under the header name Warning.
	 */
	private String warn;
	private String wwwAuthenticate;
	
	/**
	 * Written last among the headers, after WWW-Authenticate.
	 */
	private String connection;
	
	/**
	 * The full first line of the response. It is sent as given with CRLF appended, carries no name
	 * prefix, and is sent even when empty.
	 */
	private String statusLine;
	
	/**
	 * Starts every field as the empty string, so a fresh response writes only the status line and
	 * the closing blank line.
	 */
	public Response() {
		acceptRanges = "";
        age = "";
        allow = "";
        cacheControl = "";
        contentEncoding = "";
        contentLanguage = "";
        contentLength = "";
        contentLocation = "";
        contentDisposition = "";
        contentMD5 = "";
        contentRange = "";
        contentType = "";
        
        date= "";
        eTag = "";
        expires = "";
        lastModified = "";
        location = "";
        pragma = "";
        proxyAuthenticate = "";
        retryAfter = "";
       
        server = "";
        setCookie= "";
        
        trailer = "";
        transferEncoding = "";
        vary = "";
        via = "";
        warn = "";
        wwwAuthenticate = "";
        
        connection = "";
        
        statusLine = "";
	}
	
	/**
	 * Getters
	 */
	
	public String getAcceptRanges() {
		return acceptRanges;
	}

	public String getAge() {
		return age;
	}

	public String getAllow() {
		return allow;
	}

	public String getCacheControl() {
		return cacheControl;
	}

	public String getConnection() {
		return connection;
	}

	public String getContentDisposition() {
		return contentDisposition;
	}

	public String getContentEncoding() {
		return contentEncoding;
	}

	public String getContentLanguage() {
		return contentLanguage;
	}

	public String getContentLength() {
		return contentLength;
	}

	public String getContentLocation() {
		return contentLocation;
	}
	
	public String getContentMD5() {
		return contentMD5;
	}

	public String getContentRange() {
		return contentRange;
	}

	public String getContentType() {
		return contentType;
	}

	public String getDate() {
		return date;
	}

	public String getETag() {
		return eTag;
	}

	public String getExpires() {
		return expires;
	}

	public String getLastModified() {
		return lastModified;
	}

	public String getLocation() {
		return location;
	}

	public String getPragma() {
		return pragma;
	}

	public String getProxyAuthenticate() {
		return proxyAuthenticate;
	}

	public String getRetryAfter() {
		return retryAfter;
	}

	public String getServer() {
		return server;
	}

	public String getSetCookie() {
		return setCookie;
	}

	public String getStatusLine() {
		return statusLine;
	}

	public String getTrailer() {
		return trailer;
	}

	public String getTransferEncoding() {
		return transferEncoding;
	}

	public String getVary() {
		return vary;
	}

	public String getVia() {
		return via;
	}

	public String getWarn() {
		return warn;
	}

	public String getWwwAuthenticate() {
		return wwwAuthenticate;
	}

	/**
	 * Write the status line and every non-empty header, followed by the blank line ending the headers.
	 * @param output the stream to write to
	 * @throws IOException
	 */
	public void sendHeaders(BufferedOutputStream output) throws IOException {
		// The status line goes first and unconditionally. Each getBytes call here encodes with the
		// platform default charset, so how non-ASCII values are sent depends on that setting.
		output.write(statusLine.getBytes());
		output.write("\r\n".getBytes());
		
		// Each block writes one line of name, colon and space, value, then CRLF, and only when the
		// value is non-empty. For example, a content length of 42 becomes Content-Length: 42
		// followed by CRLF.
		if (!acceptRanges.equals("")) {
			output.write("Accept-Ranges: ".getBytes());
			output.write(acceptRanges.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!age.equals("")) {
			output.write("Age: ".getBytes());
			output.write(age.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!allow.equals("")) {
			output.write("Allow: ".getBytes());
			output.write(allow.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!cacheControl.equals("")) {
			output.write("Cache-Control: ".getBytes());
			output.write(cacheControl.getBytes());
			output.write("\r\n".getBytes());
		}
		
		if (!contentEncoding.equals("")) {
			output.write("Content-Encoding: ".getBytes());
			output.write(contentEncoding.getBytes());
			output.write("\r\n".getBytes());
		}
		
		if (!contentLanguage.equals("")) {
			output.write("Content-Language: ".getBytes());
			output.write(contentLanguage.getBytes());
			output.write("\r\n".getBytes());
		}
		
		// Written only when set; nothing here compares it with the body the caller later sends.
		if (!contentLength.equals("")) {
			output.write("Content-Length: ".getBytes());
			output.write(contentLength.getBytes());
			output.write("\r\n".getBytes());
		}
		
		if (!contentLocation.equals("")) {
			output.write("Content-Location: ".getBytes());
			output.write(contentLocation.getBytes());
			output.write("\r\n".getBytes());
		}
		
		if (!contentDisposition.equals("")) {
			output.write("Content-Disposition: ".getBytes());
			output.write(contentDisposition.getBytes());
			output.write("\r\n".getBytes());
		}
		
		if (!contentMD5.equals("")) {
			output.write("Content-MD5: ".getBytes());
			output.write(contentMD5.getBytes());
			output.write("\r\n".getBytes());
		}
		
		if (!contentRange.equals("")) {
			output.write("Content-Range: ".getBytes());
			output.write(contentRange.getBytes());
			output.write("\r\n".getBytes());
		}
		
		if (!contentType.equals("")) {
			output.write("Content-Type: ".getBytes());
			output.write(contentType.getBytes());
			output.write("\r\n".getBytes());
		}
		
		if (!date.equals("")) {
			output.write("Date: ".getBytes());
			output.write(date.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!eTag.equals("")) {
			output.write("ETag: ".getBytes());
			output.write(eTag.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!expires.equals("")) {
			output.write("Expires: ".getBytes());
			output.write(expires.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!lastModified.equals("")) {
			output.write("Last-Modified: ".getBytes());
			output.write(lastModified.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!location.equals("")) {
			output.write("Location: ".getBytes());
			output.write(location.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!pragma.equals("")) {
			output.write("Pragma: ".getBytes());
			output.write(pragma.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!proxyAuthenticate.equals("")) {
			output.write("Proxy-Authenticate: ".getBytes());
			output.write(proxyAuthenticate.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!retryAfter.equals("")) {
			output.write("Retry-After: ".getBytes());
			output.write(retryAfter.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!server.equals("")) {
			output.write("Server: ".getBytes());
			output.write(server.getBytes());
			output.write("\r\n".getBytes());
		}
			
		// Only one Set-Cookie line can be produced, since the field holds a single string.
		if (!setCookie.equals("")) {
			output.write("Set-Cookie: ".getBytes());
			output.write(setCookie.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!trailer.equals("")) {
			output.write("Trailer: ".getBytes());
			output.write(trailer.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!transferEncoding.equals("")) {
			output.write("Transfer-Encoding: ".getBytes());
			output.write(transferEncoding.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!vary.equals("")) {
			output.write("Vary: ".getBytes());
			output.write(vary.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!via.equals("")) {
			output.write("Via: ".getBytes());
			output.write(via.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!warn.equals("")) {
			output.write("Warning: ".getBytes());
			output.write(warn.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!wwwAuthenticate.equals("")) {
			output.write("WWW-Authenticate: ".getBytes());
			output.write(wwwAuthenticate.getBytes());
			output.write("\r\n".getBytes());
		}
			
		if (!connection.equals("")){
			output.write("Connection: ".getBytes());
			output.write(connection.getBytes());
			output.write("\r\n".getBytes());
		}
		
		// The bare CRLF closes the header block; without it the receiver would read the body as
		// further headers.
		output.write("\r\n".getBytes());
		// Flushing pushes the buffered header bytes to the underlying stream, so they go out
		// before the caller writes the body or waits on anything else.
		output.flush();
	}
	
	/**
	 * Setters
	 */
	
	public void setAcceptRanges(String acceptRanges) {
		this.acceptRanges = acceptRanges;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setAllow(String allow) {
		this.allow = allow;
	}

	public void setCacheControl(String cacheControl) {
		this.cacheControl = cacheControl;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public void setContentDisposition(String contentDisposition) {
		this.contentDisposition = contentDisposition;
	}

	public void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public void setContentLanguage(String contentLanguage) {
		this.contentLanguage = contentLanguage;
	}

	/**
	 * Stores the length exactly as given, with no check that it is numeric.
	 */
	public void setContentLength(String contentLength) {
		this.contentLength = contentLength;
	}
	
	/**
	 * Derives the length from the file named by the request, using File.length, which returns 0
	 * for a missing file. For example, a 1024-byte file yields the string 1024.
	 */
	public void setContentLength(Request request) {
		File file = new File(request.getRequestFile());
		contentLength = String.valueOf(file.length());
	}

	public void setContentLocation(String contentLocation) {
		this.contentLocation = contentLocation;
	}
	
	public void setContentMD5(String contentMD5) {
		this.contentMD5 = contentMD5;
	}

	public void setContentRange(String contentRange) {
		this.contentRange = contentRange;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	/**
	 * Replaces any content type already set with the MIME type that HTTPMimeType maps to the
	 * requested file's extension.
	 */
	public void setDefaultContentType(Request request) {
		this.contentType = HTTPMimeType.getMime(request.getRequestFileExtension());
	}

	public void setETag(String eTag) {
		this.eTag = eTag;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPragma(String pragma) {
		this.pragma = pragma;
	}

	public void setProxyAuthenticate(String proxyAuthenticate) {
		this.proxyAuthenticate = proxyAuthenticate;
	}

	public void setRetryAfter(String retryAfter) {
		this.retryAfter = retryAfter;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setSetCookie(String setCookie) {
		this.setCookie = setCookie;
	}

	/**
	 * Must hold the whole status line without a trailing CRLF, since sendHeaders adds one.
	 */
	public void setStatusLine(String statusLine) {
		this.statusLine = statusLine;
	}

	public void setTrailer(String trailer) {
		this.trailer = trailer;
	}

	public void setTransferEncoding(String transferEncoding) {
		this.transferEncoding = transferEncoding;
	}

	public void setVary(String vary) {
		this.vary = vary;
	}

	public void setVia(String via) {
		this.via = via;
	}

	/**
	 * Sets the value sent under the Warning header.
	 */
	public void setWarn(String warn) {
		this.warn = warn;
	}

	/**
	 * Passing null to this or any other string setter makes the next sendHeaders call throw a
	 * NullPointerException.
	 */
	public void setWwwAuthenticate(String wwwAuthenticate) {
		this.wwwAuthenticate = wwwAuthenticate;
	}
}
