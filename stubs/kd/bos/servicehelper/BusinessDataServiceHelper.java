/* Stand-in of the host platform: loads entity rows from the table named after the entity. */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject[] load(String entityName, String selectFields, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("select ").append(selectFields).append(" from ").append(entityName);
        for (int i = 0; i < filters.length; i++) {
            sql.append(i == 0 ? " where " : " and ").append(filters[i].toSql(params));
        }
        return DB.query(DBRoute.meta, sql.toString(), params.toArray(), rs -> {
            List<DynamicObject> rows = new ArrayList<>();
            while (rs.next()) {
                rows.add(new DynamicObject(rs));
            }
            return rows.toArray(new DynamicObject[0]);
        });
    }

    /**
     * This stub has no cache: each call queries the table again and returns only the first row, or
     * null when nothing matches.
     */
    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        DynamicObject[] rows = load(entityName, "*", filters);
        return rows.length == 0 ? null : rows[0];
    }

    /** The rows keyed by their id. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectFields, QFilter[] filters) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (DynamicObject row : load(entityName, selectFields, filters)) {
            rows.put(row.getString("id"), row);
        }
        return rows;
    }
}
