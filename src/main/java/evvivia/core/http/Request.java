/*
 * Reads one HTTP request from a socket into string fields and can write it back out as request
 * text. parse reads the request line, then header lines up to the first empty one, then a body of
 * Content-Length bytes. All three are read through one BufferedReader, and one byte count,
 * nbByteRead, is checked against nbByteMax along the way. setHeader routes each header line to its
 * field; the getters, getHeader and getQueryString read those fields, and the setters replace
 * them. getHeaders and sendHeaders serialize the request line, every non-empty header field but
 * Keep-Alive in a fixed order, a blank line and the body.
 */
package evvivia.core.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketException;

import evvivia.core.ServerConfig;
import evvivia.core.util.Level;
import evvivia.core.util.Util;

/**
 * Holds one request's parts as strings that start empty, so an empty string, not null, means a
 * part was absent, and every serializer tests for "" to decide what to write.
 */
public class Request {
	
	/**
	 * Bytes consumed so far by the process readers in the current parse, across request line,
	 * headers and body; parse resets it to zero and each reader compares it with nbByteMax.
	 */
	private int nbByteRead;
	
	//Headers
	private String accept=""; 
	private String contentType=""; 
	private String acceptCharset=""; 
	private String acceptEncoding=""; 
	private String acceptLanguage=""; 
	private String acceptRanges=""; 
	private String authorization=""; 
	private String cacheControl=""; 
	private String connection=""; 
	private String cookie=""; 
	private String contentLength=""; 
	private String date=""; 
	private String expect=""; 
	private String from=""; 
	private String host=""; 
	private String ifMatch=""; 
	private String ifModifiedSince=""; 
	private String ifNoneMatch=""; 
	private String ifRange=""; 
	private String ifUnmodifiedSince=""; 
	private String keepAlive=""; 
	private String maxForwards=""; 
	private String pragma=""; 
	private String proxyAuthorization=""; 
	private String range=""; 
	private String referrer=""; 
	private String te=""; 
	private String upgrade=""; 
	private String userAgent=""; 
	private String via=""; 
	private String warn=""; 
	
	/**
	 * Request target exactly as the second word of the request line, with its query and fragment
	 * included.
	 */
	private String originalRequestFile=""; 
	/**
	 * Target reduced to the first piece from splitting on '?' and then on '#'; getHeaders,
	 * sendHeaders and getRequestFileExtension use this form.
	 */
	private String requestFile=""; 
	/**
	 * Second piece of the target split on '?', taken from the unsplit word, so the '#' step
	 * applied to requestFile does not apply here; it keeps its previous value when there is no
	 * '?'.
	 */
	private String variables=""; 
	private String method=""; 
	private String httpVersion=""; 
	/**
	 * Body read by parse when Content-Length is present; getQueryString returns it for POST.
	 */
	private String messageBody=""; 
	
	/**
	 * Stream over the socket's output, built by the socket constructor; sendHeaders writes to the
	 * stream it is passed, not to this one.
	 */
	private BufferedOutputStream out=null;
	/**
	 * Most bytes one parse may consume.
	 */
	private final int nbByteMax;
	private Socket socket;
	
	/**
	 * Takes the byte limit from ServerConfig and leaves socket and out null, so parse needs
	 * setSocket first; such an object can be filled through setters and written with sendHeaders.
	 */
	public Request(){
		nbByteMax=ServerConfig.getRequestBuffer();
	}
	/**
	 * Binds the request to a connected socket and wraps its output at once, so a socket whose
	 * output cannot be opened fails here with IOException.
	 */
	public Request(Socket s, int nbByteMax) throws IOException {
		this.nbByteMax=nbByteMax;
		socket=s;
		out = new BufferedOutputStream(socket.getOutputStream());
	}
	
