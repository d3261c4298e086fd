/*
 * Keeps at most 20 entries in access order; when a put makes it 21, the least recently used entry
 * is removed.
 */
package com.galdarix.android.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap extends LinkedHashMap {

    /** Max size. */
    private int maxSize = 20;

    LruMap() {
        super(16, 0.75F, true);
    }

    @Override
    protected final boolean removeEldestEntry(final Map.Entry eldest) {
        return size() > maxSize;
    }
}
