/*
 * Binds a list of AccountInfo records to reading-history rows, each showing cover, title, serial
 * status, last chapter, first line, reading time, an update mark and, for eligible books, download
 * controls. getView fills a HistoryItemViewHolder cached in each row's tag and hands clicks to
 * small listener classes that keep this adapter and the row position, reading books and
 * downloadCallback back from it. firstReadableIndex and editMode are the shared state: refresh()
 * recomputes the first and setEditMode() switches the second, each followed by a rebind. Update
 * marks come from the shared application cache, with a HistoryCoverObserver registered while the
 * answer is still unknown.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.CoverImageLoader;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Transformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BookHistoryAdapter extends BaseAdapter {

    /**
     * Raw list whose entries are cast to AccountInfo here and read by the click listeners through
     * their adapter reference.
     */
    List books;
    /**
     * Source of resources, strings and preferences, and the thread target the observers use to
     * post UI changes.
     */
    Activity activity;

    /**
     * 1 shows each row's delete button and disables the row click; any other value hides the
     * button.
     */
    private int editMode = 0;
    /**
     * Passed to DownloadManager.enqueue by DownloadStartListener; stays null until
     * setDownloadCallback is called.
     */
    Transformer downloadCallback = null;
    /**
     * Position that gets the recently-read mark, or -1 when no row qualifies.
     */
    private int firstReadableIndex = -1;
    /**
     * Overwritten on every getView call, so it only ever refers to the row being bound at that
     * moment.
     */
    private HistoryItemViewHolder viewHolder = null;

    private LayoutInflater inflater;
    private CoverImageLoader imageLoader;

    public BookHistoryAdapter(Activity activity, List books, CoverImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(activity);
        this.books = books;
        this.activity = activity;
        this.imageLoader = imageLoader;
        updateFirstReadableIndex();
    }

    /**
     * Finds the first entry with both a non-empty avatar and a non-empty nickname; with avatars ""
     * then "line" and both nicknames set, the result is 1.
     */
    private void updateFirstReadableIndex() {
        firstReadableIndex = -1;
        if (this.books == null || this.books.size() == 0) {
            return;
        }
        for (int idx = 0; idx < this.books.size(); idx++) {
            AccountInfo accountInfo = (AccountInfo) this.books.get(idx);
            // A null entry ends the scan, so rows after it are never checked and the index stays
            // -1.
            if (accountInfo == null) {
                return;
            }
            if (accountInfo.getAvatar() != null && accountInfo.getAvatar().length() > 0
                    && accountInfo.getNickname() != null && accountInfo.getNickname().length() > 0) {
                firstReadableIndex = idx;
                return;
            }
        }
    }

    /**
     * The index is recomputed before notifying so the recently-read mark moves in the same rebind.
     */
    public final void refresh() {
        updateFirstReadableIndex();
        notifyDataSetChanged();
    }

    /**
     * Calling with the current mode does nothing, so no redundant rebind happens.
     */
    public final void setEditMode(int mode) {
        if (mode != this.editMode) {
            this.editMode = mode;
            notifyDataSetChanged();
        }
    }

    public final void setDownloadCallback(Transformer callback) {
        this.downloadCallback = callback;
    }

    /**
     * books must be non-null here, although the constructor and updateFirstReadableIndex accept
     * null.
     */
    @Override
    public final int getCount() {
        return this.books.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.books.get(position);
    }

    /**
     * Ids are positions, so they change whenever rows are inserted or removed.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row top to bottom; every field is reset or set on each call because recycled views
     * keep whatever the previous row left on them.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            // A recycled view already carries its holder in the tag; a new one is inflated and
            // looked up once, then tagged.
            if (view != null) {
                viewHolder = (HistoryItemViewHolder) view.getTag();
            } else {
                viewHolder = new HistoryItemViewHolder();
                view = inflater.inflate(R.layout.book_history_listview_adapter, null);
                viewHolder.coverView = view
                        .findViewById(R.id.bookshelf_listview_adapter_iv_cover);
                viewHolder.nameText = (TextView) view
                        .findViewById(R.id.book_history_listview_adapter_tv_bookname);
                viewHolder.allBookText = (TextView) view
                        .findViewById(R.id.book_history_listview_adapter_tv_allbook);
                viewHolder.chapterNameText = (TextView) view
                        .findViewById(R.id.book_history_listview_adapter_tv_chaptername);
                viewHolder.timeText = (TextView) view
                        .findViewById(R.id.book_history_listview_adapter_tv_time);
                viewHolder.firstLineText = (TextView) view
                        .findViewById(R.id.book_history_listview_adapter_tv_firstLineText);
                viewHolder.presetIconView = view
                        .findViewById(R.id.his_bookshelf_listview_adapter_iv_show_preset_icon);
                viewHolder.deleteChildView = view
                        .findViewById(R.id.bookshelf_listview_adapter_iv_delete_child);
                viewHolder.updateView = view
                        .findViewById(R.id.bookshelf_listview_adapter_iv_update);
                viewHolder.recentlyReadView = view
                        .findViewById(R.id.bookshelf_listview_adapter_iv_recently_read);
                viewHolder.downloadView = view
                        .findViewById(R.id.bookshelf_listview_adapter_iv_download);
                viewHolder.percentText = (TextView) view
                        .findViewById(R.id.bookshelf_listview_adapter_tv_percent);
                viewHolder.shadowView = view
                        .findViewById(R.id.bookshelf_listview_adapter_iv_shadow);
                viewHolder.loadingShadowView = view
                        .findViewById(R.id.bookshelf_listview_adapter_iv_loading_shadow);
                viewHolder.bookNameView = (TextView) view
                        .findViewById(R.id.bookshelf_listview_adapter_tv_bookname);
                view.setTag(viewHolder);
            }

            // Download controls start hidden and are shown again only for eligible books further
            // down.
            viewHolder.downloadView.setVisibility(View.INVISIBLE);
            viewHolder.percentText.setVisibility(View.INVISIBLE);
            viewHolder.loadingShadowView.setVisibility(View.INVISIBLE);
            viewHolder.shadowView.setVisibility(View.INVISIBLE);
            
            AccountInfo info = (AccountInfo) this.books.get(position);
            View updateView = viewHolder.updateView;
            // 4 is View.INVISIBLE; the update mark is shown only once the cache confirms an
            // update.
            updateView.setVisibility(4);
            View presetIconView = viewHolder.presetIconView;
            // The "shelfBook" preferences keep a count under "number" and one book id under each
            // key "0" to count-1; no count means no preset icons.
            SharedPreferences sp = activity.getSharedPreferences("shelfBook", Context.MODE_PRIVATE);
            String strImg = sp.getString("number", "");
            boolean isEmpty = "".equals(strImg);
            if (isEmpty || strImg == null) {
                presetIconView.setVisibility(8);
            } else {
                // A non-numeric count throws here, which the outer catch absorbs, leaving the rest
                // of the row unbound.
                int count = Integer.parseInt(strImg);
                List list = new ArrayList();
                for (int i = 0; i < count; i++) {
                    list.add(sp.getString(i + "", ""));
                }
                // Only books whose id is in that stored list and that are not imported text get
                // the preset icon.
                boolean mFlag = list.contains(((AccountInfo) this.books.get(position)).getQuery());
                if (mFlag) {
                    String localPath = info.getCategory();
                    if (localPath == null || localPath.equals("")) {
                        // The icon is read from a jpg named after the book id under external
                        // storage; the file's existence is checked before decoding.
                        if (AppUtils.isSdCardMounted()) {
                            if (new File(AppUtils.getExternalStoragePath()
                                    + AppPaths.booksIconDir+ ((AccountInfo) this.books.get(position)).getQuery() + ".jpg")
                                    .exists())
                                presetIconView.setBackgroundDrawable(new BitmapDrawable(
                                        BitmapFactory.decodeFile(AppUtils.getExternalStoragePath()
                                                + AppPaths.booksIconDir
                                                + ((AccountInfo) this.books.get(position)).getQuery()
                                                + ".jpg")));
                        } else {
                            if (new File(AppUtils.getExternalStoragePath() + "/bookapp/books_icon/"
                                    + ((AccountInfo) this.books.get(position)).getQuery() + ".jpg")
                                    .exists())
                                presetIconView.setBackgroundDrawable(new BitmapDrawable(
                                        BitmapFactory.decodeFile(AppUtils.getExternalStoragePath()
                                                + "/bookapp/books_icon/"
                                                + ((AccountInfo) this.books.get(position)).getQuery()
                                                + ".jpg")));
                        }
                        // 0 is View.VISIBLE and 8 is View.GONE, so non-preset rows take no space
                        // for the icon.
                        presetIconView.setVisibility(0);
                    } else {
                        presetIconView.setVisibility(8);
                    }

                } else {
                    presetIconView.setVisibility(8);
                }
            }

            View recentlyReadView = viewHolder.recentlyReadView;
            // Exactly one row, or none when the index is -1, shows the recently-read mark.
            if (position == firstReadableIndex) {
                recentlyReadView.setVisibility(0);
            } else {
                recentlyReadView.setVisibility(4);
            }

            // When the cache has no pending map, neither the mark nor an observer is set up.
            Map instance = ApplicationData.getCache().pending;
            if (instance != null) {
                String bookId = info.getQuery();
                // A known entry shows the mark only when its value is true; an absent key
                // registers an observer that reveals updateView once the cache reports a value
                // equal to that view's tag.
                if (instance.containsKey(bookId)) {
                    Boolean hasUpdate = (Boolean) instance.get(bookId);
                    if (hasUpdate.booleanValue()) {
                        updateView.setVisibility(0);
                    }
                } else {
                    HistoryCoverObserver observer = new HistoryCoverObserver(this, updateView);
                    ApplicationData.getCache().addObserver(observer);
                }
            }

            String coverPath = info.getSortOrder();
            View coverView = viewHolder.coverView;
            // Clearing the background first keeps a recycled row from showing the previous book's
            // cover while a new one loads.
            coverView.setBackgroundDrawable(null);
            coverView.setTag(coverPath);

            String strName = info.getRegion();
            String _txtSave = info.getCategory();
            // Imported text entries always use the fixed text-file image and skip remote loading.
            if (_txtSave != null && !_txtSave.equals("")) {
                coverView.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.image_histrory_txt));
            } else if (coverPath != null && !"".equals(coverPath)) {
                if (coverPath.startsWith("http://")) {
                    coverView.setTag(coverPath);
                    imageLoader.loadCover(coverPath, coverView);

                } else {
                    coverView.setTag(AppUtils.getBaseUrl() + coverPath);
                    imageLoader.loadCover(AppUtils.getBaseUrl() + coverPath, coverView);
                }

            }
            TextView bookNameView = viewHolder.bookNameView;
            // Imported titles drop their last four characters, so "story.txt" becomes "story"; a
            // name shorter than four characters throws and is absorbed by the outer catch.
            if(null != _txtSave && _txtSave.length() > 0) {
                String filename = strName.substring(0, strName.length() - 4);
                if (filename.length() > 12) {
                    filename = filename.substring(0, 11) + "...";
                }
                bookNameView.setVisibility(View.VISIBLE);
                bookNameView.setText(filename);
            } else {
                bookNameView.setVisibility(View.INVISIBLE);
            }
            
            String filename = null;
            if (_txtSave != null && !_txtSave.equals("")) {
                filename = strName.substring(0, strName.length() - 4);
            } else {
                filename = strName;
            }
            // Names over 12 characters keep the first 11 plus "...", so a 13-character name
            // becomes 14 characters.
            if (filename.length() > 12) {
                filename = filename.substring(0, 11) + "...";
            }
            viewHolder.nameText.setText(filename);

            if (_txtSave != null && !_txtSave.equals("") && filename.length() > 10) {
                filename = filename.substring(0, 9) + "...";
            }

            // Imported entries show the import label instead of the serial or complete text.
            TextView allBookTextView = viewHolder.allBookText;
            boolean hasMore = info.isPaged();// 是否有后续章节
            String allBookStr="";
            if (_txtSave != null && !_txtSave.equals("")) {
                allBookStr=activity.getString(R.string.import_books_history);
            } else {
                allBookStr=hasMore ? activity.getString(R.string.serialize) : activity.getString(R.string.fullText);
            }
            allBookTextView.setText(allBookStr);
            
            View downloadImgView = viewHolder.downloadView;
            TextView progressTxtView = viewHolder.percentText;
            boolean isRegister =info.isVip();
            String book_id = info.getQuery();
            boolean isFee = info.isBanned();
            
            // Download controls appear only for rows where isVip is true and isBanned is false;
            // all others keep them hidden.
            if (isRegister && !isFee) {
                downloadImgView.setVisibility(View.VISIBLE);
                progressTxtView.setVisibility(View.VISIBLE);
                viewHolder.loadingShadowView.setVisibility(View.VISIBLE);
                viewHolder.shadowView.setVisibility(View.VISIBLE);
                
                final int downloadState = DownloadManager.getInstance().getState(book_id);
                int progress = DownloadManager.getInstance().getProgress(book_id);
                // -1 means the manager has no progress for this id, so the level stored on the
                // record is shown instead.
                if (-1 == progress) {
                    progress = info.getLevel();
                }
                // Each state picks the icon, the text and the click action; a state outside 0 to 4
                // leaves the controls visible with whatever text and listener the recycled view
                // had.
                switch (downloadState) {
                    // State 0 shows the percentage and cancels the task on click.
                    case 0:
                        downloadImgView.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_pause);
                        progressTxtView.setText(progress + "%");
                        downloadImgView.setOnClickListener(new DownloadPauseListener(this, position));
                        break;
                    // State 1 shows the percentage and enqueues the book again on click.
                    case 1:
                        downloadImgView.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_prging);
                        progressTxtView.setText(progress + "%");
                        downloadImgView.setOnClickListener(new DownloadStartListener(this, position));
                        break;
                    // State 2 shows the waiting text and cancels the task on click.
                    case 2:
                        downloadImgView.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_pause);
                        progressTxtView.setText(R.string.serial_book_wait);
                        downloadImgView.setOnClickListener(new DownloadCancelListener(this, position));
                        break;
                    // State 3 hides all download controls, including both shadows.
                    case 3:
                        downloadImgView.setVisibility(View.INVISIBLE);
                        progressTxtView.setVisibility(View.INVISIBLE);
                        viewHolder.loadingShadowView.setVisibility(View.INVISIBLE);
                        viewHolder.shadowView.setVisibility(View.INVISIBLE);
                        break;
                    // State 4 hides only the button and shows the parsing text.
                    case 4:
                        downloadImgView.setVisibility(View.INVISIBLE);
                        progressTxtView.setText(R.string.serial_book_parse);
                        break;
                }
                // The shadow shrinks with progress: if 100 dp is 200 px, 30 percent gives 200 * 70
                // / 100 = 140 px; at 100 percent or more the full height is kept.
                int topHeight = AppUtils.dpToPx(100);
                if (progress < 100) {
                    topHeight = topHeight * (100 - progress) / 100;
                }
                ViewGroup.LayoutParams topParams = viewHolder.shadowView.getLayoutParams();
                topParams.height = topHeight;
                viewHolder.shadowView.setLayoutParams(topParams);
            } else {
                downloadImgView.setVisibility(View.INVISIBLE);
                progressTxtView.setVisibility(View.INVISIBLE);
                viewHolder.loadingShadowView.setVisibility(View.INVISIBLE);
                viewHolder.shadowView.setVisibility(View.INVISIBLE);
            }
            
            TextView chapterNameTextView = viewHolder.chapterNameText;
            // getProfile() must not return null, or the row stops binding here.
            String chapterName=info.getProfile().getNote();
            // Chapter names over 10 characters keep the first 9 plus "..."; an empty one shows a
            // fixed placeholder after the label.
            if (chapterName != null && !"".equals(chapterName)) {
                chapterName = chapterName.length() > 10 ? chapterName.substring(0,9)+"..." : chapterName;
                chapterNameTextView.setText(activity.getString(R.string.chapterName)+chapterName);
            } else {
                chapterNameTextView.setText(activity.getString(R.string.chapterName)+"暂无");
            }
            
            TextView firstLineTextView = viewHolder.firstLineText;
            String firstLine=info.getAvatar();
            if (firstLine != null && !"".equals(firstLine)) {
                firstLineTextView.setText(activity.getString(R.string.content)+firstLine);
            } else {
                firstLineTextView.setText(activity.getString(R.string.content)+"暂无");
            }
            TextView timeTextView = viewHolder.timeText;
            String readTime=info.getNickname();
            // The nickname decides whether a time is shown, but the text comes from getToken; an
            // empty nickname or one equal to the fixed phrase shows that phrase instead.
            if (readTime != null && !"".equals(readTime) && !" 精彩好书，欢迎试读".equals(readTime)) {
                timeTextView.setText(activity.getString(R.string.time)+info.getToken());
            } else {
                timeTextView.setText(activity.getString(R.string.time)+"精彩好书，欢迎试读");
            }
            // In edit mode the row returns early with the delete button wired to this position and
            // the row click disabled.
            if (this.editMode == 1) {
                viewHolder.deleteChildView.setVisibility(0);
                viewHolder.deleteChildView.setOnClickListener(new BookDeleteListener(this, position));
                view.setClickable(false);
                return view;
            }

            // Outside edit mode the delete button is hidden, keeping its space.
            viewHolder.deleteChildView.setVisibility(4);
        } catch (Exception ex) {
            // Any failure is printed and the partly bound view is still returned so the list can
            // keep drawing.
            ex.printStackTrace();
        }
        return view;
    }

}
