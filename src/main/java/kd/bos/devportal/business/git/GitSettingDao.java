/*
 * Looks up Git settings records and business-unit ids for the developer portal. getSetting
 * combines app, optional unit, manage type "git" and a git user name condition into one AND
 * filter, loads from the svnmanage entity and keeps the first match; getBizUnitId resolves a unit
 * id either from the form-to-unit relation table or from a script record.
 */
package kd.bos.devportal.business.git;

import java.sql.ResultSet;
import java.sql.Types;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.devportal.BizScriptServiceHelper;
import kd.bos.servicehelper.util.DevportalCommonUtil;

public class GitSettingDao {

    private static final String BIZAPPID = "bizappid";
    private static final String BIZUNITID = "bizunitid";
    public static final String GIT_USERNAME = "gitusername";
    private static final String TYPE = "managetype";
    private static final String PAGE = "page";
    private static final String SCRIPT = "script";

    /**
     * Returns null when nothing matches; when several rows match, only the first loaded one is
     * returned. A blank unitId drops the unit condition, so the search covers every unit of the
     * app.
     */
    public DynamicObject getSetting(String appId, String unitId, String gitUserName) {
        QFilter filter = new QFilter(BIZAPPID, "=", appId);
        if (StringUtils.isNotBlank(unitId)) {
            QFilter bizUnitIdFilter = new QFilter(BIZUNITID, "=", unitId);
            filter.and(bizUnitIdFilter);
        }

        QFilter typeFilter = new QFilter(TYPE, "=", "git");
        filter.and(typeFilter);
        // In multi-parallel mode each git user has a separate record, so the caller's name is
        // matched exactly; otherwise the name condition accepts either an empty string or a single
        // space.
        if (DevportalCommonUtil.isGitMultiParallel()) {
            QFilter gitUserNameFilter = new QFilter(GIT_USERNAME, "=", gitUserName);
            filter.and(gitUserNameFilter);
        } else {
            // shared settings are stored with a blank git user name
            QFilter gitUserNameFilter = (new QFilter(GIT_USERNAME, "=", "")).or(new QFilter(GIT_USERNAME, "=", " "));
            filter.and(gitUserNameFilter);
        }

        QFilter[] fs = new QFilter[]{filter};
        String selectFields = "id,giturl,gitrepository,gitbranch,gitrootpath,bizunitid,managetype,gitusername";
        DynamicObject[] result = BusinessDataServiceHelper.load("svnmanage", selectFields, fs);
        return result != null && result.length != 0 ? result[0] : null;
    }

    public boolean isNewGitOperate() {
        return DevportalCommonUtil.isEnableNewGit();
    }

    /**
     * Only the types "page" and "script" are handled; any other type returns null.
     */
    public String getBizUnitId(String type, String id) {
        String unitId = null;
        if (PAGE.equals(type)) {
            unitId = this.getUnitIdByFormId(id);
        } else if (SCRIPT.equals(type)) {
            DynamicObject script = BizScriptServiceHelper.getScriptByID(id);
            unitId = script.getString(BIZUNITID);
        }

        return unitId;
    }

    private String getUnitIdByFormId(String formId) {
        String sql = String.format("select FBIZUNITID from %s where FFormId = ? ", "t_meta_bizunitrelform");
        // The form id is bound as a parameter rather than concatenated into the SQL.
        SqlParameter[] params = new SqlParameter[]{new SqlParameter(":FFormId", Types.VARCHAR, formId)};
        ResultSetHandler<String> action = new ResultSetHandler<String>() {
            public String handle(ResultSet rs) throws Exception {
                // Only the first row is read, so null means the form has no unit relation row.
                return rs.next() ? rs.getString(1) : null;
            }
        };
        return DB.query(DBRoute.meta, sql, params, action);
    }
}
