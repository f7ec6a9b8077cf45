/* Stand-in of the host platform: reads a form or entity from its design rows, names per language from the _l table. */
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import kd.bos.dataentity.entity.LocaleValue;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.MetaElement;
import kd.bos.metadata.dao.MetadataTree.Node;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormAp;
import kd.bos.metadata.form.FormMetadata;

public class MetadataReader {
    private final boolean isExtend;
    private final String localeId;
    private String appGroup = "";
    private String currId;

    public MetadataReader(boolean isExtend, String localeId) {
        this.isExtend = isExtend;
        this.localeId = localeId;
    }

    /** Reads the rows of this app group instead of the trunk's. */
    public void setAppGroup(String appGroup) {
        this.appGroup = appGroup == null ? "" : appGroup;
    }

    public String getCurrId() {
        return currId;
    }

    /** The metadata whose row has this id or number, or null. Locale values are filled unless the read is for runtime. */
    public AbstractMetadata readMetaForMetadataDao(String idOrNumber, IDataEntityType type, boolean isRuntime, boolean isReadOnly) {
        String table = type.getAlias();
        List<Node> found = nodes(table, "fid = ? or fnumber = ?", idOrNumber, idOrNumber);
        if (found.isEmpty()) {
            return null;
        }
        Node node = found.get(0);
        currId = node.id;
        while (true) {
            node.extendNodes.addAll(nodes(table, "fdata like ?", "%<MasterId>" + node.id + "</MasterId>%"));
            String parentId = node.xml.elementText("ParentId");
            List<Node> parents = StringUtils.isBlank(parentId) ? List.of() : nodes(table, "fid = ?", parentId);
            if (parents.isEmpty()) {
                break;
            }
            parents.get(0).childNode = node;
            node = parents.get(0);
        }
        MetadataTree tree = new MetadataTree(node);
        AbstractMetadata metadata = buildMetadata(new DcBinder(), tree);
        fillLocalIfNoRuntime(type, isRuntime, tree, isExtend);
        return metadata;
    }

    /**
     * This stub ignores isLayout: every call is read as design-time and editable, so the locale
     * values are always filled.
     */
    public AbstractMetadata readMeta(String id, IDataEntityType type, boolean isLayout) {
        return readMetaForMetadataDao(id, type, false, false);
    }

    /** Builds each node, its names in the node's lcid (this reader's locale when unset); returns the form read. */
    public AbstractMetadata buildMetadata(DcBinder binder, MetadataTree tree) {
        AbstractMetadata metadata = null;
        for (Node node = tree.rootNode; node != null; node = node.childNode) {
            metadata = build(node);
            node.extendNodes.forEach(extendNode -> build((Node) extendNode));
        }
        return metadata;
    }

    private AbstractMetadata build(Node node) {
        String lcid = StringUtils.isBlank(node.lcid) ? localeId : node.lcid;
        AbstractMetadata metadata;
        if ("EntityMetadata".equals(node.xml.getName())) {
            metadata = new EntityMetadata(new MetaElement(node.id));
        } else {
            Element items = node.xml.element("Items");
            FormAp rootAp = new FormAp(node.id);
            rootAp.setLanguage(lcid);
            rootAp.setDevLanguage(items == null || items.elements().isEmpty() ? null : items.elements().get(0).elementText("DevLanguage"));
            FormMetadata form = new FormMetadata(rootAp);
            if (node.xml.elementText("EntityId") != null) {
                form.setEntityId(node.xml.elementText("EntityId"));
            }
            metadata = form;
        }
        metadata.setNumber(node.number);
        metadata.setParentId(node.xml.elementText("ParentId"));
        if (node.names.get(lcid) != null) {
            metadata.getElements().get(0).getName().put(lcid, node.names.get(lcid));
        }
        node.metadata = metadata;
        return metadata;
    }

    protected void fillLocalIfNoRuntime(IDataEntityType designerMetaType, boolean runtime, MetadataTree tree, boolean fillExtends) {
        if (!runtime) {
            fillLocale(tree, designerMetaType, fillExtends);
        }
    }

    /** Puts every stored language of each node's names into its elements and links them to their resource. */
    protected void fillLocale(MetadataTree tree, IDataEntityType designerMetaType, boolean fillExtends) {
        for (Node node = tree.rootNode; node != null; node = node.childNode) {
            List<IMetadataNode> nodes = new ArrayList<>(List.of(node));
            if (fillExtends) {
                nodes.addAll(node.extendNodes);
            }
            for (IMetadataNode each : nodes) {
                AbstractMetadata metadata = ((Node) each).metadata;
                for (MetaElement element : metadata.getElements()) {
                    ((Node) each).names.forEach(element.getName()::putIfAbsent);
                    fillResId(metadata, currId, element.getId(), element.getName(), metadata.getResBundleName());
                }
            }
        }
    }

    /**
     * This stub ignores metadata and formId. Each element gets the same resource name, an id of
     * its element id plus .Name, and the provider metadata.
     */
    protected void fillResId(AbstractMetadata metadata, String formId, String id, LocaleValue<?> localeValue, String resName) {
        localeValue.setResName(resName);
        localeValue.setResourceId(id + ".Name");
        localeValue.setResourceProvider("metadata");
    }

    /** The rows of this reader's app group that meet the condition. */
    List<Node> nodes(String table, String condition, Object... args) {
        Object[] params = new Object[args.length + 1];
        params[0] = appGroup;
        System.arraycopy(args, 0, params, 1, args.length);
        List<String[]> rows = DB.query(DBRoute.meta, "select fid, fnumber, fdata from " + table
                + " where fappgroup = ? and (" + condition + ")", params, rs -> {
            List<String[]> list = new ArrayList<>();
            while (rs.next()) {
                list.add(new String[]{rs.getString(1), rs.getString(2), rs.getString(3)});
            }
            return list;
        });
        List<Node> nodes = new ArrayList<>();
        for (String[] row : rows) {
            try {
                nodes.add(new Node(row[0], row[1], DocumentHelper.parseText(row[2]).getRootElement(), names(table, row[0])));
            } catch (DocumentException e) {
                throw new IllegalStateException(row[0], e);
            }
        }
        return nodes;
    }

    private static Map<String, String> names(String table, String id) {
        return DB.query(DBRoute.meta, "select flocaleid, fname from " + table + "_l where fid = ?", new Object[]{id}, rs -> {
            Map<String, String> names = new HashMap<>();
            while (rs.next()) {
                if (!rs.getString(1).endsWith("_J") && rs.getString(2) != null) {
                    names.put(rs.getString(1), rs.getString(2));
                }
            }
            return names;
        });
    }
}
