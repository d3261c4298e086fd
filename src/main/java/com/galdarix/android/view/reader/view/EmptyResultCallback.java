/*
 * Transformer whose transform ignores its argument and always returns null, for callers that need
 * a callback but want no result.
 */
package com.galdarix.android.view.reader.view;

import com.galdarix.android.model.Transformer;

/**
 * 虚拟调用，UrlActionHandler里面使用，但实际上没做任何处理
 * 
 */
final class EmptyResultCallback implements Transformer {
    @Override
    public final Object transform(Object obj) {
        return null;
    }
}
