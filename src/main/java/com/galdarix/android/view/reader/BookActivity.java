/*
 * Hosts the book reader. onCreate builds the page view inside a FrameLayout, applies the stored
 * reading theme, and creates the ReadMenuController and PageLoader, then opens a book from the
 * intent, from saved state, or from an external OPEN_BOOK action. A chapter already in
 * ChapterCache opens through openBook. Other chapters load in the background through TaskLauncher,
 * and their results come back through onReaderEvent and the callback classes. The reading position
 * is written to history by addToHistory on pause, destroy, chapter change and book switch. The
 * isPrefetching flag keeps to one preload chain, and continuePreload starts at most one chapter
 * load per call.
 */
package com.galdarix.android.view.reader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.galdarix.android.ApiClient;
import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.ChapterCache;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.GarvolioPlayer;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.log.EventLogger;
import com.galdarix.android.common.task.TaskLauncher;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.CoverImageLoader;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.common.util.ReaderThemeResources;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.DisplayOptions;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.Screen;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.Status;
import com.galdarix.android.model.ViewStyle;
import com.galdarix.android.view.TDGroupActivity;
import com.galdarix.android.view.booklist.BookListDialog;
import com.galdarix.android.view.reader.layout.ChapterLayout;
import com.galdarix.android.view.reader.page.PageLoader;
import com.galdarix.android.view.reader.view.BookView;
import com.galdarix.android.view.reader.view.BookView2D;
import com.galdarix.android.view.reader.view.BookView3D;
import com.galdarix.android.view.reader.view.ReadMenuController;
import com.galdarix.android.view.reader.view.ReaderView;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.List;

public class BookActivity extends Activity {

	/**
	 * Assigned in onCreate to the most recently created instance and never cleared in this class;
	 * getInstance returns it, or null before any onCreate.
	 */
	private static BookActivity current;

	BookView bookView = null; // 显示控件

	/**
	 * Set by startPreload so only one preload chain runs. It is cleared when continuePreload finds
	 * nothing left to fetch, by onOpenFailed, or on exceptions.
	 */
	boolean isPrefetching = false; // 是否启动预读

	ReaderView pageLayout = null; // 页面布局

	public ReadMenuController bookController = null; // 菜单控制器

	/**
	 * Created once in onCreate. It supplies the current book and the current ChapterLayout that
	 * most methods here read, so they rely on onCreate having run.
	 */
	private PageLoader readerModel = null; // 书籍阅读器

	/**
	 * Loaded from PreferenceStore by applyReadingTheme and reloadSettings. onSettingsChanged saves
	 * this same object before reapplying it.
	 */
	private ViewStyle settings = null; // 样式设置

	/**
	 * Supplied from outside through setPageState. Its full-screen flag is passed as the turn
	 * direction when onReaderEvent opens or reloads a book.
	 */
	private DisplayOptions pageState = null; // 分页状态

	/**
	 * 打开阅读
	 * 
	 * @param bundle
	 *            Bundle
	 */
	final void openBookFromBundle(final Bundle bundle) {

		// Any exception while reading the bundle or starting the load ends in the read-fail dialog
		// instead of crashing the activity.
		try {

			if (bundle != null) {

				// 获取参数
				String id = bundle.getString("bookId");
				int chapter = bundle.getInt("chapterNum");
				String chapterName = bundle.getString("chapterID");
				int offset = bundle.getInt("offset");
				// May be null. Every setFilter call below is skipped when musicId is null or
				// empty.
				musicId = bundle.getString("musicID");
				// 查询图书
				SearchParams book = HistoryDao.getBookById(id);
				// Three paths: a known book whose chapter is cached opens directly; a known book
				// without the chapter cached, or a book missing from history, is loaded in the
				// background.
				if (book != null) {

					boolean bookStored = ApiClient.isChapterCached(id, chapter);

					if (bookStored) {

						Revision revision = ChapterCache.loadChapter(id,
								chapter);
						// A negative offset resets depth to 0 and opens with turn-right true;
						// otherwise depth keeps the offset and the flag is false. For example,
						// offset -1 gives depth 0 and true, while offset 350 gives depth 350 and
						// false.
						if (offset < 0) {

							revision.setDepth(0);

							if (musicId != null && !musicId.equals(""))
								book.setFilter(musicId);

							openBook(true, book, revision);

						} else {

							revision.setDepth(offset);

							if (musicId != null && !musicId.equals(""))
								book.setFilter(musicId);

							openBook(false, book, revision);

						}
					} else {
						// For an uncached chapter only version, label and depth are filled in; the
						// background task fetches the content itself.
						Revision revision = new Revision();
						revision.setVersion(chapter);

						revision.setLabel(chapterName);

						if (offset < 0) {

							revision.setDepth(0);

							TaskLauncher launcher = new TaskLauncher();

							// The second-to-last argument shows loading and the last is the turn
							// direction, following the same negative-offset rule as the cached
							// path.
							launcher.readdBookWithOptions(this, book, revision,
									bookController.autoFlip, true, true);

						} else {

							revision.setDepth(offset);

							TaskLauncher launcher = new TaskLauncher();

							launcher.readdBookWithOptions(this, book, revision,
									bookController.autoFlip, true, false);

						}
					}

				} else { // 创建图书信息并加载

					// The book is not in history, so only its id is set as the query before the
					// background load.
					SearchParams book2 = new SearchParams();
					book2.setQuery(id);

					Revision revision = new Revision();
					revision.setVersion(chapter);

					revision.setLabel(chapterName);

					if (offset < 0) {

						revision.setDepth(0);

						TaskLauncher launcher = new TaskLauncher();

						launcher.readdBookWithOptions(this, book2, revision,
								bookController.autoFlip, true, true);

					} else {

						revision.setDepth(offset);

						TaskLauncher launcher = new TaskLauncher();

						launcher.readdBookWithOptions(this, book2, revision,
								bookController.autoFlip, true, false);

					}
				}
			} else {// bundle == null

				// With no bundle there is nothing to open.
				bookController.showReadFailDialog2();

			}
		} catch (Exception e) {
			e.printStackTrace();
			bookController.showReadFailDialog2();
		}
	}