	/**
	 * Reads one line as raw bytes, each byte taken as one char, stopping at CR, LF, end of stream
	 * or the limit, with the terminator counted in nbByteRead. With nbByteMax 3 and a count of 0,
	 * "ab\n" reads a, b and LF for a count of 3 and throws, while "a\n" returns "a".
	 */
	private String process(BufferedInputStream in) throws IOException{
		StringBuffer s = new StringBuffer();
		
		int c;
		
		c=in.read();
		
		// End of stream fails at once, so it is told apart from an empty line.
		if(c==-1)
			throw new IOException();
		
		nbByteRead++;
		
		while(c != -1 && c != 13 && c != 10 && nbByteRead < nbByteMax){
			
			s.append((char)c);
			c=in.read();
			nbByteRead++;
		}
		
		
		// Reaching the limit exactly fails even when the last byte read was the terminator.
		if(nbByteMax==nbByteRead){
			throw new IOException("To many bytes");
			
		}
		
		// After CR the next byte is consumed, whatever it is, and not counted; a lone LF ends the
		// line without this extra read.
		if(c == 13) in.read();
		
		return s.toString();
	}
	
	/**
	 * Reads one line as decoded characters; an empty result is the blank line that ends the
	 * headers in parse. With nbByteMax 4 and a count of 0, "abcd\n" returns "abcd" but "abcde\n"
	 * throws on the e.
	 */
	private String process(BufferedReader in) throws IOException{
		
		StringBuffer line=new StringBuffer();
		
		// The line ends at LF, and a CR before it is dropped. Each character of the line counts
		// toward nbByteMax as it is read, so an endless line stops at the limit; the LF is not
		// counted. A stream that ends before the LF is an error.
		for(int c=in.read(); c != 10; c=in.read()){
			if(c == -1)
				throw new IOException("end of stream");
			if(++nbByteRead > nbByteMax)
				throw new IOException("nbByteRead > nbByteMax");
			line.append((char)c);
		}
		
		// Only one trailing CR is removed; a CR inside the line stays, and "\r\n" alone gives "".
		if(line.length() > 0 && line.charAt(line.length()-1) == 13)
			line.setLength(line.length()-1);
		
		return line.toString();
	}
	
	/**
	 * Reads enough characters to cover nbCharacters bytes of body, stopping after the character
	 * that reaches or passes that count.
	 */
	private String process(BufferedReader in, int nbCharacters) throws IOException{

		// The whole body must fit the remaining budget before any of it is read; a count of zero
		// passes and returns "".
		if(nbByteRead+nbCharacters > nbByteMax)
			throw new IOException();
		
		// A negative count fails here, since a StringBuffer cannot have a negative capacity.
		StringBuffer s = new StringBuffer(nbCharacters);
		
		int i=0;
		
		// nbCharacters counts bytes: each character counts as many bytes as it takes in the
		// reader's charset (a surrogate half, two). A stream that ends early is an error.
		while(i < nbCharacters) {
			int c=in.read();
			if(c == -1)
				throw new IOException("end of stream");
			s.append((char)c);
			// In a charset where 'é' takes two bytes, nbCharacters 3 and input "éa" read both
			// characters for a count of 3.
			int bytes=Character.isSurrogate((char)c) ? 2 : String.valueOf((char)c).getBytes().length;
			nbByteRead+=bytes;
			i+=bytes;
		}
		
		
		
		
		return s.toString();
	}
	
