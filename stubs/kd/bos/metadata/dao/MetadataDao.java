/* Stand-in of the host platform: reads trunk metadata through a plain MetadataReader, and rebuilds runtime records. */
package kd.bos.metadata.dao;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.DesignEntityMeta;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.DesignFormMeta;
import kd.bos.metadata.form.FormMetadata;

/**
 * Each call builds a new MetadataReader in the request's language and reads the design table
 * chosen by category. getIdByNumber and getNumberById match only trunk rows.
 */
public class MetadataDao {
    public static AbstractMetadata readRuntimeMeta(String number, MetaCategory category) {
        return reader(RequestContext.get().getLang().getLangTag()).readMetaForMetadataDao(number, type(category), true, true);
    }

    public static AbstractMetadata readBaseMeta(String id, MetaCategory category) {
        return reader(RequestContext.get().getLang().getLangTag()).readMetaForMetadataDao(id, type(category), false, true);
    }

    public static AbstractMetadata readMeta(String id, MetaCategory category) {
        return reader(RequestContext.get().getLang().getLangTag()).readMetaForMetadataDao(id, type(category), false, false);
    }

    /** The form with its entity bound, as the designer shows it in lang; null for an unknown form. */
    public static Map<String, Object> loadDesignerMetadata2(String id, String lang) {
        MetadataReader reader = reader(lang);
        FormMetadata form = (FormMetadata) reader.readMetaForMetadataDao(id, type(MetaCategory.Form), false, false);
        if (form == null) {
            return null;
        }
        form.bindEntityMetadata((EntityMetadata) reader.readMeta(form.getEntityId(), type(MetaCategory.Entity), !id.equals(form.getEntityId())));
        return form.buildDesignMeta(lang);
    }

    public static String getIdByNumber(String number, MetaCategory category) {
        return DB.query(DBRoute.meta, "select fid from " + type(category).getAlias() + " where fnumber = ? and fappgroup = ''",
                new Object[]{number}, rs -> rs.next() ? rs.getString(1) : null);
    }

    public static String getNumberById(String id) {
        return DB.query(DBRoute.meta, "select fnumber from t_meta_formdesign where fid = ? and fappgroup = ''",
                new Object[]{id}, rs -> rs.next() ? rs.getString(1) : null);
    }

    /** Rebuilds the runtime record of each form and of the forms whose ParentId is one of them, noting the request's user. */
    public static void clearSubAndRebuildRuntimeMeta(List<String> formIds, boolean rebuild) {
        Set<String> ids = new LinkedHashSet<>(formIds);
        for (String id : formIds) {
            reader(null).nodes("t_meta_formdesign", "fdata like ?", "%<ParentId>" + id + "</ParentId>%").forEach(node -> ids.add(node.id));
        }
        // The rebuild flag is ignored. Each collected form is read and merged into t_meta_runtime,
        // and a form that cannot be read throws KDException after earlier forms were already
        // written.
        for (String id : ids) {
            AbstractMetadata metadata = readRuntimeMeta(id, MetaCategory.Form);
            if (metadata == null) {
                throw new KDException(null, BosErrorCode.bOS, "no form " + id);
            }
            DB.execute(DBRoute.meta, "merge into t_meta_runtime key (fid) values (?, ?, ?, ?)",
                    id, metadata.getNumber(), metadata.toXml(), RequestContext.get().getCurrUserId());
        }
    }

    private static MetadataReader reader(String lang) {
        return new MetadataReader(false, lang);
    }

    private static IDataEntityType type(MetaCategory category) {
        return OrmUtils.getDataEntityType(category == MetaCategory.Entity ? DesignEntityMeta.class : DesignFormMeta.class);
    }
}
