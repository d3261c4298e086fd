/*
 * Shows one of four lists for a book in a full-screen dialog, chosen by listType from the argument
 * bundle: chapters (1), bookmarks read from BookmarkDao (2), or cards fetched through TaskLauncher
 * (3 and 4). Chapters and cards arrive in pages of 50 and are stored in sparse lists sized to the
 * total that the first response reports. The list on screen is rebuilt from the contiguous run of
 * loaded entries around chapterStart or commentStart. Stopping at the top or bottom edge requests
 * the neighbouring page, and onDirectoryLoaded and onCommentsLoaded store the result and rebuild
 * that window. Their finally blocks re-arm the header and footer loaders so the next page can be
 * requested.
 */
package com.galdarix.android.view.booklist;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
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
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.Bundle2;
import com.galdarix.android.model.Card;
import com.galdarix.android.model.Option;
import com.galdarix.android.model.PageInfo;
import com.galdarix.android.model.Section;
import com.galdarix.android.view.book.adapter.BookmarkAdapter;
import com.galdarix.android.view.book.adapter.CommentAdapter;
import com.galdarix.android.view.book.adapter.DirectoryAdapter;
import com.galdarix.android.view.book.adapter.StringImageAdapter;
import com.galdarix.android.view.browser.PopBrowser;
import com.galdarix.android.view.dialog.BaseDialog;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.reader.BookActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the scroll and item-click listener of its single ListView; each helper listener built in
 * the constructor gets this instance and works through the package-private fields and the static
 * helpers below.
 */
