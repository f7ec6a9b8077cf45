/* Stand-in of the host platform: a form or entity metadata: its root element, number, parent and design XML. */
package kd.bos.metadata;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public abstract class AbstractMetadata {
    protected final MetaElement root;
    private String number;
    private String parentId;

    protected AbstractMetadata(MetaElement root) {
        this.root = root;
    }

    public String getId() {
        return root.getId();
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getResBundleName() {
        return "metadata." + number;
    }

    /** The named elements: the root, and a form's bound entity root. */
    public List<MetaElement> getElements() {
        return new ArrayList<>(List.of(root));
    }

    /** The record of this metadata in lang: its name in lang and the given data. */
    public DesignMetaL convertToDesignMetaL(String lang, String xml) {
        DesignMetaL designMetaL = new DesignMetaL();
        designMetaL.setId(getId());
        designMetaL.setNumber(number);
        designMetaL.setLocaleId(lang);
        designMetaL.setName(root.getName().getItem(lang));
        designMetaL.setDataXml(xml);
        return designMetaL;
    }

    /** The design XML, in the shape that MetadataReader reads. */
    public String toXml() {
        Element xml = DocumentHelper.createElement(getClass().getSimpleName());
        addText(xml, "Id", getId());
        addText(xml, "ParentId", parentId);
        Element item = xml.addElement("Items").addElement(root.getClass().getSimpleName());
        addText(item, "Id", getId());
        writeXml(xml, item);
        return xml.asXML();
    }

    protected void writeXml(Element xml, Element item) {
    }

    protected static void addText(Element parent, String name, String text) {
        if (text != null) {
            parent.addElement(name).setText(text);
        }
    }
}
