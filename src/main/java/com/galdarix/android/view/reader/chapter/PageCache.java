/*
 * Keeps a ring of up to 15360 laid-out pages for one book and fills it on a background thread from
 * chapter files. A chapter can have up to three files, read in the order prefix (type -1), main
 * (type 0) and suffix (type 1). The pages from one file form a PageBlock in pageMap, which records
 * the block's ring span, its page count and the in-chapter page number (depth) of its first slot.
 * open resets everything and starts a load, and setPosition followed by startLoading moves the
 * anchor and tops the ring up around it. Readers use seekTo and the page getters, which share lock
 * with the load task.
 */
package com.galdarix.android.view.reader.chapter;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.database.ChapterCache;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.Transformer;
import com.galdarix.android.view.reader.layout.PageBlock;
import com.galdarix.android.view.reader.layout.PageElement;
import com.galdarix.android.view.reader.text.PageText;
import com.galdarix.android.view.reader.text.TextRange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * cache content and manager events
 */
public final class PageCache {
	/**
	 * Book whose chapter files are looked up; it forms part of every file path.
	 */
	String bookId;

	/**
	 * Chapter, page offset and file type where the next load run starts; prepareBackward and
	 * prepareForward set them from the head or tail block.
	 */
	int startChapter;
	int startOffset;
	int startType;

	/**
	 * Page budget left for the current load run. Each parsed file lowers it by its page count, and
	 * the loops stop at zero or below.
	 */
	int remaining;// len
	/**
	 * Ring storage; indices wrap at 15360 through wrapIndex, and a null slot has not been filled
	 * since open.
	 */
	PageElement[] pages;

	/**
	 * Maps a PageBlock key (chapter and type) to the block that describes where that file's pages
	 * sit in the ring.
	 */
	HashMap pageMap;

	/**
	 * Number of filled slots, capped at the ring size.
	 */
	int cachedCount;// count
	/**
	 * Slot of the page currently shown; seekTo and the move methods change it.
	 */
	private int readIndex;
	/**
	 * Next slot a loader writes; loadBackward moves it down and loadForward moves it up.
	 */
	int writeIndex;
	/**
	 * Anchor slot set by setPosition. The prepare methods measure the distance from headIndex to
	 * this slot to decide how much to load.
	 */
	private int loadLimit;
	/**
	 * First filled slot, or -1 when the ring is empty; tailIndex is the last filled slot. When
	 * headIndex is greater than tailIndex, the filled range wraps past the end of the ring.
	 */
	int headIndex;// boundLeft
	int tailIndex;// boundRight

	/**
	 * Position of the file being loaded; the load task reports tempChapter and tempType when a
	 * load fails.
	 */
	int tempChapter;
	int tempOffset;
	int tempType;
	/**
	 * Receives one event after a load run: null on success or a TextRange on failure. The task
	 * clears it when the run ends.
	 */
	Transformer listener;
	/**
	 * Monitor shared by open, the getters and the whole load run.
	 */
	final byte lock[] = new byte[0];
	/**
	 * True while a load thread runs; startLoading checks it so that it does not start a second
	 * run.
	 */
	boolean loading;
	private Runnable loadTask;

	/**
	 * Allocates the ring, the block map and the single task that every load thread reuses.
	 */
	public PageCache() {
		bookId = "";
		startChapter = 0;
		startOffset = 0;
		startType = 0;
		pages = null;
		pageMap = null;
		cachedCount = 0;
		headIndex = 0;
		tailIndex = 0;
		readIndex = 0;
		loadLimit = 0;
		remaining = 0;
		writeIndex = 0;
		listener = null;
		loading = false;
		loadTask = null;
		tempChapter = 0;
		tempOffset = 0;
		tempType = 0;
		pages = new PageElement[15360];
		pageMap = new HashMap();
		loadTask = new PageCacheTask(this);
	}

	/**
	 * Returns a PageBlock built from the first block in pageMap whose span covers slot i. Returns
	 * null when i is out of range, the slot is empty or no block covers it; the scan is linear in
	 * the number of blocks.
	 */
	private PageBlock findBlock(int i) {
		PageBlock pageblock = null;
		if (i >= 0 && i < 15360 && pages[i] != null) {
			for (Iterator iterator = pageMap.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				PageBlock pageblock1 = (PageBlock) entry.getValue();
				if (covers(i, pageblock1)) {
					if (pageblock1 != null)
						pageblock = new PageBlock(pageblock1);
					break;
				}
			}

		}
		return pageblock;
	}

