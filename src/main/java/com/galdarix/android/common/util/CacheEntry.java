/*
 * Weakly holds a cached value and keeps its key, so the entry can be removed after collection.
 */
package com.galdarix.android.common.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class CacheEntry extends WeakReference {

    Object key;

    public CacheEntry(Object k, Object v, ReferenceQueue referenceQueue) {
        super(v, referenceQueue);
        key = k;
    }
}
