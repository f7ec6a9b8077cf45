/*
 * Reads and writes form and entity metadata while honouring the development base language stored
 * for each form. Every read builds a MetadataReader through getMetadataReader, which switches to
 * DevLangMetadataReader when the form's stored language is set and not zh_CN. readGroupMeta reads
 * the trunk first and falls back to the current gray app group. readMetadataById, used for the
 * designer, reads the gray group first and falls back to the trunk. The class also supplies the
 * language-aware writer and converter, locks the Language property on designers and plugins, and
 * checks that names carry a value in the base language.
 */
package kd.bos.devportal.business.devlang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.gray.AppGroupUtils;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.IFormView;
import kd.bos.form.control.FormDesigner;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.inte.api.EnabledLang;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.dao.MetadataReader;
import kd.bos.metadata.dao.MetadataWriter;
import kd.bos.metadata.dao.converter.FormMetadataConverter;
import kd.bos.metadata.domainmodel.DomainModelBinder;
import kd.bos.metadata.entity.DesignEntityMeta;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.DesignFormMeta;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.servicehelper.inte.InteServiceHelper;

/**
 * 按开发基准语言读写元数据。
 */
public class DevLangMetadataDao implements IDevLangMetadataDao {

    @Override
    public AbstractMetadata readRuntimeMeta(String number, MetaCategory category) {
        // Entity reads use DesignEntityMeta and every other category uses DesignFormMeta; the read
        // is runtime and read-only.
        Class<?> designMetaClass = category == MetaCategory.Entity ? DesignEntityMeta.class : DesignFormMeta.class;
        return readGroupMeta(number, designMetaClass, true, true);
    }

    @Override
    public AbstractMetadata readBaseMeta(String id, MetaCategory category) {
        Class<?> designMetaClass = category == MetaCategory.Entity ? DesignEntityMeta.class : DesignFormMeta.class;
        // Same type choice as readRuntimeMeta, but reads the design-time metadata by id, still
        // read-only.
        return readGroupMeta(id, designMetaClass, false, true);
    }

    @Override
    public Map<String, Object> loadDesignerMetadata2(String formId, String lang) {
        try {
            // 大数按字符串传输
            DomainModelBinder.setBigDecimalToPlainString(true);
            boolean islayout;
            FormMetadata metadata = (FormMetadata) readMetadataById(formId, getDataEntityType(DesignFormMeta.class), lang);

            if (metadata == null) {
                return null;
            } else {
                // True when the form id differs from its entity id, that is, when the form does
                // not share its id with its entity; the flag is passed on to the entity read.
                islayout = !metadata.getId().equals(metadata.getEntityId());
            }

            // 读取实体元数据并绑定到表单元数据
            MetadataReader reader = getMetadataReader(formId, true, lang);

            // The entity is read through a reader bound to the current app group, with no trunk
            // fallback like the one in readMetadataById.
            EntityMetadata entityMetadata = (EntityMetadata) reader.readMeta(metadata.getEntityId(), OrmUtils.getDataEntityType(DesignEntityMeta.class), islayout);
            metadata.bindEntityMetadata(entityMetadata);

            String devLang = DevLangParamUtil.getLangByID(formId);
            if(StringUtils.isNotBlank(devLang)){
                // The stored language for the form wins over the lang argument. Example: lang
                // en_US with a stored zh_CN builds the design meta in zh_CN, while a blank stored
                // value keeps en_US.
                lang = devLang;
            }
            return metadata.buildDesignMeta(lang);
        } finally {
            DomainModelBinder.setBigDecimalToPlainString(false);
        }
    }

    private AbstractMetadata readMetadataById(String id, IDataEntityType dataEntityType, String lang) {
        // Starts in the current app group. Only when nothing is found and the request is in a gray
        // group does it read the trunk with a new reader.
        MetadataReader reader = getMetadataReader(id, true, lang);
        AbstractMetadata metadata = reader.readMetaForMetadataDao(id, dataEntityType, false, false);
        // 灰度时，如果在灰度读取到为空则读取主干
        if (metadata == null) {
            if (isGrayGroup()) {
                reader = getMetadataReader(id, false, lang);
                metadata = reader.readMetaForMetadataDao(id, dataEntityType, false, false);
            }
        }
        return metadata;
    }

