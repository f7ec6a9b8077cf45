/* Stand-in of the host platform: saves a metadata's records into the _l table of its type. */
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.AbstractDesignMeta;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.DesignMetaL;
import kd.bos.metadata.form.FormMetadata;

public class MetadataWriter {
    protected final Serializer serializer = new Serializer();

    /** The stand-in takes the table from the metadata's class, not from the model type. */
    public MetadataWriter(String modelTypeId) {
    }

    /** Stores each record, and the JSON record it refers to, replacing the one of the same id and locale. */
    public void save(AbstractMetadata metadata, AbstractMetadata baseMetadata) {
        String table = metadata instanceof FormMetadata ? "t_meta_formdesign_l" : "t_meta_entitydesign_l";
        for (AbstractDesignMeta record : convertToDesignMetaL(metadata, metadata.toXml(), baseMetadata, getDefaultLang(metadata))) {
            for (DesignMetaL each = (DesignMetaL) record; each != null; each = each.getRefJsonRes()) {
                DB.execute(DBRoute.meta, "merge into " + table + " key (fid, flocaleid) values (?, ?, ?, ?, ?)",
                        each.getId(), each.getNumber(), each.getLocaleId(), each.getName(), each.getDataXml());
            }
        }
    }

    protected List<AbstractDesignMeta> convertToDesignMetaL(AbstractMetadata metadata, String formXml, AbstractMetadata baseMetadata, String defaultLang) {
        return new ArrayList<>(List.of(metadata.convertToDesignMetaL(defaultLang, formXml)));
    }

    /** The language the records are written in: the request's. */
    protected String getDefaultLang(AbstractMetadata... metadatas) {
        return RequestContext.get().getLang().getLangTag();
    }

    protected String getBlankMetaXml(String simpleName) {
        return "<" + simpleName + "/>";
    }

    protected static class Serializer {
        public DcBinder getBinder() {
            return new DcBinder();
        }
    }
}
