/* Stand-in of the host platform: collects the texts of a metadata's named elements beside the base metadata's. */
package kd.bos.metadata.lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleValue;
import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.MetaElement;

public class MetaLangItemProcessor {
    public MetaLangItemProcessor(DcBinder binder, String resBundleName, String id) {
    }

    /** One item per named element, keyed by element kind, id and property; the base map is empty when base lacks it. */
    public List<LocaleItem> getMetaLocaleItems(AbstractMetadata metadata, AbstractMetadata baseMetadata) {
        List<LocaleItem> items = new ArrayList<>();
        for (MetaElement element : metadata.getElements()) {
            String key = element.getClass().getSimpleName() + "." + element.getId() + ".Name";
            Map<String, ILocaleValue<?>> values = new HashMap<>();
            Map<String, ILocaleValue<?>> baseValues = new HashMap<>();
            values.put(key, element.getName());
            for (MetaElement base : baseMetadata == null ? List.<MetaElement>of() : baseMetadata.getElements()) {
                if (base.getClass() == element.getClass() && base.getId().equals(element.getId())) {
                    baseValues.put(key, base.getName());
                }
            }
            items.add(new LocaleItem(values, baseValues));
        }
        return items;
    }
}
