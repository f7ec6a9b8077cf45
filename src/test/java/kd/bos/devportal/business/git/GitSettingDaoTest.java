/*
 * Checks GitSettingDao.getSetting, which picks a git row of svnmanage by app and business unit,
 * and getBizUnitId, which finds the unit of a page or a script. Normally only rows with an empty
 * or blank git user name are matched; with both dev switches on, the row of the given user is
 * taken instead.
 */
package kd.bos.devportal.business.git;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.devportal.business.Store;

class GitSettingDaoTest {
    private final GitSettingDao dao = new GitSettingDao();

    @BeforeEach
    void setUp() {
        Store.reset("7");
        // shared1 and shared2 have an empty and a blank user name, alice1 has a user name, svn1 is
        // not git and other1 belongs to another app.
        Store.sql("insert into svnmanage (id, bizappid, bizunitid, managetype, gitusername) values "
                + "('shared1', 'app', 'u1', 'git', ''), ('shared2', 'app', 'u2', 'git', ' '), ('alice1', 'app', 'u1', 'git', 'alice'), "
                + "('svn1', 'app', 'u3', 'svn', ''), ('other1', 'other', 'u4', 'git', '')");
    }

    private String settingId(String appId, String unitId, String gitUserName) {
        DynamicObject setting = dao.getSetting(appId, unitId, gitUserName);
        return setting == null ? null : setting.getString("id");
    }

    @Test
    void sharedGitRowOfTheAppAndUnit() {
        // The user name is ignored in this mode: shared1 is returned although another row names
        // that user.
        assertEquals("shared1", settingId("app", "u1", "alice"));
        assertEquals("shared2", settingId("app", "u2", null));
        assertNull(settingId("app", "u3", ""));
        assertNull(settingId("app", "u4", ""));
        // A quoted app id does not widen the match and finds nothing.
        assertNull(settingId("app' or '1' = '1", "", ""));
        Store.sql("delete from svnmanage where id = 'shared1'");
        assertNull(settingId("app", "u1", "alice"));
        // With shared1 gone, a blank unit id still returns shared2, so a blank unit does not
        // filter.
        assertEquals("shared2", settingId("app", " ", "alice"));
    }

    @Test
    void multiParallelModeTakesTheUsersOwnRow() {
        assertFalse(dao.isNewGitOperate());
        // With both switches on, isNewGitOperate is true and only the row with that exact user
        // name matches; a user without a row gets null.
        Store.sql("insert into dev_switch values ('gitmultiparallel', true), ('newgit', true)");
        assertTrue(dao.isNewGitOperate());
        assertEquals("alice1", settingId("app", "u1", "alice"));
        assertNull(settingId("app", "u1", "bob"));
    }

    @Test
    void businessUnitOfAPageOrAScript() {
        Store.sql("insert into t_meta_bizunitrelform values ('u1', 'f1')");
        Store.sql("insert into script values ('s1', 'u2')");
        // A page is looked up in the unit-form relation and a script in the script table; any
        // other type gives null.
        assertEquals("u1", dao.getBizUnitId("page", "f1"));
        assertNull(dao.getBizUnitId("page", "f2"));
        assertEquals("u2", dao.getBizUnitId("script", "s1"));
        assertNull(dao.getBizUnitId("plugin", "f1"));
    }
}
