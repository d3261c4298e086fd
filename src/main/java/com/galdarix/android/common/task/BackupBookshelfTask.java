/*
 * Backs up the local bookshelf to the server. Some favorites and history entries, all folders, and
 * some bookmarks are gathered into a Digest and serialized as XML into a string. That string is
 * written to bookshelf.xml in the app root or a fixed fallback directory, found again by path, and
 * uploaded through the manager's API. After a successful upload the local file is deleted and the
 * backup time is saved in preferences. loadData runs the whole sequence, and onLoaded only shows a
 * toast.
 */
package com.galdarix.android.common.task;

import android.app.Activity;
import android.util.Xml;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.database.BookmarkDao;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.FolderDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.exception.CodedException;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Digest;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.PageInfo;
import com.galdarix.android.model.Status;
import com.galdarix.android.model.StatusInfo;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 备份书架信息
 */
final class BackupBookshelfTask extends DataLoadTask {
	/**
	 * Supplies the API used for the upload and the registerUser call used before a retry.
	 */
	private TaskLauncher manager;

	BackupBookshelfTask(TaskLauncher manager, Activity activity, ApiClient api, String message) {
		super(activity, api, message, true, true, false);
		this.manager = manager;
	}

	/**
	 * Returns the upload Status. A ResultException carries any final upload code other than 100,
	 * and a CodedException reports a failure to build, write or find the file.
	 */
	private Status buildBackupXml() throws ResultException, CodedException {
		String filePath = null;
		try {
			Digest digest = new Digest();
			// Only favorites with a null or empty category are kept, so a favorite whose category
			// is set is left out of the backup.
			List favorites = FavoriteDao.getAll();
			List recent = new ArrayList();
			for (int i = 0; i < favorites.size(); i += 1) {
				ExtraInfo item = (ExtraInfo)favorites.get(i);
				String folderId = item.getCategory();
				if (folderId == null || "".equals(folderId)) {
					recent.add(item);
				}
			}
			digest.setRecent(recent);

			// History uses the same filter: an entry with a set category is skipped.
			List history = HistoryDao.getHistoryList();
			List popular = new ArrayList();
			for (int i = 0; i < history.size(); i += 1) {
				AccountInfo item = (AccountInfo)history.get(i);
				String folderId = item.getCategory();
				if (folderId == null || "".equals(folderId)) {
					popular.add(item);
				}
			}
			digest.setPopular(popular);

			// Folders go into the backup unfiltered.
			List folders = FolderDao.loadFolders();
			digest.setFeatured(folders);

			// Bookmarks are kept only when their description is null or empty.
			List bookmark = BookmarkDao.getAll();
			List archived = new ArrayList();
			for (int i = 0; i < bookmark.size(); i += 1) {
				PageInfo item = (PageInfo)bookmark.get(i);
				String pageUrl = item.getDescription();
				if (pageUrl == null || "".equals(pageUrl)) {
					archived.add(item);
				}
			}
			digest.setArchived(archived);

			// The whole document is built in memory in the StringWriter before anything touches
			// the disk.
			XmlSerializer sb = Xml.newSerializer();
			StringWriter stringWriter = new StringWriter();
			sb.setOutput(stringWriter);
			sb.startDocument("UTF-8", true);
			// The root and the response block with code 100 form a fixed header ahead of the
			// bookshelf data.
			sb.startTag(null, "tadu");
			sb.startTag("", "response");
			sb.startTag("", "code");
			sb.text("100");
			sb.endTag("", "code");
			sb.startTag("", "message");
			sb.text("操作成功");
			sb.endTag("", "message");
			sb.endTag("", "response");
			sb.startTag("", "bookshelf");
			sb.startTag("", "favoriteList");
			// Each kept favorite becomes one favorite element. Its folderId child comes from
			// getStatus2, not from the category that the filter checked.
			for (int i = 0; i < digest.getRecent().size(); i += 1) {
				ExtraInfo item = (ExtraInfo)digest.getRecent().get(i);
				sb.startTag("", "favorite");
				sb.startTag("", "bookId");
				sb.text(item.getQuery());
				sb.endTag("", "bookId");
				sb.startTag("", "bookName");
				sb.text(item.getRegion());
				sb.endTag("", "bookName");
				sb.startTag("", "bookCoverUrl");
				sb.text(item.getSortOrder());
				sb.endTag("", "bookCoverUrl");
				sb.startTag("", "bookCoverPageUrl");
				sb.text(item.getKeyword());
				sb.endTag("", "bookCoverPageUrl");
				sb.startTag("", "bookStatus");
				// Booleans are written as the text true or false.
				sb.text(String.valueOf(item.isActive()));
				sb.endTag("", "bookStatus");
				sb.startTag("", "isSerial");
				sb.text(String.valueOf(item.isPaged()));
				sb.endTag("", "isSerial");
				sb.startTag("", "time");
				sb.text(item.getMessage());
				sb.endTag("", "time");
				sb.startTag("", "folderId");
				sb.text(item.getStatus2());
				sb.endTag("", "folderId");
				sb.endTag("", "favorite");
			}
			sb.endTag("", "favoriteList");
			sb.startTag("", "historyList");
			for (int i = 0; i < digest.getPopular().size(); i += 1) {
				AccountInfo item = (AccountInfo)digest.getPopular().get(i);
				sb.startTag("", "history");
				sb.startTag("", "bookId");
				sb.text(item.getQuery());
				sb.endTag("", "bookId");
				sb.startTag("", "bookName");
				sb.text(item.getRegion());
				sb.endTag("", "bookName");
				// A failure while writing the author element is printed, and the entry goes on
				// without rethrowing.
				try {
					sb.startTag("", "bookAuthor");
					sb.text(item.getLanguage() == null ? "" : item.getLanguage());
					sb.endTag("", "bookAuthor");
				} catch (Exception e) {
					e.printStackTrace();
				}

				sb.startTag("", "bookStatus");
				sb.text(String.valueOf(item.isActive()));
				sb.endTag("", "bookStatus");
				sb.startTag("", "isSerial");
				sb.text(String.valueOf(item.isPaged()));
				sb.endTag("", "isSerial");
				sb.startTag("", "chapterName");
				// A history entry with a null profile throws here, and the outer catch turns that
				// into a CodedException.
				sb.text(item.getProfile().getNote());
				sb.endTag("", "chapterName");
				sb.startTag("", "chapterId");
				sb.text("" + item.getProfile().getVersion());
				sb.endTag("", "chapterId");
				sb.startTag("", "chapterNum");
				sb.text(item.getProfile().getLabel());
				sb.endTag("", "chapterNum");
				sb.startTag("", "bookCoverUrl");
				sb.text(item.getSortOrder());
				sb.endTag("", "bookCoverUrl");
				sb.startTag("", "bookCoverPageUrl");
				sb.text(item.getKeyword());
				sb.endTag("", "bookCoverPageUrl");
				sb.startTag("", "lineText");
				sb.text(item.getAvatar());
				sb.endTag("", "lineText");
				sb.startTag("", "time");
				sb.text(item.getNickname());
				sb.endTag("", "time");
				sb.startTag("", "offset");
				sb.text(String.valueOf(item.getProfile().getDepth()));
				sb.endTag("", "offset");
				sb.startTag("", "bookTotalSize");
				sb.text(String.valueOf(item.getPageSize()));
				sb.endTag("", "bookTotalSize");
				// The closing history tag is inside this try, so a failure here is only printed
				// and the loop continues.
				try {
					sb.startTag("", "chapterTotalSize");
					sb.text(String.valueOf(item.getMaxResults()));
					sb.endTag("", "chapterTotalSize");
					sb.endTag("", "history");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			try {
				sb.endTag("", "historyList");
			} catch (Exception e) {
				e.printStackTrace();
			}
			sb.startTag("", "folderList");
			for (int i = 0; i < digest.getFeatured().size(); i += 1) {
				StatusInfo item2 = (StatusInfo)digest.getFeatured().get(i);

				sb.startTag("", "folder");
				sb.startTag("", "folderId");
				sb.text(String.valueOf(item2.getCode()));
				sb.endTag("", "folderId");
				sb.startTag("", "folderName");
				sb.text(item2.getMessage());
				sb.endTag("", "folderName");
				sb.endTag("", "folder");
			}
			sb.endTag("", "folderList");
			sb.startTag("", "bookmarkList");
			for (int i = 0; i < digest.getArchived().size(); i += 1) {
				PageInfo item3 = (PageInfo)digest.getArchived().get(i);
				sb.startTag("", "bookmark");
				sb.startTag("", "bookId");
				sb.text(item3.getLabel());
				sb.endTag("", "bookId");
				sb.startTag("", "chapterId");
				sb.text("" + item3.getTotal());
				sb.endTag("", "chapterId");
				sb.startTag("", "chapterNum");
				sb.text(item3.getPrefix());
				sb.endTag("", "chapterNum");
				sb.startTag("", "chapterName");
				sb.text(item3.getSuffix());
				sb.endTag("", "chapterName");
				sb.startTag("", "lineText");
				sb.text(item3.getFormat());
				sb.endTag("", "lineText");
				sb.startTag("", "offset");
				sb.text(String.valueOf(item3.getLimit()));
				sb.endTag("", "offset");
				sb.startTag("", "time");
				sb.text(item3.getPattern());
				sb.endTag("", "time");
				sb.endTag("", "bookmark");
			}
			// Failures while closing the remaining tags or ending the document are printed instead
			// of thrown, so the string is still written to disk.
			try {
				sb.endTag("", "bookmarkList");
				sb.endTag("", "bookshelf");
				sb.endTag(null, "tadu");
				sb.endDocument();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The directory depends on whether the SD card is mounted. The same check is repeated
			// below to find the file, so both branches must use matching paths.
			boolean sdcardState = AppUtils.isSdCardMounted();
			if (sdcardState) {
				ApiClient.writeFile(stringWriter.toString().getBytes(), AppPaths.appRootDir, "bookshelf.xml", true, false);
			} else {
				ApiClient.writeFile(stringWriter.toString().getBytes(), "/haier/", "bookshelf.xml", true, false);
			}
		} catch (CodedException h) {
			h.printStackTrace();
			throw h;
		} catch (Exception e) {
			e.printStackTrace();
			throw new CodedException();
		}

		boolean sdcardState = AppUtils.isSdCardMounted();
		if (sdcardState) {
			filePath = ApiClient.findFile(AppPaths.appRootDir + "bookshelf.xml");
		} else {
			filePath = ApiClient.findFile("/haier/bookshelf.xml");
		}

		// If the written file cannot be found, no upload is attempted.
		if (filePath == null) {
			throw new CodedException();
		}

		// A 152 code triggers registerUser and one retry. The retry's result is then checked like
		// the first.
		Status info = this.manager.api.backup(filePath);
		if (info.getCode() == 152) {
			this.manager.registerUser();
			info = this.manager.api.backup(filePath);
		}
		if (info.getCode() != 100) {
			throw new ResultException(info);
		}

		// The local copy is deleted and the time recorded only after a code of 100.
		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
		}
		PreferenceStore.putAppString("backUpTime", AppUtils.getCurrentTime());

		return info;
	}

	@Override
	public final Object loadData() throws ResultException, CodedException {
		return buildBackupXml();
	}

	@Override
	public final void onLoaded(Object data) {
		AppUtils.showToast("备份成功", false);
	}
}