	/**
	 * Stores one header line in the field whose name prefix it starts with. Unknown names, lines
	 * without ':' and names in other letter case match no prefix and are dropped, and a repeated
	 * header keeps its last value.
	 */
	private void setHeader(String h){
		
		String headerValue;
		
		try{
		
			// The value is everything after the first ':', without the spaces around it.
			headerValue=h.substring(h.indexOf(':')+1).trim();

			
			
			// Each prefix ends in ':', which keeps "Accept:" from catching "Accept-Charset:" and
			// other longer names, so the order of the tests does not change which field is set.
			if(h.startsWith("Accept:"))
				accept=headerValue;
			
			else if(h.startsWith("Host:"))
				host=headerValue;
				
				
			else if(h.startsWith("User-Agent:"))
				userAgent=headerValue;
				
			else if(h.startsWith("Accept-Charset:"))
					acceptCharset=headerValue;
			
			else if(h.startsWith("Accept-Encoding:"))
					acceptEncoding=headerValue;
				
			else if(h.startsWith("Accept-Language:"))
					acceptLanguage=headerValue;
					
			else if(h.startsWith("Content-Type:"))
					contentType=headerValue;
				
			else if(h.startsWith("Accept-Ranges:"))
					acceptRanges=headerValue;
					
			else if(h.startsWith("Authorization:"))
					authorization=headerValue;
					
			else if(h.startsWith("Cache-Control:"))
					cacheControl=headerValue;
			
			else if(h.startsWith("Connection:"))
					connection=headerValue;
				
			else if(h.startsWith("Cookie:"))
					cookie=headerValue;
					
			else if(h.startsWith("Content-Length:"))
					contentLength=headerValue;
					
			else if(h.startsWith("Date:"))
					date=headerValue;
			
			else if(h.startsWith("Expect:"))
				expect=headerValue;
					
			else if(h.startsWith("From:"))
					from=headerValue;
			
			else if(h.startsWith("If-Match:"))
					ifMatch=headerValue;
			
			else if(h.startsWith("If-Modified-Since:"))
					ifModifiedSince=headerValue;
			
			else if(h.startsWith("If-None-Match:"))
					ifNoneMatch=headerValue;

			else if(h.startsWith("If-Range:"))
					ifRange=headerValue;
					
			else if(h.startsWith("If-Unmodified-Since:"))
					ifUnmodifiedSince=headerValue;
					
			else if(h.startsWith("Keep-Alive:"))
					keepAlive=headerValue;
					
			else if(h.startsWith("Max-Forwards:"))
					maxForwards=headerValue;
			
			else if(h.startsWith("Max-Forwards:"))
					maxForwards=headerValue;
					
			else if(h.startsWith("Pragma:"))
					pragma=headerValue;
					
			else if(h.startsWith("Proxy-Authorization:"))
					proxyAuthorization=headerValue;
			
			else if(h.startsWith("Range:"))
					range=headerValue;
			
			else if(h.startsWith("Referer:"))
					referrer=headerValue;
			
			else if(h.startsWith("TE:"))
					te=headerValue;
					
			else if(h.startsWith("Upgrade:"))
					upgrade=headerValue;
					
			else if(h.startsWith("Via:"))
					via=headerValue;
					
			else if(h.startsWith("Warn:"))
					warn=headerValue;
				
		}
		
		catch(Exception e){
			// A failure is logged at low level and the line skipped, so one bad header does not
			// stop parse.
			Util.log(Request.class,e.getMessage(),Level.LOW);
		}	
	}
	
	
	//Getters
	public String getAccept(){
		return accept;
	}
	
	public String getAcceptCharset(){
		return acceptCharset;
	}
	
	public String getAcceptEncoding(){
		return acceptEncoding;
	}
	
	public String getAcceptLanguage(){
		return acceptLanguage;
	}
	
	public String getAcceptRanges(){
		return acceptRanges;
	}
	
	public String getAuthorization(){
		return authorization;
	}
	
	public String getCacheControl(){
		return cacheControl;
	}
	
	public String getConnection(){
		return connection;
	}
	
	public String getContentLength(){
		return contentLength;
	}
	
	public String getContentType(){
		return contentType;
	}
	
	public String getCookie(){
		return cookie;
	}
	
	public String getDate(){
		return date;
	}
	
	public String getExpect(){
		return expect;
	}
	
	public String getFrom(){
		return from;
	}
	
