/*
 * Runs a three-step modal guide that helps set the developer platform's development base language.
 * checkAndShowGuide opens the detect form only when en_US is an enabled language and the devlang
 * system parameter is blank. The hosting plugin must forward its closedCallBack events to
 * handleDetectCallback, which opens the guide form and then the result form according to each
 * form's return data. The other methods read and save the devlang parameter and a per-user
 * dismissed flag. Every service failure is logged and turned into false, null or no action, so
 * errors never reach the form.
 */
package kd.bos.devportal.business.devlang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.param.AppParam;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.inte.api.EnabledLang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.param.service.IParameterHelperService;
import kd.bos.param.service.IParameterReaderService;
import kd.bos.service.ServiceSvcFactory;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.user.UserConfigServiceHelper;

/**
 * 开发基准语言引导检测工具类
 * <p>
 * 使用方式：
 * 1. 调用 {@link #checkAndShowGuide(AbstractFormPlugin)} 检测并弹出引导
 * 2. 在表单 closedCallBack 中调用 {@link #handleDetectCallback(AbstractFormPlugin, ClosedCallBackEvent)} 处理回调
 */
public class DevLangGuideChecker {

    private static final Log logger = LogFactory.getLog(DevLangGuideChecker.class);

    /**
     * 用户级配置key：用户选择"不再提示"后写入
     */
    private static final String GUIDE_DISMISSED_KEY = "devlang_guide_dismissed";

    /**
     * 第一步检测弹窗 formId
     */
    private static final String DETECT_FORM_ID = "bos_devp_devlang_detect";

    /**
     * 第二步开启英文弹窗 formId
     */
    private static final String GUIDE_FORM_ID = "bos_devp_devlang_guide";

    /**
     * 第三步设置结果弹窗 formId
     */
    private static final String RESULT_FORM_ID = "bos_devp_devlang_result";

    /**
     * 第一步回调 actionId
     */
    private static final String CALLBACK_ACTION_ID = "devlang_detect_callback";

    /**
     * 第二步回调 actionId
     */
    private static final String GUIDE_CALLBACK_ACTION_ID = "devlang_guide_callback";

    /**
     * 开发平台应用编号
     */
    private static final String DEV_PLATFORM_APP_ID = "83bfebc800003dac";

    /**
     * 开发基准语言系统参数key
     */
    private static final String DEVLANG_PARAM_KEY = "devlang";

    /**
     * 检测是否需要弹出引导提醒，如需要则弹出第一步检测弹窗
     *
     * @param plugin 当前表单插件
     * @return true 表示已弹出引导、false 表示无需弹出
     */
    public static boolean checkAndShowGuide(AbstractFormPlugin plugin) {
        // Any exception is logged and reported as false, so a failing check leaves the form
        // without the guide instead of failing to open.
        try {
            // 英文未启用时不弹出引导
            if (!isEnglishEnabled()) {
                return false;
            }


            // 检测开发基准语言（devlang参数）是否为空，非空则跳过
            if (!isDevLangParamEmpty()) {
                return false;
            }

            // 打开第一步检测弹窗
            FormShowParameter param = new FormShowParameter();
            // Modal, with a close callback on the plugin under CALLBACK_ACTION_ID, so closing the
            // detect form comes back through handleDetectCallback.
            param.setFormId(DETECT_FORM_ID);
            param.getOpenStyle().setShowType(ShowType.Modal);
            param.setCloseCallBack(new CloseCallBack(plugin, CALLBACK_ACTION_ID));
            plugin.getView().showForm(param);
            return true;
        } catch (Exception e) {
            logger.error("DevLangGuideChecker error", e);
            return false;
        }
    }

    /**
     * 处理弹窗关闭回调，根据 actionId 和 returnData 串联三步流程：
     * <ul>
     *   <li>第一步回调：returnData 为 "openGuide" 时打开第二步</li>
     *   <li>第二步回调：returnData 非空时打开第三步，并传入语言名称</li>
     * </ul>
     *
     * @param plugin         当前表单插件
     * @param closeCallBack closedCallBack 事件对象
     */
    public static void handleDetectCallback(AbstractFormPlugin plugin, ClosedCallBackEvent closeCallBack) {
        // A null action id, or one this class did not set, is ignored, so the plugin can pass
        // every close event here.
        String actionId = closeCallBack.getActionId();
        if (actionId == null) {
            return;
        }
        if (CALLBACK_ACTION_ID.equals(actionId) || GUIDE_CALLBACK_ACTION_ID.equals(actionId)) {
            if (CALLBACK_ACTION_ID.equals(actionId)) {
                //第一步回调：检测弹窗关闭
                Object returnData = closeCallBack.getReturnData();
                // 返回 openGuide 时打开第二步开启英文弹窗
                if ("openGuide".equals(String.valueOf(returnData))) {
                    // Only the exact text openGuide moves on; null return data turns into the
                    // string null and ends the flow, as does any other value.
                    FormShowParameter guideParam = new FormShowParameter();
                    guideParam.setFormId(GUIDE_FORM_ID);
                    guideParam.getOpenStyle().setShowType(ShowType.Modal);
                    // The guide form's close returns under GUIDE_CALLBACK_ACTION_ID and reaches
                    // the second branch below.
                    guideParam.setCloseCallBack(new CloseCallBack(plugin, GUIDE_CALLBACK_ACTION_ID));
                    plugin.getView().showForm(guideParam);
                }
            } else if (GUIDE_CALLBACK_ACTION_ID.equals(actionId)) {
                //第二步回调：开启英文弹窗关闭
                Object returnData = closeCallBack.getReturnData();
                // Rejects a real null, the text null and the empty string; any other object is
                // turned into text with String.valueOf, so a return of English opens the result
                // form with langName English.
                if (returnData != null && !"null".equals(String.valueOf(returnData)) && !String.valueOf(returnData).isEmpty()) {
                    // returnData 为语言名称，传给第三步
                    String langName = String.valueOf(returnData);
                    FormShowParameter resultParam = new FormShowParameter();
                    resultParam.setFormId(RESULT_FORM_ID);
                    resultParam.getOpenStyle().setShowType(ShowType.Modal);
                    // The result form has no close callback, so the chain ends after it closes.
                    resultParam.setCustomParam("langName", langName);
                    plugin.getView().showForm(resultParam);
                }
            }
        }
    }

