/*
 * Caches the three text views of a reply row for view recycling.
 */
package com.galdarix.android.view.book.adapter;

import android.widget.TextView;

final class ChildCommentHolder
{
    TextView contentView = null;
    TextView usernameView = null;
    TextView timeView = null;
}