	/**
	 * Looks a header up by name in any letter case, with '_' accepted for '-', so "USER_AGENT"
	 * returns userAgent; Referer is found under "referrer". An unknown name throws the checked
	 * Exception "header not found" though none is declared, and a null name throws
	 * NullPointerException.
	 */
	public String getHeader(String name){
		
		name=name.toLowerCase().replace('_', '-');
		
		if(name.equals("accept"))
			return accept;
		
		else if(name.equals("accept-charset"))
			return acceptCharset;
		
		else if(name.equals("accept-encoding"))
			return acceptEncoding;
			
		else if(name.equals("accept-language"))
			return acceptLanguage;
			
		else if(name.equals("accept-ranges"))
			return acceptRanges;
			
		else if(name.equals("authorization"))
			return authorization;
			
		else if(name.equals("cache-control"))
			return cacheControl;
		
		else if(name.equals("connection"))
			return connection;
			
		else if(name.equals("cookie"))
			return cookie;
			
		else if(name.equals("content-length"))
			return contentLength;
		
		else if(name.equals("content-type"))
			return contentType;
			
		else if(name.equals("date"))
			return date;
		
		else if(name.equals("expect"))
			return expect;
			
		else if(name.equals("from"))
			return from;
			
		else if(name.equals("host"))
			return host;
			
		else if(name.equals("if-match"))
			return ifMatch;
		
		else if(name.equals("if-modified-since"))
			return ifModifiedSince;
		
		else if(name.equals("if-none-match"))
			return ifNoneMatch;
		
		else if(name.equals("if-range"))
			return ifRange;
			
		else if(name.equals("if-unmodified-since"))
			return ifUnmodifiedSince;
			
		else if(name.equals("max-forwards"))
			return maxForwards;
				
		else if(name.equals("pragma"))
			return pragma;
			
		else if(name.equals("proxy-authorization"))
			return proxyAuthorization;
		
		else if(name.equals("range"))
			return range;
			
		else if(name.equals("referrer"))
			return referrer;	
			
		else if(name.equals("te"))
			return te;
		
		else if(name.equals("upgrade"))
			return upgrade;
			
		else if(name.equals("user-agent"))
			return userAgent;
			
		else if(name.equals("via"))
			return via;
			
		else if(name.equals("warn"))
			return warn;
		
		else if(name.equals("keep-alive"))
			return keepAlive;
		
		else
			throw sneakyThrow(new Exception("header not found"));
	}
	
