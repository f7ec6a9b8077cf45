/* Stand-in of the host platform: loads a design row (trunk first) into its type's class. */
package kd.bos.data;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.DesignMeta;

public class BusinessDataReader {
    /** null when no row has the id. */
    public static Object read(Object pk, IDataEntityType type, boolean loadReferenceData) {
        String sql = "select fid, fnumber, fdata from " + type.getAlias() + " where fid = ? order by fappgroup";
        return DB.query(DBRoute.meta, sql, new Object[]{pk}, rs -> {
            if (!rs.next()) {
                return null;
            }
            DesignMeta meta = (DesignMeta) ((OrmUtils.DataEntityType) type).getJavaType().getDeclaredConstructor().newInstance();
            meta.setId(rs.getString(1));
            meta.setNumber(rs.getString(2));
            meta.setDataXml(rs.getString(3));
            return meta;
        });
    }
}