	/**
	 * Chooses a reader by file extension. A .TDAZ file gets a ZipChapterLoader keyed by the
	 * chapter record's note (empty when there is no record), .TDZ gets a GzipChapterLoader and
	 * .txt a FileChapterLoader. Any other path, or an empty one, gives null, which the loaders
	 * turn into a TextRange.
	 */
	private PageReader createReader(int chapterIndex, String path) {
		if (path == null || path.length() <= 0)
			return null;
		PageReader pageLoader = null;
		if (path.endsWith(".TDAZ")) {
			Revision datahead = ChapterCache.loadChapter(bookId, chapterIndex);

			String key = "";
			if (datahead != null) {
				key = datahead.getNote();
			}
			pageLoader = new ZipChapterLoader(key);
		} else if (path.endsWith(".TDZ"))
			pageLoader = new GzipChapterLoader();
		else if (path.endsWith(".txt"))
			pageLoader = new FileChapterLoader();
		return pageLoader;
	}

	/**
	 * Tests whether a ring slot lies in a block's span, including spans that wrap. With start
	 * 15350 and end 20, slots 15355 and 5 are covered and 100 is not; a null block covers nothing.
	 */
	private static boolean covers(int index, PageBlock block) {
		boolean flag = false;
		if (block != null) {
			int llimit = block.getStartIndex();
			int rlimit = block.getEndIndex();
			if (rlimit >= llimit) {
				if (index >= llimit && index <= rlimit)
					flag = true;
			} else if (index >= llimit || index <= rlimit)
				flag = true;
		}
		return flag;
	}

	/**
	 * Brings an index one step outside the ring back in: -1 becomes 15359 and 15360 becomes 0.
	 * Inputs below -15360 would stay negative.
	 */
	private static int wrapIndex(int i) {
		return (i + 15360) % 15360;
	}

	/**
	 * clear the cache and start loading from the given position
	 */
	public final void open(String bookId, int startChapter, int startOffset, boolean needSync, Transformer callback) {

		// Resets under the lock so that no getter sees a half-cleared ring. The thread started
		// here also takes the lock, so its run begins only after open returns.
		synchronized (lock) {
			this.bookId = bookId;
			this.startChapter = startChapter;
			this.startOffset = startOffset;
			startType = 0;
			listener = callback;
			pageMap.clear();
			for (int i = 0; i < 15360; i++)
				pages[i] = null;

			cachedCount = 0;
			// With the ring empty, loadLimit 5120 and writeIndex 5119 make the first run fill
			// slots 5119 down to 0 behind the start, and slots from 5120 upward ahead of it.
			headIndex = -1;
			tailIndex = -1;
			loadLimit = 5120;
			writeIndex = 5119;

			// With needSync, the first run starts from the start chapter's suffix file (type 1) at
			// page 0 instead of the given offset.
			if (needSync) {
				startType = 1;
				this.startOffset = 0;
			}

			new Thread(loadTask).start();
		}
	}

