/*
 * Builds two bookshelf dialogs. The cloud shelf dialog shows the last backup time and wires its
 * two buttons to the backup and restore listeners. The delete-book dialog measures a book's
 * directory plus the cache directory and shows their combined size. It also stores both paths in
 * static fields that CacheDeleteTask reads when the user confirms, so this state is shared across
 * calls and the latest call wins.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.view.dialog.BaseDialog;
import com.galdarix.android.view.dialog.TextDialog;

import java.io.File;

public final class BookCacheHelper {
    /**
     * Absolute path of the book directory from the last showDeleteBookDialog call. CacheDeleteTask
     * deletes it, so that call must run before the task, and each new call overwrites it.
     */
    static String bookPath;
    private static long bookSize;
    /**
     * Cache directory read by CacheDeleteTask. It is the whole books folder under AppPaths.dataDir
     * with no book name added, so deleting it removes everything in that folder.
     */
    static String cachePath;
    private static long cacheSize;

    public static void showCloudShelfDialog(Activity activity) {
        BaseDialog d = new BaseDialog(activity, (byte) 0);
        View contentView = View.inflate(activity, R.layout.dialog_cloud_shelves_layout, null);
        TextView tipTextView = (TextView) contentView.findViewById(R.id.dialog_cloud_shelves_layout_tv_tip);
        String lastBackupTime = PreferenceStore.getFlagString("backUpTime");
        // A null or empty backup time shows the tip with no time; otherwise the stored time string
        // is appended after the other tip.
        if (lastBackupTime == null || "".equals(lastBackupTime)) {
            tipTextView.setText(activity.getString(R.string.cloud_shelves_tip2));
        } else {
            tipTextView.setText(activity.getString(R.string.cloud_shelves_tip1) + lastBackupTime);
        }
        ((Button) contentView.findViewById(R.id.dialog_cloud_shelves_layout_btn_1)).setOnClickListener(new SyncBackupClickListener(activity, d));
        ((Button) contentView.findViewById(R.id.dialog_cloud_shelves_layout_btn_2)).setOnClickListener(new SyncRecoveryClickListener(activity, d));
        d.setOnKeyListener(new SyncBackKeyListener());
        d.setCustomView(contentView);
        d.show();
    }

    public static void showDeleteBookDialog(Activity activity, String bookDir) {
        // Both branches compute the same four values and differ only in the books subfolder:
        // AppPaths.booksDir when the SD card is mounted, a fixed literal subpath otherwise.
        if (AppUtils.isSdCardMounted()) {
            bookPath = AppPaths.externalStoragePath + AppPaths.booksDir + bookDir;
            File share_file1 = new File(bookPath);
            bookSize = FileUtils.getDirectorySize(share_file1);
            cachePath = AppPaths.dataDir + AppPaths.booksDir;
            File file2 = new File(cachePath);
            cacheSize = FileUtils.getDirectorySize(file2);
        } else {
            bookPath = AppPaths.externalStoragePath + "/haier/books/" + bookDir;
            File share_file1 = new File(bookPath);
            bookSize = FileUtils.getDirectorySize(share_file1);
            cachePath = AppPaths.dataDir + "/haier/books/";
            File file2 = new File(cachePath);
            cacheSize = FileUtils.getDirectorySize(file2);
        }
        // The two sizes are summed before formatting, so the dialog shows one figure; for example
        // 3,000 and 1,000 bytes are passed in as 4,000. The same formatted text is handed to the
        // confirm listener, and CacheDeleteTask compares it with "0 KB".
        String size = FileUtils.formatFileSize(bookSize + cacheSize);
        TextDialog dialog = new TextDialog(activity);
        dialog.setTitleText(activity.getString(R.string.deletefile_book_title));
        dialog.setContentText(activity.getString(R.string.deletefile_book_tip) + size + activity.getString(R.string.deletefile_book_message));
        dialog.setButton1(R.string.certain, new CacheDeleteConfirmListener(dialog, activity, size));
        dialog.setButton2(R.string.cancel, new CacheDeleteCancelListener(dialog));
    }
}
