/*
 * Child views of one file row, found once when the row is inflated and kept in the view's tag for
 * reuse.
 */
package com.galdarix.android.view.readbook.fileExplore;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
    CheckBox checkBox;
    ImageView icon;
    TextView importedView;
    TextView nameView;
    View rightIcon;
    TextView sizeView;
    TextView typeView;
}
