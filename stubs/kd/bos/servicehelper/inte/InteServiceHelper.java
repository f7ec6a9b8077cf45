/* Stand-in of the host platform: the stored enabled languages. */
package kd.bos.servicehelper.inte;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.inte.api.EnabledLang;

public class InteServiceHelper {
    public static List<EnabledLang> getEnabledLang() {
        return DB.query(DBRoute.meta, "select number, name from enabled_lang", new Object[0], rs -> {
            List<EnabledLang> langs = new ArrayList<>();
            while (rs.next()) {
                langs.add(new EnabledLang(rs.getString(1), rs.getString(2)));
            }
            return langs;
        });
    }
}
