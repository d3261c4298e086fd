/*
 * Builds and drives the favorites shelf screen, where books are grouped into folders and shown in
 * an expandable list in either grid or list style. The constructor inflates the layout and picks
 * the display mode: by device type on the first visit, and from the stored preference after that.
 * It then puts one of two holders into the container. Both holders read the FolderRepository and
 * CoverImageLoader owned here. Most actions look a book up by group and child index through
 * FavoriteDao, write through the DAOs, and call refresh to reload.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.FolderDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.CoverImageLoader;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.dialog.BaseDialog;
import com.galdarix.android.view.dialog.ListDialog;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.bookshelf.shelf.BookshelfItem;
import com.galdarix.android.view.browser.MainTabActivity;
import com.galdarix.android.view.readbook.MyBookActivity;

import java.util.ArrayList;
import java.util.List;

public final class BookFavoritesView implements
		AdapterView.OnItemLongClickListener, ExpandableListView.OnGroupClickListener {

	/**
	 * Mode tokens are compared with equals and persisted under "havoriteDispalyMode". A stored
	 * value that matches neither token falls through to list mode.
	 */
	static final String GRID_MODE = "GRID_MODE";

	static final String LIST_MODE = "LIST_MODE";

	/**
	 * Each constructor call overwrites this, so getInstance returns the most recently built view,
	 * or null before any view is built.
	 */
	private static BookFavoritesView instance;

	private View rootView;

	Activity activity;

	ViewGroup container;

	ImageView noDataImage;

	FolderRepository folderRepository;

	/**
	 * Both holders are created during field initialisation, before the constructor body sets
	 * activity and folderRepository. This works because the holders read those fields only when
	 * refresh builds their list.
	 */
	final BookshelfItem listModeHolder = new ListModeHolder(this);

	final BookshelfItem gridModeHolder = new GridModeHolder(this);

	/**
	 * The holder whose list currently sits in container; switchDisplayMode keeps it in step with
	 * displayMode.
	 */
	BookshelfItem currentHolder;

	String displayMode = GRID_MODE;

	public static BookFavoritesView getInstance() {
		return instance;
	}

	public BookFavoritesView(Activity act) {
		instance = this;
		this.activity = act;
		this.rootView = View.inflate(act, R.layout.book_favorites_activity_layout, null);
		container = (ViewGroup) rootView.findViewById(R.id.book_favorites_activity_layout_fl_cotainer);
		folderRepository = new FolderRepository(act);
		
		// On the first visit the display mode depends on the device; afterwards the stored mode is used
		boolean isFirst = PreferenceStore.getAppBoolean("isFirstFavEnter", true);
		// The first-visit flag is cleared at once, but the chosen mode is only written when
		// saveDisplayMode runs.
		if(isFirst){
			if(AppUtils.isTablet()){
				displayMode = GRID_MODE;
			} else {
				displayMode = LIST_MODE;
			}
			PreferenceStore.putAppBoolean("isFirstFavEnter", false);
		} else {
			displayMode = PreferenceStore.getAppString("havoriteDispalyMode", GRID_MODE);
		}	

		noDataImage = (ImageView) rootView.findViewById(R.id.book_favorites_layout_iv_noData);
		backupButton = (Button) rootView.findViewById(R.id.book_favorites_layout_btn_backupRec);
		backupButton.setOnClickListener(new HistorySyncClickListener(this));
		ImageButton listModeButton = (ImageButton) rootView
				.findViewById(R.id.book_favorites_activity_layout_btn_listmode);
		ImageButton gridModeButton = (ImageButton) rootView
				.findViewById(R.id.book_favorites_activity_layout_btn_gridmode);
		// The active mode's button gets the _h drawable and the other button gets the plain one.
		if (displayMode.equals(GRID_MODE)) {
			listModeButton.setImageResource(R.drawable.btn_bookshelf_listmode);
			gridModeButton.setImageResource(R.drawable.btn_bookshelf_gridmode_h);
		} else {
			listModeButton.setImageResource(R.drawable.btn_bookshelf_listmode_h);
			gridModeButton.setImageResource(R.drawable.btn_bookshelf_gridmode);
		}
		listModeButton.setOnClickListener(new FavoritesListModeClickListener(this, listModeButton, gridModeButton));
		gridModeButton.setOnClickListener(new FavoritesGridModeClickListener(this, gridModeButton, listModeButton));
		if (displayMode.equals(GRID_MODE)) {
			currentHolder = gridModeHolder;
		} else {
			currentHolder = listModeHolder;
		}
		importButton = (Button) rootView.findViewById(R.id.book_favorit_layout_btn_import);
		// Without import support the button is hidden and never gets a listener.
		if(AppUtils.isImportSupported()){
			importButton.setOnClickListener(new OpenSearchClickListener(this));
		} else {
			importButton.setVisibility(View.GONE);
		}
		// refresh builds the holder's list view, so getItemView below returns a list that is
		// already built.
		currentHolder.refresh();
		container.addView(currentHolder.getItemView(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// This reloads the repository a second time and posts the empty-view update task, which
		// building the holder does not do.
		refresh();
	}

	private Button backupButton;
	private Button importButton;

	/**
	 * Does nothing when the mode already matches. Otherwise it swaps the holder view in the
	 * container, reapplies the stored position to the new holder (each holder keeps its own
	 * listener set), and reloads. The mode is persisted only by saveDisplayMode.
	 */
	final void switchDisplayMode(String mode) {
		if (!displayMode.equals(mode)) {
			displayMode = mode;
			container.removeAllViews();
			if (mode.equals(GRID_MODE)) {
				currentHolder = gridModeHolder;
			} else {
				currentHolder = listModeHolder;
			}
			// getItemView builds the holder's list on first use, so the setPosition call below
			// always has a list view to rewire.
			container.addView(currentHolder.getItemView(), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			currentHolder.setPosition(position);
			refresh();
		}
	}

	final void saveDisplayMode() {
		PreferenceStore.putAppString("havoriteDispalyMode", displayMode);
	}

	/**
	 * bookKey is only handed to FavoriteDeleteConfirmListener; the dialog itself shows a fixed
	 * title and message.
	 */
	final void showBookOffDialog(String bookKey) {
		TextDialog dialog = new TextDialog(activity);
		dialog.setTitle(R.string.book_off_title);
		dialog.setContentText(R.string.book_off_message);
		dialog.setButton1(R.string.certain, new FavoriteDeleteConfirmListener(this, dialog, bookKey));
		dialog.setButton2(R.string.cancel, new DialogDismissClickListener(dialog));
		dialog.show();
	}

	/**
	 * Create mode uses folder id 0 and choosen 1; renameFolder passes the real folder code and
	 * choosen 2.
	 */
	final void showCreateFolderDialog() {
		showEditDialog(activity.getString(R.string.menu_create_floder), 0,
				activity.getString(R.string.menu_create_floder_tip), 1);
	}

	/**
	 * The same one-field dialog serves both create and rename. choosen, folderId, title, hint and
	 * the field travel to CategoryConfirmClickListener, and choosen also goes to
	 * CategoryBackClickListener.
	 */
	final void showEditDialog(String title, int folderId, String hint, int choosen) {
		View dialogContent = LayoutInflater.from(activity).inflate(
				R.layout.dialog_single_edittext_layout, null);

		final EditText et = (EditText) dialogContent
				.findViewById(R.id.dialog_single_edittext_layout_et_text);

		et.setHint(hint);
		et.setOnFocusChangeListener(new InputFocusChangeListener(choosen));

		TextView tv = (TextView) dialogContent
				.findViewById(R.id.dialog_single_edittext_layout_tv_title);
		tv.setText(title);

		Button certain = (Button) dialogContent.findViewById(R.id.dialog_single_edittext_layout_btn_1);
		certain.setText(R.string.certain);

		Button back = (Button) dialogContent.findViewById(R.id.dialog_single_edittext_layout_btn_2);
		back.setText(R.string.cancel);

		final BaseDialog dialog = new BaseDialog(activity);
		certain.setOnClickListener(new CategoryConfirmClickListener(this, et,
				choosen, title, hint, folderId, dialog));
		back.setOnClickListener(new CategoryBackClickListener(choosen, dialog));
		dialog.setCustomView(dialogContent);
		dialog.show();
	}

	/**
	 * Reloads the repository on the calling thread, then posts an EmptyViewRefreshTask to the UI
	 * thread. The holders' adapters read this same repository, whose lists are refilled in place.
	 */
	public final void refresh() {
		folderRepository.reload();
		activity.runOnUiThread(new EmptyViewRefreshTask(this));
	}

	/**
	 * Tab indices 0, 1 and 2 give channel ids T1-H1, T1-H2 and T1-H3; any other index gives T1-H4.
	 * For example, tab 1 sets "T1-H2".
	 */
	public final void openBookFromTab(int groupIndex, int childIndex) {
		if(MainTabActivity.instance.getCurrentTab() == 0){
			ApplicationData.channelId = "T1-H1";
		} else if (MainTabActivity.instance.getCurrentTab() == 1){
			ApplicationData.channelId = "T1-H2";
		} else if (MainTabActivity.instance.getCurrentTab() == 2){
			ApplicationData.channelId = "T1-H3";
		} else {
			ApplicationData.channelId = "T1-H4";
		}
		// Re-queries the folder's favorites from the DAO rather than the repository cache, so
		// childIndex must match the DAO's current order.
		FavoriteDao favoriteDao2 = new FavoriteDao();
		List<ExtraInfo> books = favoriteDao2.getByFolder(Integer.valueOf(folderRepository.getFolder(groupIndex).getCode()));
		String url = books.get(childIndex).getKeyword();
		// A non-empty keyword opens in the parent activity's browser, and that parent must be a
		// TDGroupActivity for the cast to succeed. Otherwise the chapter is fetched by the book's
		// query value.
		if (url != null && !"".equals(url)) {
			((TDGroupActivity)activity.getParent()).openBrowser(url);
		} else {
			TaskLauncher taskLauncher = new TaskLauncher();
			taskLauncher.fetchChapter(activity, books.get(childIndex).getQuery(),
					new ActivityTitleCallback(this));
		}
	}

	public final void showItemMenu(int groupIndex, int childIndex) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-LONGPRESS]", false);
		// Stops ancestor views from intercepting the rest of this touch gesture.
		rootView.getParent().requestDisallowInterceptTouchEvent(true);

		FavoriteDao dao = new FavoriteDao();
		List<? extends ExtraInfo> books = dao.getByFolder(Integer.valueOf(folderRepository
				.getFolder(groupIndex).getCode()));
		// readingPath holds the book's category, the same value openBook treats as a local file
		// path.
		readingPath = books.get(childIndex).getCategory();

		books.get(childIndex).getQuery();

		String[] menus = { activity.getString(R.string.menu_long_click_bookinfo_page),
				activity.getString(R.string.menu_long_click_look_directory),
				activity.getString(R.string.menu_long_click_look_bookmark),
				activity.getString(R.string.menu_long_click_move),
				activity.getString(R.string.menu_long_click_delete) };
		String[] menus2 = { activity.getString(R.string.menu_long_click_look_bookmark),
				activity.getString(R.string.menu_long_click_move),
				activity.getString(R.string.menu_long_click_delete) };
		ListDialog menu;
		// A non-empty path selects the three-entry menu without the info page and directory items;
		// otherwise five entries are offered. Item positions therefore differ between the two
		// menus.
		if (readingPath != null && !readingPath.equals("")) {
			menu = new ListDialog(activity, menus2);
		} else {
			menu = new ListDialog(activity, menus);
		}
		menu.setItemClickListener(new BookLongPressItemClickListener(this, books, childIndex,
				groupIndex, menu));
	}

	public final void showDeleteFolderDialog(int groupIndex) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-E-DELCLASS]", false);
		TextDialog dialog = new TextDialog(activity);
		dialog.setTitle(R.string.connect_message);
		dialog.setContentText(R.string.ensureDeleteFavoriteFolder);
		// The listener receives the group index rather than the folder code.
		dialog.setButton1(R.string.certain, new DeleteFolderConfirmClickListener(this, groupIndex,
				dialog));
		dialog.setButton2(R.string.cancel, new DeleteClassCancelListener(dialog));
	}

	/**
	 * Group 0 is the built-in default folder, so only custom folders get the delete and rename
	 * menu. Returning true consumes the click, so the list never toggles the group; this method
	 * only expands it.
	 */
	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		String[] menus;
		ErrorLogger.INSTANCE.appendLog("", false);
		if (groupPosition != 0) {
			menus = new String[] {
					activity.getResources().getString(R.string.menu_delete_floder),
					activity.getResources().getString(R.string.menu_rename_floder) };
			ListDialog itemMenu = new ListDialog(activity, menus);
			itemMenu.setItemClickListener(new BookActionItemClickListener(this, groupPosition,
					itemMenu));
		}
		if (!parent.isGroupExpanded(groupPosition)) {
			parent.expandGroup(groupPosition);
		}
		return true;
	}

	/**
	 * Passes the folder's code as folderId, with choosen 2, to the shared edit dialog.
	 */
	final public void renameFolder(int groupIndex) {
		String dialogTitle = activity.getString(R.string.menu_rename_floder);
		String hint = activity.getString(R.string.menu_create_floder_tip);
		int receiverId = folderRepository.getFolder(groupIndex).getCode();
		showEditDialog(dialogTitle, receiverId, hint, 2);
	}

	/**
	 * id is decoded as a packed expandable-list position. Only child rows open the item menu, and
	 * returning true consumes every long press, including presses on groups.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		int groupIndex = ExpandableListView.getPackedPositionGroup(id);
		int childIndex = ExpandableListView.getPackedPositionChild(id);


		int type = ExpandableListView.getPackedPositionType(id);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			showItemMenu(groupIndex, childIndex);
		}
		return true;
	}

	/**
	 * Only builds the confirmation; the indices go to DeleteBooksConfirmClickListener.
	 */
	public final void confirmDeleteItem(int groupIndex, int childIndex) {
		ErrorLogger.INSTANCE.appendLog("[T2-H2-E-DEL]", false);
		TextDialog dialog = new TextDialog(activity);
		dialog.setTitle(R.string.connect_message);
		dialog.setContentText(R.string.ensureDelete);
		dialog.setButton1(R.string.certain, new DeleteBooksConfirmClickListener(this, groupIndex, childIndex, dialog));
		dialog.setButton2(R.string.cancel, new DeleteBooksCancelClickListener(dialog));
	}


	/**
	 * Deletes the folder row, then every favorite filed under its code, then reloads. The two DAO
	 * calls take the code as an Integer and as a String respectively.
	 */
	public final void deleteFolder(int groupIndex) {
		int folderId = folderRepository.getFolder(groupIndex).getCode();
		FolderDao favoriteFolderDao = new FolderDao();
		favoriteFolderDao.deleteFolder(Integer.valueOf(folderId));
		FavoriteDao favoriteDao = new FavoriteDao();
		favoriteDao.deleteByFolder(String.valueOf(folderId));

		refresh();
		AppUtils.showToast(R.string.delete_folder_success, false);
	}
	
	/**
	 * A null or empty book id means a local file. If the file exists, MyBookActivity opens at the
	 * history position; otherwise a dialog offers to drop the entry; a null path does nothing. A
	 * non-empty id opens an online book through ActivityLauncher, using defaults that a found
	 * history row overrides.
	 */
	public final void openBook(int groupIndex, int childIndex) {
		FavoriteDao favoriteDao = new FavoriteDao();
		List<? extends ExtraInfo> books = favoriteDao.getByFolder(Integer.valueOf(folderRepository
				.getFolder(groupIndex).getCode()));
		String bookId = books.get(childIndex).getQuery();
		String bookPath = books.get(childIndex).getCategory();
		String author = books.get(childIndex).getLanguage();
		int bookType = 1;
		int lastPosition = 0;
		String coverUrl = "";
		String bookAuthor = "";
		
		// Last-page default for online books, taken from the favorite row and replaced by the
		// history row's value when one exists.
		int localBookLastPage = books.get(childIndex).getMaxResults();
		HistoryDao history = new HistoryDao();
		if (bookId == null || "".equals(bookId)) {
			if (bookPath != null) {
				if (BookHistoryView.fileExists(bookPath)) {
					// The read position comes from the history row of that path, and is narrowed
					// from long to int for the bundle.
					long position = history.getBookByPath(bookPath).getTimestamp();
					Bundle bd = new Bundle();
					bd.putString("bookpath", bookPath);
					bd.putInt("position", (int) position);
					bd.putString("bookauthor", author);
					Intent intent = new Intent();
					intent.putExtra(MyBookActivity.class.getName(), bd);
					intent.setClass(activity, MyBookActivity.class);
					activity.startActivity(intent);
				} else {
					Activity mContext = activity;
					BaseDialog dialog = new BaseDialog(mContext);
					View dialogView = View.inflate(mContext,
							R.layout.dialog_bookshelf_isexsit_bookpath_layout, null);
					((Button) dialogView.findViewById(R.id.dialog_bookshelf_isexsit_bookpath_layout_btn_1))
							.setOnClickListener(new FavoritePathDeleteClickListener(this, bookPath,
									mContext, dialog));
					((Button) dialogView.findViewById(R.id.dialog_bookshelf_isexsit_bookpath_layout_btn_2))
							.setOnClickListener(new DialogCancelClickListener2(dialog));
					// Tapping outside this dialog does not close it.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCustomView(dialogView);
					dialog.show();
				}
			}
		} else {
			AccountInfo accoutnInfo = null;
			accoutnInfo = history.getBookById(bookId);
			if (accoutnInfo != null) {
				bookType = accoutnInfo.getProfile().getVersion();
				lastPosition = accoutnInfo.getProfile().getDepth();
				localBookLastPage = accoutnInfo.getMaxResults();
				coverUrl = accoutnInfo.getProfile().getLabel();
				bookAuthor = accoutnInfo.getFilter();
			}
			ErrorLogger.INSTANCE.appendLog("[T2-H2-READ]", false);
			ActivityLauncher.openBook(activity, bookId, bookType, coverUrl, bookAuthor, lastPosition,
					localBookLastPage, false);
			// Blank out the stored shelf entries that refer to this book
			SharedPreferences preferences = activity.getSharedPreferences("shelfBook", Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = preferences.edit(); 
			// Shelf entries are stored as keys "0".."number-1"; a missing "number" counts as
			// zero entries.
			int count=Integer.parseInt(preferences.getString("number", "0"));
			List<String> shelfBooks=new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				shelfBooks.add(preferences.getString(i+"", ""));
			}
			// Each matching key is set to an empty string and committed, while "number" stays
			// unchanged so later keys keep their indices. For example, with number "3" and the id
			// at key "1", key "1" becomes empty and keys "0" and "2" stay as they were.
			if (shelfBooks.contains(books.get(childIndex).getQuery())) {
				for (int i = 0; i < shelfBooks.size(); i++) {
					if (shelfBooks.get(i).equals(books.get(childIndex).getQuery())) {
						editor.putString(i+"", "");
						editor.commit();
					}
				}
			}
		}
	}
	
	/**
	 * Opens an online book that has no history row, with openBook's defaults for that case.
	 */
	static void openBookById(BookFavoritesView view, String bookId) {
		ActivityLauncher.openBook(view.activity, bookId, 1, "", "", 0, 0, false);
	}

	public final View getView() {
		return rootView;
	}
	
	public final int getPosition() {
		return position;
	}

	/**
	 * Passed on to the holders' setPosition: 1 gives them the reduced listener set and any other
	 * value the full set. Defaults to 0.
	 */
	int position;

	/**
	 * Set by showItemMenu to the long-pressed book's category.
	 */
	String readingPath = "";

	/**
	 * A single loader shared by both holders' adapters.
	 */
	final com.galdarix.android.common.util.CoverImageLoader helper = new CoverImageLoader();
	
	/**
	 * Stored so that switchDisplayMode and the holders' clear can reapply it. It is forwarded to
	 * the current holder, whose list must already be built.
	 */
	public final void setPosition(int position) {
		this.position = position;
		currentHolder.setPosition(position);
	}



	/**
	 * Deletes by book id when one is present, otherwise by local path. If neither is present
	 * nothing is deleted, but the view still reloads.
	 */
	public final void removeFavorite(int groupIndex, int childIndex) {
		FavoriteDao favoriteDao1 = new FavoriteDao();
		List<? extends ExtraInfo> books = favoriteDao1.getByFolder(Integer.valueOf(folderRepository
				.getFolder(groupIndex).getCode()));
		FavoriteDao favoriteDao = new FavoriteDao();
		String bookId = books.get(childIndex).getQuery();
		String bookPath = books.get(childIndex).getCategory();
		if (bookId != null && !bookId.equals("")) {
			favoriteDao.deleteByBookId(bookId);
		} else {
			if (bookPath != null)
				favoriteDao.deleteByPath(bookPath);
		}
		refresh();
	}

	/**
	 * The clearing runs in DeleteAllTask with a progress title; its onResult shows the toast and
	 * reloads.
	 */
	public final void deleteAll() {
		new DeleteAllTask(this, activity, activity.getString(R.string.book_favorites_deleting)).start();
	}
}
