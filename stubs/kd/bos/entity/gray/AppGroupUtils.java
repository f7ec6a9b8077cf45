/* Stand-in of the host platform: the request's app group; gray when one is set. Gray rows have tables of their own. */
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

    /** The table that shows the gray app groups' rows beside the trunk's. */
    public static String getCurrentAppGroupTableName(String alias) {
        return alias + "_gray";
    }
}
