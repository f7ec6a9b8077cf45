/* Stand-in of the host platform: a map from language to value, with the resource it is linked to. */
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class LocaleValue<T> extends HashMap<String, T> implements ILocaleValue<T> {
    private String resName;
    private String resourceId;
    private String resourceProvider;

    @Override
    public T getItem(String lang) {
        return get(lang);
    }

    public T getRawValue(String lang) {
        return get(lang);
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceProvider(String resourceProvider) {
        this.resourceProvider = resourceProvider;
    }
}
