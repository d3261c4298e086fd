/*
 * Shows the bookmarks saved for one book path in a themed dialog list, opened either from the
 * reading screen or from elsewhere. The constructor inflates and themes the layout from Bundle
 * values, shows the dialog, then calls refreshBookmarks, which reloads from BookmarkDao and lets
 * refreshList switch between the empty image and the adapter-backed list. Helper listeners hold
 * the panel and work through its package-private fields: SwipeBackTouchListener reads the touch
 * and scroll fields, BookmarkDeleteListener deletes and then calls refreshBookmarks, and
 * CloseListener calls dismissPanel. Tapping a row starts MyBookActivity at the bookmark's getLimit
 * value. The static shown field points at the most recently built panel, which resetState acts on.
 */
package com.galdarix.android.view.readbook.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.PageInfo;
import com.galdarix.android.view.book.adapter.BookmarkAdapter;
import com.galdarix.android.view.book.adapter.OnDeleteListener;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.readbook.MyBookActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * As the list's item-click listener, the panel receives row positions that count headerLayout as
 * row 0.
 */
public final class BookmarkPanel implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * Stays null until refreshList first sees a non-empty list; after that the same adapter is
     * updated in place.
     */
    BookmarkAdapter bookmarkAdapter;
    /** 书签列表的类型 */
    int listType = -1;
    /** 书签的listview */
    private ListView listView = null;
    /** mylist标题 */
    private TextView bookNameView = null;
    /** mylist详情 */
    TextView bookDetailView = null;
    /** 书签头部布局 */
    private LinearLayout headerLayout = null;
    /** 头部布局中的提示视图 */
    private View moreView = null;
    private LinearLayout footerLayout = null;
    /**
     * Replaced wholesale by refreshBookmarks; listView row r shows bookmarks.get(r - 1) because of
     * the header row.
     */
    List bookmarks = new ArrayList();
    /** 用于记录书签总数 */
    int bookmarkCount = 0;
    /**
     * 是否是编辑状态 默认为不可编辑
     */
    boolean editMode = false;
    /** dialog */
    private Dialog dialog = null;
    private int chapterNum = 1;
    /** listview滚动到顶部时的状态 */
    private int scrollTopState = 1;
    /** listview滚动到底部时的状态 */
    private int scrollBottomState = 2;
    /** listview当前所处的位置状态 */
    private int scrollState = 0;
    /** The panel shown last: one panel shows at a time. */
    private static BookmarkPanel shown;
    /**标记是否是从书籍中进入 */
    boolean fromBookActivity = false;
    /** 主题 */
    int themeNum = 0;
    /** 底部布局的左按钮 */
    Button bottomLeftButton = null;
    /** 底部布局的中间按钮 */
    Button bottomMidButton = null;
    /** 底部布局的右按钮 */
    Button bottomRightButton = null;
    /** mylist的 直方图按钮*/
    ImageButton directButton = null;
    /** mylist的标签按钮*/
    ImageButton markButton = null;
    /** mylist的目录按钮 */
    ImageButton contentButton = null;
    /** 根布局，用于处理滑动关闭菜单 */
    private View rootView = null;
    /** 头部显示书名的提示信息 */
    private TextView moreHintText = null;
    private TextView loadMoreText = null;
    /** 点击获取更多出现的progressbar */
    private ProgressBar loadingBar = null;
    /** 滑动状态码 0：停止滚动 1：正在滚动 2：手指做了抛的动作*/
    int scrollStateCode = 0;
    /** 手指按下时的X点 */
    float touchDownX = 0;
    /** 手指按下时的Y点 */
    float touchDownY = 0;
    /** 书籍路径 */
    public String bookPath = "";
    /** 滑动关闭的触摸监听 */
    private View.OnTouchListener touchListener = new SwipeBackTouchListener(this);
    /**
     * The host is used for inflation, for strings and for starting MyBookActivity;
     * BookmarkDeleteListener checks whether it is a MyBookActivity.
     */
    Activity activity;

    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private View rightBgView;

    /**
     * Reads the Bundle keys listTypeId, themeNum, chapterNum and isFromBookActivity; a missing key
     * reads as 0 or false. themeNum indexes every ReaderThemeResources table used below, so it
     * must lie within their range.
     */
    public BookmarkPanel(final Activity activity, final Bundle bundle,
                         final String bookPath) {
        // The newest panel becomes the one resetState acts on.
        shown = this;
        this.activity = activity;
        this.bookPath = bookPath;
        listType = bundle.getInt("listTypeId");
        themeNum = bundle.getInt("themeNum");
        chapterNum = bundle.getInt("chapterNum");
        // A chapterNum of 0, which is also what a missing key gives, is treated as 1.
        if (chapterNum == 0) {
            chapterNum = 1;
        }
        fromBookActivity = bundle.getBoolean("isFromBookActivity");

        rootView = View.inflate(this.activity, R.layout.mylist_layout, null);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        // The same swipe listener is put on the root, on contentLayout and on listView, so a
        // leftward swipe over any of them can close the panel.
        rootView.setOnTouchListener(touchListener);
        // 设置背景
        rootView.findViewById(R.id.mylist_layout_bg).setBackgroundColor(ReaderThemeResources.themeAccentColors[themeNum]);

        emptyLayout = (LinearLayout) rootView
                .findViewById(R.id.book_child_comment_layout_lv_nodata_image);
        contentLayout = (LinearLayout) rootView
                .findViewById(R.id.mylist_layout_lv_list);
        contentLayout.setOnTouchListener(touchListener);
        emptyImage = (ImageView) rootView
                .findViewById(R.id.book_child_commnetlist_tv_nodata);

        bookNameView = (TextView) rootView.findViewById(R.id.mylist_bookname);
        bookNameView.setTextColor(ReaderThemeResources.listSelectionColors[themeNum][0]);
        bookNameView.setText(getBookName());
        bookDetailView = (TextView) rootView.findViewById(R.id.mylist_bookdetail);
        bookDetailView.setTextColor(ReaderThemeResources.listSelectionColors[themeNum][1]);
        // headerLayout wraps moreView, which starts hidden; it is still added as listView's row 0,
        // which is why onItemClick subtracts one.
        headerLayout = new LinearLayout(this.activity);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        moreView = View.inflate(this.activity, R.layout.mylist_more_layout, null);
        moreHintText = (TextView) moreView.findViewById(R.id.mylist_more_layout_tv_message);
        moreHintText.setText(getBookName());
        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(-1, -1);
        headerLayout.addView(moreView, layoutParams);
        headerLayout.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.GONE);
        // The footer holds a load-more label and a hidden progress bar, and its inner layout takes
        // clicks through NoOpClickListener; refreshList removes it from the list.
        footerLayout = new LinearLayout(this.activity);
        footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        View mLoadMoreView = View.inflate(this.activity, R.layout.mylist_more_layout, null);
        loadMoreText = (TextView) mLoadMoreView.findViewById(R.id.mylist_more_layout_tv_message);
        loadMoreText.setText("获取更多数据");
        loadingBar = ((ProgressBar) mLoadMoreView.findViewById(R.id.mylist_more_layout_pb));
        loadingBar.setVisibility(View.INVISIBLE);
        LinearLayout mLinearLayout = (LinearLayout) mLoadMoreView.findViewById(R.id.mylist_more_layout_linearlayout);
        mLinearLayout.setOnClickListener(new NoOpClickListener());
        android.widget.LinearLayout.LayoutParams footerLp = new android.widget.LinearLayout.LayoutParams(-1, -1);
        footerLayout.addView(mLoadMoreView, footerLp);
        footerLayout.setVisibility(View.VISIBLE);
        //如果是从书籍的中间点击进入的需要进行额外的处理
        if (fromBookActivity) {
            rightBgView = rootView.findViewById(R.id.mylist_right_bg);
            rightBgView.setVisibility(View.VISIBLE);
            Button backButton = (Button) rightBgView.findViewById(R.id.mylist_right_image);
            Drawable arrowLeft = AppUtils.createStateDrawable(this.activity, ReaderThemeResources.readArrowLeftIcons[themeNum]);
            backButton.setBackgroundDrawable(arrowLeft);
            backButton.setOnClickListener(new CloseListener(this));
        }

        // 底部
        if (bottomLeftButton == null) {
            bottomLeftButton = (Button) rootView.findViewById(R.id.mylist_bottom_left);
            Drawable leftIcon = AppUtils.createStateDrawable(this.activity, ReaderThemeResources.readButtonIcons[themeNum]);
            bottomLeftButton.setBackgroundDrawable(leftIcon);
            // Theme 5 also sets the button text colour from themeTextColors; other themes keep the
            // layout's colour.
            if (themeNum == 5) {
                bottomLeftButton.setTextColor(ReaderThemeResources.themeTextColors[themeNum]);
            }
        }
        if (bottomMidButton == null) {
            bottomMidButton = (Button) rootView.findViewById(R.id.mylist_bottom_mid);
            Drawable middleIcon = AppUtils.createStateDrawable(this.activity, ReaderThemeResources.readButtonIcons[themeNum]);
            bottomMidButton.setBackgroundDrawable(middleIcon);
            if (themeNum == 5) {
                bottomMidButton.setTextColor(ReaderThemeResources.themeTextColors[themeNum]);
            }
        }
        if (bottomRightButton == null) {
            bottomRightButton = (Button) rootView.findViewById(R.id.mylist_bottom_right);
            Drawable rightIcon = AppUtils.createStateDrawable(this.activity, ReaderThemeResources.readButtonIcons[themeNum]);
            bottomRightButton.setBackgroundDrawable(rightIcon);
            if (themeNum == 5) {
                bottomRightButton.setTextColor(ReaderThemeResources.themeTextColors[themeNum]);
            }
        }

        // Both branches leave only the middle button visible, with the edit label; the left
        // button's text is set in the book case, but that button stays invisible.
        if (fromBookActivity) {
            bottomLeftButton.setVisibility(View.INVISIBLE);
            bottomMidButton.setVisibility(View.VISIBLE);
            bottomRightButton.setVisibility(View.INVISIBLE);
            bottomLeftButton.setText("123");
            bottomMidButton.setText(R.string.edit);
        } else {
            bottomLeftButton.setVisibility(View.INVISIBLE);
            bottomMidButton.setVisibility(View.VISIBLE);
            bottomRightButton.setVisibility(View.INVISIBLE);
            bottomMidButton.setText(R.string.edit);
        }
        // 底部按钮，编辑或完成
        View.OnClickListener bottomListener = new BookmarkEditListener(this);
        bottomMidButton.setOnClickListener(bottomListener);
        bottomRightButton.setOnClickListener(new EditToggleListener(this));

        // 顶部
        directButton = (ImageButton) rootView.findViewById(R.id.mylist_direct);
        // Only markButton, the bookmark tab, stays visible; the direct and content buttons are
        // hidden but still get BookmarkClickListener.
        directButton.setVisibility(View.INVISIBLE);
        markButton = (ImageButton) rootView.findViewById(R.id.mylist_mark);
        contentButton = (ImageButton) rootView.findViewById(R.id.mylist_content);
        directButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][0][0]);
        markButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][1][0]);
        if (fromBookActivity) {
            // When opened from a book, the bookmark tab icon depends first on the clickable reader
            // setting, then on whether the theme is 0; otherwise the default icon is used.
            if (PreferenceStore.loadReaderSettings().isClickable()) {
                markButton.setImageResource(R.drawable.list_top_mid_n);
            } else {
                if (themeNum != 0) {
                    markButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][1][0]);
                } else {
                    markButton.setImageResource(R.drawable.list_top_mid_w_2);
                }
            }
        } else {
            //默认
            markButton.setImageResource(R.drawable.list_top_mid_w_2);
        }
        contentButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][2][0]);


        contentButton.setVisibility(View.INVISIBLE);
        View.OnClickListener topListener = new BookmarkClickListener(this);
        directButton.setOnClickListener(topListener);
        contentButton.setOnClickListener(topListener);


        //设置书签
        listView = (ListView) rootView.findViewById(R.id.mylist_layout_ll);

        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView.
        listView.addHeaderView(headerLayout);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(touchListener);
        listView.setDivider(this.activity.getResources().getDrawable(ReaderThemeResources.listLineBackgrounds[themeNum]));
        //dialog
        if (ApplicationData.fullScreen) {
            if (dialog == null) {
                dialog = new Dialog(this.activity, R.style.dialog_full_notitle);
            }
        } else {
            if (dialog == null) {
                dialog = new Dialog(this.activity, R.style.dialog_full_title);
            }
        }
        // The open animation differs between a panel reached from a book and one reached from
        // elsewhere.
        if (fromBookActivity) {
            dialog.getWindow().setWindowAnimations(R.style.MyListAnimation);
        } else {//交接界面
            dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
        }
        dialog.setOnKeyListener(new NoOpKeyListener());
        rootView.requestFocus();
        dialog.setContentView(rootView);
        // The list is filled only after the dialog is showing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        refreshBookmarks();
    }

    /**
     * Takes the file name between the last "/" and the last "."; e.g. "/sd/book.txt" gives "book".
     * A file name with no "." is taken whole.
     */
    private String getBookName() {
        String bookName = bookPath;
        int startIndex = bookPath.lastIndexOf(".");
        int endIndex = bookPath.lastIndexOf("/");
        if (startIndex <= endIndex) {
            startIndex = bookPath.length();
        }
        bookName = bookPath.substring((endIndex + 1), startIndex);
        return bookName;
    }

    /**
     * Reloads this book's bookmarks, keeps bookmarkCount in step and writes the count into
     * bookDetailView as the bookmark label, the share string, the number and the bookmark suffix,
     * then redraws the list.
     */
    final void refreshBookmarks() {
        bookmarks = BookmarkDao.getByPath(bookPath);
        if (bookmarks.size() == 0) {
            bookmarkCount = 0;
            bookDetailView.setText(activity.getString(R.string.menu_book_bookmark) +
                    activity.getString(R.string.mylist_activity_share)
                    + "0" + activity.getString(R.string.mylist_activity_bookmark));
        } else {
            bookmarkCount = Integer.valueOf(bookmarks.size());
            bookDetailView.setText(activity.getString(R.string.menu_book_bookmark) +
                    activity.getString(R.string.mylist_activity_share)
                    + bookmarkCount + activity.getString(R.string.mylist_activity_bookmark));
        }
        refreshList();
    }

    /**
     * An empty or null list shows the empty image, hides the list, takes focus and drops the
     * footer. Otherwise the first call builds the adapter with the current editMode, removes the
     * footer, hides moreView and scrolls to the top; later calls only pass the new list and
     * editMode to updateItems.
     */
    final void refreshList() {
        if (bookmarks == null || bookmarks.size() == 0) {
            emptyImage.setBackgroundResource(R.drawable.book_child_commnetlist_bookmark_null);
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setFocusable(true);
            emptyLayout.requestFocus();
            if (moreView.getVisibility() == View.VISIBLE) {
                moreView.setVisibility(View.GONE);
            }
            if (listView.getFooterViewsCount() != 0) {
                listView.removeFooterView(footerLayout);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            if (bookmarkAdapter == null) {
                OnDeleteListener deleteListener = new BookmarkDeleteListener(this);
                bookmarkAdapter = new BookmarkAdapter(bookmarks,
                        editMode, deleteListener, themeNum);
                listView.removeFooterView(footerLayout);
                moreView.setVisibility(View.GONE);
                listView.setAdapter(bookmarkAdapter);
                listView.setSelectionFromTop(0, 0);
            } else {
                bookmarkAdapter.updateItems(bookmarks, editMode);
            }
        }
    }

    /**
     * The bookmark tab drops the row the list had chosen.
     */
    static void clearSelection(BookmarkPanel panel) {
        panel.listView.clearChoices();
    }

    /**
     * The list's position state (at the top, at the bottom) starts again for the list shown next,
     * as it does when the list stops; one panel shows at a time.
     */
    static void resetState() {
        shown.scrollState = 0x00;
    }

    /**
     * Outside edit mode the rows show no delete button.
     */
    static void updateEditButtons(BookmarkPanel panel) {
        // The adapter exists only after a non-empty list has been shown; before that there are no
        // rows to update.
        if (panel.bookmarkAdapter != null) {
            panel.bookmarkAdapter.updateItems(panel.bookmarks, false);
        }
    }

    /**
     * The reference is cleared after dismissing, so later calls do nothing, and this panel does
     * not show the dialog again.
     */
    final void dismissPanel() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * 清空全部书签，书签不为空时先弹出确认框
     */
    final void clearAllBookmarks() {
        ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-EDIT-CLEAN]", false);
        // An empty list only shows a toast. Otherwise nothing is deleted until the confirm button
        // runs BookmarkCleanListener, while cancel gets BookmarkCleanCancelListener with the
        // dialog.
        if (bookmarks.size() == 0) {
            AppUtils.showToast(activity.getString(R.string.menu_book_bookmark_empty), false);
        } else {
            TextDialog confirmDialog = new TextDialog(activity);
            confirmDialog.setTitle(R.string.connect_message);
            confirmDialog.setContentText(R.string.menu_book_delete_all_bookmark);
            confirmDialog.setButton1(R.string.certain, new BookmarkCleanListener(this, confirmDialog));
            confirmDialog.setButton2(R.string.cancel, new BookmarkCleanCancelListener(confirmDialog));
            confirmDialog.show();
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-READ]", false);
        // position counts the header as row 0, so row 1 is bookmarks.get(0).
        PageInfo entity = (PageInfo) bookmarks.get(position - 1);
        // The bookmark's getLimit value is sent as the start position, together with the path, to
        // a new MyBookActivity.
        int number = entity.getLimit();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("bookpath", bookPath);
        bundle.putInt("position", number);
        bundle.putString("bookauthor", "");
        intent.putExtra(MyBookActivity.class.getName(), bundle);
        intent.setClass(activity, MyBookActivity.class);
        activity.startActivity(intent);
        // From the reading screen the current activity finishes, so the new one replaces it; the
        // panel closes in either case.
        if (fromBookActivity) {
            activity.finish();
        }
        dismissPanel();
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
        // 获取listview的加载更多的状态
        int listTypeId = this.listType;
        // The bottom case is tested first, so a list that fits on screen (first 0, 5 visible of 5)
        // counts as bottom rather than top; an empty list gives state 0.
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount > 0) {
            scrollState = scrollBottomState;
        } else if (firstVisibleItem == 0 && totalItemCount > 0) {
            // listview的第一行item已经完全显示
            scrollState = scrollTopState;
        } else {
            scrollState = 0x00;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int stateCode) {
        // Stored for SwipeBackTouchListener, which does not intercept a touch while this is 2
        // (fling).
        scrollStateCode = stateCode;
        if (stateCode == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 停止滚动
            if (scrollTopState == scrollState) {
                if (moreView.getVisibility() == View.VISIBLE) {
                }
            }
            // Every idle stop resets the position state to 0.
            scrollState = 0x00;
        }
    }

}
