/* Stand-in of the host platform: the developer portal's stored git switches. */
package kd.bos.servicehelper.util;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class DevportalCommonUtil {
    public static boolean isGitMultiParallel() {
        return isOn("gitmultiparallel");
    }

    public static boolean isEnableNewGit() {
        return isOn("newgit");
    }

    private static boolean isOn(String name) {
        return DB.query(DBRoute.meta, "select 1 from dev_switch where name = ? and enabled", new Object[]{name}, rs -> rs.next());
    }
}
