/*
 * Drives an expandable bookshelf list where each group is a folder from the FolderRepository and
 * has exactly one child, a GridView of that folder's books filled by a ShelfGridAdapter.
 * getGroupView draws the folder header and, depending on editMode, attaches either a delete
 * listener or a folder menu listener, with group 0 never getting either. getChildView builds a
 * fresh grid on every call and gives it an explicit height computed by measuring item views.
 * Header controls change only after setEditMode, which triggers the rebind.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.CoverImageLoader;
import com.galdarix.android.model.StatusInfo;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.view.bookshelf.FolderRepository;

import java.util.List;
import java.util.Map;

public final class BookshelfExpandableAdapter extends BaseExpandableListAdapter {

    Context context;
    FolderRepository dataProvider;

    LayoutInflater inflater;
    CoverImageLoader imageLoader;

    int editMode = 0;
    /**
     * Loaded once from HistoryDao in the constructor and not refreshed by the shown methods.
     */
    List<SearchParams> groups;

    public BookshelfExpandableAdapter(Context context, FolderRepository repo, CoverImageLoader imageLoader) {
        this.context = context;
        this.dataProvider = repo;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        groups = HistoryDao.getHistoryList();
    }

    // Shows the update mark when the book is known to have updates, otherwise waits for the update result.
    static void showUpdateBadge(BookshelfExpandableAdapter adapter, SearchParams book, View updateView) {
        // With no pending map, nothing is shown and no observer is registered.
        Map updateFlags = ApplicationData.getCache().pending;
        if (updateFlags != null) {
            if (updateFlags.containsKey(book.getQuery())) {
                // Unboxing a null value here would throw, since the map entry is read as Boolean.
                if ((Boolean) updateFlags.get(book.getQuery())) {
                    updateView.setVisibility(0);
                }
            } else {
                ApplicationData.getCache().addObserver(new ShelfCoverObserver(adapter, updateView));
            }
        }
    }

    /**
     * Unlike the history adapter, this always rebinds, even when the mode is unchanged.
     */
    public final void setEditMode(int mode) {
        if (mode != editMode) {
            editMode = mode;
        }
        notifyDataSetChanged();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return dataProvider.getBook(groupPosition, childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // convertView is ignored; every call creates a new grid and adapter for the group.
        ShelfGridAdapter gridAdapter = new ShelfGridAdapter(this, groupPosition);
        GridView gridView = new GridView(context);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        int width = AppUtils.getScreenWidth();
        int height = AppUtils.getScreenHeight();
        // Four columns are used only for widths over 960 up to 1024 and heights over 540 up to
        // 600, such as 1024 by 600; every other size gets three.
        if (width > 960 && width <= 1024 && height > 540 && height <= 600) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(3);
        }
        gridView.setAdapter(gridAdapter);
        gridView.setSelector(new ColorDrawable(0));

        // The count is rounded up to a multiple of three to get a row count: 7 items become 9, so
        // 3 rows.
        int itemCount = gridAdapter.getCount();
        if (itemCount % 3 != 0) {
            itemCount += 3 - itemCount % 3;
        }

        int gridHeight = 45;
        // For each row index the item view at that same index is measured, so with 3 rows items 0,
        // 1 and 2 are measured and their heights added to the 45 px base; a null item adds
        // nothing.
        for (int index = 0; index < itemCount / 3; index++) {
            View itemView = gridAdapter.getView(index, null, null);
            if (null != itemView) {
                itemView.measure(0, 0);
                gridHeight += itemView.getMeasuredHeight();
            }
        }
        // Every group but the last loses 7 dp of height.
        if (groupPosition != getGroupCount() - 1)
            gridHeight = gridHeight - AppUtils.dpToPx(7f);
        // The height is set explicitly so the grid's size comes from this measurement rather than
        // from the outer list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        layoutParams.height = gridHeight;
        gridView.setLayoutParams(layoutParams);
        return gridView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return dataProvider.getFolder(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return dataProvider.getFolderCount();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        View view=convertView;
        ShelfTextViewHolder shelfTextViewHolder = null;
        try {
	        if (null != view) {
	            shelfTextViewHolder = (ShelfTextViewHolder) view.getTag();
	        } else {
	            shelfTextViewHolder = new ShelfTextViewHolder();
	            view = inflater.inflate(R.layout.bookfavorite_expandable_grid_group_adapter, null);
	            shelfTextViewHolder.text = (TextView) view
	                    .findViewById(R.id.bookfavorite_expandable_grid_gallery_adapter_tv_name);
	            shelfTextViewHolder.view = view
	                    .findViewById(R.id.bookfavorite_expandable_grid_gallery_adapter_iv_delete_group);
	            view.setTag(shelfTextViewHolder);
	        }
	        view.setClickable(false);
	        // Group 0 gets extra top padding and a non-clickable label; both branches use the same
	        // text colour.
	        if (groupPosition == 0) {
	            shelfTextViewHolder.text.setTextColor(0xffb1afa9);
	            shelfTextViewHolder.text.setClickable(false);
	            view.setPadding(0, AppUtils.dpToPx(10f), 0, 0);
	        } else {
	            shelfTextViewHolder.text.setTextColor(0xffb1afa9);
	        }

            shelfTextViewHolder.text.setText(((StatusInfo)getGroup(groupPosition)).getMessage());
	        // In edit mode every group except the first shows its delete button and returns early,
	        // skipping the folder menu listener.
	        if (editMode == 1 && groupPosition != 0) {
	            shelfTextViewHolder.view.setVisibility(0);
	            shelfTextViewHolder.view.setOnClickListener(new ExpandableGroupDeleteListener(groupPosition));
	            view.setClickable(false);
	            return view;
	        }
	
	        shelfTextViewHolder.view.setVisibility(4);
	        // With editMode 0, group 0 has its click listener removed and the others open the
	        // folder menu; any other mode leaves the recycled view's listener as it was.
	        if(editMode == 0) {
	            if (groupPosition == 0) {
	                view.setOnClickListener(null);
	            } else {
	                view.setOnClickListener(new ShelfFolderMenuClickListener(this, groupPosition));
	            }
	        }
            return view;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across changes.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
