/* Stand-in of the host platform: the texts of one metadata element and those of the same element in the base metadata. */
package kd.bos.metadata.lang;

import java.util.Map;

import kd.bos.dataentity.entity.ILocaleValue;

public class LocaleItem {
    private final Map<String, ILocaleValue<?>> itemValue;
    private final Map<String, ILocaleValue<?>> baseItemValue;

    public LocaleItem(Map<String, ILocaleValue<?>> itemValue, Map<String, ILocaleValue<?>> baseItemValue) {
        this.itemValue = itemValue;
        this.baseItemValue = baseItemValue;
    }

    public Map<String, ILocaleValue<?>> getItemValue() {
        return itemValue;
    }

    public Map<String, ILocaleValue<?>> getBaseItemValue() {
        return baseItemValue;
    }
}
