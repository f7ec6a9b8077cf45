/* Stand-in of the host platform: turns the designer's content into a form (content has formmeta) or an entity metadata. */
package kd.bos.metadata.dao.converter;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.MetaElement;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;

@SuppressWarnings("unchecked")
public class FormMetadataConverter {
    /** Items[0] of formmeta and entitymeta give Id, Name (in the content's language) and DevLanguage. */
    public AbstractMetadata convertTo(Map<String, Object> content) {
        String lang = getLang(content);
        Map<String, Object> entityItem = firstItem(content, "entitymeta");
        Map<String, Object> formItem = firstItem(content, "formmeta");
        AbstractMetadata metadata = entityItem == null ? null : named(new EntityMetadata(new MetaElement((String) entityItem.get("Id"))), entityItem, lang);
        if (formItem != null) {
            FormAp rootAp = new FormAp((String) formItem.get("Id"));
            rootAp.setLanguage(lang);
            rootAp.setDevLanguage((String) formItem.get("DevLanguage"));
            FormMetadata form = named(new FormMetadata(rootAp), formItem, lang);
            form.bindEntityMetadata((EntityMetadata) metadata);
            metadata = form;
        }
        List<Map<String, Map<String, Object>>> texts = (List<Map<String, Map<String, Object>>>) content.get("multilanguagetext");
        if (texts != null) {
            restoreLang(metadata, texts, "multilanguagetext");
        }
        return metadata;
    }

    /** The DevLanguage of formmeta's first item; zh_CN when absent. */
    protected String getLang(Map<String, Object> content) {
        Map<String, Object> formItem = firstItem(content, "formmeta");
        String lang = formItem == null ? null : (String) formItem.get("DevLanguage");
        return StringUtils.isBlank(lang) ? "zh_CN" : lang;
    }

    /** Each map takes an element id to its name per language; key is the content entry they came from. */
    protected void restoreLang(AbstractMetadata metadata, List<Map<String, Map<String, Object>>> localeStrings, String key) {
        for (Map<String, Map<String, Object>> texts : localeStrings) {
            for (MetaElement element : metadata.getElements()) {
                Map<String, Object> names = texts.get(element.getId());
                if (names != null) {
                    names.forEach((lang, name) -> element.getName().put(lang, (String) name));
                }
            }
        }
    }

    private static <T extends AbstractMetadata> T named(T metadata, Map<String, Object> item, String lang) {
        if (item.get("Name") != null) {
            metadata.getElements().get(0).getName().put(lang, (String) item.get("Name"));
        }
        return metadata;
    }

    private static Map<String, Object> firstItem(Map<String, Object> content, String key) {
        Map<String, Object> design = (Map<String, Object>) content.get(key);
        return design == null ? null : ((List<Map<String, Object>>) design.get("Items")).get(0);
    }
}
