/*
 * Click handler for the file list. Tapping a directory clears the shown list, makes that directory
 * the activity's current folder, scans it and updates the path bar. Tapping a file that is not yet
 * imported toggles its checkbox, adds it to or removes it from the activity's selection, and
 * updates the count bar and select-all button. It works directly on SearchActivity's fields and on
 * FileListAdapter's imported titles and counters.
 */
package com.galdarix.android.view.readbook.fileExplore;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.galdarix.android.R;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;

import java.util.ArrayList;

final class ItemClickListener
implements AdapterView.OnItemClickListener
{
    final SearchActivity activity;

    ItemClickListener(SearchActivity paramSearchActivity)
    {
        this.activity = paramSearchActivity;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        FileInfo localFileInfo = (FileInfo)this.activity.fileListView.getItemAtPosition(paramInt);
        if (localFileInfo.isDirectory())
        {
            // Moving from the root into a subfolder is the point at which the back button has to
            // appear.
            if (SearchActivity.rootPath.equals(this.activity.folderPath))
                this.activity.pathBackButton.setVisibility(View.VISIBLE);
            // A visible count bar (0 is View.VISIBLE) is hidden before the new folder is entered.
            if (this.activity.countLayout.getVisibility() == 0)
                this.activity.hideCountLayout();
            // The shown list is emptied before the new folder is scanned.
            this.activity.fileList.clear();
            this.activity.adapter.notifyDataSetChanged();
            this.activity.folderPath = localFileInfo.getFilePath();
            this.activity.scanDirectory(this.activity.folderPath, true, false);
            this.activity.updatePathBar(this.activity.folderPath);
        }
        else
        {
            // Rows already imported cannot be selected; the titles have their "td_" prefix
            // stripped.
            if (this.activity.adapter.importedTitles.contains(localFileInfo.getTitle()))
                return;
            if (this.activity.countLayout.getVisibility() != 0)
            {
                this.activity.countLayout.setVisibility(View.VISIBLE);
                // Slides the bar from 46 dp below its place up into position over 50 ms; type 1
                // means relative to self and type 0 means absolute.
                TranslateAnimation localTranslateAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 0, AppUtils.dpToPx(46.0F), 0, 0.0F);
                localTranslateAnimation.setDuration(50L);
                localTranslateAnimation.setFillAfter(true);
                localTranslateAnimation.setAnimationListener(new FocusAnimationListener(this));
                this.activity.countLayout.startAnimation(localTranslateAnimation);
            }
            if (this.activity.selectedBooks == null)
                this.activity.selectedBooks = new ArrayList();
            // The checkbox is toggled by hand, and the selection follows its new state; entries
            // are matched by path through FileInfo.equals.
            CheckBox localCheckBox = (CheckBox)paramView.findViewById(R.id.bookshelf_search_cb_file_select);
            boolean bool = true;
            if (localCheckBox.isChecked())
                bool = false;
            localCheckBox.setChecked(bool);
            if (localCheckBox.isChecked())
                this.activity.selectedBooks.add(this.activity.fileList.get(paramInt));
            else
                this.activity.selectedBooks.remove(this.activity.fileList.get(paramInt));
            ErrorLogger.INSTANCE.appendLog("[T2-H1-IMPORT-SELECT]", false);
            this.activity.selectCountButton.setText("放入书架(" + this.activity.selectedBooks.size() + ")");
            if (this.activity.selectedBooks.size() == 0)
                this.activity.hideCountLayout();
            // Once every selectable row is chosen, the button offers to clear the selection.
            // Selectable rows are the counted files minus the imported ones. For example, with 10
            // counted and 3 imported, the label changes when 7 are selected.
            if (this.activity.selectedBooks.size() == FileListAdapter.totalFileCount - FileListAdapter.importedCount)
                this.activity.selectAllButton.setText("取消全选");
            else
                this.activity.selectAllButton.setText("全选");
        }
    }
}