    /**
     * 检测英文语言是否已启用。
     *
     * @return true 表示英文已启用
     */
    public static boolean isEnglishEnabled() {
        try {
            // Matches the language number en_US exactly and skips null entries; a null or empty
            // list counts as not enabled.
            List<EnabledLang> langs = InteServiceHelper.getEnabledLang();
            if (langs == null || langs.isEmpty()) {
                return false;
            }
            for (EnabledLang lang : langs) {
                if (lang != null && "en_US".equals(lang.getNumber())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // A failure here also counts as not enabled, which keeps checkAndShowGuide from
            // showing the guide.
            logger.error("isEnglishEnabled error", e);
            return false;
        }
    }

    /**
     * 检测开发平台开发基准语言（devlang）系统参数是否为空。
     *
     * @return true 表示 devlang 参数为空
     */
    public static boolean isDevLangParamEmpty() {
        // Whitespace-only, empty and null all count as empty. Because getDevLangRawParam returns
        // null on any failure, an unreadable parameter also counts as empty.
        String rawParam = getDevLangRawParam();
        return StringUtils.isBlank(rawParam);
    }

    /**
     * 检测用户是否已选择"不再提示"。
     *
     * @return true 表示用户已选择不再提示
     */
    public static boolean isGuideDismissed() {
        try {
            // The user id comes as text; a value that does not parse throws, is caught and is
            // reported as not dismissed.
            long userId = Long.parseLong(RequestContext.get().getUserId());
            String dismissed = UserConfigServiceHelper.getSetting(userId, GUIDE_DISMISSED_KEY);
            // Only the exact setting true counts; a missing setting reads as not dismissed.
            return "true".equals(dismissed);
        } catch (Exception e) {
            logger.error("isGuideDismissed error", e);
            return false;
        }
    }

    /**
     * 标记用户已点击"不再提示"。
     */
    public static void markGuideDismissed() {
        try {
            long userId = Long.parseLong(RequestContext.get().getUserId());
            // On failure nothing is written and the caller is not told; the error is only logged.
            UserConfigServiceHelper.setSetting(userId, GUIDE_DISMISSED_KEY, "true");
        } catch (Exception e) {
            logger.error("markGuideDismissed error", e);
        }
    }


    /**
     * 保存为zh_CN
     */
    public static void saveDevLangAsZhCN() {
        try {
            IParameterHelperService helperService = (IParameterHelperService) ServiceSvcFactory.getService(IParameterHelperService.class);
            if (helperService == null) {
                logger.error("saveDevLangAsZhCN: IParameterHelperService not available");
                return;
            }

            // Built with the same app id, root org id and view type as in getDevLangRawParam, so
            // the save and the read address the same parameter.
            AppParam param = new AppParam();
            param.setAppId(DEV_PLATFORM_APP_ID);
            long rootOrgId = helperService.getParamRootOrgId();
            param.setOrgId(rootOrgId);
            param.setViewType("15");

            Map<String, Object> params = new HashMap<>(4);
            // Only the devlang entry is sent, with the value zh_CN.
            params.put(DEVLANG_PARAM_KEY, "zh_CN");

            SystemParamServiceHelper.saveAppParameter(param, params);
        } catch (Exception e) {
            logger.error("saveDevLangAsZhCN error", e);
        }
    }

    /**
     * 获取 devlang 原始参数值。
     *
     * @return devlang 参数值，为空时返回 null
     */
    public static String getDevLangRawParam() {
        try {
            // A missing helper or reader service yields null, which isDevLangParamEmpty treats as
            // empty.
            IParameterHelperService helperService = (IParameterHelperService) ServiceSvcFactory.getService(IParameterHelperService.class);
            if (helperService == null) {
                return null;
            }
            AppParam param = new AppParam();
            param.setAppId(DEV_PLATFORM_APP_ID);
            long rootOrgId = helperService.getParamRootOrgId();
            param.setOrgId(rootOrgId);
            param.setViewType("15");
            IParameterReaderService parameterReaderService = (IParameterReaderService) ServiceSvcFactory.getService(IParameterReaderService.class);
            if (parameterReaderService == null) {
                return null;
            }
            Map<String, Object> parameter = parameterReaderService.loadSystemParameterFromCache(param);
            // A non-string value makes the cast throw and a null map makes get throw; both are
            // caught below and give null.
            return (String) parameter.get(DEVLANG_PARAM_KEY);
        } catch (Exception e) {
            logger.error("getDevLangRawParam error", e);
            return null;
        }
    }
}
