/*
 * Base type for servlets. service picks a do-method by an exact, case-sensitive match on the
 * request method, and every do-method answers 405 until a subclass overrides it, so a subclass
 * implements only the methods it supports.
 */
package evvivia.module.servlet;

/**
 * Very Simple Servlet Interface
 */
public abstract class HTTPServlet {

    protected int doDelete(HttpServletRequest req , HttpServletResponse res) {
        return 405; // HTTP_BAD_METHOD;
    }

    protected int doGet(HttpServletRequest req , HttpServletResponse res) {
        return 405; // HTTP_BAD_METHOD;
    }

    protected  int doHead(HttpServletRequest req , HttpServletResponse res) {
        return 405; // HTTP_BAD_METHOD;
    }

    protected  int doOptions(HttpServletRequest req , HttpServletResponse res) {
        return 405; // HTTP_BAD_METHOD;
    }

    protected  int doPost(HttpServletRequest req , HttpServletResponse res) {
        return 405; // HTTP_BAD_METHOD;
    }

    protected  int doPut(HttpServletRequest req , HttpServletResponse res) {
        return 405; // HTTP_BAD_METHOD;
    }

    protected  int doTrace(HttpServletRequest req , HttpServletResponse res) {
        return 405; // HTTP_BAD_METHOD;
    }

    /**
     * The servlet module calls this once, right after creating the instance, with the comma-split
     * initArgs property, or with null when that split fails.
     */
    public  abstract void init(String[] initArgs);

    public final int service( HttpServletRequest req , HttpServletResponse res) {
        // Any other method string, including lowercase "get", falls through to 405 without
        // reaching a do-method.
        return req.getMethod().equals("POST") ?
            this.doPost(req , res) : req.getMethod().equals("GET") ?
                this.doGet(req , res) : req.getMethod().equals("HEAD") ?
                    this.doHead(req , res) : req.getMethod().equals("OPTIONS") ?
                        this.doOptions(req , res) : req.getMethod().equals("PUT") ?
                            this.doPut(req , res) : req.getMethod().equals("TRACE") ?
                                this.doTrace(req , res) : req.getMethod().equals("DELETE") ?
                                    this.doDelete(req , res) : 405 // HTTP_BAD_METHOD;
        ;
    }

}
