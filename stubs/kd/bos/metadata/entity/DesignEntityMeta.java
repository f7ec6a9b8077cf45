/* Stand-in of the host platform: a row of the entity design table. */
package kd.bos.metadata.entity;

import kd.bos.metadata.DesignMeta;

public class DesignEntityMeta extends DesignMeta {
}
