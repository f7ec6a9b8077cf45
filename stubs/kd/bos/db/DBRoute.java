/* Stand-in of the host platform: a database route; the stand-in has one store for every route. */
package kd.bos.db;

public class DBRoute {
    public static final DBRoute meta = new DBRoute();

    private DBRoute() {
    }
}