	/**
	 * 获取当前Activity实例.
	 * 
	 * @return 当前的BookActivity实例
	 */
	public static BookActivity getInstance() {

		return current;

	}

	/**
	 * 打开当前阅读的图书并显示
	 */
	final void openBookFromIntent() {

		try {

			Intent intent = getIntent();

			// Parameters arrive in a Bundle under the extra key "BookActivity", using the same
			// keys as the saved-state bundle.
			Bundle bundle = intent.getBundleExtra("BookActivity");

			if (bundle != null) { // 获取参数

				String query = bundle.getString("bookId");
				int version = bundle.getInt("chapterNum");
				String label = bundle.getString("chapterID");
				musicId = bundle.getString("musicID");
				// A read-with-music request also marks music as pending; restoreState consults
				// that flag when switching books.
				isReadWithMusic = bundle.getBoolean("isReadWithMusic");
				if (isReadWithMusic)
					isMusicPending = true;

				// Chapters are numbered from 1. A missing or non-positive chapterNum, where getInt
				// defaults to 0, opens chapter 1.
				if (version <= 0) {
					version = 1;
				}
				int offset = bundle.getInt("offset");
				// In the cached path a positive chapterTotalSize overrides the book's stored
				// maxResults; 0 leaves it unchanged.
				int total = bundle.getInt("chapterTotalSize");

				// 加载书籍
				SearchParams book = HistoryDao.getBookById(query);

				// 加载首页
				if (book != null) {

					boolean bookOpened = ApiClient.isChapterCached(query,
							version);

					if (bookOpened) {

						// 加载本地内容
						if (total > 0) {
							book.setMaxResults(total);
						}

						// 从本地加载
						Revision revision = ChapterCache.loadChapter(query,
								version);

						if (offset < 0) {

							revision.setDepth(0);

							if (musicId != null && !musicId.equals(""))
								book.setFilter(musicId);

							openBook(true, book, revision);

						} else {

							revision.setDepth(offset);

							if (musicId != null && !musicId.equals(""))
								book.setFilter(musicId);

							openBook(false, book, revision);
						}
					} else {

						Revision revision = new Revision();

						revision.setVersion(version);
						revision.setLabel(label);

						if (offset < 0) {

							revision.setDepth(0);

							TaskLauncher launcher = new TaskLauncher();

							launcher.readdBookWithOptions(this, book, revision,
									bookController.autoFlip, true, true);

						} else {

							revision.setDepth(offset);

							TaskLauncher launcher = new TaskLauncher();

							launcher.readdBookWithOptions(this, book, revision,
									bookController.autoFlip, true, false);

						}

					}

				} else {

					SearchParams book2 = new SearchParams();
					book2.setQuery(query);

					Revision revision = new Revision();
					revision.setVersion(version);
					revision.setLabel(label);

					if (offset < 0) {

						revision.setDepth(0);

						TaskLauncher launcher = new TaskLauncher();

						launcher.readdBookWithOptions(this, book2, revision,
								bookController.autoFlip, true, true);

					} else {

						revision.setDepth(offset);

						TaskLauncher launcher = new TaskLauncher();

						launcher.readdBookWithOptions(this, book2, revision,
								bookController.autoFlip, true, false);

					}
				}

			} else {

				bookController.showReadFailDialog2();

			}

		} catch (Exception e) {
			e.printStackTrace();
			bookController.showReadFailDialog2();
		}
	}

