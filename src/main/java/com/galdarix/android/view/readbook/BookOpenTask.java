/*
 * Loads a book on a worker thread. It first runs BookConverter on the static
 * MyBookActivity.bookPath, not on the path field, and ignores any failure there. It then has the
 * activity's TxtUmdView open the given path at the given position. If opening throws, it sends
 * message 0 to the activity's errorHandler, and in every case the progress dialog is dismissed.
 */
package com.galdarix.android.view.readbook;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.readbook.reader.BookConverter;

/**
 * 将图书加载到内存
 */
final class BookOpenTask  implements Runnable
{
    private String bookAuthor;
    private MyBookActivity activity;
    private int position;
    private String path;

    BookOpenTask(MyBookActivity activity, String path, int position, String author)
    {
        this.activity = activity;
        this.path = path;
        this.position = position;
        this.bookAuthor = author;
    }

    @Override
    public final void run()
    {
        try
        {
            // A conversion failure is only printed; opening the book is still attempted.
            try
            {
                //converter一下
                BookConverter converter = new BookConverter();
                converter.convert(MyBookActivity.bookPath);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            //读取文件的内容和位置到txtView
            activity.textView.openBook(path, position);
            AppUtils.dismissProgressDialog();
        } catch(Exception ex)    {
            ex.printStackTrace();
            // The dialog is shown by ErrorHandler on the thread that created the activity, not on
            // this worker.
            activity.errorHandler.sendEmptyMessage(0);
        }  finally {
            //隐藏loadingLayout
            AppUtils.dismissProgressDialog();
        }

    }

}
