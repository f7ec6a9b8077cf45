/* Stand-in of the host platform: a filter on an entity's properties, nested with and/or, turned into SQL with parameters. */
package kd.bos.orm.query;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Map.Entry<String, QFilter>> nested = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nested.add(new SimpleEntry<>("and", filter));
        return this;
    }

    public QFilter or(QFilter filter) {
        nested.add(new SimpleEntry<>("or", filter));
        return this;
    }

    /** The WHERE condition of this filter; its values are appended to params in order. */
    public String toSql(List<Object> params) {
        params.add(value);
        StringBuilder sql = new StringBuilder("(").append(property).append(' ').append(cp).append(" ?");
        for (Map.Entry<String, QFilter> entry : nested) {
            sql.append(' ').append(entry.getKey()).append(' ').append(entry.getValue().toSql(params));
        }
        return sql.append(')').toString();
    }
}