	/**
	 * find the existing file of the given chapter and type, or null
	 */
	final String getChapterPath(int i, int j) {
		// Builds booksDir + bookId/bookId_i plus a suffix chosen by type j: _p.TDAZ for -1 and
		// _e.TDAZ for 1. For 0 it tries .TDZ and then .txt, and only when ChapterCache lists
		// chapter i for the current account. The result of ApiClient.findFile on that name is
		// returned; any other j gives null.
		String path = null;
		if (AppUtils.isSdCardMounted()) {
			switch (j) {
			default:
				break;

			case -1:
				path = ApiClient.findFile(new StringBuilder(AppPaths.booksDir).append(bookId).append("/")
						.append(bookId).append("_").append(i).append("_p.TDAZ").toString());
				break;

			case 0:
				ChapterCache sqlite1dbtemp1 = new ChapterCache();
				if (sqlite1dbtemp1.chapterExists(bookId, i, AccountManager.INSTANCE.getAccount().getRealName())) {
					path = ApiClient.findFile(new StringBuilder(AppPaths.booksDir).append(bookId).append("/")
							.append(bookId).append("_").append(i).append(".TDZ").toString());
					if (path == null)
						path = ApiClient.findFile(new StringBuilder(AppPaths.booksDir).append(bookId).append("/")
								.append(bookId).append("_").append(i).append(".txt").toString());
				}
				break;

			case 1:
				path = ApiClient.findFile(new StringBuilder(AppPaths.booksDir).append(bookId).append("/")
						.append(bookId).append("_").append(i).append("_e.TDAZ").toString());
				break;
			}
		} else {
			// Without a mounted SD card, the same names are looked up under a fixed root
			// directory.
			switch (j) {
			default:
				break;

			case -1:
				path = ApiClient.findFile(new StringBuilder("/haier/books/").append(bookId).append("/")
						.append(bookId).append("_").append(i).append("_p.TDAZ").toString());
				break;

			case 0:
				ChapterCache sqlite1dbtemp2 = new ChapterCache();
				if (sqlite1dbtemp2.chapterExists(bookId, i, AccountManager.INSTANCE.getAccount().getRealName())) {
					path = ApiClient.findFile(new StringBuilder("/haier/books/").append(bookId).append("/")
							.append(bookId).append("_").append(i).append(".TDZ").toString());
					if (path == null)
						path = ApiClient.findFile(new StringBuilder("/haier/books/").append(bookId).append("/")
								.append(bookId).append("_").append(i).append(".txt").toString());
				}
				break;

			case 1:
				path = ApiClient.findFile(new StringBuilder("/haier/books/").append(bookId).append("/")
						.append(bookId).append("_").append(i).append("_e.TDAZ").toString());
				break;
			}
		}
		return path;
	}

