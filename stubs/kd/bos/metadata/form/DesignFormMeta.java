/* Stand-in of the host platform: a row of the form design table. */
package kd.bos.metadata.form;

import kd.bos.metadata.DesignMeta;

public class DesignFormMeta extends DesignMeta {
}
