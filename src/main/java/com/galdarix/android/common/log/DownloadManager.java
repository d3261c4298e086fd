/*
 * Queues book downloads keyed by book id, then unpacks each finished archive, stores its chapter
 * list and updates the book's history record. enqueue adds a task and calls scheduleNext, which
 * starts a task only while activeCount is zero. The downloader reports back through onProgress,
 * onMessage or onError. Completion and error remove the task, lower activeCount and call
 * scheduleNext again. taskIds keeps the queue order and taskMap holds the tasks, so the two are
 * always changed together. One Transformer hears of changes through notifyListener, and toasts go
 * through a handler bound to the main looper.
 */
package com.galdarix.android.common.log;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.ChapterCache;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.task2.FileDownloader;
import com.galdarix.android.common.task2.MessageListener;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.Transformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 下载管理器，一次只下载1条记录
 * 
 */
public final class DownloadManager implements MessageListener {
	/**
	 * Maps a book id to its DownloadTask; every key here is also in taskIds.
	 */
	private Map taskMap = new HashMap();
	/**
	 * Book ids in enqueue order; scheduleNext scans it front to back, so the oldest idle task
	 * starts first.
	 */
	private List taskIds = new ArrayList();
	private Handler handler;
	private Transformer callback;
	/**
	 * Downloads started by scheduleNext and not yet ended; scheduleNext starts nothing while this
	 * is above zero, and the end paths lower it but never below zero.
	 */
	private int activeCount = 0;
	/**
	 * Time of the last callback, used to hold unforced notices to at most one per second.
	 */
	private long lastNotifyTime = 0;
	/**
	 * notifying and checkingQueue make a call of notifyListener or scheduleNext that arrives while
	 * the same method is still running return without doing anything.
	 */
	private boolean notifying = false;
	private boolean checkingQueue = false;

	private static DownloadManager instance;

