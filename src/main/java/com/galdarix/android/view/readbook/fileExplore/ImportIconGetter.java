/*
 * Html image getter that returns the same import-path drawable from the activity's resources for
 * every image source, ignoring the source string.
 */
package com.galdarix.android.view.readbook.fileExplore;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.galdarix.android.R;

final class ImportIconGetter
implements Html.ImageGetter
{
    private SearchActivity activity;

    ImportIconGetter(SearchActivity paramSearchActivity)
    {
        this.activity = paramSearchActivity;
    }

    @Override
    public final Drawable getDrawable(String paramString)
    {
        Drawable localDrawable = this.activity.getResources().getDrawable(R.drawable.import_book_path);
        // The bounds must be set before the drawable is drawn inside text; using the intrinsic
        // size keeps it unscaled.
        localDrawable.setBounds(0, 0, localDrawable.getIntrinsicWidth(), localDrawable.getIntrinsicHeight());
        return localDrawable;
    }
}
