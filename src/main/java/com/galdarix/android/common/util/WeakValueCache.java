package com.galdarix.android.common.util;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

/**
 * Holds the 20 most recently used values strongly and the rest weakly, so older values survive
 * only while referenced elsewhere.
 */
public final class WeakValueCache {

    private final HashMap weakValues = new HashMap();
    private ReferenceQueue refQueue = new ReferenceQueue();
    private final HashMap lruCache = new LruMap();

    /**
     * Removes keys whose weakly held values have been garbage collected.
     */
    private void expungeStale() {
        // Runs at the start of every get and put, so entries for collected values are removed
        // before each lookup.
        for (Object obj = refQueue.poll(); obj != null; obj = refQueue.poll()) {
            weakValues.remove(((CacheEntry) obj).key);
        }
    }

    /**
     * Return the cached value for key.
     * 
     * @param key
     *            Key.
     * @return Value, or null.
     */
    public final synchronized Object get(Object key) {
        Object result = null;
        expungeStale();
        // The strong LRU map is checked first, and a hit there refreshes its recency.
        result = lruCache.get(key);
        if (result == null) {
            CacheEntry entry = (CacheEntry) weakValues.get(key);
            result = (entry == null ? null : entry.get());
        }
        return result;
    }

    /**
     * Store a value and return the previous value for key.
     * 
     * @param key
     *            Key.
     * @param value
     *            Value.
     * @return Previous value, or null.
     */
    public final synchronized Object put(final Object key, final Object value) {
        Object result = null;
        expungeStale();
        lruCache.put(key, value);
        CacheEntry entry = (CacheEntry) weakValues.put(key, new CacheEntry(key, value, refQueue));
        // The previous value comes only from the weak map and is null if it was already collected.
        result = (entry == null ? null : entry.get());
        return result;
    }
}
