/* Stand-in of the host platform: a node of a metadata tree. */
package kd.bos.metadata.dao;

import java.util.List;

public interface IMetadataNode {
    String getId();

    void setLcid(String lcid);

    IMetadataNode getChildNode();

    List<IMetadataNode> extendNodes();
}
