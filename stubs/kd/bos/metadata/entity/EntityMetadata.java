/* Stand-in of the host platform: an entity metadata. */
package kd.bos.metadata.entity;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.MetaElement;

public class EntityMetadata extends AbstractMetadata {
    public EntityMetadata(MetaElement rootEntity) {
        super(rootEntity);
    }

    public MetaElement getRootEntity() {
        return root;
    }
}
