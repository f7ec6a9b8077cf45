package kd.bos.devportal.business;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * Gives the host stand-in its input, as the tests and the example need it.
 */
public final class Store {
    private Store() {
    }

    /** An empty store, and a new request of the user. */
    public static void reset(String userId) {
        sql("RUNSCRIPT FROM 'classpath:/host-schema.sql'");
        newRequest(userId);
    }

    /** A new request of the user, with an empty request cache. */
    public static void newRequest(String userId) {
        RequestContext context = new RequestContext();
        context.setUserId(userId);
        RequestContext.copyAndSet(context);
    }

    public static void sql(String sql, Object... args) {
        DB.execute(DBRoute.meta, sql, args);
    }

    /** Stores a parameter of the dev platform app at the root org. */
    public static void param(String key, Object value) {
        AppParam param = new AppParam();
        param.setAppId("83bfebc800003dac");
        param.setOrgId(100000L);
        param.setViewType("15");
        SystemParamServiceHelper.saveAppParameter(param, Map.of(key, value));
    }

    /** A form design row numbered id_no, in the app group ("" for the trunk), with its names as locale and name pairs. */
    public static void form(String id, String appGroup, String devLanguage, String parentId, String... names) {
        sql("insert into t_meta_formdesign" + (appGroup.isEmpty() ? "" : "_g") + " (fid, fnumber, fappgroup, fdata) values (?, ?, ?, ?)", id, id + "_no", appGroup,
                "<FormMetadata>" + (parentId == null ? "" : "<ParentId>" + parentId + "</ParentId>")
                        + "<Items><FormAp><Id>" + id + "</Id>"
                        + (devLanguage == null ? "" : "<DevLanguage>" + devLanguage + "</DevLanguage>")
                        + "</FormAp></Items></FormMetadata>");
        names("t_meta_formdesign_l", id, names);
    }

    public static void names(String table, String id, String... names) {
        for (int i = 0; i < names.length; i += 2) {
            sql("insert into " + table + " (fid, fnumber, flocaleid, fname) values (?, ?, ?, ?)", id, id + "_no", names[i], names[i + 1]);
        }
    }
}
