/* Stand-in of the host platform: the binder of metadata serialization; the stand-in's serialization needs no settings. */
package kd.bos.dataentity.serialization;

public class DcBinder {
}
