/* Stand-in of the host platform: hands out the parameter services, working on the stored orgs and parameters. */
package kd.bos.service;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.param.service.IParameterHelperService;
import kd.bos.param.service.IParameterReaderService;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class ServiceSvcFactory {
    /** null for a service the stand-in does not have. */
    public static <T> T getService(Class<T> type) {
        if (type == IParameterHelperService.class) {
            return type.cast((IParameterHelperService) () -> DB.query(DBRoute.meta,
                    "select id from org where parentid is null", new Object[0], rs -> rs.next() ? rs.getLong(1) : 0L));
        }
        if (type == IParameterReaderService.class) {
            return type.cast((IParameterReaderService) SystemParamServiceHelper::loadAppParameterFromCache);
        }
        return null;
    }
}
