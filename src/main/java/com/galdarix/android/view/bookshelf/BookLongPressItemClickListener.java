/*
 * Runs the long-press menu for one book cover. When the shelf's readingPath is null or empty, rows
 * 0 to 4 open the book, open a list dialog or the book itself, move the book to another folder, or
 * delete it. Otherwise rows 0 to 2 show bookmarks for the reading path, move the book, or delete
 * it. Moving builds a second dialog that lists every folder except the current one, and deleting
 * opens a confirm prompt whose listeners read this object's package-private fields.
 */
package com.galdarix.android.view.bookshelf;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdarix.android.R;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.StatusInfo;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.booklist.BookListDialog;
import com.galdarix.android.view.dialog.BaseDialog;
import com.galdarix.android.view.dialog.ListDialog;
import com.galdarix.android.view.dialog.TextDialog;
import com.galdarix.android.view.readbook.view.BookmarkPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * 长按封面弹出对话框内项目监听
 * 
 */
final class BookLongPressItemClickListener implements
		AdapterView.OnItemClickListener {

	/**
	 * Package-private, like books, position and folderPosition, so the move and delete-confirm
	 * listeners can reach the shelf and the selected book through this object.
	 */
	final BookFavoritesView bookShelf;

	private ListDialog dialog;

	/**
	 * Raw list whose elements are cast to ExtraInfo on each use, so it must hold only ExtraInfo
	 * objects.
	 */
	final List books;

	/**
	 * Index of the long-pressed book in books. It is distinct from the row index that onItemClick
	 * receives.
	 */
	final int position;

	final int folderPosition;

	BookLongPressItemClickListener(BookFavoritesView bookshelf, List books,
			int index, int folderPosition, ListDialog dialog) {
		this.bookShelf = bookshelf;
		this.books = books;
		this.position = index;
		this.folderPosition = folderPosition;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Filled only by the list-dialog and bookmark branches; the other rows leave it unused.
		Bundle listParams = new Bundle();
		if (bookShelf.readingPath == null || bookShelf.readingPath.equals("")) {
			switch (position) {
			case 0:
				ErrorLogger.INSTANCE.appendLog("[T2-H2-LONGPRESS-COVER]", false);
				bookShelf.openBookFromTab(this.folderPosition, this.position);
				break;
			// For a book with a history row, row 1 opens the list dialog with list type 1. For any
			// other book it opens the book by id.
			case 1:
				// getQuery serves as the book id for the history lookup and the list dialog, and
				// getRegion serves as the book name.
				if (HistoryDao.getBookById(((ExtraInfo) books.get(this.position)).getQuery()) != null) {
					listParams.putInt("listTypeId", 1);
					listParams.putString("bookName",
							((ExtraInfo) books.get(this.position)).getRegion());
					listParams.putString("bookId",
							((ExtraInfo) books.get(this.position)).getQuery());
					listParams.putBoolean("isFromBookActivity", false);
					new BookListDialog(TDGroupActivity.getInstance(), listParams);
				} else {
					BookFavoritesView.openBookById(bookShelf,
							((ExtraInfo) books.get(this.position)).getQuery());
				}
				break;
			case 2:
				// For a book with a history row, row 2 opens the list dialog with list type 2, the
				// bookmarks.
				// For any other book it opens the book by id, just like row 1.
				if (HistoryDao.getBookById(((ExtraInfo) books.get(this.position)).getQuery()) != null) {
					ErrorLogger.INSTANCE.appendLog("[T2-H2-LONGPRESS-BOOKMARKS]", false);
					listParams.putInt("listTypeId", 2);
					listParams.putString("bookName",
							((ExtraInfo) books.get(this.position)).getRegion());
					listParams.putString("bookId",
							((ExtraInfo) books.get(this.position)).getQuery());
					listParams.putBoolean("isFromBookActivity", false);
					new BookListDialog(TDGroupActivity.getInstance(), listParams);
				} else {
					BookFavoritesView.openBookById(bookShelf,
							((ExtraInfo) books.get(this.position)).getQuery());
				}
				break;
			case 3:
				// Folders are compared by code, not by position, so the current folder is skipped
				// wherever it sits in the list.
				int currentFolderId = bookShelf.folderRepository.getFolder(
						this.folderPosition).getCode();
				// 保存除当前文件夹以外的文件夹
				List<StatusInfo> otherFolders = new ArrayList<StatusInfo>();
				// With one folder or none there is nowhere to move the book. The break then leaves
				// the switch, and the long-press dialog is still cancelled below.
				int folderCount = bookShelf.folderRepository.getFolderCount();
				// 文件夹为一位
				if (folderCount <= 1) {
					AppUtils.showToast("您还没有其他分类，请新建分类", true);
					break;
				}
				for (int index = 0; index < folderCount; ++index) {
					StatusInfo folder = bookShelf.folderRepository
							.getFolder(index);
					if (currentFolderId != folder.getCode()) {
						otherFolders.add(folder);
					}
				}
				// items keeps the order of otherFolders, so a row index in the new dialog selects
				// the matching entry in otherFolders.
				String[] items = new String[otherFolders.size()];
				for (int index = 0; index < otherFolders.size(); index++) {
					items[index] = otherFolders.get(index).getMessage();
				}
				BaseDialog listDialog2 = new BaseDialog(bookShelf.activity, (byte) 0);
				View inflater2 = View.inflate(bookShelf.activity,
						R.layout.dialog_favorites_category_layout, null);
				ListView listView2 = (ListView) inflater2
						.findViewById(R.id.dialog_favorites_category_layout_lv_bookfav);
				// This branch moves the book by its id only, through the simple listener.
				listView2
						.setOnItemClickListener(new MoveBookToFolderSimpleItemClickListener(
								this, otherFolders, listDialog2));
				listView2.setAdapter(new ArrayAdapter<String>(bookShelf.activity,
						R.layout.dialog_list_singltext, items));
				listDialog2.setCanceledOnTouchOutside(true);
				listDialog2.setCustomView(inflater2);
				listDialog2.show();
				break;
			case 4:
				ErrorLogger.INSTANCE
						.appendLog("[T2-H2-LONGPRESS-DELETE]", false);
				TextDialog dialog2 = new TextDialog(
						bookShelf.activity);
				dialog2.setTitle(R.string.connect_message);
				dialog2.setContentText(R.string.ensureDelete);
				dialog2.setButton1(R.string.certain,
						new BookDeleteConfirmClickListener(this, dialog2));
				dialog2.setButton2(R.string.cancel,
						new BookDeleteCancelClickListener(dialog2));
				dialog2.show();
				break;
			}
		} else {
			// With a reading path set, the rows are shifted: 0 is bookmarks, 1 is move and 2 is
			// delete. Positions above 2 do nothing except cancel the dialog.
			switch (position) {
			case 1:
				int folderIndex = bookShelf.folderRepository.getFolder(
						this.folderPosition).getCode();
				List<StatusInfo> tempFolders = new ArrayList<StatusInfo>();
				int folderSize = bookShelf.folderRepository.getFolderCount();
				if (folderSize <= 1) {
					AppUtils.showToast("您还没有其他分类，请新建分类", true);
					break;
				}
				for (int index = 0; index < folderSize; ++index) {
					StatusInfo folder = bookShelf.folderRepository
							.getFolder(index);
					if (folderIndex != folder.getCode()) {
						tempFolders.add(folder);
					}
				}
				String[] items = new String[tempFolders.size()];
				for (int index = 0; index < tempFolders.size(); index++) {
					items[index] = tempFolders.get(index).getMessage();
				}
				BaseDialog listDialog = new BaseDialog(bookShelf.activity, (byte) 0);
				View inflater = View.inflate(bookShelf.activity,
						R.layout.dialog_favorites_category_layout, null);
				ListView listView = (ListView) inflater
						.findViewById(R.id.dialog_favorites_category_layout_lv_bookfav);
				// This listener picks between a book-id update and a path update based on the
				// book's category, unlike the simple listener used in the other branch.
				listView.setOnItemClickListener(new MoveBookToFolderItemClickListener(this, tempFolders, listDialog));
				listView.setAdapter(new ArrayAdapter<String>(bookShelf.activity, R.layout.dialog_list_singltext, items));
				listDialog.setCanceledOnTouchOutside(true);
				listDialog.setCustomView(inflater);
				listDialog.show();
				break;
			case 2:
				ErrorLogger.INSTANCE.appendLog("[T2-H2-LONGPRESS-DELETE]",
						false);
				TextDialog dialog = new TextDialog(bookShelf.activity);
				dialog.setTitle(R.string.connect_message);
				dialog.setContentText(R.string.ensureDelete);
				// The confirm listener reads bookShelf, folderPosition and position back from this
				// object.
				dialog.setButton1(R.string.certain,
						new FavoriteDeleteConfirmClickListener(this, dialog));
				dialog.setButton2(R.string.cancel,
						new FavoriteDeleteCancelClickListener(dialog));
				dialog.show();
				break;
			case 0:
				ErrorLogger.INSTANCE.appendLog("[T2-H2-LONGPRESS-BOOKMARKS]",
						false);
				// No bookId is put here. The panel receives bookShelf.readingPath as a constructor
				// argument instead.
				listParams.putInt("listTypeId", 2);
				listParams.putString("bookName",
						((ExtraInfo) books.get(this.position)).getRegion());
				listParams.putBoolean("isFromBookActivity", false);
				// The theme number is 6 when isClickable is true. Otherwise it is the padding,
				// with values of 6 or more reset to 0. For example, padding 4 stays 4 and padding
				// 8 becomes 0.
				int themeNum = 0;
				if (PreferenceStore.loadReaderSettings().isClickable()) {
					themeNum = 6;
				} else {
					themeNum = PreferenceStore.loadReaderSettings()
							.getPadding();
					if (themeNum >= 6) {
						themeNum = 0;
					}
				}
				listParams.putInt("0", themeNum);
				new BookmarkPanel(TDGroupActivity.getInstance(),
						listParams, bookShelf.readingPath);
				break;
			}
		}
		// Reached after every handled and unhandled row, including the early breaks after the
		// no-other-folder toast. This is the ListDialog field, because the local TextDialog named
		// dialog is scoped to the switch block.
		dialog.cancel();
	}

}
