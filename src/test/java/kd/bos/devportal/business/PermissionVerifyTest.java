/*
 * Checks PermissionVerify's app and cloud checks, which restrict nothing until the dev_permission
 * parameter is true, and its lookup of the app-design grant. The user's app set holds only a, and
 * the store is reset for user 7 before each test.
 */
package kd.bos.devportal.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;

class PermissionVerifyTest {
    /**
     * A mutable set, so the test can show that verify leaves the caller's set unchanged.
     */
    private final Set<String> apps = new HashSet<>(Set.of("a"));

    @BeforeEach
    void setUp() {
        Store.reset("7");
    }

    @Test
    void everyAppIsAllowedWhileDevPermissionIsAbsentOrFalse() {
        // With no dev_permission stored, app b passes even though the user's set holds only a.
        assertTrue(new PermissionVerify(apps, "EDIT", "b").verify());
        Store.param("dev_permission", false);
        assertTrue(new PermissionVerify(apps, "EDIT", "b").verify());
    }

    @Test
    void withDevPermissionOnlyTheUsersAppsAreAllowed() {
        Store.param("dev_permission", true);
        assertTrue(new PermissionVerify(apps, "EDIT", "a").verify());
        // Editing b is refused, while ADDNEW and VIEW pass, as do a null app id and a null app
        // set.
        assertFalse(new PermissionVerify(apps, "EDIT", "b").verify());
        assertEquals(Set.of("a"), apps);
        assertTrue(new PermissionVerify(apps, "ADDNEW", "b").verify());
        assertTrue(new PermissionVerify(apps, "VIEW", "b").verify());
        assertTrue(new PermissionVerify(apps, "EDIT", null).verify());
        assertTrue(new PermissionVerify(null, "EDIT", "b").verify());
    }

    @Test
    void cloudIsAllowedOnlyWhenTheAppsCloudsHoldIt() {
        Store.param("dev_permission", true);
        // Cloud c passes only when the cloud set contains it; a null set fails for cloud c, yet a
        // null cloud id passes.
        assertTrue(new PermissionVerify(apps, "EDIT", "a", Set.of("c"), "c").veryfyCloud());
        assertFalse(new PermissionVerify(apps, "EDIT", "a", Set.of("d"), "c").veryfyCloud());
        assertFalse(new PermissionVerify(apps, "EDIT", "a", null, "c").veryfyCloud());
        assertTrue(new PermissionVerify(apps, "EDIT", "a", null, null).veryfyCloud());
    }

    @Test
    @SuppressWarnings("deprecation")
    void appDesignPermissionFollowsTheStoredGrant() {
        // A grant row for user 7: hasPermission() uses the request's user and hasPermission(long)
        // the given one, so switching the request user to 8 makes the no-argument call false.
        Store.sql("insert into perm_grant values (7, '0MKR+6YKYTIV', 'bos_app_isolation', '2KWZJQMNT=PV')");
        assertTrue(new PermissionVerify().hasPermission());
        assertTrue(new PermissionVerify().hasPermission(7));
        assertFalse(new PermissionVerify().hasPermission(8));
        RequestContext.get().setUserId("8");
        assertFalse(new PermissionVerify().hasPermission());
    }
}
