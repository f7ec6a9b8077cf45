/*
 * Checks DevLangParamUtil: the default language stays zh_CN unless an ISV may set devlang, and a
 * metadata's language is its own DevLanguage or that of the nearest ancestor reached through
 * ParentId.
 */
package kd.bos.devportal.business.devlang;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.devportal.business.Store;

class DevLangParamUtilTest {
    @BeforeEach
    void setUp() {
        Store.reset("7");
    }

    /**
     * A new request first, since the default is kept for the request: the ja_JP read made without
     * one still gives en_US.
     */
    private static String defaultLangOfNewRequest() {
        Store.newRequest("7");
        return DevLangParamUtil.getDefaultLang();
    }

    @Test
    void defaultLangIsZhCNUnlessAnIsvMaySetDevlang() {
        // devlang en_US is ignored until an ISV row exists and either the system property is true
        // or the row's standardrule is false.
        Store.param("devlang", "en_US");
        assertEquals("zh_CN", defaultLangOfNewRequest());
        Store.sql("insert into isv values ('isv1', true, true)");
        assertEquals("zh_CN", defaultLangOfNewRequest());
        System.setProperty("kd.designer.supportlanuage", "true");
        try {
            assertEquals("en_US", defaultLangOfNewRequest());
        } finally {
            System.clearProperty("kd.designer.supportlanuage");
        }
        Store.sql("update isv set standardrule = false");
        assertEquals("en_US", defaultLangOfNewRequest());
        Store.param("devlang", "ja_JP");
        assertEquals("en_US", DevLangParamUtil.getDefaultLang());
        Store.param("devlang", " ");
        // A blank devlang falls back to zh_CN.
        assertEquals("zh_CN", defaultLangOfNewRequest());
    }

    @Test
    void langOfAMetadataIsItsOwnOrItsParentsDevLanguage() {
        Store.form("base", "", "en_US", null);
        Store.form("mid", "", null, "base");
        Store.form("leaf", "", null, "mid");
        Store.form("own", "", "ja_JP", "base");
        Store.sql("insert into t_meta_formdesign (fid, fdata) values ('bare', '<FormMetadata><ParentId>base</ParentId></FormMetadata>')");
        // Neither leaf nor mid has a language, so base's en_US is found two levels up; own's ja_JP
        // wins over its parent; a row with no FormAp and an unknown id both give an empty string.
        assertEquals("en_US", DevLangParamUtil.getLangByID("leaf"));
        assertEquals("ja_JP", DevLangParamUtil.getLangByID("own"));
        assertEquals("", DevLangParamUtil.getLangByID("bare"));
        assertEquals("", DevLangParamUtil.getLangByID("unknown"));
    }
}