	/**
	 * Walks files backward from the start position and writes pages from writeIndex downward until
	 * the budget is used or no earlier file exists. After the first file, tempOffset is reset to
	 * 0, so each earlier file is read from its end.
	 */
	void loadBackward() throws TextRange, IOException {
		tempChapter = startChapter;
		tempOffset = startOffset;
		tempType = startType;
		do {
			if (remaining <= 0)
				break;
			String path = null;
			// Picks the file before the current one. Main goes to the same chapter's prefix, or
			// else to the previous chapter's suffix or main; suffix goes to main; prefix goes to
			// the previous chapter. A nonzero offset means the current file still has earlier
			// pages, so that file is read again.
			if (tempType == 0) {
				if (tempOffset == 0) {
					path = getChapterPath(tempChapter, -1);
					if (path != null) {
						tempType = -1;
					} else {
						// The previous chapter counts only if its main file exists. Its suffix,
						// when present, is read first because it comes last in that chapter.
						tempChapter--;
						String chapterPath = getChapterPath(tempChapter, 0);
						if (chapterPath != null) {
							path = getChapterPath(tempChapter, 1);
							if (path != null) {
								tempType = 1;
							} else {
								tempType = 0;
								path = chapterPath;
							}
						}
					}
				} else {
					path = getChapterPath(tempChapter, 0);
					tempType = 0;
				}
			} else if (tempType == 1) {
				if (tempOffset == 0) {
					path = getChapterPath(tempChapter, 0);
					if (path != null)
						tempType = 0;
					else
						path = null;
				} else {
					path = getChapterPath(tempChapter, 1);
					tempType = 1;
				}
			} else if (tempType == -1)
				if (tempOffset == 0) {
					tempChapter--;
					String chapterPath = getChapterPath(tempChapter, 0);
					if (chapterPath != null) {
						path = getChapterPath(tempChapter, 1);
						if (path != null) {
							tempType = 1;
						} else {
							tempType = 0;
							path = chapterPath;
						}
					}
				} else {
					path = getChapterPath(tempChapter, -1);
					tempType = -1;
				}

			if (path != null && path.length() > 0) {
				try {
					PageReader readPlugin = createReader(tempChapter, path);
					if (readPlugin == null)
						throw new TextRange((new StringBuilder("get readPlugin error :")).append(path).toString(),
								(byte) 0);
					// Passes the budget, the offset and direction 1; loadForward passes 0.
					readPlugin.setup(path, remaining, tempOffset, 1);
					PageElement apagelayout[] = readPlugin.parse();
					// A null parse stops the run for a main file. A prefix or suffix file is
					// deleted; when it was read from its end it is skipped and the loop moves to
					// the file before it, otherwise the run stops.
					if (apagelayout == null) {
						if (tempType == 0)
							break;
						FileUtils.deleteRecursively(path);
						if (tempOffset == 0) {
							tempOffset = 0;
							continue;
						} else {
							break;
						}
					}
					// Reuses the block already in pageMap for this chapter and type, or starts a
					// new one from the chapter record with all indices set to -1. If there is no
					// chapter record, the run ends.
					PageBlock pageblock = getBlock(tempChapter, tempType);
					if (pageblock == null) {
						ChapterCache dbhelper1 = new ChapterCache();
						Revision datahead = dbhelper1.loadChapter(bookId, tempChapter);
						if (datahead == null)
							break;
						pageblock = new PageBlock(datahead);
						pageblock.setType(tempType);
						pageblock.setSize(readPlugin.getPageSize());
						pageblock.setPageCount(0);
						pageblock.setStartIndex(-1);
						pageblock.setEndIndex(-1);
						pageblock.setDepth(-1);
					}
					PageBlock pageblock1 = null;
					// Writes the pages last to first, so the file's first page ends up at the
					// lowest slot.
					for (int i = apagelayout.length - 1; i >= 0; i--) {
						// When the ring has wrapped, the page being overwritten belongs either to
						// this block, whose end moves back, or to one other block. That other
						// block is fetched once and dropped from pageMap when its count reaches 0.
						if (pages[writeIndex] != null) {
							if (covers(writeIndex, pageblock)) {
								pageblock.setPageCount(pageblock.getPageCount() - 1);
								pageblock.setEndIndex(wrapIndex(pageblock.getEndIndex() - 1));
							} else {
								if (pageblock1 == null)
									pageblock1 = findBlock(writeIndex);
								pageblock1.setPageCount(pageblock1.getPageCount() - 1);
								pageblock1.setEndIndex(wrapIndex(pageblock1.getEndIndex() - 1));
								if (pageblock1.getPageCount() == 0) {
									pageMap.remove(pageblock1.getKey());
									pageblock1 = null;
								}
							}
						}
						pageblock.setPageCount(pageblock.getPageCount() + 1);
						pageblock.setStartIndex(writeIndex);
						// depth ends as the in-chapter page number of the block's start slot. The
						// first page written gets tempOffset-1, or size-1 when the file is read
						// from its end, and each later page gets one less. Example: tempOffset 10
						// with 10 parsed pages sets depth 9 on the first write and 0 on the last.
						int j = pageblock.getDepth();
						if (-1 == j) {
							if (tempOffset == 0)
								pageblock.setDepth(pageblock.getSize() - 1);
							else
								pageblock.setDepth(tempOffset - 1);
						} else {
							int tempj = j - 1;
							pageblock.setDepth(tempj);
						}
						if (-1 == pageblock.getEndIndex())
							pageblock.setEndIndex(writeIndex);
						// The head follows each write. When the ring is full, head meets tail and
						// the tail steps back one slot.
						headIndex = writeIndex;
						if (-1 == tailIndex)
							tailIndex = writeIndex;
						else if (tailIndex == headIndex)
							tailIndex = wrapIndex(tailIndex - 1);
						pages[writeIndex] = apagelayout[i];
						writeIndex = wrapIndex(writeIndex - 1);
					}

					remaining -= apagelayout.length;
					if (cachedCount < 15360)
						cachedCount += apagelayout.length;
					if (cachedCount > 15360)
						cachedCount = 15360;
					// The other block is stored back with its changes; if it was removed, it is
					// already null here.
					pageMap.put(pageblock.getKey(), pageblock);
					if (pageblock1 != null)
						pageMap.put(pageblock1.getKey(), pageblock1);
				} catch (Exception e) {
					if (tempType == 0)
						throw e;
					FileUtils.deleteRecursively(path);
					if (tempOffset == 0)
						tempOffset = 0;
					else
						throw e;
				}
			} else {
				// No earlier file exists, so the run ends.
				break;
			}
			tempOffset = 0;
		} while (true);
	}

