/* Stand-in of the host platform: values memoized for the current request; a new RequestContext starts empty. */
package kd.bos.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import kd.bos.context.RequestContext;

public class ThreadCache {
    private static final Map<RequestContext, Map<String, Object>> caches = Collections.synchronizedMap(new WeakHashMap<>());

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Supplier<T> supplier) {
        Map<String, Object> cache = caches.computeIfAbsent(RequestContext.get(), context -> new HashMap<>());
        if (cache.containsKey(key)) {
            return (T) cache.get(key);
        }
        // not computeIfAbsent: a supplier may ask for other keys, as getLangByID does for a parent
        T value = supplier.get();
        cache.put(key, value);
        return value;
    }
}
