/* Stand-in of the host platform: permission checks against the stored grants. */
package kd.bos.servicehelper.permission;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class PermissionServiceHelper {
    public static boolean checkPermission(long userId, String appId, String entityNumber, String permItemId) {
        return DB.query(DBRoute.meta, "select 1 from perm_grant where userid = ? and appid = ? and entity = ? and permitem = ?",
                new Object[]{userId, appId, entityNumber, permItemId}, rs -> rs.next());
    }
}
