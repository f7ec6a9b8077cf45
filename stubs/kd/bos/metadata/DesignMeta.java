/* Stand-in of the host platform: a design row, its data the design XML. */
package kd.bos.metadata;

public class DesignMeta extends AbstractDesignMeta {
}
