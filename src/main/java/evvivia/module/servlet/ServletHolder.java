/*
 * Pairs a loaded servlet instance with its alias so the module can find it again without reloading
 * it.
 */
package evvivia.module.servlet;

/**
 * Servlet Holder from Servlet Module
 */
class ServletHolder  {
    final Servlet owner;
    String alias;
    HTTPServlet httpServlet;

    public ServletHolder(Servlet owner , String alias , HTTPServlet httpServlet) {
        this.owner = owner;
        this.alias = alias;
        this.httpServlet = httpServlet;
    }
}
