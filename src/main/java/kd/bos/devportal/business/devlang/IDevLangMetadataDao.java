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
    public abstract AbstractMetadata readRuntimeMeta(String id, MetaCategory metaWorkspace);

    public abstract AbstractMetadata readBaseMeta(String id, MetaCategory metaWorkspace);

    public abstract Map<String, Object> loadDesignerMetadata2(String id, String metaWorkspace);

    public abstract MetadataWriter getMetadataWriter(String modelTypeId);

    public abstract FormMetadataConverter getFormMetadataConverter();

    public abstract AbstractMetadata readMeta(final String id, final MetaCategory metaWorkspace);

    void lockLanguage(Object view, String metaId);

    boolean checkNameLocaleString(IFormView view, Object oJson, String isvSolutionName, LocaleString nameString);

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
        public AbstractMetadata readRuntimeMeta(String s, MetaCategory metaWorkspace) {
            return MetadataDao.readRuntimeMeta(s, metaWorkspace);
        }

        @Override
        public AbstractMetadata readBaseMeta(String s, MetaCategory metaWorkspace) {
            return MetadataDao.readBaseMeta(s, metaWorkspace);
        }

        @Override
        public Map<String, Object> loadDesignerMetadata2(String id, String metaWorkspace) {
            return MetadataDao.loadDesignerMetadata2(id, metaWorkspace);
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
        public AbstractMetadata readMeta(String id, MetaCategory metaWorkspace) {
            return MetadataDao.readMeta(id, metaWorkspace);
        }

        /**
         * Does nothing on the default-language path.
         */
        @Override
        public void lockLanguage(Object o, String id) {

        }

        /**
         * Always returns true, so names are never rejected on this path.
         */
        @Override
        public boolean checkNameLocaleString(IFormView view, Object args, String title, LocaleString localeString) {
            return true;
        }
    }
}
