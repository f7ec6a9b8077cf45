/* Stand-in of the host platform: one data row; properties are read by name, case-insensitively. */
package kd.bos.dataentity.entity;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

public class DynamicObject {
    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** Takes the current row of the result set. */
    public DynamicObject(ResultSet rs) throws SQLException {
        ResultSetMetaData columns = rs.getMetaData();
        for (int i = 1; i <= columns.getColumnCount(); i++) {
            values.put(columns.getColumnLabel(i), rs.getObject(i));
        }
    }

    public String getString(String property) {
        Object value = values.get(property);
        return value == null ? null : value.toString();
    }
}
