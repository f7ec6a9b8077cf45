/* Stand-in of the host platform: a named element of a metadata, such as an entity's root. */
package kd.bos.metadata;

import kd.bos.dataentity.entity.LocaleString;

public class MetaElement {
    private final String id;
    private LocaleString name = new LocaleString();

    public MetaElement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }
}
