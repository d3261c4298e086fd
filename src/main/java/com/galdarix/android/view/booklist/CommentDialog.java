/*
 * Shows one comment and a paged list of its replies in a full-screen dialog. The constructor
 * builds the views, shows the dialog and calls loadPage. loadPage serves a window of 50 items from
 * the allComments cache or asks TaskLauncher for it; the result comes back through
 * CommentsCallback to onCommentsLoaded, which fills the cache at the requested offset and calls
 * refreshList. refreshList finds the contiguous loaded run around startIndex, copies it into the
 * adapter's list and positions the list. Scrolling to either edge, or tapping the header or footer
 * row, first sets startIndex and one of the loadingPrevious, loadingNext or loadingUp flags, then
 * calls loadPage, and refreshList consumes those flags.
 */
package com.galdarix.android.view.booklist;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.Bookmark;
import com.galdarix.android.model.ItemGroup;
import com.galdarix.android.view.book.adapter.ChildCommentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to scrolling of its own list. The package-private fields are read and written by the
 * listeners and callbacks in this package.
 */
public final class CommentDialog implements AbsListView.OnScrollListener {
	private ChildCommentAdapter adapter;
	/**
	 * Contiguous loaded run handed to the adapter; refreshList replaces it with a new list each
	 * time it runs.
	 */
	private List comments = new ArrayList<Bookmark>();
	/**
	 * Cache sized to the server's total, with null at every position not yet fetched; it stays
	 * null until the first non-empty result arrives.
	 */
	private List allComments = null;
	private ListView listView = null;
	Dialog dialog = null;
	public boolean fromSpecial = false;
	/**
	 * Set by the reply button; until it is true, a fromSpecial dialog with an empty cache makes no
	 * request.
	 */
	boolean requested = false;
	private int themeNum = 0;
	String bookId = "";
	String commentId = "";
	/**
	 * Position that refreshList grows the loaded run from, and the offset the next fetch asks for.
	 */
	int startIndex = 0;
	private LinearLayout headerLayout = null;
	private LinearLayout footerLayout = null;
	private LinearLayout listLayout = null;
	private LinearLayout noDataLayout = null;
	TextView footerText = null;
	ProgressBar footerProgress = null;
	TextView moreText = null;
	ProgressBar moreProgress = null;
	/**
	 * Previous-page row inside the list header; refreshList shows it only when items are missing
	 * on both sides of the loaded run.
	 */
	private View moreView = null;
	Activity activity;
	/**
	 * True when the next refresh should update the adapter in place and keep the scroll position,
	 * rather than replace the adapter and jump to a row.
	 */
	boolean loadingUp = false;
	/**
	 * Inclusive cache bounds of the loaded run around startIndex.
	 */
	int loadedStart = 0;
	int loadedEnd = 0;
	/**
	 * Set before a previous-page or next-page load so refreshList shifts the row it selects;
	 * refreshList clears each flag after reading it.
	 */
	boolean loadingPrevious = false;
	boolean loadingNext = false;
	/**
	 * Item count reported by the server; it fixes the cache size.
	 */
	private int total = 0;
	/**
	 * Number of rows visible at the last scroll callback.
	 */
	private int visibleCount = 0;
	private int SCROLL_TOP = 1;
	private int SCROLL_BOTTOM = 2;
	/**
	 * Edge reached at the last onScroll: SCROLL_TOP, SCROLL_BOTTOM or 0. onScrollStateChanged
	 * reads it and resets it to 0.
	 */
	private int scrollEdge = 0;
	/**
	 * Result supplied by the caller; it is applied directly only when fromSpecial is set.
	 */
	private ItemGroup commentResult = null;
	private View rootView;
	private TextView userNameView;
	private TextView contentView;
	private Button replyButton;
	private TextView replyTextView;
	private View dividerView;
	private View.OnTouchListener emptyTouchListener = new NoOpTouchListener();
	private String userName;
	private String commentText;

