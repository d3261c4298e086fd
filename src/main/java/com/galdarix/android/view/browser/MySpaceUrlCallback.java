/*
 * Transformer for the space screen: a non-null result is loaded as a local page and a null result
 * reloads the space; it always returns null.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.model.Transformer;

final class MySpaceUrlCallback implements Transformer
{
    private MySpaceActivity activity;

    MySpaceUrlCallback(MySpaceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final Object transform(Object obj)
    {
        if(obj != null)
        {
            String s = String.valueOf(obj);
            // A result ending with close_popBrower is ignored, and nothing is loaded.
            if(!s.endsWith("close_popBrower"))
                activity.loadLocalPage(s);
        } else
        {
            activity.reloadSpace();
        }
        return null;
    }
}
