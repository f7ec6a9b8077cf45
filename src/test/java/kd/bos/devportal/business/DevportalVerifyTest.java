/*
 * Checks DevportalVerify and PermissionVerify.getBizAppId against a store reset for user 7 that
 * holds form f1 in app app1. The app id is taken from the JSON's bizappid, then its appid, then
 * the form row found by its id. Parameters of the dev platform app set the governance mode, and
 * app and cloud ownership come from creator columns. Each test starts from setUp, so inserts made
 * in one test do not reach another.
 */
package kd.bos.devportal.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.devportal.business.util.DevportalVerify;

class DevportalVerifyTest {
    @BeforeEach
    void setUp() {
        // reset reloads the schema and starts a new request for user 7, the creator id that the
        // app and cloud rows below are compared with.
        Store.reset("7");
        // Form f1 is stored on the trunk without a development language or parent, and its number
        // becomes f1_no.
        Store.form("f1", "", null, null);
        // Store.form writes no app id, so the app is set here by hand; f9 is never inserted.
        Store.sql("update t_meta_formdesign set fbizappid = 'app1' where fid = 'f1'");
    }

    @Test
    void bizAppIdComesFromTheJsonOrTheFormRow() {
        assertEquals("app1", new PermissionVerify().getBizAppId("f1"));
        assertNull(new PermissionVerify().getBizAppId("f9"));
        // Precedence: bizappid x wins over appid y; with no bizappid, y is used; with neither, the
        // row of form f1 gives app1; an id with no row gives null.
        assertEquals("x", DevportalVerify.getBizAppId(JSON.parseObject("{bizappid:'x', appid:'y', id:'f1'}")));
        assertEquals("y", DevportalVerify.getBizAppId(JSON.parseObject("{appid:'y', id:'f1'}")));
        assertEquals("app1", DevportalVerify.getBizAppId(JSON.parseObject("{id:'f1'}")));
        assertNull(DevportalVerify.getBizAppId(JSON.parseObject("{id:'f9'}")));
    }

    @Test
    void parametersAndGovernanceMode() {
        // Nothing is stored before Store.param, so the parameter reads as null and isApart is
        // false.
        assertNull(DevportalVerify.getParameter("dev_governance_mode"));
        assertFalse(DevportalVerify.isApart());
        Store.param("dev_governance_mode", "apart");
        assertEquals("apart", DevportalVerify.getParameter("dev_governance_mode"));
        assertTrue(DevportalVerify.isApart());
        // Only the value apart turns isApart on, and another stored value such as together turns
        // it off again.
        Store.param("dev_governance_mode", "together");
        assertFalse(DevportalVerify.isApart());
    }

    @Test
    void appsAndCloudsAreThoseTheUserCreated() {
        Store.sql("insert into bos_devportal_bizapp values ('a1', 7), ('a2', 7), ('a3', 8)");
        Store.sql("insert into bos_devportal_bizcloud values ('c1', 7), ('c2', 8)");
        // The second column is the creator: a1 and a2 have creator 7 and a3 has 8, so user 7 gets
        // a1 and a2, and a user with no rows gets an empty set rather than null.
        assertEquals(Set.of("a1", "a2"), DevportalVerify.getAppByUser(7L));
        assertEquals(Set.of("c1"), DevportalVerify.getCloudByUser(7L));
        assertEquals(Set.of(), DevportalVerify.getAppByUser(9L));
    }

    @Test
    void gitOperateTakesTheNumberOfTheFormInTheJson() {
        assertEquals("n", DevportalVerify.getBizNumber(JSON.parseObject("{biznumber:'n', id:'f1'}"), "save"));
        // For gitoperate the JSON's biznumber is ignored and the number is read from the row of
        // form f1, f1_no as Store.form numbers it; for save, biznumber is returned as given.
        assertEquals("f1_no", DevportalVerify.getBizNumber(JSON.parseObject("{biznumber:'n', id:'f1'}"), "gitoperate"));
    }

    @Test
    void messages() {
        // The lock tip puts the given name, unchanged, inside a fixed Chinese sentence.
        assertEquals("该页面已被【张三】锁定。", DevportalVerify.getLockTip("张三"));
        // Only that the two no-permission tips differ is checked, not their text.
        assertNotEquals(DevportalVerify.getNoPermissionTip(), DevportalVerify.getNoCloudPermissionTip());
    }
}
