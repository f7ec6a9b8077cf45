/* Stand-in of the host platform: the request's app group; gray when one is set. Gray rows share the trunk's tables. */
package kd.bos.entity.gray;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;

public class AppGroupUtils {
    public static boolean isGrayGroup() {
        return StringUtils.isNotBlank(getCurrentAppGroup());
    }

    public static String getCurrentAppGroup() {
        return RequestContext.get().getAppGroup();
    }

    /** The same table: its fappgroup column tells gray rows apart. */
    public static String getCurrentAppGroupTableName(String alias) {
        return alias;
    }
}
