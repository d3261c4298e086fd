/*
 * Replaces the local bookshelf with the server's backup. After the restore call succeeds, history
 * and favorites without a category are removed and replaced by the backed-up lists. Folders are
 * cleared and reinserted, and bookmarks are replaced outright. Reinserted folders get local codes,
 * so the favorites' folder references are remapped by folder name before saving. onLoaded shows a
 * toast and refreshes the shelf page.
 */
package com.galdarix.android.common.task;

import android.app.Activity;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.FolderDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.exception.WrappedException;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Digest;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.Status;
import com.galdarix.android.model.StatusInfo;
import com.galdarix.android.view.bookshelf.BookShelfTabActivity;

import java.util.List;

/**
 * 还原书架
 */
final class RestoreBookshelfTask extends DataLoadTask {
	private TaskLauncher manager;
	private Activity activity8;

	RestoreBookshelfTask(TaskLauncher manager, Activity activity, ApiClient api, String message, Activity activity8) {
		super(activity, api, message, true, true, false);
		this.manager = manager;
		this.activity8 = activity8;
	}

	private Status restoreBookshelf() throws ResultException, WrappedException {
		Digest digest = this.manager.api.restore();
		// A 152 code triggers registerUser and one retry. Any code other than 100 after that is
		// thrown as a ResultException before anything local changes.
		if (digest.getHeader().getCode() == 152) {
			this.manager.registerUser();
			digest = this.manager.api.restore();
		}

		if (digest.getHeader().getCode() != 100) {
			throw new ResultException(digest.getHeader());
		}

		try {
			List favoriteList = digest.getRecent();
			List history = digest.getPopular();
			List folderList = digest.getFeatured();
			List bookmarkList = digest.getArchived();

			// Only history rows without a category are deleted, so rows that have a category stay
			// alongside the restored list.
			List dbHistory = HistoryDao.getHistoryList();
			for (int i = 0; i < dbHistory.size(); i += 1) {
				AccountInfo item = (AccountInfo)dbHistory.get(i);
				String folderId = item.getCategory();
				String bookId = item.getQuery();
				if (folderId == null || "".equals(folderId)) {
					HistoryDao.deleteBookById(bookId);
				}
			}
			HistoryDao.saveBooks(history, true);

			// Folders are reloaded after insertion to read the codes they received locally.
			FolderDao.clearFolders();
			FolderDao.insertFolders(folderList);
			List dbFolderList = FolderDao.loadFolders();

			// Remapping runs only when the reloaded folder count equals the backup's and is not
			// zero; otherwise favorites keep their backed-up folder ids.
			if (folderList != null && favoriteList != null && dbFolderList != null && folderList.size() == dbFolderList.size() && folderList.size() != 0) {
				int count = folderList.size();
				// each row maps a backed-up folder id to the id of the local folder with the same name
				int[][] match = new int[count][2];

				for (int i = 0; i < count; i += 1) {
					StatusInfo remote = (StatusInfo)folderList.get(i);
					String remoteName = remote.getMessage();
					// A backed-up folder with an empty name leaves its row as zeros. A folder with
					// no same-named local folder keeps 0 as its local code.
					if (remoteName != null && remoteName.length() > 0) {
						match[i][0] = remote.getCode();
						for (int j = 0; j < count; j += 1) {
							StatusInfo local = (StatusInfo)dbFolderList.get(j);
							String localName = local.getMessage();
							if (localName != null && localName.length() > 0 && localName.equals(remoteName)) {
								match[i][1] = local.getCode();
								break;
							}
						}
					}
				}

				// Example: backed-up folder 7 named Novels reloads locally as 3, so a favorite
				// whose getStatus2 is 7 gets status 3. A folder id that is not a number throws, is
				// printed, and leaves that favorite unchanged.
				for (int i = 0; i < favoriteList.size(); i += 1) {
					ExtraInfo item = (ExtraInfo)favoriteList.get(i);
					try {
						int folderId = Integer.valueOf(item.getStatus2());
						for (int j = 0; j < count; j += 1) {
							if (folderId == match[j][0]) {
								item.setStatus(String.valueOf(match[j][1]));
								favoriteList.set(i, item);
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// As with history, only local favorites without a category are removed before the
			// restored ones are upserted.
			List origin = FavoriteDao.getAll();
			for (int i = 0; i < origin.size(); i += 1) {
				ExtraInfo item = (ExtraInfo)origin.get(i);
				String folderId = item.getCategory();
				String bookId = item.getQuery();
				if (folderId == null || "".equals(folderId)) {
					FavoriteDao.deleteByBookId(bookId);
				}
			}
			FavoriteDao.upsertAll(favoriteList, true);

			// Bookmarks are replaced entirely, unlike history and favorites.
			BookmarkDao.deleteAll();
			BookmarkDao.saveAll(bookmarkList);
		} catch (Exception e) {
			// Local write errors are logged and reported as a failure of the task.
			e.printStackTrace();
			throw new WrappedException(e);
		}

		return digest.getHeader();
	}

	@Override
	public final Object loadData() throws ResultException, WrappedException {
		return restoreBookshelf();
	}

	@Override
	public final void onLoaded(Object data) {
		AppUtils.showToast("还原成功！", false);
		// The exact class is compared, so a subclass of BookShelfTabActivity is not refreshed.
		if (this.activity8.getClass() == BookShelfTabActivity.class) {
			((BookShelfTabActivity)this.activity8).refreshCurrentPage();
		}
	}
}