	/**
	 * 获取管理器实例
	 * 
	 * @return
	 */
	public static DownloadManager getInstance() {
		// Created lazily on first use; the constructor binds the toast handler to the main looper,
		// so messages are shown on the main thread whichever thread posts them.
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	private DownloadManager() {
		handler = new DownloadHandler(Looper.getMainLooper());
	}

	/**
	 * 安排下一个任务
	 */
	private void scheduleNext() {
		if (!checkingQueue) {
			checkingQueue = true;
			try {
				int size = taskIds.size();
				// With activeCount at 0 this test reduces to size > 0, so it only runs when
				// nothing is active and the queue is not empty.
				if (activeCount <= 0 && size > activeCount) {
					for (int i = 0; i < size; i++) {
						DownloadTask task = (DownloadTask) taskMap.get(taskIds.get(i));
						// Skips tasks already downloading and tasks in state 3; the first other
						// task is started and marked state 0.
						if (!task.downloader.isDownloading()
								&& 3 != task.state) {
							task.downloader.execute();
							activeCount++;
							task.state = 0;
							taskMap.put(taskIds.get(i), task);
							// Forced, so the listener hears of the start even within a second of
							// the last notice.
							notifyListener(true);
						}
						// Stops after the first start, so each call launches at most one task;
						// e.g. with queue [A, B] and A idle, A starts and B waits until A ends.
						if (activeCount > 0) {
							break;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Reset after the catch as well, so an exception does not block later calls.
			checkingQueue = false;
		}
	}

	public final void setCallback(Transformer callback) {
		this.callback = callback;
	}

	/**
	 * Returns null if the factory or input setup fails; parseDirectoryXml then throws on its first
	 * parser call, and that is logged and rethrown.
	 */
	private static XmlPullParser createXmlParser(InputStream in) {
		XmlPullParserFactory pullParserFactory;
		XmlPullParser parser = null;
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			parser = pullParserFactory.newPullParser();
			parser.setInput(new InputStreamReader(in));
		} catch (Exception e) {
			e.printStackTrace();
			parser = null;
		}
		return parser;
	}

	/**
	 * Expects the named root element, then a first section whose children are read and skipped,
	 * then a second section with one element per chapter whose child tags are copied into a
	 * Revision. Unknown tags are ignored, and nothing after the chapter section is read.
	 */
	private static List parseDirectoryXml(InputStream in) throws IOException,
			XmlPullParserException {
		try {
			XmlPullParser parser = createXmlParser(in);
			String name;
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "tadu");
			parser.nextTag();
			// Each nextText consumes one header child up to its end tag, so the loop stops at the
			// header's own end tag.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				name = parser.getName();
				parser.nextText();
			}
			parser.nextTag();
			List chapters = new ArrayList();
			Revision chapter;
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				chapter = new Revision();
				parser.require(XmlPullParser.START_TAG, null, null);
				// Example: a chapter element holding chapterNum 3 and chapterSize 1200 gives a
				// Revision with version 3 and level 1200; a non-numeric value makes
				// Integer.valueOf throw, which aborts the whole parse.
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					name = parser.getName();
					String value = parser.nextText();
					if (name.equals("bookId")) {
						chapter.setName(value.trim());
					} else if (name.equals("chapterNum")) {
						chapter.setVersion(Integer.valueOf(value.trim())
								.intValue());
					} else if (name.equals("chapterName")) {
						chapter.setNote(value.trim());
					} else if (name.equals("chapterSize")) {
						chapter.setLevel(Integer.valueOf(value.trim())
								.intValue());
					} else if (name.equals("chapterAbsoluteOffset")) {
						chapter.setWeight(Integer.valueOf(value.trim())
								.intValue());
					}
				}
				chapters.add(chapter);
			}
			return chapters;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * 通知一次改变状况
	 * 
	 * @param force
	 */
	private void notifyListener(boolean force) {
		// Changes are reported by calling transform(null); force skips the one-second limit.
		// Example: with the last notice at 1000 ms, an unforced call at 1500 ms is dropped and one
		// at 2001 ms goes through.
		if (!notifying) {
			notifying = true;
			if (callback != null) {
				Long now = System.currentTimeMillis();
				if (force || now - lastNotifyTime > 1000) {
					if (callback != null) {
						try {
							lastNotifyTime = now;
							callback.transform(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			notifying = false;
		}
	}

	/**
	 * Completion path: marks the task finished, unpacks the archive, parses and saves the chapter
	 * list, updates the history record, then removes the task and starts the next one. Any
	 * exception, including the bare ones thrown when unzip or save fails, hands the id to onError.
	 */
	@Override
	public void onMessage(String id) {
		try {
			DownloadTask task = (DownloadTask) taskMap.get(id);
			if (task != null) {
				task.progress = 100;
				task.state = 4;
				notifyListener(true);

				String taduDir = "";
				// This folder must match the one given to the FileDownloader in enqueue, or the
				// archive will not be found.
				if (AppUtils.isSdCardMounted()) {
					taduDir = AppUtils.getExternalStoragePath() + AppPaths.booksDir
							+ task.bookId + "/";
				} else {
					taduDir = AppUtils.getExternalStoragePath() + "/haier/books/"
							+ task.bookId + "/";
				}

				// 文件名
				String fileName = task.bookId + ".tdzip";
				String bookId = task.bookId;

				// 解压文件
				if (!FileUtils
						.unzipFile(taduDir + fileName, taduDir)) {
					throw new Exception();
				}

				FileInputStream in = null;
				List chapters;
				try {
					// 文件名
					File directoryFile = new File(taduDir + "directorys.xml");

					// 读取书籍目录
					in = new FileInputStream(directoryFile);
					chapters = parseDirectoryXml(in);

					// 保存书籍目录
					ChapterCache cache = new ChapterCache();
					if (!cache.saveChapters(chapters, true)) {
						throw new Exception();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// 更新数据库
				HistoryDao historyDao = new HistoryDao();
				AccountInfo book = historyDao.getBookById(bookId);
				if (book != null) {
					// Level is reset to 0 here, while the cancel and error paths write the last
					// progress into it.
					book.setBanned(true);
					book.setVip(false);
					book.setLevel(0);
					List books = new ArrayList();
					books.add(book);
					historyDao.saveBooks(books, true);
					// Posted through the main-looper handler, which shows it as a toast.
					handler.obtainMessage(0,
							"《" + book.getRegion() + "》下载完成!").sendToTarget();
				}
				taskIds.remove(id);
				taskMap.remove(id);
				notifyListener(true);

				// 删除书籍压缩文件
				FileUtils.deleteRecursively(taduDir + fileName);
				// Guarded so a count already at zero is not pushed below it.
				if (activeCount > 0) {
					activeCount--;
				}
				scheduleNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// onError also lowers activeCount and calls scheduleNext, so a failure here still lets
			// the queue move on.
			onError(id);
		}
	}

	@Override
	public void onProgress(String id, float progress) {
		try {
			DownloadTask task = (DownloadTask) taskMap.get(id);
			if (task != null) {
				// The fraction is truncated, e.g. 42.9 becomes 42; the notice is unforced, so
				// rapid reports reach the listener at most once a second.
				task.progress = ((int) progress);
				notifyListener(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加一个下载
	 * 
	 * @param title
	 * @param url
	 * @param bookId
	 * @param progress
	 * @param callback
	 */
	public final void enqueue(String title, String url, String bookId,
			int progress, Transformer callback) {
		try {
			// Each call replaces the listener, even when the book is already queued.
			this.callback = callback;
			// A duplicate book id adds nothing, but scheduleNext still runs.
			if (!taskIds.contains(bookId)) {
				DownloadTask task = new DownloadTask();
				task.title = title;
				task.bookId = bookId;
				// Queued tasks stay in state 2 until scheduleNext launches them.
				task.state = 2;
				if (AppUtils.isSdCardMounted()) {
					task.downloader = new FileDownloader(bookId, url,
							AppUtils.getExternalStoragePath() + AppPaths.booksDir
									+ bookId + "/", bookId + ".tdzip", this);
				} else {
					task.downloader = new FileDownloader(bookId, url,
							AppUtils.getExternalStoragePath() + "/haier/books/" + bookId
									+ "/", bookId + ".tdzip", this);
				}
				task.progress = progress;
				taskMap.put(bookId, task);
				taskIds.add(bookId);
				notifyListener(false);
			}
			scheduleNext();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消全部任务
	 */
	public final void cancelAll() {
		// Cancels running downloads and writes each task's progress to its history record before
		// emptying the queue; no notice is sent and nothing is scheduled. An exception partway
		// stops the loop before the clear, so the queue is left as it was.
		try {
			if (taskIds != null) {
				HistoryDao historyDao;
				for (int i = 0; i < taskIds.size(); i++) {
					DownloadTask task = (DownloadTask) taskMap.get(taskIds.get(i));
					if (task.downloader.isDownloading()) {
						task.downloader.cancel();
					}
					historyDao = new HistoryDao();
					AccountInfo book = historyDao.getBookById((String) taskIds
							.get(i));
					if (book != null) {
						book.setLevel(task.progress);
						List books = new ArrayList();
						books.add(book);
						historyDao.saveBooks(books, true);
					}
				}
				taskIds.clear();
				taskMap.clear();
				activeCount = 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Failure path: the task is dropped from the queue, its progress is saved to the history
	 * record, the listener is told and an error toast is posted.
	 */
	@Override
	public void onError(String id) {
		try {
			DownloadTask task = (DownloadTask) taskMap.get(id);
			if (task != null) {
				int progress = task.progress;
				String title = task.title;
				taskIds.remove(id);
				taskMap.remove(id);
				HistoryDao historyDao = new HistoryDao();
				AccountInfo book = historyDao.getBookById(task.bookId);
				if (book != null) {
					book.setLevel(progress);
					List books = new ArrayList();
					books.add(book);
					historyDao.saveBooks(books, true);
				}
				notifyListener(true);
				handler.obtainMessage(
						0,
						"《" + title + "》"
								+ ApplicationData.instance
										.getString(R.string.download_error))
						.sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In finally, so the count drops and the next task is tried even when the id is
			// unknown or a step above throws.
			if (activeCount > 0) {
				activeCount--;
			}
			scheduleNext();
		}
	}

	/**
	 * 获取下载进度
	 * 
	 * @param bookId
	 * @return
	 */
	public final int getProgress(String bookId) {
		// Returns -1 for a book that is not in the queue.
		if (taskIds.contains(bookId)) {
			try {
				DownloadTask task = (DownloadTask) taskMap.get(bookId);
				return task.progress;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 获取下载状态
	 * 
	 * @param bookId
	 * @return
	 */
	public final int getState(String bookId) {
		if (taskIds.contains(bookId)) {
			try {
				DownloadTask task = (DownloadTask) taskMap.get(bookId);
				return task.state;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 1 means the book is not in the queue; queued tasks report 2, started ones 0 and finished
		// ones 4.
		return 1;
	}

	/**
	 * 判断是否在队列中
	 * 
	 * @param bookId
	 * @return
	 */
	public final boolean isQueued(String bookId) {
		return taskIds.contains(bookId);
	}

	/**
	 * 取消下载
	 * 
	 * @param bookId
	 */
	public final void cancelTask(String bookId) {
		// Set only if the task was running, so activeCount drops only for a download that was
		// counted when it started.
		boolean finished = false;
		// A book that is not in the queue is ignored and nothing is scheduled.
		if (taskIds.contains(bookId)) {
			try {
				DownloadTask task = (DownloadTask) taskMap.get(bookId);
				if (task.downloader.isDownloading()) {
					finished = true;
				}
				task.downloader.cancel();
				int progress = task.progress;
				taskIds.remove(bookId);
				taskMap.remove(bookId);
				HistoryDao historyDao = new HistoryDao();
				AccountInfo book = historyDao.getBookById(bookId);
				if (book != null) {
					book.setLevel(progress);
					List books = new ArrayList();
					books.add(book);
					historyDao.saveBooks(books, true);
				}
				notifyListener(true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (finished && activeCount > 0) {
					activeCount--;
				}
				scheduleNext();
			}
		}
	}

}
