/*
 * Chooses between two metadata DAO implementations by development language. The create factories
 * take the language from the system default, from a stored metadata id, or from the DevLanguage of
 * the first form item in a content map. getDevLangMetadataDao returns MetadataDaoWrapper for an
 * empty language or zh_CN, and DevLangMetadataDao for any other language. MetadataDaoWrapper
 * forwards reads to the static MetadataDao methods and creates plain writers and converters, so
 * callers use one interface whatever the language.
 */
package kd.bos.devportal.business.devlang;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.dao.MetadataWriter;
import kd.bos.metadata.dao.converter.FormMetadataConverter;

public interface IDevLangMetadataDao {
    AbstractMetadata readRuntimeMeta(String id, MetaCategory category);

    AbstractMetadata readBaseMeta(String id, MetaCategory category);

    Map<String, Object> loadDesignerMetadata2(String id, String lang);

    MetadataWriter getMetadataWriter(String modelTypeId);

    FormMetadataConverter getFormMetadataConverter();

    AbstractMetadata readMeta(final String id, final MetaCategory category);

    void lockLanguage(Object object, String formId);

    boolean checkNameLocaleString(IFormView view, Object sourceObject, String ctrl, LocaleString localeString);

    static IDevLangMetadataDao create() {
        return getDevLangMetadataDao(DevLangParamUtil.getDefaultLang());
    }

    static IDevLangMetadataDao create(String id) {
        String lang = DevLangParamUtil.getLangByID(id);
        return getDevLangMetadataDao(lang);
    }

    /**
     * Expects content to hold a formmeta map whose Items list has at least one entry. When that
     * first item has no DevLanguage, the language is looked up from the stored metadata under
     * content's id.
     */
    static IDevLangMetadataDao create(Map<String, Object> content) {
        Map<String, Object> formMeta = (Map<String, Object>) content.get("formmeta");
        List<Map<String, Object>> items = (List<Map<String, Object>>) formMeta.get("Items");
        Map<String, Object> formApMap = items.get(0);
        String devLanguage = (String) formApMap.get("DevLanguage");
        if (devLanguage != null) {
            return getDevLangMetadataDao(devLanguage);
        } else {
            return create((String) content.get("id"));
        }
    }

    static IDevLangMetadataDao getDevLangMetadataDao(String devLanguage) {
        // Example: an id with no stored design row gives an empty language from getLangByID, and
        // so the wrapper is returned.
        if (devLanguage.isEmpty() || "zh_CN".equals(devLanguage)) {
            return new MetadataDaoWrapper();
        } else {
            return new DevLangMetadataDao();
        }
    }

    class MetadataDaoWrapper implements IDevLangMetadataDao{
        @Override
        public AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
            return MetadataDao.readRuntimeMeta(id, category);
        }

        @Override
        public AbstractMetadata readBaseMeta(String id, MetaCategory category) {
            return MetadataDao.readBaseMeta(id, category);
        }

        @Override
        public Map<String, Object> loadDesignerMetadata2(String id, String lang) {
            return MetadataDao.loadDesignerMetadata2(id, lang);
        }

        @Override
        public MetadataWriter getMetadataWriter(String modelType) {
            return new MetadataWriter(modelType);
        }

        @Override
        public FormMetadataConverter getFormMetadataConverter() {
            return new FormMetadataConverter();
        }

        @Override
        public AbstractMetadata readMeta(String id, MetaCategory category) {
            return MetadataDao.readMeta(id, category);
        }

        /**
         * Does nothing on the default-language path.
         */
        @Override
        public void lockLanguage(Object object, String formId) {

        }

        /**
         * Always returns true, so names are never rejected on this path.
         */
        @Override
        public boolean checkNameLocaleString(IFormView view, Object sourceObject, String ctrl, LocaleString localeString) {
            return true;
        }
    }
}