	/**
	 * Builds the request text: the request line with requestFile, then each non-empty header field
	 * but Keep-Alive as "Name: value" and CRLF, in the same order as sendHeaders, then a blank
	 * line and the body.
	 */
	public String getHeaders(){
		
		String h=method.concat(" ").concat(requestFile).concat(" ").concat(httpVersion).concat("\r\n");
		
		if(!host.equals(""))
			h+="Host: "+host+"\r\n";
			
		if(!accept.equals(""))
			h+="Accept: "+accept+"\r\n";
		
		if(!acceptCharset.equals(""))
			h+="Accept-Charset: "+acceptCharset+"\r\n";
		
		if(!acceptEncoding.equals(""))
			h+="Accept-Encoding: "+acceptEncoding+"\r\n";
			
		if(!acceptLanguage.equals(""))
			h+="Accept-Language: "+acceptLanguage+"\r\n";
		
		if(!acceptRanges.equals(""))
			h+="Accept-Ranges: "+acceptRanges+"\r\n";
		
		if(!authorization.equals(""))
			h+="Authorization: "+authorization+"\r\n";
		
		if(!cacheControl.equals(""))
			h+="Cache-Control: "+cacheControl+"\r\n";
		
		if(!connection.equals(""))
			h+="Connection: "+connection+"\r\n";
		
        if(!contentLength.equals(""))
			h+="Content-Length: "+contentLength+"\r\n";
		
		if(!contentType.equals(""))
			h+="Content-Type: "+contentType+"\r\n";
		
        if(!cookie.equals(""))
	        h+="Cookie: "+cookie+"\r\n";
        
		if(!date.equals(""))
			h+="Date: "+date+"\r\n";
		
		if(!expect.equals(""))
			h+="Expect: "+expect+"\r\n";
		
		if(!from.equals(""))
			h+="From: "+from+"\r\n";
		
		if(!ifMatch.equals(""))
			h+="If-Match: "+ifMatch+"\r\n";
		
		if(!ifModifiedSince.equals(""))
			h+="If-Modified-Since: "+ifModifiedSince+"\r\n";
		
		if(!ifNoneMatch.equals(""))
			h+="If-None-Match: "+ifNoneMatch+"\r\n";
		
		if(!ifRange.equals(""))
			h+="If-Range: "+ifRange+"\r\n";
		
		if(!ifUnmodifiedSince.equals(""))
			h+="If-Unmodified-Since: "+ifUnmodifiedSince+"\r\n";
		
		if(!maxForwards.equals(""))
			h+="Max-Forwards: "+maxForwards+"\r\n";
		
		if(!pragma.equals(""))
			h+="Pragma: "+pragma+"\r\n";
		
		if(!proxyAuthorization.equals(""))
			h+="Proxy-Authorization: "+proxyAuthorization+"\r\n";
		
		if(!range.equals(""))
			h+="Range: "+range+"\r\n";
		
		if(!referrer.equals(""))
			h+="Referer: "+referrer+"\r\n";
		
		if(!te.equals(""))
			h+="TE: "+te+"\r\n";
		
		if(!upgrade.equals(""))
			h+="Upgrade: "+upgrade+"\r\n";
		
		if(!userAgent.equals(""))
			h+="User-Agent: "+userAgent+"\r\n";
			
		if(!via.equals(""))
			h+="Via: "+via+"\r\n";
			
		if(!warn.equals(""))
			h+="Warn: "+warn+"\r\n";
		
		
		// The blank line is added even with no headers, so the header block is always closed.
		h+="\r\n";
		
		if(!messageBody.equals(""))
			h+=messageBody;
		
		return h;
	}
	
	public String getHost(){
		return host;
	}
	
	public String getHttpVersion(){
		return httpVersion;
	}
	
	public String getIfMatch(){
		return ifMatch;
	}
	
	public String getIfModifiedSince(){
		return ifModifiedSince;
	}
	
	public String getIfNoneMatch(){
		return ifNoneMatch;
	}
	
	public String getIfRange(){
		return ifRange;
	}
	
	public String getIfUnmodifiedSince(){
		return ifUnmodifiedSince;
	}
	
	public String getKeepAlive(){
		return keepAlive;
	}
	
	public String getMaxForwards(){
		return maxForwards;
	}
	
	public String getMessageBody(){
		return messageBody;
	}
	
	public String getMethod(){
		return method;
	}
	
	public String getOriginalRequestFile() {
		return originalRequestFile;
	}
	
	/**
	 * Returns the stream built by the socket constructor or stored by setOut; null for an object
	 * from the no-argument constructor until setOut is called.
	 */
	public BufferedOutputStream getOut() {
		return out;
	}
	
	public String  getPragma(){
		return pragma;
	}
	
	public String getProxyAuthorization(){
		return proxyAuthorization;
	}
	
	/**
	 * GET gives the text after '?' in the target and POST the body; the method test is
	 * case-sensitive, and any other method gives "".
	 */
	public String getQueryString(){
		return	method.equals("GET")	?	variables:
				method.equals("POST")	?	getMessageBody():
				"";
	}
	
	public String getRange(){
		return range;
	}
	
	public String getReferrer(){
		return referrer;
	}
	
	public String getRequestFile(){
		return requestFile;
	}
	
