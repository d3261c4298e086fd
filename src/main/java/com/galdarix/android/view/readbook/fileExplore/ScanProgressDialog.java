/*
 * Modal progress dialog for a file scan, with a found-count message, a progress bar and a cancel
 * button whose listener the caller supplies. Calling show() in the constructor runs onCreate,
 * which binds the views that the setters need.
 */
package com.galdarix.android.view.readbook.fileExplore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.view.dialog.BaseDialog;

public final class ScanProgressDialog extends BaseDialog
{
    private Button cancelButton;
    private boolean cancelable = false;
    private ProgressBar progressBar;
    public TextView messageView;

    public ScanProgressDialog(Activity paramActivity)
    {
        super(paramActivity);
        // This is set before show() so that onCreate applies it. The back key may cancel the
        // dialog, but touches outside it do not.
        this.cancelable = true;
        show();
    }

    public final void setFoundCount(int paramInt)
    {
        this.messageView.setText("已扫描到" + paramInt + "本图书。");
    }

    public final void setCancelListener(View.OnClickListener paramOnClickListener)
    {
        this.cancelButton.setOnClickListener(paramOnClickListener);
    }

    public final void setProgress(int paramInt)
    {
        this.progressBar.setProgress(paramInt);
    }

    @Override
    protected final void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
        requestWindowFeature(1);
        setCanceledOnTouchOutside(false);
        setCancelable(this.cancelable);
        setContentView(R.layout.bookshelf_dialog);
        this.progressBar = ((ProgressBar)findViewById(R.id.pb_show_book_import_progress));
        this.messageView = ((TextView)findViewById(R.id.dialog_progress_layout_tv_message));
        this.cancelButton = ((Button)findViewById(R.id.bookshelf_search_cancel));
    }
}
