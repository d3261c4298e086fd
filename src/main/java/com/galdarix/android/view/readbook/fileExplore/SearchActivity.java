/*
 * Lets the user pick .txt files over 1 KB from storage and add them to the bookshelf, either by
 * browsing one folder at a time with a clickable path bar or by scanning a whole tree with a
 * progress dialog. listDirectory builds one folder's rows and listFolder walks a tree recursively;
 * both write the shared fileList, which refreshAdapter hands to FileListAdapter. countBooks first
 * fills bookCount so that listFolder can turn foundCount into a percentage. The browsing and
 * cancelled flags, set in onClick, make the loop of the other mode return early. selectedBooks
 * holds the chosen rows, which the add button saves through HistoryDao, and saveState remembers
 * folderPath for the next visit.
 */
package com.galdarix.android.view.readbook.fileExplore;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.android.R;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.AccountInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	/**
	 * The lowest folder the path-back button climbs to; a blank parent path falls back to it.
	 */
	static String rootPath = "/mnt";
	private String initialPath;
	String folderPath;
	List fileList;
	private HorizontalScrollView navigationScroll;
	private LinearLayout navigationLayout;
	ImageButton pathBackButton;
	/**
	 * A running total that countBooks adds to across all its recursive calls; prepareScan sets it
	 * back to zero, and listFolder divides foundCount by it.
	 */
	int bookCount;
	private RelativeLayout currentPathLayout;
	RelativeLayout countLayout;
	Button selectCountButton;
	Button selectAllButton;
	/**
	 * Two decimals for each row's size in KB; 2560 bytes formats as "2.50" and parses back as 2.5.
	 */
	DecimalFormat sizeFormat = new DecimalFormat("0.00");

	/**
	 * 当前滚动状态
	 */
	private int scrollState = 0;

	ListView fileListView;
	/*
	 * 已选的书。默认List为空表，也就是ListView中的选择框都为不勾选状态。
	 */
	List selectedBooks = new ArrayList();
	/**
	 * 是否全部选择
	 */
	private boolean allSelected = false;

	FileListAdapter adapter;
	ScanProgressDialog progressDialog;
	private Button letterButton;
	PinyinConverter pinyinConverter = new PinyinConverter();
	FileInfoComparator comparator = new FileInfoComparator();
	private Button backButton;
	private Button scanButton;
	private ImageView divider;
	TextView statusView;
	/**
	 * When true, listDirectory returns what it has gathered so far; it is set when a tree scan
	 * starts.
	 */
	boolean browsing = false;
	/**
	 * When true, listFolder returns at its next check; it is set by dismissProgressDialog and when
	 * switching back to folder mode.
	 */
	boolean cancelled = false;

	/**
	 * Matched files seen during listFolder; progress holds a percentage only until it is passed to
	 * the dialog.
	 */
	int foundCount = 0;
	int progress = 0;

	public SearchActivity() {
		new SearchHandler(this);
	}

	/**
	 * 统计总的文档个数
	 */
	private int countBooks(File rootFile) {
		// A missing folder returns 0 rather than the running total.
		if (!rootFile.exists()) {
			return 0;
		}

		File[] files = rootFile.listFiles();

		if (files != null && files.length > 0) {
			for (File file : files) {
				if (file.isDirectory()) {
					if (file.canRead() && !file.getName().startsWith(".")) {
						// The recursive result is not used, because each level adds straight to
						// the bookCount field; unreadable folders and names starting with "." are
						// skipped.
						countBooks(file);
					}
				} else if (file.isFile() && file.length() > 1024) {
					int position = file.getName().lastIndexOf(".");
					if (position != -1) {
						String extension = file.getName().substring(position);
						if (extension != null
								&& (!"".equals(extension))
								&& ".txt".equalsIgnoreCase(extension)
								&& !file.getName().substring(0, 3)
										.equalsIgnoreCase("td_")) {
							bookCount++;
						}
					}
				}
			}
		}

		return bookCount;

	}

	/**
	 * 列出目录下的txt文档和非空子目录
	 */
	final List listDirectory(String path) {
		// Returns null when the folder is missing, listFiles gives null, or no row matches;
		// otherwise it returns the sorted list that has also replaced fileList.
		File directory = new File(path);
		if (directory.exists()) {
			fileList = new ArrayList();
			File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					// A tree scan that starts meanwhile ends this listing early, returning the
					// rows gathered so far unsorted.
					if (browsing) {
						return fileList;
					}
					if (file.isFile() && file.length() > 1024) {
						int position = file.getName().lastIndexOf(".");
						if (position != -1) {
							String extension = file.getName().substring(position);
							if (extension != null
									&& !"".equals(extension)
									&& ".txt".equalsIgnoreCase(extension)
									&& !file.getName().substring(0, 3)
											.equalsIgnoreCase("td_")) {
								FileInfo newFile = new FileInfo();
								newFile.setDirectory(false);
								newFile.setTitle(file.getName());
								newFile.setSortName(
										pinyinConverter.toPinyin(file.getName())
												.trim());
								newFile.setFilePath(file.getPath());
								// Size in KB to two places; 1536 bytes becomes 1.5.
								newFile.setSize(Float
										.parseFloat(sizeFormat
												.format((float) file.length() / 1024)));
								newFile.setExtension(extension);
								if (!browsing && file.length() >= 1024
										&& !fileList.contains(newFile)) {
									fileList.add(newFile);
								}
							}
						}
					} else if (file.isDirectory()) {
						// A folder is shown only when it has at least one entry, and its size
						// field holds that entry count rather than KB. Names beginning with "."
						// are dropped.
						File[] children = file.listFiles();
						if (children != null && children.length > 0) {
							FileInfo newFile = new FileInfo();
							newFile.setDirectory(true);
							newFile.setTitle(file.getName());
							newFile.setSortName(
									pinyinConverter.toPinyin(file.getName())
											.trim());
							newFile.setFilePath(file.getPath());
							newFile.setSize(children.length);
							if (!browsing && !file.getName().startsWith(".")
									&& !fileList.contains(newFile)) {
								fileList.add(newFile);
							}
						}
					}
				}
				// An empty folder returns null, yet fileList is left as the new empty list.
				if (fileList.size() > 0) {
					Collections.sort(fileList, comparator);
					return fileList;
				}
			}
		}
		return null;
	}

	/**
	 * 导航条刷新
	 */
	final void updatePathBar(String path) {
		navigationLayout.removeAllViews();
		StringBuilder pathTmpSb = new StringBuilder();
		// Splitting "/mnt/sdcard" gives "", "mnt" and "sdcard". The tags become "/", "/mnt/" and
		// "/mnt/sdcard", each the prefix up to that item.
		String[] pathItems = path.split(File.separator);
		View item = null;
		if (pathItems != null && pathItems.length > 0) {
			for (int index = 0; index < pathItems.length; index++) {
				pathTmpSb.append(pathItems[index]);
				if (index != pathItems.length - 1) {
					pathTmpSb.append(File.separator);
				}
				// The empty first item of an absolute path is shown as a plain "/" label instead
				// of an inflated row.
				if (index == 0 && "".equals(pathItems[0])) {
					item = new TextView(this);
					((TextView) item).setTextColor(getResources().getColor(
							R.color.editer_color));
					((TextView) item).setText(File.separator + "");
				} else {
					item = View.inflate(SearchActivity.this,
							R.layout.bookshelf_import_filepath_text, null);
					((TextView) item.findViewById(R.id.bookshelf_path_tv))
							.setText(pathItems[index]);
				}
				// The tag carries the cumulative path up to this item.
				item.setTag(pathTmpSb.toString());
				navigationLayout.addView(item);
				// Scrolling after each item keeps the last folder name in view.
				scrollToEnd();
			}
		} else {
			// Reached when the path is only separators; "/" splits into an empty array, so a lone
			// root label is shown.
			TextView tv = new TextView(this);
			((TextView) tv).setTextColor(getResources().getColor(
					R.color.editer_color));
			((TextView) tv).setText(File.separator);
			navigationLayout.addView(tv);
		}
	}

	public static void copyFile(String fromFileName, String toFileName) {
		// Copies only when the target does not exist yet and the source does; any exception is
		// caught and ignored.
		File file = new File(toFileName);
		// 如果存在就什么也不操作
		if (file.exists()) {
		} else {
			try {
				File filefrom = new File(fromFileName);
				if (!filefrom.exists()) {
					return;
				}
				InputStream in = new FileInputStream(fromFileName);
				FileOutputStream out = new FileOutputStream(toFileName);
				// 创建缓冲字节数组
				byte[] bytes = new byte[1024];
				int c;
				// read fills up to 1024 bytes and c counts the bytes actually read, so the last
				// partial chunk is written at its exact length.
				while ((c = in.read(bytes)) != -1)
					// 将字节数组写入文件
					out.write(bytes, 0, c);
				out.flush();
				out.close();
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 扫描线程
	 */
	final void scanDirectory(String startPath, final boolean isGuid,
			final boolean isAuto) {
		// onClick passes isGuid true with isAuto false to list one folder, and the reverse for a
		// whole scan; ScanTask takes them in the other order.
		ScanTask scanTask = new ScanTask(this, isAuto, isGuid, startPath);
		scanTask.execute(startPath);
	}

	/**
	 * 查找全部的文档
	 */
	final List listFolder(String fromPath) {
		// Walks the tree depth-first, adding to the shared fileList, which must already be
		// non-null when a matching file is found. It returns null only when fromPath is missing.
		File bookDirectory = new File(fromPath);
		if (bookDirectory.exists()) {
			/* 列出根目录下的文件和子目录内容。 */
			File[] files = bookDirectory.listFiles();
			if (files != null && files.length > 0) {
				// cancelled is checked before the loop and on each file, so dismissing the dialog
				// stops the walk, and every recursive level returns as well.
				if (cancelled) {
					return fileList;
				}
				for (File file : files) {
					if (cancelled) {
						return fileList;
					}
					if (file.isFile() && file.length() > 1024) {
						// 截取文件路径中带有"."的字符位置
						int position = file.getName().lastIndexOf(".");
						if (position == -1) {
							continue;
						}
						// 截取文件路径中"."后面的文件扩展名
						String extension = file.getName().substring(position);

						if (extension != null) { // 检查扩展名是否有效
							if (!"".equals(extension)
									&& (".txt".equalsIgnoreCase(extension))
									&& !file.getName().substring(0, 3)
											.equalsIgnoreCase("td_")) { // 判断是否txt文件
								FileInfo newFile = new FileInfo();
								newFile.setDirectory(false);
								newFile.setTitle(file.getName());
								newFile.setSortName(
										pinyinConverter.toPinyin(file.getName())
												.trim());
								newFile.setFilePath(file.getPath());
								newFile.setSize(Float
										.parseFloat(sizeFormat
												.format((float) file.length() / 1024)));
								newFile.setExtension(extension);
								foundCount++;
								// With 20 books counted and foundCount at 5, progress is 5 / 20 *
								// 100 = 25. Rows are added only inside this branch, so a scan that
								// counted nothing lists nothing.
								if (bookCount != 0) {
									progress = (int) (foundCount
											/ (float) bookCount * 100);
									progressDialog.setProgress(progress);
									// The dialog already has the value, so the field is cleared;
									// the message refresh is posted to the dialog's view queue
									// instead of running here.
									progress = 0;
									progressDialog.messageView
											.post(new ProgressUpdater(this));

									if (fileList.contains(newFile)) {
										continue;
									} else {
										fileList.add(newFile);

									}
								}
							}
						}
					} else if (file.isDirectory()) {
						// Recurses into every subfolder, hidden ones included, unlike countBooks
						// and listDirectory.
						listFolder(file.getPath());
					}
				}

			}

			// Each recursive level sorts the whole shared list again as it returns.
			if (fileList != null && fileList.size() > 0) {
				Collections.sort(fileList, new FileInfoComparator());
			}
			return fileList;
		}
		return null;
	}

	final void hideCountLayout() {
		if (countLayout.getVisibility() == View.VISIBLE) {
			// Slides the bar down by its own height over 200 ms, and fillAfter keeps it at the end
			// position. The selection is cleared at once, not when the animation ends.
			TranslateAnimation translate = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					1.0f);
			translate.setDuration(200);
			translate.setFillAfter(true);
			translate.setAnimationListener(new HideAnimationListener(this));
			countLayout.startAnimation(translate);
			if (selectedBooks != null) {
				selectedBooks.clear();
			}
		}
	}

	/**
	 * 用当前的文件列表刷新ListView
	 */
	final void refreshAdapter() {
		// The first call creates the adapter over fileList and selectedBooks. Later calls swap in
		// the rows and invalidate, so every visible row binds again.
		if (adapter == null) {
			adapter = new FileListAdapter(this, fileList, selectedBooks);
			fileListView.setAdapter(adapter);
		} else {
			adapter.setItems(fileList);
			adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * The static forms ScanTask and SearchRunnable call for listing a folder, counting the books
	 * below one and showing the list.
	 */
	static List loadFiles(SearchActivity activity, String path) {
		return activity.listDirectory(path);
	}

	static int scanDirectory(SearchActivity activity, File rootFile) {
		return activity.countBooks(rootFile);
	}

	static void showFiles(SearchActivity activity) {
		activity.refreshAdapter();
	}

	/**
	 * Before a folder is listed the last scan's counts go back to zero, so that the next scan
	 * counts its own books only.
	 */
	static void prepareScan(SearchActivity activity) {
		activity.foundCount = 0;
		activity.bookCount = 0;
	}

	/**
	 * The adapter's file counts start again for the rows of the new list, not for rows of the old
	 * one bound while the scan ran.
	 */
	static void finishScan() {
		FileListAdapter.totalFileCount = 0;
		FileListAdapter.importedCount = 0;
	}

	/**
	 * Nothing of a new list is chosen through 全选 yet, so that button chooses all again.
	 */
	static void afterScan(SearchActivity activity) {
		activity.allSelected = false;
		activity.selectAllButton.setText("全选");
	}

	/**
	 * The add button shows how many books stay chosen.
	 */
	static void updateCounts(SearchActivity activity) {
		activity.selectCountButton.setText("放入书架" + "(" + activity.selectedBooks.size() + ")");
	}

	/**
	 * A folder or scan without books leaves the list empty, not showing the rows before it.
	 */
	static void updateEmptyState(SearchActivity activity) {
		if (activity.adapter != null && activity.fileList != null && activity.fileList.size() == 0) {
			activity.adapter.setItems(activity.fileList);
		}
	}

	/**
	 * A folder that can't be read (one remembered but since removed) leaves no list; the screen
	 * then shows an empty one.
	 */
	final void updateList() {
		if (fileList == null) {
			fileList = new ArrayList();
		}
	}

	// 导航条内容超出可见宽度时滚动到末尾
	final void scrollToEnd() {
		// Content ending at 500 px in a 320 px wide scroller scrolls by 180; content that fits
		// gives 0.
		int offset = navigationLayout.getRight() - navigationScroll.getWidth();
		if (offset <= 0) {
			offset = 0;
		}
		navigationScroll.scrollBy(offset, 0);
	}

	/**
	 * onCreate restores folderPath only when isFirstEnter is "true", and this is where that flag
	 * is written.
	 */
	private void saveState() {
		SharedPreferences preferences = getSharedPreferences("importBooks",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("currentPath", folderPath);
		editor.putString("isFirstEnter", "true");
		editor.commit();
	}

	/**
	 * 关闭扫描进度框并停止扫描
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			// Makes a running listFolder return at its next cancelled check.
			cancelled = true;
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onClick(View sourceView) {
		switch (sourceView.getId()) {
		case R.id.bookshelf_search_layout_top_ib_back:
			saveState();
			ErrorLogger.INSTANCE.appendLog("[T2-H1-IMPORT-CLOSE]", false);
			finish();
			break;
		case R.id.bookshelf_search_path_back:
			ErrorLogger.INSTANCE.appendLog("[T2-H1-IMPORT-BACK]", false);
			// Climbs only while the path is longer than the root; at "/mnt" itself the click does
			// nothing. For example, "/mnt/sdcard/books" becomes "/mnt/sdcard".
			if (folderPath.length() > rootPath.length()) {
				folderPath = folderPath.substring(0,
						folderPath.lastIndexOf(File.separator));
				if (folderPath == null || "".equals(folderPath.trim())) {
					folderPath = rootPath;
				}
				if (rootPath.equals(folderPath)) {
					pathBackButton.setVisibility(View.INVISIBLE);
				}
				// Clearing browsing lets the listing of the parent run to its end.
				browsing = false;
				updatePathBar(folderPath);
				scanDirectory(folderPath, true, false);
			}
			break;
		case R.id.bookshelf_search_layout_bt_scan:
			try {
				fileList.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				hideCountLayout();
				// The button's label picks the mode. "智能扫描" starts a whole-tree scan from
				// folderPath and relabels the button; the other label returns to folder listing.
				if ("智能扫描".equals(scanButton.getText())) {
					ErrorLogger.INSTANCE.appendLog("[T2-H1-IMPORT-SCAN]", false);
					// The path row shrinks to 27 dp while the status line shows, and goes back to
					// 42 dp in folder mode.
					currentPathLayout.getLayoutParams().height = AppUtils.dpToPx(27);
					scanButton.setText("目录查找");
					statusView.setVisibility(View.VISIBLE);
					statusView.setText("");
					navigationScroll.setVisibility(View.GONE);
					pathBackButton.setVisibility(View.INVISIBLE);
					divider.setVisibility(View.INVISIBLE);
					// browsing stops any listDirectory loop, while cancelled stays false so
					// listFolder can run. The other branch does the reverse.
					browsing = true;
					cancelled = false;
					try {
						scanDirectory(folderPath, false, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ErrorLogger.INSTANCE.appendLog("[T2-H1-IMPORT-FIND]", false);
					currentPathLayout.getLayoutParams().height = AppUtils.dpToPx(42);
					scanButton.setText("智能扫描");
					statusView.setVisibility(View.GONE);
					navigationScroll.setVisibility(View.VISIBLE);
					if (rootPath.equals(folderPath)) {
						pathBackButton.setVisibility(View.INVISIBLE);
					} else {
						pathBackButton.setVisibility(View.VISIBLE);
					}
					divider.setVisibility(View.VISIBLE);
					browsing = false;
					cancelled = true;
					try {
						scanDirectory(folderPath, true, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.bookshelf_search_btn_select_count:
			Toast.makeText(this, "已导入书架", Toast.LENGTH_SHORT).show();
			List books = new ArrayList();

			// For each chosen book a TempCopyThread is started and a record is built from a
			// sibling path with "td_" before the file name; "/mnt/sdcard/a.txt" gives
			// "/mnt/sdcard/td_a.txt". The region is "td_" plus the title.
			for (int i = 0; i < selectedBooks.size(); i++) {
				FileInfo item = (FileInfo) selectedBooks.get(i);
				String bookName = item.getTitle();
				String bookPath = item.getFilePath();
				new TempCopyThread(this, bookPath).start();
				try {
					File txtFile = new File(bookPath);
					String tdFilePath = txtFile.getParent() + "/td_"
							+ txtFile.getName();

					AccountInfo info = new AccountInfo();
					info.setRegion("td_" + bookName);
					info.setCategory(tdFilePath);

					books.add(info);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The records are saved in one batch after the loop; hideCountLayout then clears the
			// selection.
			HistoryDao.saveBooks(books, false);
			adapter.notifyDataSetChanged();
			ErrorLogger.INSTANCE.appendLog("[T2-H1-IMPORT-ADD]", false);
			hideCountLayout();
			break;
		// 全选本页面所有选项
		case R.id.bookshelf_search_btn_select_all:
			if (fileList != null && fileList.size() > 0) {
				if (!allSelected) {
					// Selects all only while fewer books are chosen than the adapter's file count
					// minus its imported count; 10 files with 3 imported allow up to 7. Folders
					// and titles already in importedTitles are skipped.
					if (selectedBooks.size() < (FileListAdapter.totalFileCount - FileListAdapter.importedCount)) {
						selectedBooks.clear();
						for (Iterator iterator = fileList.iterator(); iterator
								.hasNext();) {
							FileInfo book = (FileInfo) iterator.next();
							if (!book.isDirectory()) {
								if (!adapter.importedTitles.contains(book
										.getTitle())) {
									selectedBooks.add(book);
								}
							}
						}

						adapter.notifyDataSetChanged();
						selectAllButton.setText("取消全选");
						allSelected = true;
					}

				} else {
					selectedBooks.clear();
					adapter.notifyDataSetChanged();
					selectAllButton.setText("全选");
					allSelected = false;
				}

				selectCountButton.setText("放入书架" + "(" + selectedBooks.size()
						+ ")");
				// The bar hides once nothing is selected, which also clears selectedBooks.
				if (selectedBooks.size() == 0) {
					hideCountLayout();
				}
			}
			ErrorLogger.INSTANCE.appendLog("[T2-H1-IMPORT-SELECTALL]", false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bookshelf_search_layout);
		AppUtils.applyScreenSettings(this);

		/* 首次进入时从根路径开始，否则恢复上次的路径。 */
		SharedPreferences preferences = getSharedPreferences("importBooks",
				MODE_PRIVATE);
		// With the default "" a first visit starts at rootPath. Once saveState has run, the saved
		// path is used instead.
		if (!"true".equals(preferences.getString("isFirstEnter", ""))) {
			initialPath = rootPath;
			folderPath = initialPath;
		} else {
			folderPath = preferences.getString("currentPath", "");
		}

		navigationScroll = (HorizontalScrollView) findViewById(R.id.bookshelf_navigation_hsv);
		navigationScroll.setFadingEdgeLength(0);
		navigationLayout = (LinearLayout) findViewById(R.id.bookshelf_navigation_ll);
		navigationLayout.setHorizontalFadingEdgeEnabled(false);
		backButton = (Button) findViewById(R.id.bookshelf_search_layout_top_ib_back);
		backButton.setOnClickListener(this);
		scanButton = (Button) findViewById(R.id.bookshelf_search_layout_bt_scan);
		scanButton.setOnClickListener(this);
		currentPathLayout = (RelativeLayout) findViewById(R.id.current_path);
		statusView = (TextView) findViewById(R.id.bookshelf_search_layout_tv_file_path);
		divider = (ImageView) findViewById(R.id.bookshelf_search_layout_top_divid);
		pathBackButton = (ImageButton) findViewById(R.id.bookshelf_search_path_back);
		pathBackButton.setOnClickListener(this);
		// The back arrow is hidden only when the starting folder is the root.
		if (rootPath.equals(folderPath)) {
			pathBackButton.setVisibility(View.INVISIBLE);
		}
		fileListView = (ListView) findViewById(R.id.file_listview);
		fileListView.setOnItemClickListener(new ItemClickListener(this));
		fileListView.setOnScrollListener(this);
		letterButton = (Button) findViewById(R.id.rr_tv_char);

		countLayout = (RelativeLayout) findViewById(R.id.bookshelf_search_fl_count);
		// The selection bar starts hidden until something is chosen.
		if (countLayout.getVisibility() != View.GONE) {
			countLayout.setVisibility(View.GONE);
		}
		selectCountButton = (Button) findViewById(R.id.bookshelf_search_btn_select_count);
		selectAllButton = (Button) findViewById(R.id.bookshelf_search_btn_select_all);
		selectCountButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);

		try {
			// Swaps the fast-scroll thumb through private framework fields. Where a platform lacks
			// them (mFastScroller is mFastScroll on newer ones), the default thumb stays.
			Field field = AbsListView.class.getDeclaredField("mFastScroller");
			field.setAccessible(true);
			Object scroller = field.get(fileListView);
			field = field.getType().getDeclaredField("mThumbDrawable");
			field.setAccessible(true);
			field.get(scroller);
			field.set(scroller,
					this.getResources().getDrawable(
							R.drawable.bookshelf_search_fastscroll));
		} catch (Exception e) {
			e.printStackTrace();
		}

		updatePathBar(folderPath);
		// onCreate runs on the main thread, so runOnUiThread runs the first listing right away.
		this.runOnUiThread(new SearchRunnable(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves the path just as the top back button does.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			saveState();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.applyScreenSettings(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		/*
		 * 当scrollState非空闲状态，当显示区域可见数大于零，并且可见数不等于总数,fileList里有数据，letterButton非空的情况下显示字母
		 */
		if ((scrollState != SCROLL_STATE_IDLE) && visibleItemCount > 0
				&& visibleItemCount != totalItemCount && fileList != null
				&& fileList.size() > 0 && letterButton != null) {
			// firstVisibleItem indexes fileList directly, so the list must stay in the adapter's
			// row order. The letter shown is the upper-cased first character of the row's pinyin
			// sort name.
			FileInfo firstInfo = (FileInfo) fileList.get(firstVisibleItem);
			letterButton.setText((firstInfo.getSortName().charAt(0) + "")
					.toUpperCase());
			letterButton.setVisibility(View.VISIBLE);
		} else {
			if (letterButton != null) {
				letterButton.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// onScroll reads the stored state, and going idle hides the letter at once.
		if (scrollState == SCROLL_STATE_IDLE) {
			letterButton.setVisibility(View.INVISIBLE);
		}
	}

}