	/**
	 * "/docs/page.html" gives "html", "/a.tar.gz" gives "gz", and "/v1.2/readme" gives "" because
	 * its last dot comes before its last slash.
	 */
	public String getRequestFileExtension(){
		String s=getRequestFile(), t="";
		// The extension is what follows the last '.' of the file name; a name with no dot has none.
		if(s.lastIndexOf('.') > s.lastIndexOf('/'))
			t=s.substring(s.lastIndexOf('.')+1);
		return t;
	}
	
	public Socket getSocket() {
		return socket;
	}
	
	public String getTe(){
		return te;
	}
	
	public String getUpgrade(){
		return upgrade;
	}
	
	public String getUserAgent(){
		return userAgent;
	}
	
	public String getVia(){
		return via;
	}
	
	public String getWarn(){
		return warn;
	}
	
	//Autres methodes
	public void parse() throws IOException{

		// The byte budget restarts for each request read; header fields from an earlier parse on
		// this object are not cleared and keep their values unless a new line overwrites them.
		nbByteRead=0;
		
		// The reader decodes with the platform default charset, the same one process uses to count
		// body bytes.
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		
		// The request line is held to the same limit as the headers; an empty stream throws
		// IOException out of parse.
		String s = process(in);
		
		Util.log(Request.class,s,Level.LOW);

		String[] words = Util.stringSplit(s,' ');

		// A request line with fewer than three words stops at the first missing one; fields set
		// before it keep their new values, and the error is logged at high level, not thrown.
		try{
			method=words[0];
			originalRequestFile=words[1];
			requestFile=words[1];
			requestFile=Util.stringSplit(requestFile,'?')[0];
			requestFile=Util.stringSplit(requestFile,'#')[0];
			// A target without '?' has no second piece; the exception is ignored and variables
			// keeps its previous value.
			try{variables=Util.stringSplit(words[1],'?')[1];}catch(Exception e){}
			httpVersion=words[2];
		}
		
		catch(Exception e){
			Util.log(Request.class,e.getMessage(),Level.HIGHT);
		}

		// Header lines are read until the first empty one; end of stream before it throws
		// IOException out of parse.
		String lastLine = process(in);
	
		while(!lastLine.equals("")){
			
			// credentials are not written to the log
			if(lastLine.startsWith("Authorization:") || lastLine.startsWith("Proxy-Authorization:") || lastLine.startsWith("Cookie:"))
				Util.log(Request.class,lastLine.substring(0,lastLine.indexOf(':')+1)+" ***",Level.LOW);
			else
				Util.log(Request.class,lastLine,Level.LOW);
			
			// Each line is logged before it is stored, and setHeader catches its own errors, so
			// the loop runs on to the blank line.
			setHeader(lastLine);
			
			lastLine=process(in);
			
		}
		
		// A body is read only when Content-Length was sent; without it nothing after the blank
		// line is consumed.
		if(!contentLength.equals("")){
						
			try{
				
				// A Content-Length that is not a number, is negative, exceeds the remaining budget
				// or ends early is logged at high level, messageBody keeps its value, and parse
				// still returns normally.
				messageBody=process(in, Integer.parseInt(contentLength));
				
				// Only the body's size is logged, since it may carry credentials.
				Util.log(Request.class,"body: "+messageBody.length()+" characters",Level.LOW);
				
			}
			
			catch(Exception e){
				Util.log(Request.class,e.getMessage(),Level.HIGHT);
			}
			
		}
	}
	
