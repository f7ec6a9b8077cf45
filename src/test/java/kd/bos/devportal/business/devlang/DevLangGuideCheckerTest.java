/*
 * Drives DevLangGuideChecker's guide for choosing the development language through a plugin whose
 * view records every form it shows. checkAndShowGuide opens the detect form; closing it with
 * openGuide opens the guide, and closing the guide with a language name opens the result form
 * carrying that name. The guide only starts while English is an enabled language and the devlang
 * parameter is empty, and it returns false when the language table cannot be read. The dismissed
 * flag is kept per user, and saveDevLangAsZhCN writes zh_CN into the parameter.
 */
package kd.bos.devportal.business.devlang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.devportal.business.Store;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

class DevLangGuideCheckerTest {
    /** The caller's plugin: it hands the close events of the forms it opened to the checker. */
    static class Plugin extends AbstractFormPlugin {
        final FormView view = new FormView();

        Plugin() {
            setView(view);
        }

        List<FormShowParameter> shown() {
            return view.getShownForms();
        }

        void closed(String actionId, Object returnData) {
            // Each call hands one close event, with its action id and return value, straight to
            // handleDetectCallback, as the caller's plugin does.
            DevLangGuideChecker.handleDetectCallback(this, new ClosedCallBackEvent(this, actionId, returnData));
        }
    }

    private final Plugin plugin = new Plugin();

    @BeforeEach
    void setUp() {
        Store.reset("7");
        // Both zh_CN and en_US are enabled, so the English check passes and the guide can start.
        Store.sql("insert into enabled_lang values ('zh_CN', '简体中文'), ('en_US', 'English')");
    }

    private static void assertModal(String formId, String actionId, FormShowParameter shown) {
        assertEquals(formId, shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals(actionId, shown.getCloseCallBack() == null ? null : shown.getCloseCallBack().getActionId());
    }

    @Test
    void guideLeadsFromDetectToGuideToResult() {
        // Returns true after opening the detect form modally with the callback
        // devlang_detect_callback.
        assertTrue(DevLangGuideChecker.checkAndShowGuide(plugin));
        assertModal("bos_devp_devlang_detect", "devlang_detect_callback", plugin.shown().get(0));
        // Returning openGuide from the detect form makes the handler open the guide form with the
        // callback devlang_guide_callback.
        plugin.closed(plugin.shown().get(0).getCloseCallBack().getActionId(), "openGuide");
        assertModal("bos_devp_devlang_guide", "devlang_guide_callback", plugin.shown().get(1));
        // The language name returned by the guide becomes the langName custom parameter of the
        // result form, which has no close callback, so the flow ends there.
        plugin.closed(plugin.shown().get(1).getCloseCallBack().getActionId(), "English");
        assertModal("bos_devp_devlang_result", null, plugin.shown().get(2));
        assertEquals("English", plugin.shown().get(2).getCustomParam("langName"));
        assertEquals(3, plugin.shown().size());
    }

    @Test
    void otherCloseEventsEndTheFlow() {
        // A null or other value from the detect form, a null, empty or literal "null" value from
        // the guide, and an unknown or null action id each open nothing.
        plugin.closed("devlang_detect_callback", null);
        plugin.closed("devlang_detect_callback", "close");
        plugin.closed("devlang_guide_callback", null);
        plugin.closed("devlang_guide_callback", "null");
        plugin.closed("devlang_guide_callback", "");
        plugin.closed("another_callback", "openGuide");
        plugin.closed(null, "openGuide");
        assertTrue(plugin.shown().isEmpty());
    }

    @Test
    void noGuideWithoutEnglishOrWithDevlangSetOrWhenAServiceFails() {
        // Without en_US enabled, the check fails before any form is shown.
        Store.sql("delete from enabled_lang where number = 'en_US'");
        assertFalse(DevLangGuideChecker.isEnglishEnabled());
        assertFalse(DevLangGuideChecker.checkAndShowGuide(plugin));
        Store.sql("insert into enabled_lang values ('en_US', 'English')");
        // A non-empty devlang means a language is already chosen, so no guide is shown.
        Store.param("devlang", "en_US");
        assertFalse(DevLangGuideChecker.checkAndShowGuide(plugin));
        Store.param("devlang", "");
        // With the table dropped the language lookup fails, and checkAndShowGuide returns false
        // instead of throwing.
        Store.sql("drop table enabled_lang");
        assertFalse(DevLangGuideChecker.checkAndShowGuide(plugin));
        assertTrue(plugin.shown().isEmpty());
    }

    @Test
    void dismissedFlagIsKeptPerUser() {
        assertFalse(DevLangGuideChecker.isGuideDismissed());
        // The flag belongs to user 7: switching the request user to 8 reads false, and a user id
        // that is not a number also reads false rather than failing.
        DevLangGuideChecker.markGuideDismissed();
        assertTrue(DevLangGuideChecker.isGuideDismissed());
        RequestContext.get().setUserId("8");
        assertFalse(DevLangGuideChecker.isGuideDismissed());
        RequestContext.get().setUserId("not a number");
        assertFalse(DevLangGuideChecker.isGuideDismissed());
    }

    @Test
    void devlangParameterIsReadBlankCountsAsEmptyAndSaveGivesZhCN() {
        assertNull(DevLangGuideChecker.getDevLangRawParam());
        assertTrue(DevLangGuideChecker.isDevLangParamEmpty());
        // A blank value is returned as stored, yet counts as empty.
        Store.param("devlang", " ");
        assertEquals(" ", DevLangGuideChecker.getDevLangRawParam());
        assertTrue(DevLangGuideChecker.isDevLangParamEmpty());
        Store.param("devlang", "en_US");
        assertFalse(DevLangGuideChecker.isDevLangParamEmpty());
        // Writes zh_CN over the stored en_US value.
        DevLangGuideChecker.saveDevLangAsZhCN();
        assertEquals("zh_CN", DevLangGuideChecker.getDevLangRawParam());
    }
}
