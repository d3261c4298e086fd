/*
 * Transformer that openLink hands to UrlActionHandler: a non-null result is opened as a link and a
 * null result refreshes the current page; it always returns null.
 */
package com.galdarix.android.view.browser;

import com.galdarix.android.model.Transformer;

final class BrowserUrlCallback implements Transformer
{
    private MySpaceBrowserActivity activity;

    BrowserUrlCallback(MySpaceBrowserActivity activity)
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
                activity.openLink(s);
        } else
        {
            activity.refresh();
        }
        return null;
    }
}
