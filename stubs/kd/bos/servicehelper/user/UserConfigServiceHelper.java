/* Stand-in of the host platform: stored settings per user and key. */
package kd.bos.servicehelper.user;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class UserConfigServiceHelper {
    public static String getSetting(long userId, String key) {
        return DB.query(DBRoute.meta, "select fvalue from user_setting where userid = ? and fkey = ?",
                new Object[]{userId, key}, rs -> rs.next() ? rs.getString(1) : null);
    }

    public static void setSetting(long userId, String key, String value) {
        DB.execute(DBRoute.meta, "merge into user_setting key (userid, fkey) values (?, ?, ?)", userId, key, value);
    }
}
