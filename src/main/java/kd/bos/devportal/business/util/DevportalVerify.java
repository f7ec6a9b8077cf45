/*
 * Helpers for developer-portal permission checks: reading the governance mode from cached system
 * app parameters, resolving app ids and numbers from request JSON, listing the apps and clouds a
 * user created, and loading localized permission and lock messages. All methods are static, and
 * every parameter read goes through getSystemAppParameter again.
 */
package kd.bos.devportal.business.util;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.param.AppParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.param.service.IParameterHelperService;
import kd.bos.service.ServiceSvcFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class DevportalVerify {
	public static final Log logger = LogFactory.getLog(DevportalVerify.class);

	public final String RESULT = "result";

	public final String USERNAME = "username";

	private static final String BOS_DEVPORTAL_BUSINESS = "bos-devportal-business";

	private static final String BOS_DEVPORTAL_BIZAPP = "bos_devportal_bizapp";

	private static final String BOS_DEVPORTAL_BIZCLOUD = "bos_devportal_bizcloud";
	
	/**
	 * Returns null when the item is absent, so only present values reach the log.
	 */
	public static Object getParameter(String item) {
		Map<String, Object> args = getSystemAppParameter();
		if (args.get(item) == null) {
			return null;
		}
		logger.info("DevportalVerify getParameter() param: " + item + " result: " + args.get(item));
		return args.get(item);
	}

	/**
	 * Loads the parameters of the fixed app id at the root parameter org with view type "15" from
	 * cache; a null result becomes an empty map, so getParameter can call get without a null
	 * check.
	 */
	private static Map<String, Object> getSystemAppParameter() {
		AppParam param = new AppParam();
		param.setAppId("83bfebc800003dac");
		long rootOrgId = ((IParameterHelperService)ServiceSvcFactory.getService(IParameterHelperService.class)).getParamRootOrgId();
		param.setOrgId(rootOrgId);
		param.setViewType("15");
		Map<String, Object> map = SystemParamServiceHelper.loadAppParameterFromCache(param);

		if (map == null) {
			map = new HashMap<>(2);
		}
		return map;
	}
	
	/**
	 * True only when dev_governance_mode equals "apart"; a missing value gives null and therefore
	 * false.
	 */
	public static boolean isApart() {
		String mode = (String)getParameter("dev_governance_mode");
		String apart = "apart";
		if (apart.equals(mode)) {
			return true;
		}
		return false;
	}

	/**
	 * Tries bizappid, then appid, then looks up the bos_formmeta record whose id is the JSON id
	 * and reads its bizappid; only the first two paths reach the log line. Example: {"id":"X"}
	 * with no matching record returns null.
	 */
	public static String getBizAppId(JSONObject arg) {
		String bizAppId = arg.getString("bizappid");
		if (bizAppId == null) {
			bizAppId = arg.getString("appid");
			if (bizAppId == null) {
				String appId = arg.getString("id");
				QFilter qFilter = new QFilter("id", "=", appId);
				QFilter[] qFilters = {qFilter};
				DynamicObject appInfo = BusinessDataServiceHelper.loadSingleFromCache("bos_formmeta", qFilters);
				if (appInfo == null) {
					return null;
				}
				return appInfo.getString("bizappid");
			} 
		} 
		logger.info("getBizAppId() appId: " + bizAppId);
		return bizAppId;
	}
	
	/**
	 * Collects the ids of bos_devportal_bizapp records whose creater is the user; null rows and
	 * ids are skipped, and the set drops duplicates, so a user with no records gives an empty set.
	 */
	public static Set<String> getAppByUser(Long user){
		Set<String> bizApp = new HashSet<>(16);
		QFilter qFilter = new QFilter("creater", "=", user);
		QFilter[] qFilters = {qFilter};
		String select = "id";
		Map<Object, DynamicObject> apps = BusinessDataServiceHelper.loadFromCache(BOS_DEVPORTAL_BIZAPP,select,qFilters);
		for (Map.Entry<Object, DynamicObject> app : apps.entrySet()) {
			DynamicObject appInfo = app.getValue();
			if (appInfo != null) {
				String id = appInfo.getString("id");
				if (id != null)
					bizApp.add(id);  
			}
		}
		return bizApp;
	}

	/**
	 * Same as getAppByUser, but over bos_devportal_bizcloud records.
	 */
	public static Set<String> getCloudByUser(Long user){
		Set<String> bizCloud = new HashSet<>(16);
		QFilter qFilter = new QFilter("creater", "=", user);
		QFilter[] qFilters = {qFilter};
		String select = "id";
		Map<Object, DynamicObject> clouds = BusinessDataServiceHelper.loadFromCache(BOS_DEVPORTAL_BIZCLOUD,select,qFilters);
		for (Map.Entry<Object, DynamicObject> cloud : clouds.entrySet()) {
			DynamicObject cloudInfo = cloud.getValue();
			if (cloudInfo != null) {
				String id = cloudInfo.getString("id");
				if (id != null)
					bizCloud.add(id);
			}
		}
		return bizCloud;
	}

	/**
	 * For item "gitoperate" any biznumber in the JSON is replaced by the number looked up from the
	 * JSON id; for other items it is returned as is, possibly null.
	 */
	public static String getBizNumber(JSONObject arg, String item) {
		String bizNumber = arg.getString("biznumber");
		if (StringUtils.equals("gitoperate", item)) {
			String bizId = arg.getString("id");
			bizNumber = MetadataDao.getNumberById(bizId);
		}
		logger.debug("getBizNumber() bizNumber: " + bizNumber);
		return bizNumber;
	}
	
	public static String getNoPermissionTip() {
		return ResManager.loadKDString("抱歉，您没有开发平台上该应用的权限，请联系管理员。",
				"DevportalVerify_0", BOS_DEVPORTAL_BUSINESS, new Object[0]);
	}

	public static String getNoCloudPermissionTip() {
		return ResManager.loadKDString("抱歉，您没有开发平台上该业务云的权限，请联系管理员。",
				"DevportalVerify_2", BOS_DEVPORTAL_BUSINESS, new Object[0]);
	}

	/**
	 * The localized text holds one %s placeholder that receives the locking user's name.
	 */
	public static String getLockTip(String userName) {
		return String.format(ResManager.loadKDString("该页面已被【%s】锁定。",
				"DevportalVerify_1", BOS_DEVPORTAL_BUSINESS, new Object[0]), userName);
	}
}
