/* Stand-in of the host platform: the stored business scripts. */
package kd.bos.servicehelper.devportal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BizScriptServiceHelper {
    /** null for an unknown id. */
    public static DynamicObject getScriptByID(String id) {
        return BusinessDataServiceHelper.loadSingleFromCache("script", new QFilter[]{new QFilter("id", "=", id)});
    }
}
