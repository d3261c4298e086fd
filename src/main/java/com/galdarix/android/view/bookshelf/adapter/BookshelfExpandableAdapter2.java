/*
 * Binds a FolderRepository to an ExpandableListView, with each folder as a group row and each book
 * in it as a child row. Row views are inflated once and reused through holder objects kept in the
 * view tag. Each getChildView call then rebinds the book's title, status text, cover, preset icon
 * and update badge from the ExtraInfo at that position. The mode field, changed through setMode,
 * switches rows to a mode 1 in which delete controls appear and rows stop being clickable. Update
 * badges depend on the history list read in the constructor and on the pending map of the shared
 * application cache.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.CoverImageLoader;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.StatusInfo;
import com.galdarix.android.view.bookshelf.FolderRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 收藏夹的ExpandableListView的Adapter
 */
public final class BookshelfExpandableAdapter2 extends
		BaseExpandableListAdapter  {
	/**
	 * 上下文
	 */
	Context context;

	private LayoutInflater inflater;

	/**
	 * Loads remote covers into the cover view of each child row.
	 */
	private CoverImageLoader imageLoader;

	/**
	 * 页面模式
	 */
	private int mode = 0;

	/**
	 * Source of all group and child data; every count and item lookup is delegated to it by group
	 * and child position.
	 */
	private FolderRepository shelf;
	/**
	 * History entries taken in the constructor. getChildView scans them for a SearchParams whose
	 * query equals the book's query before it considers an update badge, so its elements are read
	 * as SearchParams.
	 */
	private List daoList;

	/**
	 * 构造函数
	 * 
	 * @param context_
	 * @param shelf_
	 * @param imageLoader_
	 */
	public BookshelfExpandableAdapter2(Context context_,
			FolderRepository shelf_, CoverImageLoader imageLoader_) {
		super();
		context = context_;
		shelf = shelf_;
		inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader_;
		// The history list is fetched only here; no method of this adapter reloads it.
		HistoryDao dao = new HistoryDao();
		daoList=dao.getHistoryList();
	}

	/**
	 * 设置页面模式
	 */
	public final void setMode(int newMode) {
		if (newMode != this.mode) {
			this.mode = newMode; 
		}
		
		// notifyDataSetChanged runs even when the mode is unchanged, so calling setMode also
		// forces every visible row to rebind.
		this.notifyDataSetChanged();
	}

	/**
	 * ExpandableListView的接口
	 * @Override
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return shelf.getBook(groupPosition, childPosition);
	}

	/**
	 * ExpandableListView的接口
	 * @Override
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}

	/**
	 * ExpandableListView的接口
	 * @Override
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		GridCellHolder holder = null;

		// Any exception while binding is caught and printed, and the view is returned as far as it
		// was bound, or null if inflation itself failed.
		try {
			// 复用view
			if (convertView == null) {
				// Inflated without a parent, with its views looked up once; the holder is stored
				// in the tag so recycled views skip findViewById.
				holder = new GridCellHolder();
				convertView = inflater.inflate(
						R.layout.bookfavorite_expandable_list_child_adapter,
						null);
				holder.updateView = ((View) convertView
						.findViewById(R.id.bookshelf_listview_adapter_fav_iv_cover));
				holder.recentView = ((View) convertView
						.findViewById(R.id.bookshelf_listview_adapter_fav_iv_delete_child));
				holder.shadowView = ((View) convertView
						.findViewById(R.id.bookshelf_listview_adapter_fav_iv_update));
				holder.coverView = ((TextView) convertView
						.findViewById(R.id.bookfavorite_expandable_list_child_adapter_tv_bookname));
				holder.titleView = ((TextView) convertView
						.findViewById(R.id.bookfavorite_expandable_list_child_adapter_tv_bookstate));
				holder.deleteView = ((TextView) convertView
						.findViewById(R.id.bookfavorite_expandable_list_child_adapter_tv_time));
				holder.percentView = ((TextView) convertView
						.findViewById(R.id.bookshelf_listview_fav_adapter_tv_bookname));
				holder.downloadView = ((View) convertView
						.findViewById(R.id.fav_bookshelf_listview_adapter_iv_show_preset_icon));
				convertView.setTag(holder);
			} else {
				holder = (GridCellHolder) convertView.getTag();
			}

			// 取出Book
			ExtraInfo eInfo = (ExtraInfo) getChild(groupPosition, childPosition);
			
			// Each rebind first hides the badge and tags it with the book's query, so a recycled
			// row never keeps another book's badge.
			View v = holder.shadowView;
			v.setVisibility(View.INVISIBLE);
			v.setTag(eInfo.getQuery());
			// Only books with an entry in the history list are considered, and the loop stops at
			// the first entry whose query matches.
			Iterator<SearchParams> it = daoList.iterator();
			while (it.hasNext()) {
				SearchParams sp = it.next();
				if (eInfo.getQuery().equals(sp.getQuery())) {

					// pending maps a query to an update flag. true shows the badge now and false
					// leaves it hidden. A missing key registers an observer on the cache so the
					// badge can be shown later. A null map leaves the badge hidden.
					Map<String, Boolean> map = ApplicationData.getCache().pending;
					if (map != null) {
						if (map.containsKey(eInfo.getQuery())) {

							if (map.get(eInfo.getQuery())) {
								// 更新
								v.setVisibility(View.VISIBLE);
							}
						} else {
							ApplicationData.getCache().addObserver(
									new TagMatchObserver(this, v));
						}
					}

					break;
				}
			}
			View downloadView = holder.downloadView;
			// The "shelfBook" preferences list preset books: key "number" holds their count as a
			// string, and keys "0" to count-1 hold their queries. For example, number "2" reads
			// keys "0" and "1". A non-numeric count makes parseInt throw, which the outer catch
			// handles.
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("shelfBook",
							Context.MODE_PRIVATE);
			String nums = sharedPreferences.getString("number", "");
			if (!"".equals(nums) && nums != null) {
				int number = Integer.parseInt(nums);
				List<String> haloBookArray_id_shelf = new ArrayList<String>();
				for (int i = 0; i < number; i++) {
					String bookName = sharedPreferences.getString(i + "", "");
					haloBookArray_id_shelf.add(bookName);
				}
				// The preset icon is shown only for listed books without a category. Its bitmap is
				// a .jpg named after the query, read from booksIconDir when the SD card is mounted
				// and from a fixed folder under the same storage path otherwise. When the file is
				// missing, the view is still made visible with the background it already had.
				if (haloBookArray_id_shelf.contains(eInfo.getQuery())) {
					String format = eInfo.getCategory();
					if (format == null || format.equals("")) {
						if (AppUtils.isSdCardMounted()) {
							String path = AppUtils.getExternalStoragePath()
									+ AppPaths.booksIconDir + eInfo.getQuery()
									+ ".jpg";
							File file = new File(path);
							if (file.exists()) {
								Bitmap bm = BitmapFactory
										.decodeFile(AppUtils
												.getExternalStoragePath()
												+ AppPaths.booksIconDir
												+ eInfo.getQuery() + ".jpg");
								Drawable dw = new BitmapDrawable(bm);
								downloadView.setBackgroundDrawable(dw);
							}
						} else {
							String path = AppUtils.getExternalStoragePath()
									+ "/shelfreader/books_icon/"
									+ eInfo.getQuery() + ".jpg";
							File file = new File(path);
							if (file.exists()) {
								Bitmap bm = BitmapFactory
										.decodeFile(AppUtils
												.getExternalStoragePath()
												+ "/shelfreader/books_icon/"
												+ eInfo.getQuery() + ".jpg");
								Drawable dw = new BitmapDrawable(bm);
								downloadView.setBackgroundDrawable(dw);
							}
						}
						downloadView.setVisibility(View.VISIBLE);
					} else {
						downloadView.setVisibility(View.GONE);
					}
				} else {
					downloadView.setVisibility(View.GONE);
				}
			} else {
				downloadView.setVisibility(View.GONE);
			}
			// 取出封面URL和书名
			String format = eInfo.getCategory();
			// region is displayed as the title and sortOrder is used as the cover address; a
			// non-empty category selects the imported-book presentation throughout this method.
			String title = eInfo.getRegion();
			String coverUrl = eInfo.getSortOrder();

			// 封面
			View coverView = holder.updateView;
			coverView.setBackgroundDrawable(null);
			coverView.setTag(coverUrl);
			if (format != null && !format.equals("")) {
				coverView.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.image_histrory_txt));
			} else if (coverUrl != null && !"".equals(coverUrl)) {
				if (coverUrl.startsWith("http://")) {
					this.imageLoader.loadCover(coverUrl, coverView);
				} else {
					this.imageLoader.loadCover(
							AppUtils.getBaseUrl() + coverUrl, coverView);
				}
			}
			
			// 导入书的书名
			TextView downstatus = holder.percentView;
			// For imported books the last four characters are dropped, and the rest is cut to 11
			// characters plus "..." when longer than 12. For example, "abcdefghijklmn.txt" gives
			// "abcdefghijk...". A title shorter than four characters makes substring throw, which
			// the outer catch handles.
			if (format != null && format.length() > 0) {
				String tt = title.substring(0, (title.length() - 4));
				if (tt.length() > 12) {
					tt = tt.substring(0, 11) + "...";
				}
				downstatus.setVisibility(View.VISIBLE);
				downstatus.setText(tt);
			} else {
				downstatus.setVisibility(View.INVISIBLE);
			}

			// 去掉后缀.txt
			if (format != null && !format.equals("")) {
				// The same four-character removal and 12-character limit apply to the main title
				// label; for example, a 15-character title becomes its first 11 characters plus
				// "...".
				title = title.substring(0, (title.length() - 4));
			}
			// 书名过长时截断
			if (title.length() > 12) {
				title = title.substring(0, 11) + "...";
			}
			holder.coverView.setText(title);

			if (format != null && !format.equals("") && (title.length() > 10)) {
				title = title.substring(0, 9) + "...";
			}
			// 状态文字
			boolean isSerialized = eInfo.isPaged();
			// Imported books get the import label; others show the serialized or full-text label
			// depending on isPaged. These casts require context to be an Activity.
			String statusText = null;
			if (format != null && !format.equals("")) {
				statusText = ((Activity) context)
						.getString(R.string.import_books_history);
			} else {
				if (isSerialized) {
					statusText = ((Activity) context)
							.getString(R.string.serialize);
				} else {
					statusText = ((Activity) context)
							.getString(R.string.fullText);
				}
			}
			holder.titleView.setText(statusText);

			String bookIntroduce = eInfo.getMessage();
			// An empty message, or one equal to the fixed default text preceded by a space, shows
			// the time label followed by the default text; otherwise the label is followed by
			// getExtra().
			if ((bookIntroduce == null)
					|| ("".equals(bookIntroduce))
					|| (" 精彩好书，欢迎试读".equals(bookIntroduce))) {
				holder.deleteView.setText(((Activity) context)
						.getString(R.string.time) + "精彩好书，欢迎试读");
			} else {
				holder.deleteView.setText(((Activity) context)
						.getString(R.string.time) + eInfo.getExtra());
			}

			// 删除按钮
			if (this.mode == 1) {
				// In mode 1 the delete view is shown with a listener carrying this row's group and
				// child positions. A new listener is made on each bind, so a recycled view never
				// holds old positions.
				holder.recentView.setVisibility(View.VISIBLE);
				holder.recentView
						.setOnClickListener(new PositionClickListener(
								groupPosition, childPosition));
				// 子View不可点击
				convertView.setClickable(false);
				
			} else {
				holder.recentView.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * ExpandableListView的接口
	 * @Override
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return shelf.getBookCount(groupPosition);
	}

	/**
	 * ExpandableListView的接口
	 * @Override
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return shelf.getFolder(groupPosition);
	}

	/**
	 * ExpandableListView的接口
	 * @Override
	 */
	@Override
	public int getGroupCount() {
		return shelf.getFolderCount();
	}

	/**
	 * ExpandableListView的接口
	 * @Override
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * ExpandableListView的接口
	 * @Override
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		SimpleCellHolder holder = null;
		try {
			// 复用view
			if (convertView == null) {
				holder = new SimpleCellHolder();
				convertView = inflater.inflate(
						R.layout.bookfavorite_expandable_list_group_adapter,
						null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.bookfavorite_expandable_list_group_adapter_tv_name);
				holder.coverView = convertView
						.findViewById(R.id.bookfavorite_expandable_list_group_adapter_iv_delete_group);

				convertView.setTag(holder);
			} else {
				holder = (SimpleCellHolder) convertView.getTag();
			}
			// Both branches set the same colour; only group 0 also has its name made
			// non-clickable.
			if (groupPosition == 0) {
				holder.nameView.setTextColor(0xffb1afa9);
				holder.nameView.setClickable(false);
			} else {
				holder.nameView.setTextColor(0xffb1afa9);
			}
			// The folder's display name is read from getMessage of the StatusInfo the repository
			// returns.
			String folderName = ((StatusInfo) getGroup(groupPosition))
					.getMessage();
			holder.nameView.setText(folderName);

			// Group 0 never shows the delete icon, while in mode 1 every other group shows it,
			// wired to delete that folder by position. In mode 0, group 0 loses any click listener
			// left from a recycled view and other groups open the folder menu.
			if (mode == 1
					&& groupPosition != 0) {
				holder.coverView.setVisibility(View.VISIBLE);
				holder.coverView
						.setOnClickListener(new ShelfGroupDeleteClickListener(groupPosition));
				// 组View不可点击
				convertView.setClickable(false);
				
				
			} else {
				holder.coverView.setVisibility(View.INVISIBLE);
				if (mode == 0) {
					if (groupPosition == 0) {
						// 清空点击事件，使按钮不可点
						convertView.setOnClickListener(null);
					} else {
						convertView
								.setOnClickListener(new FolderMenuClickListener(this,groupPosition));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * ExpandableListView的接口
	 * @Override
	 */
	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they shift when folders or books are inserted or removed.
		return false;
	}

	/**
	 * ExpandableListView的接口
	 * @Override
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