	/**
	 * 读取主题并进行阅读界面初始化
	 */
	public final synchronized void applyReadingTheme() {

		try {

			// The ReaderView is created lazily on the first call and reused by later calls.
			if (pageLayout == null) {

				pageLayout = new ReaderView(this);
			}

			// 获取显示信息
			float density = getResources().getDisplayMetrics().density;
			pageLayout.density = density;

			// 加载阅读设置
			settings = PreferenceStore.loadReaderSettings();

			// 解析显示
			AppUtils.setStatusBarVisible(this, settings.isChecked());

			// When isOpenBookNightKey is set, isOpenAppNightKey overwrites the clickable flag and
			// chooses between row 6 of readBackgroundThemes and the saved theme. Otherwise the
			// stored clickable flag makes that choice.
			if (PreferenceStore.getAppBoolean("isOpenBookNightKey",
					PreferenceStore.FLAG_FALSE_E)) {

				if (PreferenceStore.getAppBoolean("isOpenAppNightKey",
						PreferenceStore.FLAG_FALSE_D)) {

					settings.setClickable(true);
					settings.setBorderColor(ReaderThemeResources.readBackgroundThemes[6][1]);
					settings.setFillColor(ReaderThemeResources.readBackgroundThemes[6][2]);

				} else {

					settings.setClickable(false);

					// padding holds the theme index. Values below 5 select a row of
					// readBackgroundThemes, with column 1 as border and column 2 as fill. Other
					// values use the custom text and shadow colors; for example, padding 2 uses
					// row 2, and padding 7 uses getTextColor and getShadowColor.
					int i = settings.getPadding();

					if (i < 5) {
						settings.setBorderColor(ReaderThemeResources.readBackgroundThemes[i][1]);
						settings.setFillColor(ReaderThemeResources.readBackgroundThemes[i][2]);
					} else {
						settings.setBorderColor(settings.getTextColor());
						settings.setFillColor(settings.getShadowColor());
					}

				}

			} else {

				if (settings.isClickable()) {

					settings.setBorderColor(ReaderThemeResources.readBackgroundThemes[6][1]);
					settings.setFillColor(ReaderThemeResources.readBackgroundThemes[6][2]);

				} else {

					int i = settings.getPadding();
					if (i < 5) {
						settings.setBorderColor(ReaderThemeResources.readBackgroundThemes[i][1]);
						settings.setFillColor(ReaderThemeResources.readBackgroundThemes[i][2]);
					} else {
						settings.setBorderColor(settings.getTextColor());
						settings.setFillColor(settings.getShadowColor());
					}

				}
			}

			// 全屏
			if (settings.isChecked()) {
				ApplicationData.fullScreen = false;
			} else {
				ApplicationData.fullScreen = true;
			}

			// 解析样式
			if (settings.isClickable()) {
				AppUtils.setBrightness(this, settings.getOffset());
			} else {
				AppUtils.setBrightness(this, settings.getMaxSize());
			}

			if (!settings.isSelectable()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			boolean keepScreenOn = settings.isVisible();

			// Any previous lock is released first, so repeated theme changes never hold two locks.
			// No lock is taken when keep-screen-on is off.
			try {
				if (this.wakeLock != null) {
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
					wakeLock = null;
				}

				if (keepScreenOn) {

					PowerManager pm = (PowerManager) this
							.getSystemService(Context.POWER_SERVICE);
					wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "contoso");

				} else {
					wakeLock = null;
				}

				// The lock is acquired at once. onPause releases the same object and onResume
				// acquires it again, so it exists only while keep-screen-on is enabled.
				if (this.wakeLock != null) {
					this.wakeLock.acquire();
				}

			} catch (Exception e) {
				// Wake lock failures are logged and skipped so the style is still applied.
				e.printStackTrace();
			}

			// 应用样式
			pageLayout.applyStyle(settings);

			// 绑定样式
			bookView.reloadTheme();

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * 打开指定的章节
	 * 
	 * @param chapter
	 *            章节
	 */
	public final void openChapter(int chapter, String chapterName,
			boolean showLoading, boolean isTurnRight) {

		// A chapter below 1, such as going back from chapter 1 to 0, shows the
		// book_activity_first_page toast and loads nothing.
		if (chapter <= 0) {

			AppUtils.showToast(
					this.getString(R.string.book_activity_first_page), false);

			return;
		}

		SearchParams book = readerModel.getCurrentBook();

		boolean bookOpened = ApiClient.isChapterCached(book.getQuery(), chapter);

		// A cached chapter opens directly with the caller's turn direction and keeps its stored
		// depth. Otherwise it loads in the background and honours showLoading.
		if (bookOpened) {

			// 从本地加载
			Revision revision = ChapterCache
					.loadChapter(book.getQuery(), chapter);
			openBook(isTurnRight, book, revision);

		} else {

			Revision revision = new Revision();

			revision.setVersion(chapter);
			revision.setLabel(chapterName);

			// 后台任务加载书籍
			TaskLauncher launcher = new TaskLauncher();

			launcher.readdBookWithOptions(this, book, revision, bookController.autoFlip,
					showLoading, isTurnRight);

		}
	}

	/**
	 * Set from the intent or saved bundle. When true, the player is paused on pause, on exit and
	 * on a book switch.
	 */
	public boolean isReadWithMusic;

	/**
	 * Read from the isOpenGarvoLioKey preference in onCreate; musicPlayer is created only when it
	 * is true and stays null otherwise.
	 */
	public boolean isGarvoLioEnabled;
	public GarvolioPlayer musicPlayer = null;
	/**
	 * When non-empty, it is passed to setFilter on the book before it opens.
	 */
	public String musicId = "";

	/**
	 * 恢复阅读页面
	 */
	public final void restoreState(Bundle saveInstanceState) {

		try {

			if (saveInstanceState != null) {

				// The chapter-end view and the browser are closed before the position changes.
				bookController.dismissChapterEnd();
				bookController.closeBrowser();

				String id = saveInstanceState.getString("bookId");
				int chapter = saveInstanceState.getInt("chapterNum");
				String label = saveInstanceState.getString("chapterID");
				int offset = saveInstanceState.getInt("offset");
				int total = saveInstanceState.getInt("chapterTotalSize");
				musicId = saveInstanceState.getString("musicID");
				isReadWithMusic = saveInstanceState.getBoolean("isReadWithMusic");
				if (isReadWithMusic)
					isMusicPending = true;
				SearchParams currentBook = readerModel.getCurrentBook();
				// For a different book, music is paused under any of three flags and the old
				// book's position is saved. The new book then opens with the saved offset kept
				// as-is and turn-right false.
				if (!id.equals(currentBook.getQuery())) {
					if (musicPlayer != null && musicPlayer.isPlaying()) {
						if (isReadWithMusic) {
							musicPlayer.pause();
						} else if (bookController.menuReady) {
							musicPlayer.pause();
						} else if (isMusicPending) {
							musicPlayer.pause();
						} 
					}
					// The true argument makes addToHistory show the history-added toast.
					addToHistory(true);

					// 查询图书
					SearchParams book = HistoryDao.getBookById(id);

					// 加载首页
					if (book != null) {

						boolean bookStored = ApiClient.isChapterCached(id,
								chapter);

						if (bookStored) {

							// 加载本地内容
							if (total > 0) {
								book.setMaxResults(total);
							}

							// 从本地加载
							Revision revision = ChapterCache.loadChapter(id,
									chapter);
							revision.setDepth(offset);
							if (musicId != null && !musicId.equals(""))
								book.setFilter(musicId);

							openBook(false, book, revision);

						} else {

							Revision revision = new Revision();

							revision.setVersion(chapter);
							revision.setLabel(label);

							revision.setDepth(offset);

							TaskLauncher launcher = new TaskLauncher();

							launcher.readdBookWithOptions(this, book, revision,
									bookController.autoFlip, true, false);

						}

					} else {

						SearchParams book2 = new SearchParams();
						book2.setQuery(id);

						Revision revision = new Revision();
						revision.setVersion(chapter);
						revision.setLabel(label);

						revision.setDepth(offset);

						TaskLauncher launcher = new TaskLauncher();

						launcher.readdBookWithOptions(this, book2, revision,
								bookController.autoFlip, true, false);

					}

				} else {

					// 加载书籍信息
					if (ApiClient.isChapterCached(id, chapter)) {

						// 加载本地内容
						Revision revision = ChapterCache.loadChapter(id,
								chapter);

						revision.setDepth(offset);
						if (musicId != null && !musicId.equals(""))
							currentBook.setFilter(musicId);
						openBook(false, currentBook, revision);

					} else {

						Revision revision = new Revision();

						revision.setVersion(chapter);
						revision.setLabel(label);

						revision.setDepth(offset);

						// 后台任务加载书籍
						TaskLauncher launcher = new TaskLauncher();

						launcher.readdBookWithOptions(this, currentBook, revision,
								bookController.autoFlip, true, false);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			bookController.showReadFailDialog2();
		}
	}

	/**
	 * 屏幕通知
	 */
	public final void onReaderEvent(Screen screen) {
		// The status code selects the reaction; codes not listed do nothing.
		Status meta = screen.getMeta();
		switch (meta.getCode()) {
		
		// Opens the delivered book and revision, using pageState's full-screen flag as the turn
		// direction.
		case 100:

			openBook(pageState.isFullScreen(), screen.getParams(),
					screen.getOptions());

			break;

		case 104:

			bookController.showBookOffDialog();

			break;

		case 120: // 清除本地内容后重新打开
			
			// The book's files are deleted under both the external and the data storage roots,
			// with a different sub-directory depending on mount state. The cached chapter records
			// are then removed and the book is loaded again.
			if(Boolean.valueOf(AppUtils.isSdCardMounted())){
			
				FileUtils.deleteRecursively(AppPaths.externalStoragePath + (AppPaths.booksDir + screen.getParams().getQuery()));    	
		    	FileUtils.deleteRecursively(AppPaths.dataDir + (AppPaths.booksDir + screen.getParams().getQuery()));
	                        
	        }else
	        {
				FileUtils.deleteRecursively(AppPaths.externalStoragePath
						+ "/haier/books/" + screen.getParams().getQuery());
				FileUtils.deleteRecursively(AppPaths.dataDir
						+ "/haier/books/" + screen.getParams().getQuery());
	        }

			ChapterCache.deleteBookChapters(screen.getParams().getQuery());
			
			Revision  revision = new Revision();

			// The reload targets the chapter whose number equals the params' maxResults; for
			// example, maxResults 42 requests chapter 42.
			revision.setVersion(screen.getParams().getMaxResults());
			TaskLauncher launcher = new TaskLauncher();

			launcher.readdBookWithOptions(this, screen.getParams(), revision,
					bookController.autoFlip, true, pageState.isFullScreen());

			break;

		case 121:

			// Shows the chapter-end view with the screen filter and the currently open book.
			bookController.showChapterEnd(screen.getFilter(),
					readerModel.getCurrentBook());
			break;

		case 140:

			// Passes the revision and display flags to the connection dialog along with the
			// message label.
			bookController.showConnectDialog(meta.getLabel(),
					screen.getParams(), screen.getOptions(),
					pageState.isShowTitle(), pageState.isFullScreen());

			break;

		case 149: // 新窗口打开

			// Opens the screen title in the browser with false, whereas openLink passes true.
			bookController.openBrowser(screen.getTitle(), false);

			break;
		}
	}

	/**
	 * 合并更新后的图书信息并继续预读下一个未缓存的章节
	 * 
	 * @param book
	 *            更新后的图书信息
	 */
	public final void continuePreload(SearchParams book) {
		// Does nothing unless a preload chain is running.
		if (isPrefetching) {
			// Updated metadata is merged only when it belongs to the open book, and the position
			// is then saved without a toast.
			if (book != null && book.getQuery() != null
					&& book.getQuery().equals(readerModel.getCurrentBook().getQuery())) {
				readerModel.getCurrentBook().setCategory(book.getCategory());
				readerModel.getCurrentBook().setUpdateTime(book.getUpdateTime());
				readerModel.getCurrentBook().setMaxResults(book.getMaxResults());
				readerModel.getCurrentBook().setActive(book.isActive());
				readerModel.getCurrentBook().setSummary(book.getSummary());
				readerModel.getCurrentBook().setUpdateFlag(book.getUpdateFlag());
				addToHistory(false);
			}
			try {
				int currentChapter = readerModel.getCurrentState()
						.getRevision().getVersion();
				int total = readerModel.getCurrentBook().getMaxResults();
				boolean started = false;
				// Checks up to settings.getColumns() chapters after the current one, stopping past
				// the total, and starts a load only for the first uncached one. For example, with
				// current 10, columns 3 and total 11, only chapter 11 is checked.
				for (int n = 0; n < settings.getColumns(); n++) {
					int chapter = currentChapter + 1 + n;
					if (chapter > total) {
						break;
					}
					if (!ApiClient.isChapterCached(readerModel.getCurrentBook()
							.getQuery(), chapter)) {
						started = true;
						Revision revision = new Revision();
						revision.setVersion(chapter);
						TaskLauncher launcher = new TaskLauncher();
						launcher.readdBook(this,
								readerModel.getCurrentBook(), revision,
								new LoadResultCallback(this));
						break;
					}
				}
				// No uncached chapter in the window ends the chain, so a later startPreload can
				// begin a new one.
				if (!started) {
					isPrefetching = false;
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
				isPrefetching = false;
			}
		}
	}

	/**
	 * 预读失败时结束预读
	 */
	public final void onOpenFailed() {
		// Clearing the flag lets the next startPreload start a fresh chain.
		isPrefetching = false;
	}

	/**
	 * 翻页进入另一章：保存位置，继续预读，更新跳转进度
	 */
	public final void onChapterChanged() {
		// The new position is saved before preloading from it; the menu progress is then
		// refreshed.
		addToHistory(false);
		startPreload();
		bookController.updateProgress();
	}

	/**
	 * 从服务器重新下载当前章节
	 */
	public final void refreshContent() {
		// Null when no page is laid out, in which case nothing is reloaded.
		ChapterLayout layout = readerModel.getCurrentState();
		if (layout != null) {
			// A new Revision copies only version, label and depth, so the background task reloads
			// the same position.
			Revision revision = new Revision();
			revision.setVersion(layout.getRevision().getVersion());
			revision.setLabel(layout.getRevision().getLabel());
			revision.setDepth(layout.getRevision().getDepth());
			new TaskLauncher().readdBookWithOptions(this, readerModel.getCurrentBook(), revision,
					bookController.autoFlip, true, false);
		}
	}

	/**
	 * 设置分页状态实例
	 * 
	 * @param state
	 *            分页状态。
	 */
	public final void setPageState(DisplayOptions state) {
		pageState = state;
	}

	/**
	 * 打开超级链接
	 * 
	 * @param url
	 *            链接对象
	 */
	public final void openLink(String url) {
		// Every link is logged before it is handled.
		ErrorLogger.INSTANCE.appendLog("[POPBROWSER:Link=" + url + "]", false);
		// A logged-in user gets the browser at once. Otherwise registration runs first, and its
		// callback carries the url.
		if (AccountManager.INSTANCE.isLoggedIn()) {
			bookController.openBrowser(url, true);
		} else {
			TaskLauncher launcher = new TaskLauncher();
			launcher.registerNewUser(this, true,
					new RegisterSuccessCallback(this, url));
		}
	}
	

	/**
	 * 添加到本地书架
	 */
	public final void addToHistory(boolean bool) {
		try {
			ChapterLayout layout = readerModel.getCurrentState();
			if (layout != null) {

				// The first line of the current page is stored as the history excerpt.
				String avatar = layout.getLine(0).toString();
				int offset = layout.getRevision().getDepth();

				// Depth -1 means there is no usable position, so nothing is saved.
				if (avatar == null || offset == -1) {
					return;
				}

				// 构造
				AccountInfo book = new AccountInfo(readerModel.getCurrentBook());

				Revision revision = new Revision(layout.getRevision());

				// Pages of type -1 or 1 are replaced by the cached chapter record with fixed
				// excerpt text. Type -1 stores depth 0 and type 1 stores -1, and nothing is saved
				// when the chapter is not cached; type 0 keeps its own depth.
				if (-1 == revision.getType()) {

					avatar = "继续阅读精彩内容";

					Revision revision2 = ChapterCache.loadChapter(
							book.getQuery(), revision.getVersion());

					if (revision2 != null) {
						revision = revision2;
						offset = 0;
					} else {
						return;
					}

				} else if (1 == revision.getType()) {

					Revision revision2 = ChapterCache.loadChapter(
							book.getQuery(), revision.getVersion());
					if (revision2 != null) {
						revision = revision2;
						offset = -1;
						avatar = "继续阅读精彩内容";
					} else {
						return;
					}
				}

				AccountInfo book2 = HistoryDao.getBookById(book
						.getQuery());
				// Values already stored for this book are copied over so that saving the position
				// does not reset them.
				if (book2 != null) {
					
					book.setEmail(book2.getEmail());
					book.setTimestamp(book2.getTimestamp());
					book.setBanned(book2.isBanned());
					book.setVip(book2.isVip());
					book.setLevel(book2.getLevel());

				}
				book.setAvatar(avatar);

				revision.setDepth(offset);

				// nickname holds the save time and profile holds the position revision.
				book.setNickname(AppUtils.getCurrentTime());
				book.setProfile(revision);

				List<AccountInfo> books = new ArrayList<AccountInfo>();
				books.add(book);

				HistoryDao.saveBooks(books, true);

				// The flag only controls the confirmation toast.
				if (bool) {
					AppUtils.showToast("《" + book.getRegion() + "》"
							+ this.getString(R.string.book_history_add_success),
							false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Re-entry guard for openBook. This class sets it when an open starts and clears it here only
     * when loadPage throws.
     */
    public boolean isOpening = false;
    
	/**
	 * 阅读指定的图书
	 */
	public final void openBook(boolean isTurnRight, SearchParams book,
			Revision options) {

		// A second request while one is in progress is dropped, not queued.
		if (isOpening) {
			return;
		}

		isOpening = true;

		try {

			// The progress dialog appears before loading. UiThreadResultCallback receives the
			// book, direction and revision to handle the result.
			AppUtils.showProgressDialog(this,
					getString(R.string.book_activity_opening));
			readerModel.loadPage(book, options, isTurnRight,
					new UiThreadResultCallback(this, book, isTurnRight, options));

		} catch (Exception e) {

			e.printStackTrace();

			// On failure the dialog is dismissed and the read-fail dialog gets the same arguments
			// for a retry. The guard is then cleared, error "103" is logged and DelayedStatsThread
			// starts.
			AppUtils.dismissProgressDialog();

			bookController.showReadFailDialog(isTurnRight, book, options);

			isOpening = false;

			EventLogger.INSTANCE.logError("103", "cache error", false);

			Thread thread = new DelayedStatsThread();
			thread.start();
		}
	}

	/**
	 * Exists only with BookView3D; clearOverlayState drops the reference.
	 */
	View overlayView = null;

	final void clearOverlayState() {
		overlayView = null;
	}

	/**
	 * 移除背景遮罩视图
	 */
	public final void hideOverlay() {
		if (overlayView != null) {
			// The removal is posted to the UI thread, so hideOverlay can be called from any
			// thread.
			runOnUiThread(new RemoveOverlayRunnable(this));
		}
	}

	/**
	 * 弹出菜单快速加书签
	 * 
	 * @param bool
	 *            是否下拉
	 */

	public final void toggleBookmark(boolean bool) {

		// A pull-down calls syncReadRecord with true when the page is already bookmarked and false
		// otherwise, then redraws without advancing. Without a pull-down, only the pending
		// bookmark is shown.
		if (bool) { // 是否下拉

			bookView.pushAddBookMarkPending = true;

			if (readerModel.getCurrentState().isBookmarked()) {
				ErrorLogger.INSTANCE.appendLog(
						"[READ-MENUON-BOOKMARK-PULLDOWNDEL]", false);
				readerModel.syncReadRecord(true);
				this.isBookmarking = false;
			} else {
				ErrorLogger.INSTANCE.appendLog(
						"[READ-MENUON-BOOKMARK-PULLDOWNADD]", false);
				readerModel.syncReadRecord(false);

				this.isBookmarking = false;
			}

			refreshBookView(false);

		} else {

			bookView.pushAddBookMarkPending = true;
			bookView.showPendingBookMark();
			this.isBookmarking = false;
		}
	}

	private PowerManager.WakeLock wakeLock = null;

	public boolean isBookmarking = false;

	/**
	 * 退出阅读环境
	 */
	public final void exitReader() {

		try {
			// The full-screen flag is reset and page bitmaps are released before leaving.
			ApplicationData.fullScreen = false;

			if (bookView != null) {
				bookView.recycleBitmaps();
			}

			if ((musicPlayer != null) && musicPlayer.isPlaying()) {
				if (this.isReadWithMusic) {
					musicPlayer.pause();
				} else if (bookController.menuReady) {
					musicPlayer.pause();
				} 
			}

			// When opened by the external action, the first running task based in this package is
			// found. If the reader is its only activity, TDGroupActivity is started before
			// finishing, so leaving lands there instead of closing the task.
			if ("com.galdarix.android.OPEN_BOOK".equals(getIntent()
					.getAction())) {
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

				List<ActivityManager.RunningTaskInfo> taskList = am
						.getRunningTasks(Integer.MAX_VALUE);

				for (ActivityManager.RunningTaskInfo rti : taskList) {

					if (!rti.baseActivity.getPackageName().equals(
							getPackageName()))
						continue;

					if (rti.numActivities <= 1) {

						Intent intent = new Intent();
						intent.setClass(this, TDGroupActivity.class);
						startActivity(intent);
						finish();

					} else {

						finish();
					}

					// Only the first matching task is handled; if none matches, the activity does
					// not finish.
					break;

				}

			} else {
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新转换位图
	 */
	public final void refreshBookView(boolean next) {

		// Failures while rebuilding page bitmaps are logged and ignored.
		if (bookView != null) {

			try {
				bookView.updatePageBitmaps(next);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 主题变换
	 */
	public final void onSettingsChanged() {

		// Saving must come first because applyReadingTheme reloads settings from PreferenceStore;
		// without it, the changes would be lost. Bitmaps are then rebuilt with next true.
		ErrorLogger.INSTANCE.appendLog("[READ-MENUON-DONE]", false);

		// 保存主题
		PreferenceStore.saveReaderSettings(settings);

		// 绑定主题
		applyReadingTheme();

		// 绑定视图
		try {
			bookView.updatePageBitmaps(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AppUtils.showToast(
				getString(R.string.menu_book_setting_change_successful), false);
	}

	/**
	 * 打开图书信息列表
	 */
	public final void openBookInfo() {

		// themeNum is 6 when the clickable flag is set. Otherwise it is padding, with 6 or above
		// mapped to 0; for example, padding 3 gives 3 and padding 8 gives 0.
		int index = 6;

		Bundle bundle = new Bundle();

		bundle.putInt("listTypeId", 1);

		bundle.putString("bookName", readerModel.getCurrentBook().getRegion());

		bundle.putString("bookId", readerModel.getCurrentBook().getQuery());

		bundle.putInt("chapterNum", readerModel.getCurrentState()
				.getRevision().getVersion());

		bundle.putString("chapterName", readerModel.getCurrentState()
				.getRevision().getNote());

		bundle.putString("pageUrl", readerModel.getCurrentBook().getKeyword());

		if (!settings.isClickable()) {

			index = settings.getPadding();

			if (index >= 6) {
				index = 0;
			}
		}

		bundle.putInt("themeNum", index);

		bundle.putBoolean("isFromBookActivity", true);

		// The dialog is only constructed with the bundle; no reference is kept.
		new BookListDialog(this, bundle);
	}

	/**
	 * 预读开启
	 */
	public final void startPreload() {
		try {
			// The flag is set before the thread starts, so calls during a running chain do
			// nothing.
			if (!isPrefetching) {

				isPrefetching = true;

				// 执行预读
				Thread thread = new Thread(new PreloadRunnable(this));
				thread.start();

			}
		} catch (Exception e) {
			e.printStackTrace();
			isPrefetching = false;
		}
	}

	/**
	 * @return 获取指定实例
	 */
	public final PageLoader getReaderModel() {
		return readerModel;
	}

	public final ReadMenuController getBookController() {
		return bookController;
	}

	public final ReaderView getPageLayout() {
		return pageLayout;
	}

	public final BookView getBookView() {
		return bookView;
	}

	public final ViewStyle getSettings() {
		return settings;
	}

	public final void reloadSettings() {
		
		// Resets the stored settings, then reloads them without reapplying the theme.
		PreferenceStore.resetReaderSettings();
		settings = PreferenceStore.loadReaderSettings();
	}

	public final DisplayOptions getPageState() {
		return pageState;
	}

	/**
	 * handle events
	 * 
	 * @param requestCode
	 *            请求标识
	 * @param resultCode
	 *            返回标识
	 * @param data
	 *            入参
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Every result, whatever the request or result code, is passed to handlePayResponse.
		CoverImageLoader.handlePayResponse(data);
	}

	/**
	 * Fires when a configuration change occurs
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// All reader menus are hidden on a configuration change.
		bookController.hideAllMenus();
	}

	/**
	 * performCreate
	 * 
	 * @param savedInstanceState
	 *            保存的状态
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		VMRuntime.getRuntime().setTargetHeapUtilization(0.7f);

		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		boolean enableSurface = false;

		isGarvoLioEnabled = PreferenceStore
				.getAppBoolean("isOpenGarvoLioKey", false);

		// bookSize is the smaller screen side. For example, 480x800 gives 480, which selects
		// BookView3D with the overlay; 320x480 gives 320, which selects BookView2D without one.
		int bookSize = AppUtils.getScreenWidth();
		if (AppUtils.getScreenHeight() < bookSize) {
			bookSize = AppUtils.getScreenHeight();
		}

		if (bookSize >= 480) {

			bookView = new BookView3D(this);

			enableSurface = true;

		} else {

			bookView = new BookView2D(this);
		}

		contentLayout = new FrameLayout(this);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		contentLayout.setLayoutParams(params);

		contentLayout.addView(bookView);

		if (enableSurface) {

			// Added after bookView, so the FrameLayout draws it on top until hideOverlay removes
			// it.
			overlayView = new PageBackgroundView(this, this);

			contentLayout.addView(overlayView);
		}

		setContentView(contentLayout);

		// 设置当前界面
		current = this;

		if (isGarvoLioEnabled) {
			musicPlayer = new GarvolioPlayer(BookActivity.this);
		}

		// 从存储区读取样式配置
		applyReadingTheme();

		// 初始化控制器
		if (bookController == null) {
			bookController = new ReadMenuController(this);
		}

		// 初始化布局
		if (readerModel == null) {
			readerModel = new PageLoader(this);
		}

		// 加载首页
		String action = getIntent().getAction();

		// An external OPEN_BOOK intent reopens only when the requested book is not already
		// current. The saved history position overrides the intent values.
		if ("com.galdarix.android.OPEN_BOOK".equals(action)) { // 外链阅读

			SearchParams book = readerModel.getCurrentBook();

			if (book == null || !book.getQuery().equals(getIntent()
					.getBundleExtra("BookActivity").getString("bookId"))) {

				ActivityLauncher.showAppNotification();

				try {

					Intent intent = getIntent();

					Bundle bundle2 = intent.getBundleExtra("BookActivity");

					if (bundle2 != null) { // 获取参数

						String query = bundle2.getString("bookId");

						AccountInfo book2 = HistoryDao
								.getBookById(query);

						if (book2 != null) {

							bundle2.putInt("offset", book2.getProfile()
									.getDepth());

							bundle2.putInt("chapterNum", book2.getProfile()
									.getVersion());

							bundle2.putString("chapterID", book2.getProfile()
									.getLabel());

							bundle2.putInt("chapterTotalSize",
									book2.getMaxResults());
						}

						// The load runs through LoadBookTask with a loading message and the saved
						// state, instead of openBookFromIntent.
						LoadBookTask task = new LoadBookTask(this,
								BookActivity.this, "载入中...", bundle2,
								savedInstanceState);

						task.start();

					} else {

						bookController.showReadFailDialog2();

					}

				} catch (Exception e) {
					e.printStackTrace();
					bookController.showReadFailDialog2();
				}

			}

		} else {
			// 正常阅读
			if (savedInstanceState == null) {
				// A fresh start reads the intent; a recreation reads the bundle written by
				// onSaveInstanceState.
				openBookFromIntent();
			} else {
				openBookFromBundle(savedInstanceState);
			}
		}

		// Fonts are synced through TaskLauncher on every creation.
		TaskLauncher launcher = new TaskLauncher();

		launcher.syncFonts(this);

	}

	/**
	 * performDestroy
	 */
	@Override
	protected void onDestroy() {
		// The lock is released and the position saved without a toast.
		if (this.wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		addToHistory(false);
		super.onDestroy();
	}

	/**
	 * 处理按键
	 * 
	 * @param keyCode
	 *            键值
	 * @param event
	 *            按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key down and key up both go to bookView, whose return value decides whether the event is
		// consumed.
		return bookView.handleKeyEvent(keyCode, event);

	}

	/**
	 * 处理弹起
	 * 
	 * @param keyCode
	 *            键值
	 * @param event
	 *            按键事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return bookView.handleKeyEvent(keyCode, event);
	}

	/**
	 * 处理暂停事件
	 */
	@Override
	protected void onPause() {

		if (bookView != null) {
			bookView.onPause();
		}

		// The lock is only released, not dropped, so onResume can acquire it again.
		if (this.wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		addToHistory(false);
		
		// Music pauses only in read-with-music mode or when the menu is ready.
		if ((musicPlayer != null) && musicPlayer.isPlaying()) {
			if (this.isReadWithMusic) {
				musicPlayer.pause();
			} else if (bookController.menuReady) {
				musicPlayer.pause();
			}
		}

		super.onPause();
	}

	/**
	 * 处理重启动事件
	 */
	@Override
	protected void onResume() {

		if (bookView != null) {
			bookView.onResume();
		}

		// Acquires again only a lock that applyReadingTheme created, that is, when keep-screen-on
		// is enabled.
		if (this.wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}

		super.onResume();
	}

	/**
	 * 处理保存隐藏状态
	 * 
	 * @param outBundle
	 *            Bundle
	 */
	@Override
	protected void onSaveInstanceState(Bundle outBundle) {

		try {

			SearchParams currentBook = readerModel.getCurrentBook();

			// Saves only when a page is laid out. Type 0 keeps its depth, type -1 stores 0, and
			// other types store -1, which openBookFromBundle opens at depth 0 with turn-right
			// true.
			if (readerModel.getCurrentState() != null) {

				Revision revision = readerModel.getCurrentState()
						.getRevision();

				outBundle.putString("bookId", currentBook.getQuery());
				outBundle.putInt("chapterNum", revision.getVersion());
				outBundle.putString("chapterID", revision.getLabel());

				if (revision.getType() == 0) {
					outBundle.putInt("offset", revision.getDepth());
				} else if (-1 == revision.getType()) {
					outBundle.putInt("offset", 0);
				} else {
					outBundle.putInt("offset", -1);
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		// The superclass is called even when saving the position fails.
		super.onSaveInstanceState(outBundle);
	}

	public FrameLayout contentLayout;

	/**
	 * Set together with isReadWithMusic; restoreState consults it when switching books.
	 */
	private boolean isMusicPending = false;

}
