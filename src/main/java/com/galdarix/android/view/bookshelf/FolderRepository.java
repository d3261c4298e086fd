/*
 * Keeps the shelf data in two parallel lists. folders always starts with a built-in default folder
 * of code 0, followed by the folders from FolderDao. Entry i of booksByFolder holds FavoriteDao's
 * favorites for folder i's code. The constructor loads both lists, and reload clears and refills
 * the same list objects, so adapters holding this repository see new data without being replaced.
 * Each non-empty book list goes through formatDates, which fills each book's extra field with a
 * display form of its message date.
 */
package com.galdarix.android.view.bookshelf;

import android.app.Activity;

import com.galdarix.android.R;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.FolderDao;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.StatusInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class FolderRepository {

	private List folders;

	private ArrayList booksByFolder = new ArrayList();

	private FavoriteDao dao;

	private StatusInfo defaultFolder;
	
	/**
	 * Scratch field holding the list being loaded, which formatDates works on.
	 */
	private List currentBooks = new ArrayList();
	
	private Activity activity;
	
	/**
	 * Reuses the dao and defaultFolder created by loadData, so it depends on construction having
	 * run first.
	 */
	public final void reload() {
		
		folders.clear();
		booksByFolder.clear();

		folders.add(defaultFolder);

		FolderDao folderDao = new FolderDao();
		List custFolders = folderDao.loadFolders();
		if (custFolders != null && custFolders.size() != 0) {
			folders.addAll(custFolders);
		}

		for (int i = 0; i < folders.size(); i++) {
			int folderId = ((StatusInfo) folders.get(i)).getCode();
			currentBooks = dao.getByFolder(Integer.valueOf(folderId));
			// A null result becomes an empty list. This keeps booksByFolder the same length as
			// folders, so every group index has a book list.
			if (currentBooks == null || currentBooks.size() == 0) {
				if (currentBooks == null) {
					booksByFolder.add(new ArrayList());
				} else {
					booksByFolder.add(currentBooks);
				}

			} else {
				formatDates();
				booksByFolder.add(currentBooks);
			}
		}
	}
	
	/**
	 * Parses each message as yyyy-MM-dd HH:mm:ss and stores AppUtils.formatTime of it, measured
	 * against the current time, as the extra. Null, empty, or the one fixed placeholder text are
	 * copied unchanged. A message that fails to parse leaves that book's extra as it was, and the
	 * loop continues with the next book.
	 */
	private void formatDates() {
		long now = AppUtils.currentTimeMillis();
		for (int i = 0; i < currentBooks.size(); i++) {
			try {
				String dateString = ((ExtraInfo) currentBooks.get(i)).getMessage();
				if ((dateString != null) && (dateString.length() != 0) && !(" 精彩好书，欢迎试读".equals(dateString))){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date d = sdf.parse(dateString);
					((ExtraInfo) currentBooks.get(i)).setExtra(AppUtils.formatTime(
							d.getTime(), now));
				} else {
					((ExtraInfo) currentBooks.get(i)).setExtra(dateString);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public FolderRepository(Activity activity) {
		// activity must be set before loadData, which reads the default folder's name from its
		// resources.
		this.activity = activity;
		
		loadData();
	}

	private void loadData() {
		defaultFolder = new StatusInfo();
		defaultFolder.setCode(0);
		defaultFolder.setMessage(activity.getString(R.string.default_folder_name));

		folders = new ArrayList();
		folders.add(defaultFolder);

		FolderDao folderDao = new FolderDao();
		List custFolders = folderDao.loadFolders();
		if (custFolders != null && custFolders.size() != 0) {
			folders.addAll(custFolders);
		}
		dao = new FavoriteDao();

		for (int i = 0; i < folders.size(); i++) {
			int folderId = ((StatusInfo) folders.get(i)).getCode();
			currentBooks = dao.getByFolder(Integer.valueOf(folderId));
			if (currentBooks == null || currentBooks.size() == 0) {
				if (currentBooks == null) {
					booksByFolder.add(new ArrayList());
				} else {
					booksByFolder.add(currentBooks);
				}

			} else {
				formatDates();
				booksByFolder.add(currentBooks);
			}
		}
	}
	
	/**
	 * Reads the cached list from the last load, not the DAO, and casts the element to
	 * SearchParams.
	 */
	public final SearchParams getBook(int groupIndex, int childIndex) {
		List child = (List) booksByFolder.get(groupIndex);
		SearchParams b = (SearchParams) child.get(childIndex);
		return b;
	}

	public final StatusInfo getFolder(int groupIndex) {
		return (StatusInfo) folders.get(groupIndex);
	}

	public final int getFolderCount() {
		return folders.size();
	}

	/**
	 * Returns -1 for a group index at or past the end; for example, index 3 with three folders
	 * gives -1.
	 */
	public final int getBookCount(int groupIndex) {
		int p = -1;
		if (booksByFolder.size() > groupIndex) {
			p = ((List) booksByFolder.get(groupIndex)).size();
		}
		return p;
	}
}