	/**
	 * Walks files forward from the start position and writes pages from writeIndex upward. The
	 * first file is read from tempOffset and each later file from page 0.
	 */
	void loadForward() throws TextRange, IOException {
		tempChapter = startChapter;
		tempOffset = startOffset;
		tempType = startType;
		do {
			if (remaining <= 0)
				break;
			String path = getChapterPath(tempChapter, tempType);
			if (path != null && path.length() > 0) {
				try {
					PageReader readPlugin = createReader(tempChapter, path);
					if (readPlugin == null)
						throw new TextRange((new StringBuilder("get readPlugin exception : ")).append(path).toString(),
								(byte) 0);
					readPlugin.setup(path, remaining, tempOffset, 0);
					int i = readPlugin.getPageSize();
					// A zero page count is treated as a broken file.
					if (i == 0)
						throw new TextRange((new StringBuilder("size is zero :")).append(path).toString(), (byte) 0);
					// An offset past the file's last page skips straight to the next file.
					if (tempOffset < i) {
						PageElement apagelayout[] = readPlugin.parse();
						// A null parse ends the run for a main file. Other files are deleted, and
						// the run ends unless the file was read from page 0, in which case it
						// moves on to the next file.
						if (apagelayout == null) {
							if (tempType == 0)
								break;
							FileUtils.deleteRecursively(path);
							if (tempOffset != 0)
								break;
						} else {
							PageBlock pageblock = getBlock(tempChapter, tempType);
							if (pageblock == null) {
								ChapterCache dbhelper1 = new ChapterCache();
								Revision datahead = dbhelper1.loadChapter(bookId, tempChapter);
								if (datahead == null)
									break;
								pageblock = new PageBlock(datahead);
								pageblock.setType(tempType);
								pageblock.setSize(readPlugin.getPageSize());
								pageblock.setPageCount(0);
								pageblock.setStartIndex(-1);
								pageblock.setEndIndex(-1);
								pageblock.setDepth(-1);
							}
							PageBlock pageblock1 = null;
							// The page overwritten is the oldest page of its block, so that
							// block's start moves forward and its depth rises by one.
							for (int j = 0; j < apagelayout.length; j++) {
								if (pages[writeIndex] != null) {
									if (covers(writeIndex, pageblock)) {
										pageblock.setPageCount(pageblock.getPageCount() - 1);
										pageblock.setStartIndex(wrapIndex(pageblock.getStartIndex() + 1));
										pageblock.setDepth(pageblock.getDepth() + 1);
									} else {
										if (pageblock1 == null)
											pageblock1 = findBlock(writeIndex);
										pageblock1.setPageCount(pageblock1.getPageCount() - 1);
										pageblock1.setStartIndex(wrapIndex(pageblock1.getStartIndex() + 1));
										pageblock1.setDepth(pageblock1.getDepth() + 1);
										if (pageblock1.getPageCount() == 0) {
											pageMap.remove(pageblock1.getKey());
											pageblock1 = null;
										}
									}
								}
								pageblock.setPageCount(pageblock.getPageCount() + 1);
								pageblock.setEndIndex(writeIndex);
								// depth is set only for a new block, to tempOffset, the page
								// number of its first page.
								if (-1 == pageblock.getDepth())
									pageblock.setDepth(tempOffset);
								if (-1 == pageblock.getStartIndex())
									pageblock.setStartIndex(writeIndex);
								// The tail follows each write. When the ring is full, the head is
								// pushed forward one slot.
								tailIndex = writeIndex;
								if (-1 == headIndex)
									headIndex = writeIndex;
								else if (tailIndex == headIndex)
									headIndex = wrapIndex(headIndex + 1);
								pages[writeIndex] = apagelayout[j];
								writeIndex = wrapIndex(writeIndex + 1);
							}

							remaining -= apagelayout.length;
							if (cachedCount < 15360)
								cachedCount += apagelayout.length;
							if (cachedCount > 15360)
								cachedCount = 15360;
							pageMap.put(pageblock.getKey(), pageblock);
							if (pageblock1 != null)
								pageMap.put(pageblock1.getKey(), pageblock1);
						}
					}
				} catch (Exception e) {
					if (tempType == 0)
						throw e;
					FileUtils.deleteRecursively(path);
					if (tempOffset == 0)
						tempOffset = 0;
					else
						throw e;
				}
			} else {
				break;
			}
			tempOffset = 0;
			if (remaining <= 0)
				break;
			// Picks the next file. Main goes to the same chapter's suffix, or else to the next
			// chapter's prefix or main; suffix goes to the next chapter; prefix goes to main. flag
			// is set when the next chapter has no main file, which ends the run.
			boolean flag = false;
			if (tempType == 0) {
				path = getChapterPath(tempChapter, 1);
				if (path != null) {
					tempType = 1;
				} else {
					tempChapter++;
					path = getChapterPath(tempChapter, 0);
					if (path != null) {
						path = getChapterPath(tempChapter, -1);
						if (path != null)
							tempType = -1;
						else
							tempType = 0;
					} else {
						flag = true;
					}
				}
			} else if (tempType == 1) {
				tempChapter++;
				path = getChapterPath(tempChapter, 0);
				if (path != null) {
					path = getChapterPath(tempChapter, -1);
					if (path != null)
						tempType = -1;
					else
						tempType = 0;
				} else {
					flag = true;
				}
			} else if (tempType == -1)
				tempType = 0;
			if (!flag)
				continue;
			break;
		} while (true);
	}

