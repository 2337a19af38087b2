/*
 * Read-only view of the core Request handed to servlets; each getter forwards to the wrapped
 * request and returns its value unchanged.
 */
package evvivia.module.servlet;

import evvivia.core.http.Request;

/**
 * Very Simple Request Interface
 */
public class HttpServletRequest {
private Request req;

    public HttpServletRequest (Request req) {
        this.req = req;
    }

    public String getHeader(String name) {
        return req.getHeader(name);
    }

    public String getMethod() {
        return req.getMethod();
    }

    public String getQueryString() {
        return req.getQueryString();
    }

    public String getRequestFile() {
        return req.getRequestFile();
    }
}
