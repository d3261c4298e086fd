/*
 * List adapter that turns FileInfo entries into rows of the import browser, recycling row views
 * through a ViewHolder kept in each view's tag. Directory rows get a folder icon, a file count and
 * an arrow. File rows get a type, a size and either a checkbox or an imported label; the choice
 * comes from checking the title against book names read from HistoryDao with their td_ prefix
 * removed. ScanTask resets the two static counters before a scan and getView raises them as file
 * rows are drawn. ItemClickListener compares the selection size with their difference to choose
 * the select-all label.
 */
package com.galdarix.android.view.readbook.fileExplore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class FileListAdapter extends BaseAdapter
{
    /**
     * Raised by one each time getView binds a non-directory row, and set back to zero in
     * ScanTask.onPreExecute.
     */
    public static int totalFileCount = 0;
    /**
     * Raised alongside totalFileCount when the bound file's title matches an imported book. Their
     * difference is the number of rows that can still be selected.
     */
    public static int importedCount = 0;
    private Context context;
    /**
     * Backing list of FileInfo rows; setItems replaces it and notifies the list view.
     */
    private List items;
    /**
     * Shared selection list. When it is present and non-empty, each row's checkbox shows whether
     * the list holds that row's FileInfo, matched by path.
     */
    private List selectedItems;
    private LayoutInflater inflater;
    /**
     * Imported book names with the td_ prefix stripped. It is rebuilt on each file-row bind and
     * read by ItemClickListener to block selection of imported rows.
     */
    List importedTitles;
    /**
     * Raw names from HistoryDao.getTxtBookNames, refreshed on every file-row bind.
     */
    public List importedNames;

    public FileListAdapter(Context paramContext, List paramList1, List paramList2)
    {
        this.items = paramList1;
        this.context = paramContext;
        this.selectedItems = paramList2;
        this.inflater = LayoutInflater.from(paramContext);
    }

    // Mode 0 shows the folder arrow; otherwise either the "imported" label or the checkbox.
    private static void setIndicatorState(ViewHolder paramViewHolder, int paramInt, boolean paramBoolean)
    {
        if (paramInt == 0)
        {
            paramViewHolder.rightIcon.setVisibility(View.VISIBLE);
            paramViewHolder.importedView.setVisibility(View.INVISIBLE);
            paramViewHolder.checkBox.setVisibility(View.INVISIBLE);
        }
        else
        {
            paramViewHolder.rightIcon.setVisibility(View.INVISIBLE);
            if (paramBoolean)
            {
                paramViewHolder.checkBox.setVisibility(View.INVISIBLE);
                paramViewHolder.importedView.setVisibility(View.VISIBLE);
            }
            else
            {
                paramViewHolder.checkBox.setVisibility(View.VISIBLE);
                paramViewHolder.importedView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public final void setItems(List paramList)
    {
        this.items = paramList;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final Object getItem(int paramInt)
    {
        return this.items.get(paramInt);
    }

    @Override
    public final long getItemId(int paramInt)
    {
        // The position doubles as the id, so an entry's id changes whenever rows before it are
        // added or removed.
        return paramInt;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        ViewHolder localViewHolder;
        // Child views are inflated and looked up only when no recycled view is given; otherwise
        // the holder stored as the tag is reused.
        if (paramView == null)
        {
            localViewHolder = new ViewHolder();
            paramView = this.inflater.inflate(R.layout.bookshelf_adapter_search, null);
            localViewHolder.icon = ((ImageView)paramView.findViewById(R.id.file_icon));
            localViewHolder.nameView = ((TextView)paramView.findViewById(R.id.file_name));
            localViewHolder.typeView = ((TextView)paramView.findViewById(R.id.file_type));
            localViewHolder.sizeView = ((TextView)paramView.findViewById(R.id.file_size));
            localViewHolder.rightIcon = paramView.findViewById(R.id.bookshelf_search_adpter_righticon);
            localViewHolder.checkBox = ((CheckBox)paramView.findViewById(R.id.bookshelf_search_cb_file_select));
            localViewHolder.importedView = ((TextView)paramView.findViewById(R.id.bookshelf_search_tv_file_imported));
            paramView.setTag(localViewHolder);
        }
        else
        {
            localViewHolder = (ViewHolder)paramView.getTag();
        }
        FileInfo localFileInfo = (FileInfo)this.items.get(paramInt);
        // Titles are cut according to screen width: 21 characters at a width of 720 or more, 12
        // from 480, and 11 below that, with an ellipsis added. For example, a 15-character title
        // at width 600 shows its first 12 characters followed by three dots.
        if (AppUtils.getScreenWidth() >= 720)
        {
            if (localFileInfo.getTitle().length() > 21)
                localViewHolder.nameView.setText(localFileInfo.getTitle().substring(0, 21) + "...");
            else
                localViewHolder.nameView.setText(localFileInfo.getTitle());
        }
        else if (AppUtils.getScreenWidth() >= 480)
        {
            if (localFileInfo.getTitle().length() > 12)
                localViewHolder.nameView.setText(localFileInfo.getTitle().substring(0, 12) + "...");
            else
                localViewHolder.nameView.setText(localFileInfo.getTitle());
        }
        else if (localFileInfo.getTitle().length() > 11)
            localViewHolder.nameView.setText(localFileInfo.getTitle().substring(0, 11) + "...");
        else
            localViewHolder.nameView.setText(localFileInfo.getTitle());
        if (localFileInfo.isDirectory())
        {
            // Directory rows have no type text, read the size as a file count, and show the arrow
            // through mode 0.
            localViewHolder.icon.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.file_icon));
            localViewHolder.typeView.setText("");
            localViewHolder.sizeView.setText((int)localFileInfo.getSize() + "个文件");
            localViewHolder.rightIcon.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.import_right_icon));
            setIndicatorState(localViewHolder, 0, false);
        }
        else
        {
            if (".txt".equalsIgnoreCase(localFileInfo.getExtension()))
                localViewHolder.icon.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.txt_icon));
            // The type shown is the three characters after the dot, so .txt appears as TXT.
            localViewHolder.typeView.setText("类型：" + localFileInfo.getExtension().substring(1, 4).toUpperCase() + "  ");
            localViewHolder.sizeView.setText("大小：" + localFileInfo.getSize() + "kb");
            localViewHolder.rightIcon.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bookshelf_file_unselect));
            totalFileCount += 1;
            // The imported-name list is reloaded from HistoryDao for every file row drawn.
            this.importedNames = HistoryDao.getTxtBookNames();
            this.importedTitles = new ArrayList();
            // Imported books are stored with a "td_" prefix; strip it to compare with titles.
            for (int i = 0; i < this.importedNames.size(); i++)
            {
                if (((String)this.importedNames.get(i)).substring(0, 3).equalsIgnoreCase("td_"))
                    this.importedTitles.add(((String)this.importedNames.get(i)).substring(3));
            }
            // A match shows the imported label and hides the checkbox; otherwise the checkbox is
            // shown.
            if (this.importedTitles.contains(localFileInfo.getTitle()))
            {
                importedCount += 1;
                setIndicatorState(localViewHolder, 1, true);
            }
            else
            {
                setIndicatorState(localViewHolder, 1, false);
            }
        }
        // With no selection the checkbox is cleared, which also resets any checked state left on a
        // recycled view.
        if ((this.selectedItems != null) && (this.selectedItems.size() > 0))
            localViewHolder.checkBox.setChecked(this.selectedItems.contains(localFileInfo));
        else
            localViewHolder.checkBox.setChecked(false);
        return paramView;
    }
}