	/**
	 * Writes the same text as getHeaders to the given stream, each string encoded with the
	 * platform default charset; the out field is not used here.
	 */
	public void sendHeaders(BufferedOutputStream out) throws IOException{
		out.write(method.getBytes());
		out.write(" ".getBytes());
		out.write(requestFile.getBytes());
		out.write(" ".getBytes());
		out.write(httpVersion.getBytes());
		out.write("\r\n".getBytes());
		
		if(!host.equals("")){
			out.write("Host: ".getBytes());
			out.write(host.getBytes());
			out.write("\r\n".getBytes());
		}	
		
		if(!accept.equals("")){
			out.write("Accept: ".getBytes());
			out.write(accept.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!acceptCharset.equals("")){
			out.write("Accept-Charset: ".getBytes());
			out.write(acceptCharset.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!acceptEncoding.equals("")){
			out.write("Accept-Encoding: ".getBytes());
			out.write(acceptEncoding.getBytes());
			out.write("\r\n".getBytes());
		}
			
		if(!acceptLanguage.equals("")){
			out.write("Accept-Language: ".getBytes());
			out.write(acceptLanguage.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!acceptRanges.equals("")){
			out.write("Accept-Ranges: ".getBytes());
			out.write(acceptRanges.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!authorization.equals("")){
			out.write("Authorization: ".getBytes());
			out.write(authorization.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!cacheControl.equals("")){
			out.write("Cache-Control: ".getBytes());
			out.write(cacheControl.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!connection.equals("")){
			out.write("Connection: ".getBytes());
			out.write(connection.getBytes());
			out.write("\r\n".getBytes());
		}
		
        if(!contentLength.equals("")){
			out.write("Content-Length: ".getBytes());
			out.write(contentLength.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!contentType.equals("")){
			out.write("Content-Type: ".getBytes());
			out.write(contentType.getBytes());
			out.write("\r\n".getBytes());
		}
		
        if(!cookie.equals("")){
			out.write("Cookie: ".getBytes());
			out.write(cookie.getBytes());
			out.write("\r\n".getBytes());
		}
        
		if(!date.equals("")){
			out.write("Date: ".getBytes());
			out.write(date.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!expect.equals("")){
			out.write("Expect: ".getBytes());
			out.write(expect.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!from.equals("")){
			out.write("From: ".getBytes());
			out.write(from.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!ifMatch.equals("")){
			out.write("If-Match: ".getBytes());
			out.write(ifMatch.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!ifModifiedSince.equals("")){
			out.write("If-Modified-Since: ".getBytes());
			out.write(ifModifiedSince.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!ifNoneMatch.equals("")){
			out.write("If-None-Match: ".getBytes());
			out.write(ifNoneMatch.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!ifRange.equals("")){
			out.write("If-Range: ".getBytes());
			out.write(ifRange.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!ifUnmodifiedSince.equals("")){
			out.write("If-Unmodified-Since: ".getBytes());
			out.write(ifUnmodifiedSince.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!maxForwards.equals("")){
			out.write("Max-Forwards: ".getBytes());
			out.write(maxForwards.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!pragma.equals("")){
			out.write("Pragma: ".getBytes());
			out.write(pragma.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!proxyAuthorization.equals("")){
			out.write("Proxy-Authorization: ".getBytes());
			out.write(proxyAuthorization.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!range.equals("")){
			out.write("Range: ".getBytes());
			out.write(range.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!referrer.equals("")){
			out.write("Referer: ".getBytes());
			out.write(referrer.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!te.equals("")){
			out.write("TE: ".getBytes());
			out.write(te.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!upgrade.equals("")){
			out.write("Upgrade: ".getBytes());
			out.write(upgrade.getBytes());
			out.write("\r\n".getBytes());
		}
		
		if(!userAgent.equals("")){
			out.write("User-Agent: ".getBytes());
			out.write(userAgent.getBytes());
			out.write("\r\n".getBytes());
		}
			
		if(!via.equals("")){
			out.write("Via: ".getBytes());
			out.write(via.getBytes());
			out.write("\r\n".getBytes());
		}
			
		if(!warn.equals("")){
			out.write("Warn: ".getBytes());
			out.write(warn.getBytes());
			out.write("\r\n".getBytes());
		}
		
		out.write("\r\n".getBytes());
		
		if(!messageBody.equals(""))
			out.write(messageBody.getBytes());
		
		// Flushing pushes the buffered request to the underlying stream, so callers need not flush
		// it themselves.
		out.flush();
		
	}
	
	//setters
	public void setAccept(String accept) {
		this.accept = accept;
	}

	public void setAcceptCharset(String acceptCharset) {
		this.acceptCharset = acceptCharset;
	}

	public void setAcceptEncoding(String acceptEncoding) {
		this.acceptEncoding = acceptEncoding;
	}

	public void setAcceptLanguage(String acceptLanguage) {
		this.acceptLanguage = acceptLanguage;
	}

	public void setAcceptRanges(String acceptRanges) {
		this.acceptRanges = acceptRanges;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public void setCacheControl(String cacheControl) {
		this.cacheControl = cacheControl;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public void setContentLength(String contentLength) {
		this.contentLength = contentLength;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setExpect(String expect) {
		this.expect = expect;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setHost(String host) {
		this.host = host;
	}
		
	public void setHttpVersion(String httpVersion) {
		this.httpVersion = httpVersion;
	}

	public void setIfMatch(String ifMatch) {
		this.ifMatch = ifMatch;
	}

	public void setIfModifiedSince(String ifModifiedSince) {
		this.ifModifiedSince = ifModifiedSince;
	}

	public void setIfNoneMatch(String ifNoneMatch) {
		this.ifNoneMatch = ifNoneMatch;
	}

	public void setIfRange(String ifRange) {
		this.ifRange = ifRange;
	}

	public void setIfUnmodifiedSince(String ifUnmodifiedSince) {
		this.ifUnmodifiedSince = ifUnmodifiedSince;
	}

	public void setKeepAlive(String keepAlive) {
		this.keepAlive = keepAlive;
	}

	public void setMaxForwards(String maxForwards) {
		this.maxForwards = maxForwards;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}
		
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Replaces the stream getOut returns; parse and sendHeaders do not read this field.
	 */
	public void setOut(BufferedOutputStream out) {
		this.out = out;
	}
	
	public void setPragma(String pragma) {
		this.pragma = pragma;
	}

	public void setProxyAuthorization(String proxyAuthorization) {
		this.proxyAuthorization = proxyAuthorization;
	}
	
	public void setRange(String range) {
		this.range = range;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public void setRequestFile(String requestFile) {
		this.requestFile = requestFile;
	}

	/**
	 * Gives parse its input and setSocketKeepAlive the socket whose timeout it sets.
	 */
	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	/**
	 * Applies the Keep-Alive header as the socket read timeout in milliseconds; with no Keep-Alive
	 * value nothing changes.
	 */
	public void setSocketKeepAlive() throws SocketException {
		
		if(!keepAlive.equals("")){
			
			// Keep-Alive is "timeout=<seconds>, max=<n>" or a plain number of seconds. Another value,
			// zero or a negative value leaves the timeout unchanged.
			String seconds=keepAlive.contains("timeout=") ? keepAlive.substring(keepAlive.indexOf("timeout=")+"timeout=".length()) : keepAlive;
			int timeout=0;
			// "timeout=5, max=100" leaves "5, max=100", whose first piece "5" gives 5000, and "30"
			// gives 30000; the product is int arithmetic, so counts above 2147483 seconds wrap.
			try{timeout=Integer.parseInt(Util.stringSplit(seconds,',')[0].trim())*1000;}catch(NumberFormatException e){}

			// Only a positive value is applied, since a socket timeout of zero means waiting
			// without limit.
			if(timeout > 0)
			socket.setSoTimeout(timeout);
		}
	}
	
	public void setTe(String te) {
		this.te = te;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	
	public void setVia(String via) {
		this.via = via;
	}
	
	public void setWarn(String warn) {
		this.warn = warn;
	}
	
	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the throwable leaves unchanged; the
		// RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
		// sees that branch end.
		throw (T) thrown;
	}
}
