/* Stand-in of the host platform: app parameters, stored per app, org and view type as JSON so values keep their type. */
package kd.bos.servicehelper.parameter;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {
    /** An empty map when nothing is stored. */
    public static Map<String, Object> loadAppParameterFromCache(AppParam param) {
        String data = DB.query(DBRoute.meta, "select data from app_param where appid = ? and orgid = ? and viewtype = ?",
                new Object[]{param.getAppId(), param.getOrgId(), param.getViewType()}, rs -> rs.next() ? rs.getString(1) : null);
        return data == null ? new JSONObject() : JSON.parseObject(data);
    }

    /** Stores the given values over those already stored. */
    public static void saveAppParameter(AppParam param, Map<String, Object> values) {
        Map<String, Object> stored = loadAppParameterFromCache(param);
        stored.putAll(values);
        DB.execute(DBRoute.meta, "merge into app_param key (appid, orgid, viewtype) values (?, ?, ?, ?)",
                param.getAppId(), param.getOrgId(), param.getViewType(), JSON.toJSONString(stored));
    }
}