    private AbstractMetadata readGroupMeta(String code, Class<?> designMetaClass, boolean isRuntime, boolean isReadOnly) {
        // Trunk reads always pass zh_CN as the reader language; getMetadataReader may still
        // replace this with the default base language.
        MetadataReader reader = getMetadataReader(code, false, "zh_CN");
        AbstractMetadata metadata = reader.readMetaForMetadataDao(code, OrmUtils.getDataEntityType(designMetaClass), isRuntime, isReadOnly);
        // 主干读取为空时，灰度下再按灰度分组读取
        if (metadata == null) {
            if (isGrayGroup()) {
                reader = getMetadataReader(code, true, "zh_CN");
                metadata = reader.readMetaForMetadataDao(code, getDataEntityType(designMetaClass), isRuntime, isReadOnly);
            }
        }
        return metadata;
    }

    private MetadataReader getMetadataReader(String formId, boolean isGray, String lang) {
        MetadataReader reader;
        String oldLang = DevLangParamUtil.getLangByID(formId);
        if (!oldLang.equals("zh_CN") && !oldLang.isEmpty()) {
            // A stored language that is set and not zh_CN selects DevLangMetadataReader with the
            // default base language and ignores lang. Example: stored en_US uses
            // DevLangMetadataReader, while stored zh_CN or an empty value uses a plain
            // MetadataReader with lang.
            reader = new DevLangMetadataReader(false, DevLangParamUtil.getDefaultLang());
        } else {
            reader = new MetadataReader(false, lang);
        }
        if (isGray) {
            // Only readers for a gray read are bound to the current app group; without it the
            // reader addresses the trunk.
            reader.setAppGroup(getAppGroup());
        }
        return reader;
    }

    private static boolean isGrayGroup() {
        return AppGroupUtils.isGrayGroup();
    }

    private static String getAppGroup() {
        return AppGroupUtils.getCurrentAppGroup();
    }

    private static IDataEntityType getDataEntityType(Class<?> cls) {
        IDataEntityType dataEntityType = OrmUtils.getDataEntityType(cls);
        if (isGrayGroup()) {
            try {
                // Works on a clone whose alias is switched to the gray group's table name, so the
                // type returned by OrmUtils keeps its own alias. A clone failure is rethrown as
                // KDException.
                IDataEntityType det = (IDataEntityType) dataEntityType.clone();
                det.setAlias(AppGroupUtils.getCurrentAppGroupTableName(det.getAlias()));
                return det;
            } catch (CloneNotSupportedException ex) {
                throw new KDException(ex, BosErrorCode.bOS, new Object[]{ex.getMessage()});
            }

        }
        return dataEntityType;
    }


    @Override
    public MetadataWriter getMetadataWriter(String modelType) {
        // A new writer is created for each call with the given model type.
        return new DevLangMetadataWriter(modelType);
    }

    @Override
    public FormMetadataConverter getFormMetadataConverter() {
        // A new converter per call, because DevLangFormMetadataConverter keeps the language of its
        // last conversion in a field.
        return new DevLangFormMetadataConverter();
    }

    @Override
    public AbstractMetadata readMeta(String code, MetaCategory category) {
        Class<?> designMetaClass = category == MetaCategory.Entity ? DesignEntityMeta.class : DesignFormMeta.class;
        // Same as readBaseMeta except the result is not read-only.
        return readGroupMeta(code, designMetaClass, false, false);
    }

    @Override
    public void lockLanguage(Object object, String formId) {
        String lang = DevLangParamUtil.getLangByID(formId);
        // Forms with no stored language or with zh_CN are left unlocked.
        if ("zh_CN".equals(lang) || lang.isEmpty()) {
            return;
        }
        if (object instanceof FormDesigner) {
            Map<String, Object> fieldMap = new HashMap<>(16);
            // The designer receives the form id mapped to the single locked property Language.
            fieldMap.put(formId, new Object[]{"Language"});
            ((FormDesigner)object).sendFieldProsLock(fieldMap);
        } else if (object instanceof Set) {
            ((Set)object).add("Language");
        } else if (object instanceof AbstractFormPlugin) {
            AbstractFormPlugin formPlugin = (AbstractFormPlugin)object;
            // For a form plugin, the lang field is set to the stored language and its combo is cut
            // down to that one enabled language. If none of the enabled languages matches, the
            // combo is left with no items.
            formPlugin.getView().getModel().setValue("lang", lang);
            ComboEdit langCombo = (ComboEdit)formPlugin.getView().getControl("lang");
            List<ComboItem> langItems = new ArrayList<>(3);
            List<EnabledLang> lists = InteServiceHelper.getEnabledLang();
            for (EnabledLang enabledLang : lists) {
                if (enabledLang.getNumber().equals(lang)) {
                    langItems.add(new ComboItem(new LocaleString(enabledLang.getName()), enabledLang.getNumber()));
                    break;
                }
            }
            langCombo.setComboItems(langItems);
            formPlugin.getView().updateView("lang");
        }
    }

