/* Stand-in of the host platform: the design rows of a read, from the base down the ParentId chain to the form read. */
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

import kd.bos.metadata.AbstractMetadata;

public class MetadataTree {
    final Node rootNode;

    MetadataTree(Node rootNode) {
        this.rootNode = rootNode;
    }

    public IMetadataNode getRootNode() {
        return rootNode;
    }

    static class Node implements IMetadataNode {
        final String id;
        final String number;
        final Element xml;
        /** The stored names of this row, by locale. */
        final Map<String, String> names;
        final List<IMetadataNode> extendNodes = new ArrayList<>();
        String lcid;
        Node childNode;
        AbstractMetadata metadata;

        Node(String id, String number, Element xml, Map<String, String> names) {
            this.id = id;
            this.number = number;
            this.xml = xml;
            this.names = names;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public void setLcid(String lcid) {
            this.lcid = lcid;
        }

        @Override
        public IMetadataNode getChildNode() {
            return childNode;
        }

        @Override
        public List<IMetadataNode> extendNodes() {
            return extendNodes;
        }
    }
}