	/**
	 * Reads the comment, its author, both ids and the theme index from the bundle under the keys
	 * shown, builds and shows the dialog, then renders the first page. The theme index picks a row
	 * in the ReaderThemeResources tables, so it must lie within their bounds.
	 */
	public CommentDialog(final Activity activity, Bundle bundle, ItemGroup result) {
		this.activity = activity;
		this.commentResult = result;
		this.fromSpecial = bundle.getBoolean("isFromSpecal");
		this.userName = bundle.getString("userName");
		this.commentText = bundle.getString("comment");
		this.bookId = bundle.getString("bookId");
		this.commentId = bundle.getString("commentId");
		this.themeNum = bundle.getInt("themeNum");
			
		rootView = View.inflate(activity, R.layout.book_child_comment_list_layout, null);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		// The no-op listener never consumes a touch; it is also set on the list layout and on the
		// list.
		rootView.setOnTouchListener(emptyTouchListener);
		rootView.findViewById(R.id.book_child_commnetlist_layout_bg)
				.setBackgroundColor(ReaderThemeResources.themeOverlayColors[themeNum][0]);
		userNameView = (TextView)rootView.findViewById(R.id.book_child_commnetlist_username);
		contentView = (TextView)rootView.findViewById(R.id.book_child_commnetlist_content);
		replyButton = (Button)rootView.findViewById(R.id.book_child_commnetlist_replay_btn);
		replyButton.setBackgroundDrawable(AppUtils.createStateDrawable(activity, ReaderThemeResources.readButtonIcons[themeNum]));
		replyTextView = (TextView)rootView.findViewById(R.id.book_child_comment_layout_comment_replay_tv);
		replyTextView.setTextColor(ReaderThemeResources.tabTextColorsSecondary[themeNum][0]);
		dividerView = rootView.findViewById(R.id.book_child_comment_layout_comment_dividing_line);
		listView = (ListView)rootView.findViewById(R.id.book_child_commnetlist_list);
		listLayout = (LinearLayout)rootView.findViewById(R.id.book_child_comment_layout_lv_list);
		listLayout.setOnTouchListener(emptyTouchListener);
		noDataLayout = (LinearLayout)rootView
				.findViewById(R.id.book_child_comment_layout_lv_nodata_image);

		if (themeNum == 5) {
			replyButton.setTextColor(ReaderThemeResources.themeTextColors[themeNum]);
		}
		if (themeNum == 6) {
			dividerView.setBackgroundResource(R.drawable.book_child_comment_list_atnight_bg);
		} else {
			dividerView.setBackgroundResource(R.drawable.book_child_comment_list_daytime_bg);
		}

		// The header holding the previous-page row stays in the list for the dialog's whole life;
		// only moreView inside it is shown or hidden.
		headerLayout = new LinearLayout(activity);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		moreView = View.inflate(activity, R.layout.mylist_more_layout, null);
		footerText = (TextView)moreView.findViewById(R.id.mylist_more_layout_tv_message);
		footerText.setText("获取更多数据");
		footerProgress = (ProgressBar)moreView.findViewById(R.id.mylist_more_layout_pb);
		footerProgress.setVisibility(View.INVISIBLE);
		LinearLayout moreLayout = (LinearLayout)moreView
				.findViewById(R.id.mylist_more_layout_linearlayout);
		moreLayout.setOnClickListener(new PrevPageClickListener(this));
		headerLayout.addView(moreView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		headerLayout.setVisibility(View.VISIBLE);
		moreView.setVisibility(View.GONE);

		// The footer holding the next-page row is added or removed by refreshList, depending on
		// whether the loaded run reaches the last item.
		footerLayout = new LinearLayout(activity);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		// This second inflated copy of the layout belongs to the footer only; the field moreView
		// still refers to the header's copy.
		View moreView = View.inflate(activity, R.layout.mylist_more_layout, null);
		moreText = (TextView)moreView.findViewById(R.id.mylist_more_layout_tv_message);
		moreText.setText("获取更多数据");
		moreProgress = (ProgressBar)moreView.findViewById(R.id.mylist_more_layout_pb);
		moreProgress.setVisibility(View.INVISIBLE);
		LinearLayout nextLayout = (LinearLayout)moreView
				.findViewById(R.id.mylist_more_layout_linearlayout);
		nextLayout.setOnClickListener(new NextPageClickListener(this));
		footerLayout.addView(moreView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		footerLayout.setVisibility(View.VISIBLE);

		// dialog is still null at this point, so the branch only chooses the style from the
		// full-screen setting.
		if (ApplicationData.fullScreen) {
			if (dialog == null) {
				dialog = new Dialog(activity, R.style.dialog_full_notitle);
			}
		} else {
			if (dialog == null) {
				dialog = new Dialog(activity, R.style.dialog_full_title);
			}
		}
		dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown); // 添加窗口动画效果

		dialog.setOnKeyListener(new BackKeyListener(this));

		rootView.requestFocus();
		dialog.setContentView(rootView);

		if (!dialog.isShowing()) {
			dialog.show();
		}
		// The header is added before refreshList sets any adapter, which is the order ListView
		// requires for header views on older platform versions.
		listView.addHeaderView(headerLayout);
		listView.setOnTouchListener(emptyTouchListener);
		listView.setOnScrollListener(this);
		listView.setDivider(activity.getResources().getDrawable(
				ReaderThemeResources.listLineBackgrounds[themeNum]));
		userNameView.setText(userName + "的评论");
		contentView.setText(commentText);
		replyButton.setOnClickListener(new CheckReplyClickListener(this));
		// A fromSpecial caller already holds the first result, so it is applied at offset 0 first.
		// If that result was empty, loadPage below makes no request until the reply button sets
		// requested.
		if (fromSpecial) {
			onCommentsLoaded(commentResult, startIndex);
		}
		// Renders whatever is cached before any fetch returns, which is the no-data view when
		// nothing is cached yet.
		refreshList();
		loadPage(startIndex, true);
	}

	/**
	 * Serves up to 50 items from start. If every cached entry in that window is filled, it only
	 * refreshes; otherwise it fetches from start. With no cache at all, it fetches, except for a
	 * fromSpecial dialog before requested is set. initiative is passed to TaskLauncher unchanged.
	 */
	final void loadPage(int start, boolean initiative) {
		try {
			if (allComments != null) {
				// The window is clamped at total: with total 120 and start 100, end is 120, so
				// only indexes 100 to 119 are checked.
				int end = start + 50 >= total ? total : start
						+ 50;
				for (int i = start; i < end; i++) {
					if (allComments.get(i) == null) {
						// A single gap refetches the whole window from start, not just the missing
						// entries.
						fetchComments(start, initiative);
						return;
					}
				}
				refreshList();
			} else {
				if(fromSpecial){
					if(requested){
						fetchComments(start, initiative);
					}
				}else{
					fetchComments(start, initiative);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Grows the loaded run outward from startIndex over filled cache entries, matches the header
	 * and footer rows to it, rebuilds the adapter's list, and picks the row to select from the
	 * loading flags.
	 */
	private void refreshList() {
		if (allComments != null) {
			int start = startIndex;
			// Walks back while the previous entry is filled. At index 0, get(-1) throws, and the
			// catch ends the walk with loadedStart at 0.
			while (start >= 0) {
				try {
					if (allComments.get(start - 1) != null) {
						loadedStart = start - 1;
						start = loadedStart;
					} else {
						loadedStart = start;
						break;
					}
				} catch (IndexOutOfBoundsException e) {
					loadedStart = start;
					break;
				}
			}
			// Walks forward while entries are filled: with entries 10 to 59 filled and startIndex
			// 10, loadedEnd becomes 59. If the entry at startIndex itself is empty, loadedEnd ends
			// one below it.
			int end = startIndex;
			while (end < total) {
				try {
					if (allComments.get(end) != null) {
						loadedEnd = end;
						end = loadedEnd + 1;
					} else {
						loadedEnd = end - 1;
						break;
					}
				} catch (IndexOutOfBoundsException e) {
					loadedEnd = end - 1;
					break;
				}
			}
			// The footer stays only while items remain after the run, and the count check keeps it
			// from being added twice.
			if (loadedEnd >= total - 1) {
				listView.removeFooterView(footerLayout);
			} else {
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerLayout);
				}
			}
			comments = null;
			comments = new ArrayList<Bookmark>();
			for (int i = loadedStart; i <= loadedEnd; i++) {
				Bookmark mark = (Bookmark)allComments.get(i);
				if (mark != null) {
					comments.add(mark);
				}
			}
		}
		// When the run starts at 0 or reaches the last item, the header's row is hidden.
		if (loadedStart > 0 && loadedEnd < total - 1) {
			moreView.setVisibility(View.VISIBLE);
		} else {
			moreView.setVisibility(View.GONE);
		}

		// The list position counts the header row, so it is the offset within the run plus 1:
		// startIndex 60 with loadedStart 10 gives 51.
		int index = startIndex - loadedStart + 1;
		if (loadingPrevious) {
			loadingPrevious = false;
			// After a previous-page load, the old first row stays in view. For example, with old
			// loadedStart 100, startIndex becomes 51; if the new loadedStart is 51, index is 1 +
			// 49 = 50, the list position of cache item 100.
			index = index + 50 - 1;
		} else if (loadingNext) {
			loadingNext = false;
			index = index - visibleCount + 1 + 1;
		}
		if (comments != null && comments.size() != 0) {
			noDataLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			replyTextView.setVisibility(View.VISIBLE);
			// Next-page loads set loadingUp, so the adapter is updated in place and the list keeps
			// its position; every other load replaces the adapter and jumps to index.
			if (loadingUp) {
				loadingUp = false;
				if (adapter == null) {
					adapter = new ChildCommentAdapter(comments, themeNum);
					listView.setAdapter(adapter);
					listView.setOnScrollListener(this);
				} else {
					adapter.updateComments(comments);
				}
			} else {
				adapter = new ChildCommentAdapter(comments, themeNum);
				listView.setAdapter(adapter);
				listView.setSelectionFromTop(index, 0);
			}
		} else {
			// With nothing to show, the header's row, the footer and the old rows are all removed,
			// and an empty adapter is set so no stale rows remain.
			noDataLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			replyTextView.setVisibility(View.GONE);
			noDataLayout.setFocusable(true);
			noDataLayout.requestFocus();
			if (moreView.getVisibility() == View.VISIBLE) {
				moreView.setVisibility(View.GONE);
			}
			if (listView.getFooterViewsCount() != 0) {
				listView.removeFooterView(footerLayout);
			}
			listView.setAdapter(new ChildCommentAdapter(new ArrayList<Bookmark>(), themeNum));
		}
	}

	/**
	 * Each fetch gets its own CommentsCallback holding start, so the result is written at the
	 * offset that fetch asked for.
	 */
	private void fetchComments(int start, boolean initiative) {
		TaskLauncher launcher = new TaskLauncher();
		launcher.loadItem(activity, initiative, bookId, commentId, start, new CommentsCallback(
				this, start));
	}

	/**
	 * Drops the whole cache and starts again from offset 0; ReplyCallback calls this after the
	 * reply screen reports back.
	 */
	public final void reload() {
		allComments = null;
		startIndex = 0;
		loadPage(startIndex, true);
	}

	/**
	 * Merges one fetched page into the cache. An empty page only chooses between the list and the
	 * no-data view, based on what is already shown. A null result shows a failure toast. The first
	 * non-empty page sizes the cache from result.getKey(), which must parse as an integer.
	 */
	public final void onCommentsLoaded(ItemGroup result, int start) {
		try {
			if (result != null) {
				List comments = result.getItems();
				if (comments.size() <= 0) {
					if (this.comments != null && this.comments.size() != 0) {
						noDataLayout.setVisibility(View.GONE);
						listLayout.setVisibility(View.VISIBLE);
						replyTextView.setVisibility(View.VISIBLE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
						listLayout.setVisibility(View.GONE);
						replyTextView.setVisibility(View.GONE);
					}
				} else {
					noDataLayout.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);
					replyTextView.setVisibility(View.VISIBLE);
					if (allComments == null) {
						// A key that does not parse, or a page that reaches past total, throws
						// here or in set; the catch below then skips refreshList.
						total = Integer.valueOf(result.getKey());
						allComments = new ArrayList<Bookmark>(total);
						for (int i = 0; i < total; i++) {
							allComments.add(i, null);
						}
					}
					if (comments != null && comments.size() > 0) {
						for (int i = 0; i < comments.size(); i++) {
							Bookmark mark = (Bookmark)comments.get(i);
							// Items are placed from the offset that this fetch asked for.
							allComments.set(start + i, mark);
						}
					}
					refreshList();
				}
			} else {
				AppUtils.showToast("评论获取失败！", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			footerText.setText("获取更多数据");
			footerProgress.setVisibility(View.INVISIBLE);
			moreText.setText("获取更多数据");
			moreProgress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only records which edge was reached; any load waits for onScrollStateChanged. When every row
	 * fits on screen, firstVisibleItem is 0 but the bottom test matches first, so bottom wins.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		visibleCount = visibleItemCount;
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
			scrollEdge = SCROLL_BOTTOM;
		} else if (firstVisibleItem == 0 && totalItemCount > 0) {
			scrollEdge = SCROLL_TOP;
		} else {
			scrollEdge = 0;
		}
	}

	/**
	 * Acts once the list comes to rest, using the edge onScroll recorded, then resets it so one
	 * fling starts at most one load.
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (SCROLL_TOP == scrollEdge) {
				if (moreView.getVisibility() == View.VISIBLE) {
					loadingUp = false;
					// A visible spinner means a load is already running, so a repeated gesture is
					// ignored.
					if (footerProgress.getVisibility() == View.INVISIBLE) {
						if (loadedStart > 0) {
							ErrorLogger.INSTANCE.appendLog("[COMMENTS-MORE]", false);
							footerText.setText("获取数据中...");
							footerProgress.setVisibility(View.VISIBLE);
							loadingPrevious = true;
							// The previous page starts 49 below loadedStart, but never below 0:
							// loadedStart 120 gives 71, while loadedStart 30 gives 0.
							startIndex = (loadedStart - 50) > 0 ? (loadedStart
									- 50 + 1) : 0;
							loadPage(startIndex, false);
						} else {
							AppUtils.showToast("没有数据了", false);
						}
					}
				}
			} else if (SCROLL_BOTTOM == scrollEdge) {
				try {
					// A footer exists only while items remain after the loaded run.
					if (listView.getFooterViewsCount() != 0) {
						loadingUp = true;
						if (moreProgress.getVisibility() == View.INVISIBLE) {
							moreText.setText("获取数据中...");
							moreProgress.setVisibility(View.VISIBLE);
							startIndex = loadedEnd + 1;
							loadPage(startIndex, false);
							loadingNext = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			scrollEdge = 0;
		}
	}


}
