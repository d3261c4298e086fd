/*
 * Caches a comment row's text views, badge icons and divider, plus the layout hidden for list type
 * 4.
 */
package com.galdarix.android.view.book.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class CommentHolder
{
    TextView contentView = null;
    TextView usernameView = null;
    TextView timeView = null;
    TextView totalView = null;
    TextView replyView = null;
    ImageView topIcon = null;
    ImageView rewardIcon = null;
    View lineView = null;
    LinearLayout linearLayout = null;
}
