/* Stand-in of the host platform: a record of a _l table: a metadata's name and data in one locale. */
package kd.bos.metadata;

public class DesignMetaL extends AbstractDesignMeta {
    private String localeId;
    private String name;
    private DesignMetaL refJsonRes;

    public String getLocaleId() {
        return localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The JSON record saved with this one, or null. */
    public DesignMetaL getRefJsonRes() {
        return refJsonRes;
    }

    public void setRefJsonRes(DesignMetaL refJsonRes) {
        this.refJsonRes = refJsonRes;
    }
}