	/**
	 * Sets up a backward run and returns whether one is needed. An empty ring is filled from slot
	 * 5119 down to 0. Otherwise i counts the slots from headIndex up to the anchor, and when i is
	 * below 5120 the run resumes before the head block's first page. Example: head 3000 and anchor
	 * 5120 give i 2120, remaining 3000 and a first write at 2999.
	 */
	final boolean prepareBackward() {
		boolean flag = true;
		PageBlock pageblock;
		if (cachedCount == 0) {
			writeIndex = 5119;
			remaining = 5120;
		} else {
			int i = wrapIndex(loadLimit - headIndex);
			if (i < 5120) {
				writeIndex = wrapIndex(headIndex - 1);
				remaining = 5120 - i;
				pageblock = findBlock(headIndex);
				startChapter = pageblock.getVersion();
				startOffset = pageblock.getDepth();
				startType = pageblock.getType();
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Sets up a forward run and returns whether one is needed. The run starts just after the tail
	 * block's last page, at depth plus page count.
	 */
	final boolean prepareForward() {
		boolean flag = true;
		PageBlock pageblock;
		// An empty ring gets 10240 pages from slot 5120.
		if (cachedCount == 0) {
			writeIndex = 5120;
			remaining = 10240;
		} else if (cachedCount <= 10240) {
			writeIndex = wrapIndex(tailIndex + 1);
			remaining = 15360 - cachedCount;
			pageblock = findBlock(tailIndex);
			startChapter = pageblock.getVersion();
			startOffset = pageblock.getDepth() + pageblock.getPageCount();
			startType = pageblock.getType();
		} else {
			// When the anchor is at least 10240 slots past the head, the run loads enough pages to
			// leave 7680 beyond the anchor, overwriting the oldest ones. Example: full ring and i
			// 10240 give remaining 10240+7680-15360+1 = 2561, which moves the tail from head+15359
			// to head+17920, that is anchor+7680.
			int i = wrapIndex(loadLimit - headIndex);
			if (i >= 10240) {
				writeIndex = wrapIndex(tailIndex + 1);
				remaining = (i + 7680) - cachedCount + 1;
				pageblock = findBlock(tailIndex);
				startChapter = pageblock.getVersion();
				startOffset = pageblock.getDepth() + pageblock.getPageCount();
				startType = pageblock.getType();
			} else if (cachedCount != 15360) {
				writeIndex = wrapIndex(tailIndex + 1);
				remaining = 15360 - cachedCount;
				pageblock = findBlock(tailIndex);
				startChapter = pageblock.getVersion();
				startOffset = pageblock.getDepth() + pageblock.getPageCount();
				startType = pageblock.getType();
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Starts a thread only when one of the prepares reports work. The task runs both prepares
	 * again itself, so the values set here are recomputed.
	 */
	public final void startLoading() {
		if (!loading) {
			boolean flag = prepareBackward();
			if (!flag)
				flag = prepareForward();
			if (flag && !loading)
				new Thread(loadTask).start();
		}
	}

	/**
	 * Maps an in-chapter page number i to its ring slot as start slot plus i minus depth. Example:
	 * start 5000, depth 3 and page 7 give 5004. A PageBlock argument is used directly; any other
	 * Revision is looked up by version and type, and -1 is returned when it is not cached or is
	 * null.
	 */
	public final int getIndexOf(int i, Revision pagebean) {
		int j = -1;
		if (pagebean != null) {
			PageBlock pageblock;
			if (pagebean instanceof PageBlock) {
				pageblock = (PageBlock) pagebean;
				j = pageblock.getStartIndex();
				int k = pageblock.getDepth();
				j = wrapIndex((j + i) - k);
			} else {
				pageblock = getBlock(pagebean.getVersion(), pagebean.getType());
				if (pageblock == null)
					return -1;
				j = pageblock.getStartIndex();
				int l = pageblock.getDepth();
				j = wrapIndex((j + i) - l);
			}
		}
		return j;
	}

	/**
	 * Looks the block up by the key of a temporary block that holds only version and type. Returns
	 * a PageBlock built from the stored one, or null.
	 */
	public final PageBlock getBlock(int i, int j) {
		synchronized (lock) {
			PageBlock pageblock = new PageBlock();
			pageblock.setVersion(i);
			pageblock.setType(j);
			PageBlock pageblock1 = (PageBlock) pageMap.get(pageblock.getKey());
			if (pageblock1 != null)
				pageblock1 = new PageBlock(pageblock1);
			return pageblock1;
		}
	}

	/**
	 * Points readIndex at the cached page named by the Revision's key and depth. PageText is
	 * thrown, undeclared through SneakyThrows, when the block is missing or the depth lies outside
	 * [depth, depth + pageCount).
	 */
	@SneakyThrows
	public final void seekTo(Revision headobject) {
		synchronized (lock) {
			PageBlock seekBlock = (PageBlock) pageMap.get(headobject.getKey());
			int curOffset = headobject.getDepth();
			if (seekBlock == null || seekBlock.getDepth() > curOffset
					|| seekBlock.getDepth() + seekBlock.getPageCount() <= curOffset)
				throw new PageText();

			readIndex = wrapIndex((seekBlock.getStartIndex() + curOffset) - seekBlock.getDepth());
		}
	}

	/**
	 * Neither move method takes the lock or checks bounds; the getters return null once readIndex
	 * leaves the filled range.
	 */
	public final void moveForward() {
		readIndex = wrapIndex(readIndex + 1);
	}

	public final void moveBackward() {
		readIndex = wrapIndex(readIndex - 1);
	}

	public final int getReadIndex() {
		return readIndex;
	}

	/**
	 * Returns null when readIndex is outside the filled range, using the same wrapped-range rule
	 * as covers. With an empty ring, head and tail are -1 and no slot matches.
	 */
	public final PageElement getCurrentPage() {
		synchronized (lock) {
			boolean working = false;
			if (headIndex <= tailIndex) {
				if (readIndex >= headIndex && readIndex <= tailIndex) {
					working = true;
				}
			} else if (readIndex >= headIndex || readIndex <= tailIndex) {
				working = true;
			}
			if (!working) {
				return null;
			} else {
				return pages[readIndex].copy();
			}
		}
	}

	/**
	 * mark the page being read, so the next load keeps pages around it
	 * @param headobject
	 */
	public final void setPosition(Revision headobject) throws PageText {
		// Same check as seekTo, but it moves the load anchor instead of the read position; the
		// next startLoading balances the ring around that anchor.
		synchronized (lock) {
			PageBlock seekBlock = (PageBlock) pageMap.get(headobject.getKey());
			int pos = headobject.getDepth();
			if (seekBlock == null || seekBlock.getDepth() > pos
					|| seekBlock.getDepth() + seekBlock.getPageCount() <= pos)
				throw new PageText();

			loadLimit = wrapIndex((seekBlock.getStartIndex() + pos) - seekBlock.getDepth());
		}
	}

	/**
	 * Looks one slot past readIndex, wrapping, and returns null when that slot is outside the
	 * filled range.
	 */
	public final PageElement getNextPage() {
		synchronized (lock) {
			boolean working = false;
			int memRef1 = wrapIndex(readIndex + 1);
			if (headIndex <= tailIndex) {
				if (memRef1 >= headIndex && memRef1 <= tailIndex) {
					working = true;
				}
			} else if (memRef1 >= headIndex || memRef1 <= tailIndex) {
				working = true;
			}
			if (!working)
				return null;
			else
				return pages[memRef1].copy();
		}
	}

	/**
	 * Looks one slot before readIndex, wrapping, and returns null when that slot is outside the
	 * filled range.
	 */
	public final PageElement getPrevPage() {
		synchronized (lock) {
			boolean working = false;
			int memRef2 = wrapIndex(readIndex - 1);
			if (headIndex <= tailIndex) {
				if (memRef2 >= headIndex && memRef2 <= tailIndex) {
					working = true;
				}
			} else if (memRef2 >= headIndex || memRef2 <= tailIndex) {
				working = true;
			}
			if (!working)
				return null;
			else
				return pages[memRef2].copy();
		}
	}

}
