/*
 * Reads metadata trees so that each node carries the development language stored for its own id,
 * as found by DevLangParamUtil.getLangByID. buildMetadata puts those lcids on the root, on its
 * chain of child nodes and on their extension nodes before the base reader builds anything. Locale
 * values are filled whether or not the read is for runtime.
 */
package kd.bos.devportal.business.devlang;

import kd.bos.dataentity.entity.LocaleValue;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.IMetadataNode;
import kd.bos.metadata.dao.MetadataReader;
import kd.bos.metadata.dao.MetadataTree;

public class DevLangMetadataReader extends MetadataReader {

    public DevLangMetadataReader(boolean isExtend, String localeId) {
        super(isExtend, localeId);
    }

    /**
     * The runtime flag is ignored, so locale values are filled from the tree on every read.
     */
    protected void fillLocalIfNoRuntime(IDataEntityType designerMetaType, boolean runtime,
                                        MetadataTree tree, boolean fillExtends) {
        //不区分运行态，直接读取本地值
        this.fillLocale(tree, designerMetaType, fillExtends);
    }

    @Override
    protected void fillResId(AbstractMetadata metadata, String formId, String id, LocaleValue<?> localeValue, String resName) {
        // 当前元数据的多语值不关联资源信息
        if (metadata.getId().equals(this.getCurrId())) {
            localeValue.setResName(null);
            localeValue.setResourceId(null);
            localeValue.setResourceProvider(null);
        } else {
            super.fillResId(metadata, formId, id, localeValue, resName);
        }
    }

    @Override
    public AbstractMetadata buildMetadata(DcBinder binder, MetadataTree tree) {
        // 设置元数据树的locale
        setMetadataTreeLCID(tree.getRootNode());
        return super.buildMetadata(binder, tree);
    }


    /**
     * 为元数据树中的所有节点（含扩展节点）设置lcid
     */
    private void setMetadataTreeLCID(IMetadataNode node) {
        String id = node.getId();
        // 找到需要加载的开发语言
        String lcid = DevLangParamUtil.getLangByID(id);
        node.setLcid(lcid);

        for (IMetadataNode extendNode : node.extendNodes()) {
            // Each extension node gets the language of its own id, not the language of the node it
            // extends.
            extendNode.setLcid(DevLangParamUtil.getLangByID(extendNode.getId()));
        }

        if (node.getChildNode() != null) {
            setMetadataTreeLCID(node.getChildNode());
        }
    }
}
