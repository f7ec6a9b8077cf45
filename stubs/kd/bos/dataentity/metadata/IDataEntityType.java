/* Stand-in of the host platform: an entity type, whose alias names its table. */
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getAlias();

    void setAlias(String alias);

    Object clone() throws CloneNotSupportedException;
}
