/*
 * Decides whether the current user may work with a business app or cloud in the developer portal,
 * and checks the app-design permission item for a user. verify and veryfyCloud first read the
 * dev_permission parameter and allow everything when it is absent or false. Otherwise they defer
 * to checkUserPermission or checkUserPermissionCloud, which test the ids given to the constructor
 * against the sets of allowed app and cloud ids. The instance holds that state, so build it with
 * the three- or five-argument constructor before calling the checks.
 */
package kd.bos.devportal.business;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.devportal.business.util.DevportalVerify;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class PermissionVerify {
    public static final Log logger = LogFactory.getLog(PermissionVerify.class);

    /**
     * Menu items that skip the app check; init fills it, so an instance from the no-argument
     * constructor keeps it empty.
     */
    private List<String> appItems = new ArrayList<String>(2);

    private Set<String> bizApps;//所有业务应用id
    private String item;

    private String bizAppId;//当前业务应用id

    private String bizCloudId;//当前云id

    private Set<String> bizCloudIds;//业务应用对应的云id数组

    public PermissionVerify() {}

    /**
     * Runs init, so ADDNEW and VIEW are exempt. The cloud fields stay null, which makes
     * veryfyCloud return true when permission checking is on.
     */
    public PermissionVerify(Set<String> bizApps,String item,String bizAppId){
        this.bizApps = bizApps;
        this.item = item;
        this.bizAppId = bizAppId;
        init();
    }

    public PermissionVerify(Set<String> bizApps, String item, String bizAppId, Set<String> bizCloudIds, String bizCloudId ) {
        this(bizApps, item, bizAppId);
        this.bizCloudIds = bizCloudIds;
        this.bizCloudId = bizCloudId;
    }

    public final void init(){
        appItems.add("ADDNEW");
        appItems.add("VIEW");
    }

    public boolean verify(){
        //先判断是否启用,如果没有启用不需要判断权限
        Object devPermission = DevportalVerify.getParameter("dev_permission");
        if(devPermission == null) return true;
        // The parameter must be a Boolean when present; the cast unboxes it and would throw for
        // any other type.
        if(!(boolean)devPermission) return true;

        return checkUserPermission();
    }

    public boolean veryfyCloud(){
        //先判断是否启用,如果没有启用不需要判断权限
        Object devPermission = DevportalVerify.getParameter("dev_permission");
        if(devPermission == null) return true;
        if(!(boolean)devPermission) return true;

        // bizcloudId非必填字段
        if(bizCloudId == null) {
            return true;
        }
        return checkUserPermissionCloud();
    }

    /**
    * 校验当前用户不同应用样式的权限
    * @return 有权限返回true;没有权限返回false
    */
    public boolean checkUserPermission(){
        //根据item判断是应用表格菜单还是应用卡片菜单
        if(item != null && appItems.contains(item)){
            // Both null checks below also grant access, so a missing app id or a missing set of
            // allowed apps never blocks.
            return true;
        }
        if(bizAppId == null){
            return true;
        }
        if(bizApps == null){
            return true;
        }else{
            // add returns true only when bizAppId was not in the set. The remove undoes that
            // insert so the caller's set keeps its content, which needs a mutable set. Example:
            // bizApps {a, b} with bizAppId c gives false, while bizAppId a gives true.
            if(bizApps.add(bizAppId)){ //无权限
                bizApps.remove(bizAppId);
                return false;
            }else{ //有权限
                return true;
            }
        }
    }

    /**
     * Looks up the bos_formmeta row whose id is bizId through the cache and returns its bizappid,
     * or null when no row is found.
     */
    public String getBizAppId(String bizId) {
        QFilter qFilter =new QFilter("id","=",bizId);
        QFilter[] qFilters={qFilter};
        DynamicObject appInfo = BusinessDataServiceHelper.loadSingleFromCache("bos_formmeta",qFilters);
        if(appInfo==null) return null;
        return appInfo.getString("bizappid");
    }


    /**
     * 校验当前用户是否有权限
     */
    public boolean hasPermission() {
        long userId = RequestContext.get().getCurrUserId();
        //应用设计权限
        String appId = "0MKR+6YKYTIV";
        String entityNumber = "bos_app_isolation";
        String permItemId = "2KWZJQMNT=PV";
        // Checks the fixed permission item on the bos_app_isolation entity for the user making the
        // request; the result is logged at info level.
        boolean isPermission = PermissionServiceHelper.checkPermission(userId, appId, entityNumber, permItemId);
        logger.info("PermissionVerify hasPermission() result: " + isPermission);
        return isPermission;
    }

    /**
     * 校验指定用户是否有权限
     */
    @Deprecated
    public boolean hasPermission(long userId) {
        // Same check as the no-argument overload, but for the given user id instead of the current
        // one.
        //应用设计权限
        String appId = "0MKR+6YKYTIV";
        String entityNumber = "bos_app_isolation";
        String permItemId = "2KWZJQMNT=PV";
        boolean isPermission = PermissionServiceHelper.checkPermission(userId,appId,entityNumber,permItemId);
        logger.info("PermissionVerify hasPermission result : " + isPermission);
        return isPermission;
    }

    /**
     * 校验当前用户云权限
     * @return 有权限返回true;没有权限返回false
     */
    private boolean checkUserPermissionCloud(){
        // bizcloudId非必填
        if(bizCloudId == null) {
            return true;
        }

        //业务应用对应的云权限判断
        if(bizCloudIds == null) {//业务应用没有对应的云，提示没有权限
            // Unlike a null bizApps in checkUserPermission, a null set of cloud ids denies.
            // Example: bizCloudId c with bizCloudIds {c} allows, while {d} or null denies.
            return false;
        } else {//业务应用有对应的云
            if(bizCloudIds.contains(bizCloudId)) { //业务应用对应云id包含bizCloudId代表有权限
                return true;
            } else {//否则代表没有权限
                return false;
            }
        }
    }

}
