package kd.bos.devportal.business;

import java.util.Set;

import kd.bos.devportal.business.devlang.DevLangParamUtil;
import kd.bos.devportal.business.devlang.IDevLangMetadataDao;
import kd.bos.devportal.business.util.DevportalVerify;

/**
 * Seeds the host stand-in as the host would hold it, then makes a few of the portal's calls.
 */
public class Example {
    public static void main(String[] args) {
        // the host's part: permission checking on, an app of user 1001, a form developed in English
        Store.reset("1001");
        Store.param("dev_permission", true);
        Store.sql("insert into bos_devportal_bizapp values ('app1', 1001), ('app2', 1002)");
        Store.form("order", "", "en_US", null, "en_US", "Sales order", "zh_CN", "销售订单");

        // the caller's part
        Set<String> apps = DevportalVerify.getAppByUser(1001L);
        System.out.println("apps user 1001 created: " + apps);
        System.out.println("may work on app1: " + new PermissionVerify(apps, "EDIT", "app1").verify());
        System.out.println("may work on app2: " + new PermissionVerify(apps, "EDIT", "app2").verify());
        System.out.println("development language of form order: " + DevLangParamUtil.getLangByID("order"));
        IDevLangMetadataDao dao = IDevLangMetadataDao.create("order");
        System.out.println("metadata DAO for it: " + dao.getClass().getSimpleName());
        System.out.println("designer view asked in zh_CN: " + dao.loadDesignerMetadata2("order", "zh_CN").get("formmeta"));
    }
}