public final class BookListDialog implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	private DirectoryAdapter directoryAdapter;
	BookmarkAdapter bookmarkAdapter;
	private CommentAdapter commentAdapter;
	/**
	 * 1 is chapters, 2 bookmarks, 3 and 4 cards; -1 only until the constructor reads the argument.
	 * Any other value leaves the bottom labels unset and starts no load.
	 */
	int listType;
	private ListView listView;
	private TextView bookNameView;
	TextView detailView;
	private LinearLayout headerLayout;
	private View moreView;
	private LinearLayout footerLayout;
	private List directoryItems;
	/**
	 * Null until the first chapter page arrives, then holds chapterCount slots, null where a
	 * chapter is not loaded yet; chapter n lives in slot n-1.
	 */
	private List allChapters;
	List bookmarks;
	private List comments;
	/**
	 * Same layout as allChapters for cards, but a card's slot comes from the offset its page was
	 * requested at.
	 */
	private List allComments;
	int chapterCount;
	/**
	 * Zero-based slot the chapter window is anchored on; also the offset the next page request
	 * starts from.
	 */
	int chapterStart;
	/**
	 * firstLoaded and lastLoaded are the inclusive bounds of the loaded run around chapterStart;
	 * lastLoaded becomes chapterStart-1 when chapterStart itself is not loaded.
	 */
	int firstLoaded;
	int lastLoaded;
	/**
	 * When true the window is listed from lastLoaded down to firstLoaded, and the header and
	 * footer loaders trade directions.
	 */
	boolean inverted;
	/**
	 * One-shot flags telling the next updateAdapter how to shift its scroll index after a header
	 * or footer load; updateAdapter clears whichever one it uses.
	 */
	boolean directoryLoadNext;
	boolean directoryLoadPrev;
	/**
	 * Visible row count last reported by onScroll, used in updateAdapter's index after a footer
	 * load.
	 */
	private int directoryVisibleCount;
	int bookmarkCount;
	boolean bookmarkReverse;
	int commentCount;
	int commentStart;
	int firstComment;
	int lastComment;
	boolean commentLoadNext;
	boolean commentLoadPrev;
	private int commentVisibleCount;
	private Dialog dialog;
	String bookId;
	private String bookName;
	private String chapterName;
	int chapterNum;
	boolean fromBookActivity;
	int themeNum;
	String pageUrl;
	/**
	 * Rows subtracted from (normal order) or added to (inverted) the next scroll index in
	 * updateDirectoryWindow, which then resets it to 0; the header load sets it when the page
	 * above is shorter than 50.
	 */
	int scrollOffset;
	Button bottomLeftButton;
	Button bottomMidButton;
	Button bottomRightButton;
	ImageButton directButton;
	ImageButton markButton;
	ImageButton contentButton;
	TextView moreTextView;
	ProgressBar moreProgress;
	TextView footerMoreText;
	ProgressBar footerMoreProgress;
	/**
	 * True while a footer load is pending; updateAdapter then refreshes the existing adapter in
	 * place instead of replacing it and jumping, and clears the flag.
	 */
	boolean appending;
	/**
	 * scrollTopState and scrollBottomState are the codes onScroll stores in scrollState for the
	 * two edges; 0 means neither edge is showing.
	 */
	private int scrollTopState;
	private int scrollBottomState;
	int scrollState;
	int scrollMode;
	float touchStartX;
	float touchStartY;
	private View.OnTouchListener touchListener;
	Activity activity;
	private Bundle args;
	private View rootView;
	private LinearLayout emptyLayout;
	private LinearLayout listContainer;
	private ImageView emptyImage;
	Button retryButton1;
	Button retryButton2;
	ImageView failImage;
	private View rightBackground;
	Button failButton;

	/**
	 * Reads the list type, book, chapter and theme from args, builds and themes the whole view
	 * tree, shows the dialog and starts the first load, so it touches views and must run on the UI
	 * thread.
	 */
	public BookListDialog(Activity activity, Bundle args)
	{
		this.listType = -1;
		this.listView = null;
		this.bookNameView = null;
		this.detailView = null;
		this.headerLayout = null;
		this.moreView = null;
		this.footerLayout = null;
		this.directoryItems = null;
		this.allChapters = null;
		this.bookmarks = new ArrayList();
		this.comments = new ArrayList();
		this.allComments = null;
		this.chapterCount = 0;
		this.chapterStart = 0;
		this.firstLoaded = 0;
		this.lastLoaded = 0;
		this.inverted = false;
		this.directoryLoadNext = false;
		this.directoryLoadPrev = false;
		this.directoryVisibleCount = 0;
		this.bookmarkCount = 0;
		this.bookmarkReverse = false;
		this.commentCount = 0;
		this.commentStart = 0;
		this.firstComment = 0;
		this.lastComment = 0;
		this.commentLoadNext = false;
		this.commentLoadPrev = false;
		this.commentVisibleCount = 0;
		this.dialog = null;
		this.bookId = "";
		this.bookName = "";
		this.chapterName = "";
		this.chapterNum = 1;
		this.fromBookActivity = false;
		this.themeNum = 0;
		this.pageUrl = "";
		this.scrollOffset = 0;
		this.bottomLeftButton = null;
		this.bottomMidButton = null;
		this.bottomRightButton = null;
		this.directButton = null;
		this.markButton = null;
		this.contentButton = null;
		this.moreTextView = null;
		this.moreProgress = null;
		this.footerMoreText = null;
		this.footerMoreProgress = null;
		this.appending = false;
		this.scrollTopState = 1;
		this.scrollBottomState = 2;
		this.scrollState = 0;
		this.scrollMode = 0;
		this.touchStartX = 0.0F;
		this.touchStartY = 0.0F;
		this.touchListener = new ReaderTouchListener(this);
		this.activity = activity;
		this.args = args;
		listType = args.getInt("listTypeId");
		bookName = args.getString("bookName");
		bookId = args.getString("bookId");
		chapterNum = args.getInt("chapterNum");
		// getInt returns 0 for a missing key too, so an absent or zero chapter becomes 1 and
		// chapter numbers stay 1-based.
		if(chapterNum == 0)
			chapterNum = 1;
		chapterName = args.getString("chapterName");
		themeNum = args.getInt("themeNum");
		pageUrl = args.getString("pageUrl");
		switch(listType)
		{
		case 1:
			// start a few chapters before the current one
			chapterStart = chapterNum - 1;
			// Chapter 10 gives slot 9, then start 6; chapters 1 to 4 give 0, so the window never
			// starts before the first slot.
			if(chapterStart > 3)
				chapterStart -= 3;
			else
				chapterStart = 0;
			break;

		case 3:
		case 4:
			commentStart = 0;
			break;

		case 2:
		default:
			break;
		}
		fromBookActivity = args.getBoolean("isFromBookActivity");
		rootView = View.inflate(this.activity, R.layout.mylist_layout, null);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.setOnTouchListener(touchListener);
		// Every ReaderThemeResources table here is indexed by themeNum, so it must be a valid
		// index in all of them.
		rootView.findViewById(R.id.mylist_layout_bg).setBackgroundColor(ReaderThemeResources.themeAccentColors[themeNum]);
		emptyLayout = (LinearLayout)rootView.findViewById(R.id.book_child_comment_layout_lv_nodata_image);
		listContainer = (LinearLayout)rootView.findViewById(R.id.mylist_layout_lv_list);
		listContainer.setOnTouchListener(touchListener);
		emptyImage = (ImageView)rootView.findViewById(R.id.book_child_commnetlist_tv_nodata);
		retryButton1 = (Button)rootView.findViewById(R.id.mylist_layout_bt_network_again_1);
		retryButton2 = (Button)rootView.findViewById(R.id.mylist_layout_bt_network_again_2);
		bookNameView = (TextView)rootView.findViewById(R.id.mylist_bookname);
		bookNameView.setTextColor(ReaderThemeResources.listSelectionColors[themeNum][0]);
		bookNameView.setText(bookName);
		detailView = (TextView)rootView.findViewById(R.id.mylist_bookdetail);
		detailView.setTextColor(ReaderThemeResources.listSelectionColors[themeNum][1]);
		failImage = (ImageView)rootView.findViewById(R.id.mylist_layout_iv_fail);
		// The header row holds the item that loads the page above the window; the row itself is
		// always in the list, but moreView inside it stays GONE (8) until a window shows there is
		// more above.
		headerLayout = new LinearLayout(this.activity);
		headerLayout.setOrientation(0);
		moreView = View.inflate(this.activity, R.layout.mylist_more_layout, null);
		moreTextView = (TextView)moreView.findViewById(R.id.mylist_more_layout_tv_message);
		moreTextView.setText("\u83B7\u53D6\u66F4\u591A\u6570\u636E");
		moreProgress = (ProgressBar)moreView.findViewById(R.id.mylist_more_layout_pb);
		// 4 is INVISIBLE; this progress bar's visibility doubles as the busy flag that
		// onScrollStateChanged checks, so no second header request starts while one runs.
		moreProgress.setVisibility(4);
		((LinearLayout)moreView.findViewById(R.id.mylist_more_layout_linearlayout)).setOnClickListener(new PageLoadClickListener(this));
		headerLayout.addView(moreView, new android.widget.LinearLayout.LayoutParams(-1, -1));
		headerLayout.setVisibility(0);
		moreView.setVisibility(8);
		// A second copy of the same layout serves as the footer, which the window methods add or
		// remove depending on whether more entries lie below.
		footerLayout = new LinearLayout(this.activity);
		footerLayout.setOrientation(0);
		View v = View.inflate(this.activity, R.layout.mylist_more_layout, null);
		footerMoreText = (TextView)v.findViewById(R.id.mylist_more_layout_tv_message);
		footerMoreText.setText("\u83B7\u53D6\u66F4\u591A\u6570\u636E");
		footerMoreProgress = (ProgressBar)v.findViewById(R.id.mylist_more_layout_pb);
		footerMoreProgress.setVisibility(4);
		((LinearLayout)v.findViewById(R.id.mylist_more_layout_linearlayout)).setOnClickListener(new PageRetryClickListener(this));
		footerLayout.addView(v, new android.widget.LinearLayout.LayoutParams(-1, -1));
		footerLayout.setVisibility(0);
		// Only when opened from the reader is there a side button that closes the list.
		if(fromBookActivity)
		{
			rightBackground = rootView.findViewById(R.id.mylist_right_bg);
			rightBackground.setVisibility(0);
			Button rightButton = (Button)rightBackground.findViewById(R.id.mylist_right_image);
			rightButton.setBackgroundDrawable(AppUtils.createStateDrawable(this.activity, ReaderThemeResources.readArrowLeftIcons[themeNum]));
			rightButton.setOnClickListener(new CloseClickListener(this));
		}
		// retryButton1 follows chapter failures and retryButton2 card failures; the load callbacks
		// decide which one is visible.
		retryButton1.setOnClickListener(new RecoverDirectoryClickListener(this));
		retryButton2.setOnClickListener(new RecoverCommentsClickListener(this));
		// The bottom buttons must be looked up before the switch below labels them.
		initBottomBar();
		// From the reader the left button opens the book page and the action goes to the middle
		// (type 1) or right; otherwise types 2 to 4 show only the middle button. hideWriteButton
		// depends on this placement.
		switch(listType)
		{
		case 1:
			if(fromBookActivity)
			{
				bottomLeftButton.setVisibility(0);
				bottomMidButton.setVisibility(0);
				bottomRightButton.setVisibility(0);
				bottomLeftButton.setText(R.string.bookdetail);
				bottomMidButton.setText(R.string.invertedOrder);
				bottomRightButton.setText(R.string.jump);
			} else
			{
				bottomLeftButton.setVisibility(0);
				bottomMidButton.setVisibility(4);
				bottomRightButton.setVisibility(0);
				bottomLeftButton.setText(R.string.invertedOrder);
				bottomRightButton.setText(R.string.jump);
			}
			break;

		case 2:
			if(fromBookActivity)
			{
				bottomLeftButton.setVisibility(0);
				bottomMidButton.setVisibility(4);
				bottomRightButton.setVisibility(0);
				bottomLeftButton.setText(R.string.bookdetail);
				bottomRightButton.setText(R.string.edit);
			} else
			{
				bottomLeftButton.setVisibility(4);
				bottomMidButton.setVisibility(0);
				bottomRightButton.setVisibility(4);
				bottomMidButton.setText(R.string.edit);
			}
			break;

		case 3:
		case 4:
			if(fromBookActivity)
			{
				bottomLeftButton.setVisibility(0);
				bottomMidButton.setVisibility(4);
				bottomRightButton.setVisibility(0);
				bottomLeftButton.setText(R.string.bookdetail);
				bottomRightButton.setText(R.string.write_comment);
			} else
			{
				bottomLeftButton.setVisibility(4);
				bottomMidButton.setVisibility(0);
				bottomRightButton.setVisibility(4);
				bottomMidButton.setText(R.string.write_comment);
			}
			break;
		}
		// The same three listener objects are attached for every type; only the labels above
		// differ.
		bottomLeftButton.setOnClickListener(new CoverClickListener(this));
		bottomMidButton.setOnClickListener(new BookmarkMenuClickListener(this));
		bottomRightButton.setOnClickListener(new BookmarkEditClickListener(this));
		// Type 4 hides the tab row, so directButton, markButton and contentButton stay null for
		// it.
		if(4 == listType)
			rootView.findViewById(R.id.mylist_topbutton).setVisibility(8);
		else
		{
			directButton = (ImageButton)rootView.findViewById(R.id.mylist_direct);
			markButton = (ImageButton)rootView.findViewById(R.id.mylist_mark);
			contentButton = (ImageButton)rootView.findViewById(R.id.mylist_content);
			// Each tab has two icons in listTopIcons[theme][tab]; the one at index 1 goes to the
			// tab matching listType, index 0 to the others.
			switch(listType)
			{
			case 1:
				directButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][0][1]);
				markButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][1][0]);
				contentButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][2][0]);
				break;

			case 2:
				directButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][0][0]);
				markButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][1][1]);
				contentButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][2][0]);
				break;

			case 3:
				directButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][0][0]);
				markButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][1][0]);
				contentButton.setImageResource(ReaderThemeResources.listTopIcons[themeNum][2][1]);
				break;
			}
			TabClickListener tabButtonClickListener = new TabClickListener(this);
			directButton.setOnClickListener(tabButtonClickListener);
			markButton.setOnClickListener(tabButtonClickListener);
			contentButton.setOnClickListener(tabButtonClickListener);
		}
		listView = (ListView)rootView.findViewById(R.id.mylist_layout_ll);
		// The header is added before any adapter is set, which older ListView versions require; it
		// takes position 0, hence position-1 in onItemClick.
		listView.addHeaderView(headerLayout);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnTouchListener(touchListener);
		listView.setDivider(this.activity.getResources().getDrawable(ReaderThemeResources.listLineBackgrounds[themeNum]));
		// dialog is still null here, so these checks only pick the style: no title bar when the
		// app runs full screen.
		if(ApplicationData.fullScreen)
		{
			if(dialog == null)
				dialog = new Dialog(this.activity, R.style.dialog_full_notitle);
		} else
		if(dialog == null)
			dialog = new Dialog(this.activity, R.style.dialog_full_title);
		if(fromBookActivity)
			dialog.getWindow().setWindowAnimations(R.style.MyListAnimation);
		else
			dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
		dialog.setOnKeyListener(new DismissOnBackKeyListener(this));
		rootView.requestFocus();
		dialog.setContentView(rootView);
		if(!dialog.isShowing())
			dialog.show();
		// With no data yet the window calls only reset the header and leave the list empty; the
		// fetches then request the first page. Bookmarks are read synchronously.
		switch(listType)
		{
		case 1:
			updateDirectoryWindow();
			fetchDirectoryPage(chapterStart, true);
			break;

		case 2:
			loadBookmarks();
			break;

		case 3:
		case 4:
			updateCommentWindow();
			fetchCommentPage(commentStart, true);
			break;
		}
	}

	/**
	 * Looks up the bottom buttons and gives them the theme's look; each button is set up only once.
	 */
	final void initBottomBar()
	{
		if(bottomLeftButton == null)
		{
			bottomLeftButton = (Button)rootView.findViewById(R.id.mylist_bottom_left);
			bottomLeftButton.setBackgroundDrawable(AppUtils.createStateDrawable(this.activity, ReaderThemeResources.readButtonIcons[themeNum]));
			// Theme 5 also gets its own text colour on each button.
			if(themeNum == 5)
				bottomLeftButton.setTextColor(ReaderThemeResources.themeTextColors[themeNum]);
		}
		if(bottomMidButton == null)
		{
			bottomMidButton = (Button)rootView.findViewById(R.id.mylist_bottom_mid);
			bottomMidButton.setBackgroundDrawable(AppUtils.createStateDrawable(this.activity, ReaderThemeResources.readButtonIcons[themeNum]));
			if(themeNum == 5)
				bottomMidButton.setTextColor(ReaderThemeResources.themeTextColors[themeNum]);
		}
		if(bottomRightButton == null)
		{
			bottomRightButton = (Button)rootView.findViewById(R.id.mylist_bottom_right);
			bottomRightButton.setBackgroundDrawable(AppUtils.createStateDrawable(this.activity, ReaderThemeResources.readButtonIcons[themeNum]));
			if(themeNum == 5)
				bottomRightButton.setTextColor(ReaderThemeResources.themeTextColors[themeNum]);
			if(failButton == null)
			{
				failButton = (Button)rootView.findViewById(R.id.mylist_layout_btn_fial);
				failButton.setBackgroundDrawable(AppUtils.createStateDrawable(this.activity, ReaderThemeResources.readButtonIcons[themeNum]));
				if(themeNum == 5)
					failButton.setTextColor(ReaderThemeResources.themeTextColors[themeNum]);
			}
		}
	}

	/**
	 * Hides the button the constructor labelled for writing: the right one when opened from the
	 * reader, the middle one otherwise.
	 */
	final void hideWriteButton()
	{
		if(fromBookActivity)
			bottomRightButton.setVisibility(4);
		else
			bottomMidButton.setVisibility(4);
	}

	/**
	 * With a known pageUrl, closes this list and opens the url in the reader's openLink or a new
	 * PopBrowser; with none, asks TaskLauncher for the chapter of bookId and leaves the dialog
	 * open, passing an OpenLinkCallback bound to it.
	 */
	static void openBookDetail(BookListDialog listDialog)
	{
		if(listDialog.pageUrl != null && !"".equals(listDialog.pageUrl))
		{
			listDialog.dismissDialog();
			if(listDialog.activity instanceof BookActivity)
			{
				((BookActivity)listDialog.activity).openLink(listDialog.pageUrl);
			} else
			{
				Bundle bundle = new Bundle();
				bundle.putString("tilte", "");
				bundle.putString("url", listDialog.pageUrl);
				new PopBrowser(listDialog.activity, bundle);
			}
		} else
		{
			(new TaskLauncher()).fetchChapter(listDialog.activity, listDialog.bookId, new OpenLinkCallback(listDialog));
		}
	}

	/**
	 * Type 1 only: flips chapter order and reloads from a new anchor, slot 0 for normal order or
	 * the start of the last page when inverted. With 230 chapters inverting anchors at 180; with
	 * 30 the anchor clamps to 0. The order label sits on the middle button from the reader and the
	 * left one otherwise, as set in the constructor.
	 */
	static void toggleDirectoryOrder(BookListDialog listDialog)
	{
		switch(listDialog.listType)
		{
		case 1:
			if(listDialog.inverted)
			{
				ErrorLogger.INSTANCE.appendLog("[DIRECTORY-ORDER-POSITIVE]", false);
				if(listDialog.fromBookActivity)
					listDialog.bottomMidButton.setText(listDialog.activity.getString(R.string.invertedOrder));
				else
					listDialog.bottomLeftButton.setText(listDialog.activity.getString(R.string.invertedOrder));
				listDialog.chapterStart = 0;
				listDialog.inverted = false;
			} else
			{
				ErrorLogger.INSTANCE.appendLog("[DIRECTORY-ORDER-NEGATIVE]", false);
				if(listDialog.fromBookActivity)
					listDialog.bottomMidButton.setText(listDialog.activity.getString(R.string.positiveOrder));
				else
					listDialog.bottomLeftButton.setText(listDialog.activity.getString(R.string.positiveOrder));
				listDialog.chapterStart = listDialog.chapterCount - 50;
				if(listDialog.chapterStart < 0)
					listDialog.chapterStart = 0;
				listDialog.inverted = true;
			}
			// If every slot of that page is cached, this rebuilds the window at once without a
			// request.
			listDialog.fetchDirectoryPage(listDialog.chapterStart, true);
			break;

		default:
			break;
		}
	}

	/**
	 * With no bookmarks only a toast is shown; otherwise a confirm dialog whose confirm listener
	 * gets both this list and the confirm dialog.
	 */
	static void confirmClearBookmarks(BookListDialog listDialog)
	{
		ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-EDIT-CLEAN]", false);
		if(listDialog.bookmarks.size() == 0)
		{
			AppUtils.showToast(listDialog.activity.getString(R.string.bookmark_no_have), false);
		} else
		{
			TextDialog confirmDialog = new TextDialog(listDialog.activity);
			confirmDialog.setTitle(R.string.connect_message);
			confirmDialog.setContentText(R.string.menu_book_delete_all_bookmark);
			confirmDialog.setButton1(R.string.certain, new BookmarkCleanClickListener(listDialog, confirmDialog));
			confirmDialog.setButton2(R.string.cancel, new BookmarkCleanCancelListener(confirmDialog));
			confirmDialog.show();
		}
	}

	/**
	 * updateAdapter(0) scrolls to the top only when it creates a new bookmark adapter, that is
	 * after clearBookmarkAdapter; otherwise it refreshes rows in place.
	 */
	static void refreshBookmarkList(BookListDialog listDialog)
	{
		listDialog.updateAdapter(0);
	}

	/**
	 * Logs the action and opens the comment editor for bookId with a ReloadCallback bound to this
	 * dialog.
	 */
	static void writeComment(BookListDialog listDialog)
	{
		ErrorLogger.INSTANCE.appendLog("[COMMENTS-COMMENT]", false);
		ActivityLauncher.showCommentDialog(listDialog.activity, listDialog.bookId, new ReloadCallback(listDialog));
	}

	static void writeDigestComment(BookListDialog listDialog)
	{
		ErrorLogger.INSTANCE.appendLog("[DIGESTCOMMENTS-DIGESTCOMMENT]", false);
		ActivityLauncher.showDigestCommentDialog(listDialog.activity, listDialog.bookId, new ReloadTransformer(listDialog));
	}

	/**
	 * Builds a picker with one row per block of 100 chapters: 250 chapters give 3 rows, labelled
	 * from 1, 101 and 201, and the last row shows only its start number. With 0 chapters the
	 * picker has no rows.
	 */
	static void showJumpDialog(BookListDialog listDialog)
	{
		BaseDialog jumpDialog = new BaseDialog(listDialog.activity);
		// one entry per block of 100 chapters
		int rangeCount = listDialog.chapterCount / 100;
		if(listDialog.chapterCount % 100 != 0)
			rangeCount++;
		List list = new ArrayList();
		for(int i = 0; i < rangeCount; i++)
		{
			if(rangeCount - 1 == i)
				list.add("\u7b2c" + String.valueOf(i * 100 + 1) + "-\u6700\u65b0");
			else
				list.add("\u7b2c" + String.valueOf(i * 100 + 1) + "-" + String.valueOf(i * 100 + 100) + "\u7ae0");
		}

		View view = View.inflate(listDialog.activity, R.layout.mylist_jump_layout, null);
		view.setBackgroundResource(ReaderThemeResources.menuFrameThemes[listDialog.themeNum][0]);
		TextView titleView = (TextView)view.findViewById(R.id.mylist_jump_layout_title);
		titleView.setText("\u5f53\u524d\u4f4d\u7f6e\uff1a" + listDialog.chapterNum + "\u7ae0/" + listDialog.chapterCount + "\u7ae0");
		titleView.setTextColor(ReaderThemeResources.themeFillColors[listDialog.themeNum][0]);
		ListView rangeListView = (ListView)view.findViewById(R.id.mylist_jump_layout_lv);
		Resources resources = ApplicationData.instance.getResources();
		if(listDialog.themeNum == 6)
			rangeListView.setDivider(resources.getDrawable(R.drawable.bg_dialog_night_line));
		else
		if(listDialog.themeNum == 5)
			rangeListView.setDivider(resources.getDrawable(R.drawable.bg_dialog_define_line));
		// The preselected row is chapterNum / 100; chapter 150 marks row 1, the block starting at
		// 101.
		rangeListView.setAdapter(new StringImageAdapter(list, Integer.valueOf(listDialog.chapterNum).intValue() / 100, listDialog.themeNum));
		rangeListView.setOnItemClickListener(new DirectoryItemClickListener(listDialog, jumpDialog));
		jumpDialog.setOnKeyListener(new DirectoryBackKeyListener());
		jumpDialog.setCustomView(view);
		jumpDialog.show();
	}

	/**
	 * The four mark* helpers set their one-shot flag for the next updateAdapter and return true so
	 * callers can use them inside an expression.
	 */
	static boolean markDirectoryLoadNext(BookListDialog listDialog)
	{
		listDialog.directoryLoadNext = true;
		return true;
	}

	static boolean markCommentLoadNext(BookListDialog listDialog)
	{
		listDialog.commentLoadNext = true;
		return true;
	}

	static boolean markDirectoryLoadPrev(BookListDialog listDialog)
	{
		listDialog.directoryLoadPrev = true;
		return true;
	}

	static boolean markCommentLoadPrev(BookListDialog listDialog)
	{
		listDialog.commentLoadPrev = true;
		return true;
	}

	/**
	 * index is a ListView position counting the header. After a header load the window is anchored
	 * on its new first slot, so index 1 plus 49 puts the former top row back at the top:
	 * firstLoaded 120 reloads from 71, giving position 50, slot 120.
	 */
	private void updateAdapter(int index)
	{
		switch(listType)
		{
		case 1:
			if(directoryLoadNext)
			{
				directoryLoadNext = false;
				index += 50 - 1;
			} else
			if(directoryLoadPrev)
			{
				directoryLoadPrev = false;
				index = (index - directoryVisibleCount) + 2;
			}
			// With an empty window nothing changes, so the list keeps whatever it showed before.
			if(directoryItems != null && directoryItems.size() != 0)
			{
				emptyLayout.setVisibility(8);
				listContainer.setVisibility(0);
				if(appending)
				{
					appending = false;
					if(directoryAdapter == null)
					{
						directoryAdapter = new DirectoryAdapter(directoryItems, bookId, chapterNum, themeNum);
						listView.setAdapter(directoryAdapter);
					} else
					{
						directoryAdapter.updateItems(directoryItems);
					}
				} else
				{
					directoryAdapter = new DirectoryAdapter(directoryItems, bookId, chapterNum, themeNum);
					listView.setAdapter(directoryAdapter);
					// Only a freshly built adapter jumps to index; an appended page keeps the
					// current scroll position.
					listView.setSelectionFromTop(index, 0);
				}
			}
			break;

		case 2:
			if(bookmarks != null && bookmarks.size() != 0)
			{
				emptyLayout.setVisibility(8);
				listContainer.setVisibility(0);
				// The bookmark adapter is built once and then only refreshed, so the jump to index
				// happens only on the first fill.
				if(bookmarkAdapter == null)
				{
					bookmarkAdapter = new BookmarkAdapter(bookmarks, bookmarkReverse, new BookmarkDeleteListener(this), themeNum);
					listView.removeFooterView(footerLayout);
					moreView.setVisibility(8);
					listView.setAdapter(bookmarkAdapter);
					listView.setSelectionFromTop(index, 0);
				} else
				{
					bookmarkAdapter.updateItems(bookmarks, bookmarkReverse);
				}
			} else
			{
				// No bookmarks: show the empty image and drop both the header item and the footer.
				emptyImage.setBackgroundResource(R.drawable.book_child_commnetlist_bookmark_null);
				emptyLayout.setVisibility(0);
				listContainer.setVisibility(8);
				emptyLayout.setFocusable(true);
				emptyLayout.requestFocus();
				if(moreView.getVisibility() == 0)
					moreView.setVisibility(8);
				if(listView.getFooterViewsCount() != 0)
					listView.removeFooterView(footerLayout);
			}
			break;

		case 3:
		case 4:
			if(commentLoadNext)
			{
				commentLoadNext = false;
				index += 50 - 1;
			} else
			if(commentLoadPrev)
			{
				commentLoadPrev = false;
				// Footer loads use the same index rule as chapters, based on the visible row count
				// from onScroll.
				index = (index - commentVisibleCount) + 2;
			}
			if(comments == null || comments.size() == 0)
				break;
			emptyLayout.setVisibility(8);
			listContainer.setVisibility(0);
			if(appending)
			{
				appending = false;
				if(commentAdapter == null)
				{
					commentAdapter = new CommentAdapter(comments, activity, args, this);
					listView.setAdapter(commentAdapter);
					listView.setOnScrollListener(this);
				} else
				{
					commentAdapter.updateComments(comments);
				}
			} else
			{
				commentAdapter = new CommentAdapter(comments, activity, args, this);
				listView.setAdapter(commentAdapter);
				listView.setSelectionFromTop(index, 0);
			}
			break;
		}
	}

	/**
	 * Checks the 50 slots from position, clipped to chapterCount; a single empty slot requests the
	 * whole page from position through loadPage with this dialog as receiver, otherwise the cached
	 * window is rebuilt directly. Errors are printed and dropped.
	 */
	final void fetchDirectoryPage(int position, boolean showProgress)
	{
		try
		{
			if(allChapters != null)
			{
				int end;
				if(position + 50 >= chapterCount)
					end = chapterCount;
				else
					end = position + 50;
				for(int i = position; i < end; i++)
					if((Option)allChapters.get(i) == null)
					{
						(new TaskLauncher()).loadPage(activity, showProgress, bookId, position, this);
						return;
					}

				updateDirectoryWindow();
			} else
			{
				(new TaskLauncher()).loadPage(activity, showProgress, bookId, position, this);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears inverted and returns false so callers can use it inside an expression.
	 */
	static boolean clearInverted(BookListDialog listDialog)
	{
		listDialog.inverted = false;
		return false;
	}

	/**
	 * Finds the loaded run around chapterStart: with slots 50 to 149 loaded and anchor 100 it
	 * yields firstLoaded 50 and lastLoaded 149. It then sets the footer and header, rebuilds
	 * directoryItems in display order and passes updateAdapter the position of the anchor row.
	 */
	final void updateDirectoryWindow()
	{
		try
		{
			if(allChapters != null)
			{
				// find the contiguous range of loaded chapters around chapterStart
				int i = chapterStart;
				do
				{
					if(i < 0)
						break;
					try
					{
						// At i = 0 the lookup of slot -1 throws IndexOutOfBoundsException, which
						// is what stops the backward walk at slot 0.
						if(allChapters.get(i - 1) != null)
						{
							firstLoaded = i - 1;
							i--;
							continue;
						}
						firstLoaded = i;
					}
					catch(IndexOutOfBoundsException e)
					{
						firstLoaded = i;
					}
					break;
				} while(true);
				i = chapterStart;
				do
				{
					if(i >= chapterCount)
						break;
					try
					{
						if(allChapters.get(i) != null)
						{
							lastLoaded = i;
							i++;
							continue;
						}
						lastLoaded = i - 1;
					}
					catch(IndexOutOfBoundsException e)
					{
						lastLoaded = i - 1;
					}
					break;
				} while(true);
				// The footer stays only while more lies in the scroll-down direction: later
				// chapters in normal order, earlier ones when inverted.
				if(lastLoaded >= chapterCount - 1 && !inverted || firstLoaded <= 0 && inverted)
					listView.removeFooterView(footerLayout);
				else
				if(listView.getFooterViewsCount() == 0)
					listView.addFooterView(footerLayout);
				directoryItems = null;
				directoryItems = new ArrayList();
				Option o;
				if(!inverted)
				{
					for(int j = firstLoaded; j <= lastLoaded; j++)
					{
						o = (Option)allChapters.get(j);
						if(o != null)
							directoryItems.add(o);
					}

				} else
				{
					for(int j = lastLoaded; j >= firstLoaded; j--)
					{
						o = (Option)allChapters.get(j);
						if(o != null)
							directoryItems.add(o);
					}

				}
				// getCount of the top row is its chapter number; the header item hides when that
				// row is chapter 1 (normal) or the last chapter (inverted). An empty window throws
				// here and the exception is caught below.
				int index = ((Option)directoryItems.get(0)).getCount();
				if(inverted)
				{
					if(index == chapterCount)
						moreView.setVisibility(8);
					else
						moreView.setVisibility(0);
				} else
				if(index == 1)
					moreView.setVisibility(8);
				else
					moreView.setVisibility(0);
			}
			// Normal order: window 50..149 anchored at 100 gives 100-50+1 = 51, the row of slot
			// 100. Inverted right after a flip of 300 chapters: lastLoaded 299, anchor 250 gives
			// 299-250-48 = 1, the newest chapter at the top.
			if(inverted)
			{
				updateAdapter(((lastLoaded - chapterStart) - 50 + 2) + scrollOffset);
				scrollOffset = 0;
			} else
			{
				updateAdapter((chapterStart - firstLoaded + 1) - scrollOffset);
				scrollOffset = 0;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same page check as fetchDirectoryPage for cards; type 3 requests through loadList and type 4
	 * through loadRecords, and any other type stops without a request. With showLoading the detail
	 * line is rewritten from the current commentCount, which is 0 before the first page.
	 */
	final void fetchCommentPage(int position, boolean showLoading)
	{
		try
		{
			if(showLoading)
				detailView.setText((new StringBuilder(String.valueOf(activity.getString(R.string.menu_book_comment_title)))).append(activity.getString(R.string.mylist_activity_share)).append(commentCount).append(activity.getString(R.string.mylist_activity_comment)).toString());
			if(allComments != null)
			{
				int end;
				if(position + 50 >= commentCount)
					end = commentCount;
				else
					end = position + 50;
				for(int i = position; i < end; i++)
					if((Card)allComments.get(i) == null)
					{
						switch(listType)
						{
						case 3:
							(new TaskLauncher()).loadList(activity, showLoading, bookId, position, this);
							return;

						case 4:
							(new TaskLauncher()).loadRecords(activity, showLoading, bookId, position, this);
							return;

						default:
							return;
						}
					}

				updateCommentWindow();
			} else
			{
				switch(listType)
				{
				case 3:
					(new TaskLauncher()).loadList(activity, showLoading, bookId, position, this);
					break;

				case 4:
					(new TaskLauncher()).loadRecords(activity, showLoading, bookId, position, this);
					break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Card version of updateDirectoryWindow without inverted order; it has no try block, so
	 * exceptions reach the caller. The header item shows only when there are cards both before and
	 * after the window.
	 */
	final void updateCommentWindow()
	{
		if(allComments != null)
		{
			// find the contiguous range of loaded comments around commentStart
			int i = commentStart;
			do
			{
				if(i < 0)
					break;
				try
				{
					if(allComments.get(i - 1) != null)
					{
						firstComment = i - 1;
						i--;
						continue;
					}
					firstComment = i;
				}
				catch(IndexOutOfBoundsException e)
				{
					firstComment = i;
				}
				break;
			} while(true);
			i = commentStart;
			do
			{
				if(i >= commentCount)
					break;
				try
				{
					if(allComments.get(i) != null)
					{
						lastComment = i;
						i++;
						continue;
					}
					lastComment = i - 1;
				}
				catch(IndexOutOfBoundsException e)
				{
					lastComment = i - 1;
				}
				break;
			} while(true);
			if(lastComment >= commentCount - 1)
				listView.removeFooterView(footerLayout);
			else
			if(listView.getFooterViewsCount() == 0)
				listView.addFooterView(footerLayout);
			comments = null;
			comments = new ArrayList();
			for(int j = firstComment; j <= lastComment; j++)
			{
				Card c = (Card)allComments.get(j);
				if(c != null)
					comments.add(c);
			}

		}
		if(firstComment > 0 && lastComment < commentCount - 1)
			moreView.setVisibility(0);
		else
			moreView.setVisibility(8);
		// Window 50..99 anchored at 50 gives 50-50+1 = 1, the first card row under the header.
		updateAdapter(commentStart - firstComment + 1);
	}

	/**
	 * Reads this book's bookmarks on the calling thread, writes the count into the detail line and
	 * shows the list from the top.
	 */
	final void loadBookmarks()
	{
		BookmarkDao dao = new BookmarkDao();
		bookmarks = dao.getByBookId(bookId);
		if(bookmarks.size() == 0)
		{
			bookmarkCount = 0;
			detailView.setText((new StringBuilder(String.valueOf(activity.getString(R.string.menu_book_bookmark)))).append(activity.getString(R.string.mylist_activity_share)).append("0").append(activity.getString(R.string.mylist_activity_bookmark)).toString());
		} else
		{
			bookmarkCount = Integer.valueOf(bookmarks.size());
			detailView.setText((new StringBuilder(String.valueOf(activity.getString(R.string.menu_book_bookmark)))).append(activity.getString(R.string.mylist_activity_share)).append(bookmarkCount).append(activity.getString(R.string.mylist_activity_bookmark)).toString());
		}
		updateAdapter(0);
	}

	/**
	 * Clears dialog after dismissing, so later calls do nothing; no method here creates it again.
	 */
	final void dismissDialog()
	{
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Forgets any edge reading so no edge load fires until onScroll sees an edge again; returns 0
	 * for use inside an expression.
	 */
	static int resetScrollState(BookListDialog listDialog)
	{
		listDialog.scrollState = 0;
		return 0;
	}

	/**
	 * Dropping the adapter makes the next type-2 updateAdapter build a new one and scroll to its
	 * index.
	 */
	static BookmarkAdapter clearBookmarkAdapter(BookListDialog listDialog)
	{
		listDialog.bookmarkAdapter = null;
		return null;
	}

	/**
	 * Dropping the cached cards makes the next response reallocate the slots and reset the count,
	 * so the list restarts at offset 0.
	 */
	public final void reloadComments()
	{
		allComments = null;
		commentStart = 0;
		fetchCommentPage(commentStart, true);
	}

	/**
	 * start is the zero-based offset the page was requested at. A null section means the request
	 * failed and shows the card retry state; an empty section keeps what is shown or shows the
	 * no-cards image.
	 */
	public final void onCommentsLoaded(Section section, int start)
	{
		try
		{
			if(3 != listType && 4 != listType)
				return;
			if(section != null)
			{
				failButton.setVisibility(8);
				failImage.setVisibility(8);
				List list = section.getItems();
				if(list.size() <= 0)
				{
					if(comments == null || comments.size() == 0)
					{
						emptyImage.setBackgroundResource(R.drawable.book_child_commnetlist_comment_null);
						emptyLayout.setVisibility(0);
						listContainer.setVisibility(8);
					} else
					{
						emptyLayout.setVisibility(8);
						listContainer.setVisibility(0);
					}
				} else
				{
					emptyLayout.setVisibility(8);
					listContainer.setVisibility(0);
					if(allComments == null)
					{
						// The section name is parsed as the total card count and the slots are
						// allocated once; a non-numeric name throws and is caught below.
						commentCount = Integer.valueOf(section.getName());
						allComments = new ArrayList(commentCount);
						int i = 0;
						for(; i < commentCount; i++)
							allComments.add(i, null);

						detailView.setText((new StringBuilder(String.valueOf(activity.getString(R.string.menu_book_comment_title)))).append(activity.getString(R.string.mylist_activity_share)).append(commentCount).append(activity.getString(R.string.mylist_activity_comment)).toString());
					}
					if(list != null && list.size() > 0)
					{
						for(int i = 0; i < list.size(); i++)
						{
							Card c = (Card)list.get(i);
							// Comments carry no position of their own, so they are stored from
							// the offset that this page was requested at.
							allComments.set(start + i, c);
						}

					}
					updateCommentWindow();
				}
			} else
			{
				emptyImage.setBackgroundResource(R.drawable.book_child_connect_network_again);
				emptyLayout.setVisibility(0);
				retryButton1.setVisibility(8);
				retryButton2.setVisibility(0);
				listContainer.setVisibility(8);
				emptyLayout.setFocusable(true);
				emptyLayout.requestFocus();
				if(moreView.getVisibility() == 0)
					moreView.setVisibility(8);
				if(listView.getFooterViewsCount() != 0)
					listView.removeFooterView(footerLayout);
				// An empty adapter clears any cards still shown behind the retry image.
				listView.setAdapter(new CommentAdapter(new ArrayList(), activity, args, this));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, including the early return for other types, and re-arms both
			// loaders by resetting their text and hiding their spinners.
			moreTextView.setText("\u83B7\u53D6\u66F4\u591A\u6570\u636E");
			moreProgress.setVisibility(4);
			footerMoreText.setText("\u83B7\u53D6\u66F4\u591A\u6570\u636E");
			footerMoreProgress.setVisibility(4);
		}
	}

	/**
	 * Stores one chapter page into allChapters, allocating chapterCount slots from the bundle name
	 * on the first page, then rebuilds the window. A null bundle shows the chapter retry state
	 * with an empty adapter.
	 */
	public final void onDirectoryLoaded(Bundle2 bundle)
	{
		try
		{
			if(1 != listType)
				return;
			if(bundle != null)
			{
				List list = bundle.getEntries();
				// Hiding the loading indicator is posted to the UI thread through runOnUiThread.
				activity.runOnUiThread(new HideLoadingRunnable(this));
				if(list.size() <= 0)
				{
					if(directoryItems == null || directoryItems.size() == 0)
					{
						emptyImage.setBackgroundResource(R.drawable.book_child_directory_comment_null);
						emptyLayout.setVisibility(0);
						listContainer.setVisibility(8);
					} else
					{
						emptyLayout.setVisibility(8);
						listContainer.setVisibility(0);
					}
				} else
				{
					emptyLayout.setVisibility(8);
					listContainer.setVisibility(0);
					if(allChapters == null)
					{
						chapterCount = Integer.valueOf(bundle.getName());
						allChapters = new ArrayList(chapterCount);
						int i = 0;
						for(; i < chapterCount; i++)
							allChapters.add(i, null);

						detailView.setText((new StringBuilder(String.valueOf(activity.getString(R.string.menu_book_directory)))).append(activity.getString(R.string.mylist_activity_share)).append(chapterCount).append(activity.getString(R.string.mylist_activity_chapter)).toString());
					}
					if(list != null && list.size() > 0)
					{
						for(int i = 0; i < list.size(); i++)
						{
							Option o = (Option)list.get(i);
							int index = o.getCount();
							// Each chapter goes into the slot given by its own 1-based number, not
							// by the requested offset: chapter 51 lands in slot 50.
							allChapters.set(index - 1, list.get(i));
						}

					}
					// If the first slot is still empty after a load that started at 0, the data is
					// rejected with a toast and the empty image instead of building a window.
					if(allChapters.get(0) == null && chapterStart == 0)
					{
						emptyImage.setBackgroundResource(R.drawable.book_child_directory_comment_null);
						emptyLayout.setVisibility(0);
						listContainer.setVisibility(8);
						AppUtils.showToast("\u76EE\u5F55\u6570\u636E\u4E0D\u6B63\u786E\uFF01", false);
					} else
					{
						updateDirectoryWindow();
					}
				}
			} else
			{
				emptyImage.setBackgroundResource(R.drawable.book_child_connect_network_again);
				emptyLayout.setVisibility(0);
				retryButton1.setVisibility(0);
				retryButton2.setVisibility(8);
				listContainer.setVisibility(8);
				emptyLayout.setFocusable(true);
				emptyLayout.requestFocus();
				if(moreView.getVisibility() == 0)
					moreView.setVisibility(8);
				if(listView.getFooterViewsCount() != 0)
					listView.removeFooterView(footerLayout);
				listView.setAdapter(new DirectoryAdapter(new ArrayList(), bookId, chapterNum, themeNum));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			moreTextView.setText("\u83B7\u53D6\u66F4\u591A\u6570\u636E");
			moreProgress.setVisibility(4);
			footerMoreText.setText("\u83B7\u53D6\u66F4\u591A\u6570\u636E");
			footerMoreProgress.setVisibility(4);
		}
	}

	@Override
	public final void onItemClick(AdapterView l, View v, int position, long id)
	{
		// Position 0 is the header; clicking it makes get(-1) throw, which is caught below, and
		// other list types ignore clicks.
		try
		{
			switch(listType)
			{
			case 1:
				ErrorLogger.INSTANCE.appendLog("[DIRECTORY-READ]", false);
				// position 0 is the header view
				Option option = (Option)directoryItems.get(position - 1);
				ActivityLauncher.openBook(activity, bookId, option.getCount(), option.getNote(), "", 0, -1, false);
				dismissDialog();
				break;

			case 2:
				ErrorLogger.INSTANCE.appendLog("[BOOKMARKS-READ]", false);
				PageInfo pageInfo = (PageInfo)bookmarks.get(position - 1);
				// A bookmark reopens the book at its stored total, prefix and limit values, and
				// the list closes.
				ActivityLauncher.openBook(activity, bookId, pageInfo.getTotal(), pageInfo.getPrefix(), "", pageInfo.getLimit(), -1, false);
				dismissDialog();
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Counts include the header and footer rows.
		switch(listType)
		{
		case 1:
			directoryVisibleCount = visibleItemCount;
			break;

		case 3:
		case 4:
			commentVisibleCount = visibleItemCount;
			break;
		}
		// The bottom test runs first, so a list that fits on screen counts as bottom: first 0, 10
		// visible of 10 total gives scrollBottomState.
		if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0)
			scrollState = scrollBottomState;
		else
		if(firstVisibleItem == 0 && totalItemCount > 0)
			scrollState = scrollTopState;
		else
			scrollState = 0;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Loads start only once scrolling stops (0 is SCROLL_STATE_IDLE), based on the edge
		// onScroll last recorded.
		scrollMode = scrollState;
		if(scrollState == 0)
		{
			if(scrollTopState == this.scrollState)
			{
				// scrolled to the top: load the page above the current window
				if(moreView.getVisibility() == 0)
				{
					appending = false;
					if(moreProgress.getVisibility() == 4)
					{
						if(1 == listType)
						{
							if(inverted)
							{
								// Inverted lists show later chapters at the top, so the header
								// loads from lastLoaded+1.
								if(lastLoaded < chapterCount - 1)
								{
									ErrorLogger.INSTANCE.appendLog("[DIRECTORY-MORE]", false);
									moreTextView.setText("\u83B7\u53D6\u6570\u636E\u4E2D...");
									moreProgress.setVisibility(0);
									directoryLoadNext = true;
									chapterStart = lastLoaded + 1;
									fetchDirectoryPage(chapterStart, false);
								} else
								{
									AppUtils.showToast("\u6CA1\u6709\u6570\u636E\u4E86", false);
								}
							} else
							if(firstLoaded > 0)
							{
								ErrorLogger.INSTANCE.appendLog("[DIRECTORY-MORE]", false);
								moreTextView.setText("\u83B7\u53D6\u6570\u636E\u4E2D...");
								moreProgress.setVisibility(0);
								directoryLoadNext = true;
								// Near the start the page above is shorter than 50; anchor 30
								// gives scrollOffset 19, so the index 1-19+49 = 31 keeps slot 30
								// at the top.
								if(chapterStart - 50 >= 0)
									scrollOffset = 0;
								else
									scrollOffset = 50 - chapterStart - 1;
								// firstLoaded 120 gives 71, a page covering slots 71 to 120 that
								// overlaps the first loaded slot.
								chapterStart = firstLoaded - 50 > 0 ? firstLoaded - 50 + 1 : 0;
								fetchDirectoryPage(chapterStart, false);
							} else
							{
								AppUtils.showToast("\u6CA1\u6709\u6570\u636E\u4E86", false);
							}
						} else
						if(firstComment > 0)
						{
							ErrorLogger.INSTANCE.appendLog("[COMMENTS-MORE]", false);
							moreTextView.setText("\u83B7\u53D6\u6570\u636E\u4E2D...");
							moreProgress.setVisibility(0);
							commentLoadNext = true;
							if(commentStart - 50 >= 0)
								scrollOffset = 0;
							else
								scrollOffset = 50 - commentStart - 1;
							commentStart = firstComment - 50 > 0 ? firstComment - 50 + 1 : 0;
							fetchCommentPage(commentStart, false);
						} else
						{
							AppUtils.showToast("\u6CA1\u6709\u6570\u636E\u4E86", false);
						}
					}
				}
			} else
			if(scrollBottomState == this.scrollState)
			{
				// scrolled to the bottom: load the page below the current window
				try
				{
					if(listView.getFooterViewsCount() != 0)
					{
						// appending makes the response extend the list in place rather than jump.
						appending = true;
						if(footerMoreProgress.getVisibility() == 4)
						{
							footerMoreText.setText("\u83B7\u53D6\u6570\u636E\u4E2D...");
							footerMoreProgress.setVisibility(0);
							if(1 == listType)
							{
								if(inverted)
									chapterStart = firstLoaded - 50 > 0 ? (firstLoaded - 50 + 1) - 1 : 0;
								else
									chapterStart = lastLoaded + 1;
								fetchDirectoryPage(chapterStart, false);
								directoryLoadPrev = true;
							} else
							{
								// Cards always extend downward from the slot after the last loaded
								// one.
								commentStart = lastComment + 1;
								fetchCommentPage(commentStart, false);
								commentLoadPrev = true;
							}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			// The edge reading is used once; another load needs onScroll to report an edge again.
			this.scrollState = 0;
		}
	}
}
