/*
 * Converts stored metadata maps into form or entity metadata with the development base language in
 * mind. convertTo records the content's language, lets the base converter build the object, then
 * replaces the root names with fullLocaleCaption when that key holds a LocaleString. restoreLang
 * only runs the base restore when the recorded language is zh_CN, and does nothing otherwise.
 */
package kd.bos.devportal.business.devlang;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.converter.FormMetadataConverter;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

/**
 * 按开发基准语言转换表单和实体元数据。
 */
public class DevLangFormMetadataConverter extends FormMetadataConverter {
    /**
     * Holds the language of the last content passed to convertTo on this instance; restoreLang
     * reads it.
     */
    private String defaultLang = "zh_CN";

    /**
     * 转换数据到FormMetadata或EntityMetadata，存在fullLocaleCaption时用其覆盖名称。
     * @param content 元数据内容
     */
    @Override
    public AbstractMetadata convertTo(Map<String, Object> content) {
        // Recorded before the base conversion, so a restoreLang call made during that conversion
        // sees this content's language.
        this.defaultLang = getLang(content);
        AbstractMetadata metadata = super.convertTo(content);
        if (content.containsKey("fullLocaleCaption") && content.get("fullLocaleCaption") instanceof LocaleString) {
            if (metadata instanceof FormMetadata) {
                FormMetadata formMetadata = (FormMetadata)metadata;
                formMetadata.getRootAp().setName((LocaleString)content.get("fullLocaleCaption"));
                EntityMetadata entityMetadata = formMetadata.getEntityMetadata();
                if (entityMetadata != null) {
                    // For a form, the caption names both the layout root and, when an entity is
                    // bound, its entity root.
                    entityMetadata.getRootEntity().setName((LocaleString)content.get("fullLocaleCaption"));
                }
            } else if (metadata instanceof EntityMetadata) {
                EntityMetadata entityMetadata = (EntityMetadata)metadata;
                entityMetadata.getRootEntity().setName((LocaleString)content.get("fullLocaleCaption"));
            }
        }
        return metadata;
    }

    /**
     * 仅当默认语言为中文时才还原多语言内容。
     */
    @Override
    protected void restoreLang(AbstractMetadata metadata, List<Map<String, Map<String, Object>>> localeStrings, String key) {
        if (this.defaultLang.equals("zh_CN")) {
            super.restoreLang(metadata, localeStrings, key);
        }
    }

    /**
     * Returns content unchanged; lang is not used.
     */
    public Map<String, Object> convertLang(Map<String, Object> content, String lang) {
        return content;
    }
}
