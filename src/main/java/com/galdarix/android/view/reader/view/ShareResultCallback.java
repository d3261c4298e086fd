/*
 * Callback for the address lookup started by EndCoverClickListener. When a non-empty address
 * arrives it records the reading position in history, opens the browser activity on that address
 * and exits the reader, the same steps the listener takes when the address is already known.
 */
package com.galdarix.android.view.reader.view;

import android.content.Intent;
import android.net.Uri;

import com.galdarix.android.common.task.ResultCallback;
import com.galdarix.android.view.TDGroupActivity;

     final class ShareResultCallback implements ResultCallback {
        private EndCoverClickListener parent;

        ShareResultCallback(EndCoverClickListener parent) {
            this.parent = parent;
        }

        @Override
        public final void onLoaded(Object result) {
            // The result must be a String or null; the cast fails for anything else.
            String uri = (String) result;

            // A null or empty result does nothing, so the reader stays open.
            if (uri != null && uri.length() != 0) {
                parent.outer.activity.addToHistory(true);

                Intent intent = new Intent(parent.outer.activity,
                        TDGroupActivity.class);
                intent.setAction("com.galdarix.android.OPEN_BROWSER");
                intent.setData(Uri.parse(uri));

                parent.outer.activity.startActivity(intent);
                parent.outer.activity.exitReader();
            }

        }
    }
