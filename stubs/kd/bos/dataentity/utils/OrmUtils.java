/* Stand-in of the host platform: the entity types of the design classes, each naming its design table. */
package kd.bos.dataentity.utils;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.metadata.entity.DesignEntityMeta;

public class OrmUtils {
    public static IDataEntityType getDataEntityType(Class<?> cls) {
        return new DataEntityType(cls, cls == DesignEntityMeta.class ? "t_meta_entitydesign" : "t_meta_formdesign");
    }

    public static class DataEntityType implements IDataEntityType, Cloneable {
        private final Class<?> javaType;
        private String alias;

        DataEntityType(Class<?> javaType, String alias) {
            this.javaType = javaType;
            this.alias = alias;
        }

        /** The class a row of this type is loaded into. */
        public Class<?> getJavaType() {
            return javaType;
        }

        @Override
        public String getAlias() {
            return alias;
        }

        @Override
        public void setAlias(String alias) {
            this.alias = alias;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