    @Override
    public boolean checkNameLocaleString(IFormView view, Object sourceObject, String ctrl, LocaleString localeString) {
        String defaultLang;

        // With a pagenumber parameter, the base language comes from that page's stored language,
        // or from the default when the number maps to no page id. A page whose stored language is
        // blank passes at once. Without the parameter the default base language is used.
        String pageNumber = (String) view.getFormShowParameter().getCustomParam("pagenumber");
        if (pageNumber != null) {
            String pageId = MetadataDao.getIdByNumber(pageNumber, MetaCategory.Form);
            if (StringUtils.isBlank(pageId)) {
                defaultLang = DevLangParamUtil.getDefaultLang();
            } else {
                defaultLang = DevLangParamUtil.getLangByID(pageId);
                if (StringUtils.isBlank(defaultLang)) {
                    return true;
                }
            }
        } else {
            defaultLang = DevLangParamUtil.getDefaultLang();
        }

        String s = (String) localeString.get(defaultLang);
        // A non-blank value in the base language passes with nothing else done.
        boolean ret = StringUtils.isNotBlank(s);
        if (!ret) {
            if (!"name".equals(ctrl)) {
                String currentLang = RequestContext.get().getLang().getLangTag();
                // Except for name, a value that is also blank in the current UI language passes.
                // Example: ctrl desc with base en_US empty and zh_CN empty passes; with zh_CN
                // filled, ret is false and the steps below reject it.
                ret = StringUtils.isBlank((CharSequence) localeString.get(currentLang));
                if (ret)
                    return true;
            }
            // Cancels the triggering click or operation when the source is one of those event
            // types; any other source only gets the tip.
            if (sourceObject instanceof BeforeClickEvent) {
                ((BeforeClickEvent) sourceObject).setCancel(true);
            } else if (sourceObject instanceof BeforeDoOperationEventArgs) {
                ((BeforeDoOperationEventArgs) sourceObject).setCancel(true);
            }
            // Stays empty when no enabled language has the base language's number, which leaves
            // both placeholders empty in the message.
            String languageName = "";
            List<EnabledLang> lists = InteServiceHelper.getEnabledLang();
            for (EnabledLang enabledLang : lists) {
                if (enabledLang.getNumber().equals(defaultLang)) {
                    languageName = enabledLang.getName();
                    break;
                }
            }
            String msg;
            switch (ctrl){
                case "name":
                    msg=ResManager.loadKDString("开发基准语言是“%1$s”,“名称”的“%2$s”值不能为空。", "DevLangMetadataDao_0", "bos-devportal-business", new Object[0]);
                    break;
                case "title":
                    msg=ResManager.loadKDString("开发基准语言是“%1$s”,“页面标题”的“%2$s”值不能为空。", "DevLangMetadataDao_2", "bos-devportal-business", new Object[0]);
                    break;
                case "desc":
                    msg=ResManager.loadKDString("开发基准语言是“%1$s”,“描述”的“%2$s”值不能为空。", "DevLangMetadataDao_1", "bos-devportal-business", new Object[0]);
                    break;
                // Controls other than name, title and desc use the name message.
                default:
                    msg=ResManager.loadKDString("开发基准语言是“%1$s”,“名称”的“%2$s”值不能为空。", "DevLangMetadataDao_0", "bos-devportal-business", new Object[0]);
            }
            // Both placeholders are filled with the same language name.
            view.showTipNotification(String.format(msg, languageName, languageName));
        }
        // False means the value was rejected and the tip has been shown.
        return ret;
    }
}
