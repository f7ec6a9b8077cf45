/* Stand-in of the host platform: resource texts; the stand-in has no translations, so the given text comes back. */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
