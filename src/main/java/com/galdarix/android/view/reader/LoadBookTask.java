package com.galdarix.android.view.reader;

import android.app.Activity;
import android.os.Bundle;

import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.PresetLoader;
import com.galdarix.android.common.log.XmlBookStore;
import com.galdarix.android.common.util.AsyncLoadTask;

/**
 * Task for loading a book.
 */
final class LoadBookTask extends AsyncLoadTask {

    /**
     * Activity.
     */
    private BookActivity activity;

    /**
     * Arguments from intent.
     */
    private Bundle bookArgs;

    /**
     * Open arguments.
     */
    private Bundle extras;

    /**
     * CONSTRUCTOR.
     *
     * @param activity  Activity.
     * @param context   Context.
     * @param msg       Loading message.
     * @param args      Arguments from intent.
     * @param extras    Open arguments.
     */
    LoadBookTask(BookActivity activity, final Activity context, final String msg,
                 final Bundle args, final Bundle extras) {
        super(context, msg);
        this.activity = activity;
        this.bookArgs = args;
        this.extras = extras;
    }

    /**
     * Loads book.
     *
     * @return True on success.
     */
    private Boolean loadBook() {
        try {
            // init static data
            PresetLoader.initPresetData();

            // clear stored records of this book when it is missing or not a single book
            final String bookId = bookArgs.getString("bookId");
            // Records are dropped when the book is not found or is not a single book; both lookups
            // use the bookId from the intent arguments.
            final HistoryDao dao = new HistoryDao();
            final boolean is_single_book = dao.isSingleBook(bookId);

            final HistoryDao dao2 = new HistoryDao();
            if (null == dao2.getBookById(bookId) || false == is_single_book) {
                final XmlBookStore store = new XmlBookStore();
                store.removeHistory(bookId);
                store.removeFavorites(bookId);
                store.removeDirectories(bookId);
            }
            // Success means only that no exception was thrown. It does not mean the book exists or
            // that any records were removed.
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // failed
        return false;
    }

    @Override
    public final void onResult(final Object result) {
        // Without open arguments the book is opened from the intent. Otherwise the open arguments
        // are passed on, and the Boolean result is not read.
        if (null == extras) {
            activity.openBookFromIntent();
        } else {
            activity.openBookFromBundle(extras);
        }
    }

    @Override
    public final Object runInBackground() {
        // Runs off the UI thread, so loadBook must not touch views.
        return loadBook();
    }
}
