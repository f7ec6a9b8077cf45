/* Stand-in of the host platform: a form metadata with its entity, and the designer's view of it. */
package kd.bos.metadata.form;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.MetaElement;
import kd.bos.metadata.entity.EntityMetadata;

public class FormMetadata extends AbstractMetadata {
    private String entityId;
    private EntityMetadata entityMetadata;

    public FormMetadata(FormAp rootAp) {
        super(rootAp);
        entityId = rootAp.getId();
    }

    public FormAp getRootAp() {
        return (FormAp) root;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public EntityMetadata getEntityMetadata() {
        return entityMetadata;
    }

    public void bindEntityMetadata(EntityMetadata entityMetadata) {
        this.entityMetadata = entityMetadata;
        if (entityMetadata != null) {
            entityId = entityMetadata.getId();
        }
    }

    @Override
    public List<MetaElement> getElements() {
        List<MetaElement> elements = super.getElements();
        if (entityMetadata != null) {
            elements.add(entityMetadata.getRootEntity());
        }
        return elements;
    }

    /** The design in lang: id, formmeta and, when bound, entitymeta, each with one item (Id, Name, DevLanguage). */
    public Map<String, Object> buildDesignMeta(String lang) {
        Map<String, Object> design = new HashMap<>();
        design.put("id", getId());
        design.put("formmeta", designOf(root, lang));
        if (entityMetadata != null) {
            design.put("entitymeta", designOf(entityMetadata.getRootEntity(), lang));
        }
        return design;
    }

    private static Map<String, Object> designOf(MetaElement element, String lang) {
        Map<String, Object> item = new HashMap<>();
        item.put("Id", element.getId());
        item.put("Name", element.getName().getItem(lang));
        if (element instanceof FormAp) {
            item.put("DevLanguage", ((FormAp) element).getDevLanguage());
        }
        return Map.of("Items", List.of(item));
    }

    @Override
    protected void writeXml(Element xml, Element item) {
        addText(xml, "EntityId", entityId);
        addText(item, "DevLanguage", getRootAp().getDevLanguage());
    }
}
