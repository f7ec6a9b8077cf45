/* Stand-in of the host platform: the stored current ISV and whether an ISV follows the standard coding rule. */
package kd.bos.isv;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ISVInfo;

public class ISVService {
    /** null when no ISV is current. */
    public static ISVInfo getISVInfo() {
        return DB.query(DBRoute.meta, "select id from isv where iscurrent", new Object[0],
                rs -> rs.next() ? new ISVInfo(rs.getString(1)) : null);
    }

    public static boolean hasStandardRule(String isvId) {
        return DB.query(DBRoute.meta, "select 1 from isv where id = ? and standardrule", new Object[]{isvId}, rs -> rs.next());
    }
}
