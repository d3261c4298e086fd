/*
 * Binds bookshelf entries to grid cells and pads the grid with empty cells so the last row is
 * full. getCount picks the column count from the screen size and caches the real book count in
 * itemCount. getView then uses that count to tell book cells from padding cells. Each book cell
 * gets a cover, title, recent-read mark, update badge, optional preset icon, a download overlay
 * driven by DownloadManager state, and a delete button in edit mode. The click listeners created
 * here read books and downloadListener back from this adapter by position.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.log.DownloadManager;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.CoverImageLoader;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Transformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BookshelfGridAdapter extends BaseAdapter
{
	/**
	 * Real number of books, written as a side effect of getCount. It stays 0 until getCount has
	 * run, so getView treats every position as padding before that.
	 */
	private int itemCount;
	private LayoutInflater inflater;
	/**
	 * 1 means delete mode, which shows each cell's delete button; any other value hides it.
	 */
	private int editMode = 0;
	/**
	 * Package-visible so the click listeners in this package can look books up by position;
	 * getView casts its elements to AccountInfo.
	 */
	List books;
	Activity activity;
	/**
	 * Handed to DownloadManager.enqueue by BookDownloadClickListener; null until
	 * setDownloadListener is called.
	 */
	Transformer downloadListener = null;
	/**
	 * Index of the book flagged as recently read, or -1 when none matches.
	 */
	private int recentPosition = -1;
	private CoverImageLoader imageLoader;
	/**
	 * Reassigned on every getView call, so it only ever refers to the cell bound last.
	 */
	private BookshelfGridViewHolder holder = null;

	public BookshelfGridAdapter(Activity ctx, List books,
			CoverImageLoader imageLoader)
	{
		inflater = LayoutInflater.from(ctx);
		this.books = books;
		activity = ctx;
		this.imageLoader = imageLoader;
		updateRecentPosition();
	}

	/**
	 * Picks the first book whose avatar and nickname are both non-empty. A null entry ends the
	 * scan with -1 kept, as does an empty or null list. For example, a first book with an empty
	 * avatar followed by one with both fields set gives recentPosition 1.
	 */
	private void updateRecentPosition()
	{
		recentPosition = -1;
		if (books == null || books.size() == 0)
			return;
		for (int i = 0; i < books.size(); i++)
		{
			AccountInfo book = (AccountInfo) books.get(i);
			if (book == null)
				return;
			if (book.getAvatar() != null && book.getAvatar().length() > 0
					&& book.getNickname() != null
					&& book.getNickname().length() > 0)
			{
				recentPosition = i;
				break;
			}
		}
	}

	public final void refresh()
	{
		updateRecentPosition();
		notifyDataSetChanged();
	}

	/**
	 * Notifies the grid even when the mode is unchanged, so calling it also forces a redraw.
	 */
	public final void setEditMode(int mode)
	{
		if (mode != editMode)
		{
			editMode = mode;
		}
		notifyDataSetChanged();
	}

	public final void setDownloadListener(Transformer listener)
	{
		downloadListener = listener;
	}

	/**
	 * Returns the count cached by the last getCount call, not books.size() read now.
	 */
	public final int getItemCount()
	{
		return itemCount;
	}

	@Override
	public final int getCount()
	{
		// Three columns by default. Four only for heights of 961–1024 and widths of 541–600
		// pixels, the same check getView uses for placement.
		int num = 3;
		int screenHeight = AppUtils.getScreenHeight();
		int screenWidth = AppUtils.getScreenWidth();
		if (screenHeight > 960 && screenHeight <= 1024 && screenWidth > 540 && screenWidth <= 600)
		{
			num = 4;
		}

		// 补齐到整行
		int count = (itemCount = books.size());
		// For example, 7 books in 3 columns give 7 - 1 + 3 = 9 cells, 6 books stay 6, and an empty
		// list gives 0.
		if (count % num != 0)
		{
			count = count - count % num + num;
		}
		return count;
	}

	@Override
	public final Object getItem(int position)
	{
		// Only positions below getItemCount() map to a book; padding positions lie beyond the
		// list.
		return books.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		try
		{
			// A recycled view carries its holder in its tag, which is set when the view is first
			// inflated below.
			if (view != null)
			{
				holder = (BookshelfGridViewHolder) view.getTag();
			} else
			{
				holder = new BookshelfGridViewHolder();
				view = inflater.inflate(R.layout.book_history_gridview_adapter,
						null);
				holder.coverView = view
						.findViewById(R.id.bookshelf_gridview_adapter_iv_cover);
				holder.deleteChildView = view
						.findViewById(R.id.bookshelf_gridview_adapter_iv_delete_child);
				holder.updateView = view
						.findViewById(R.id.bookshelf_gridview_adapter_rl_cover_bg);
				holder.recentlyReadView = view
						.findViewById(R.id.bookshelf_gridview_adapter_iv_update);
				holder.shadowView = view
						.findViewById(R.id.bookshelf_gridview_adapter_iv_recently_read);
				holder.presetIconView = view
						.findViewById(R.id.his_bookshelf_gridview_adapter_iv_show_preset_icon);
				holder.bookNameView = view
						.findViewById(R.id.bookshelf_gridview_adapter_iv_download);
				holder.allBookText = ((TextView) view
						.findViewById(R.id.bookshelf_gridview_adapter_tv_percent));
				holder.loadingShadowView = view
						.findViewById(R.id.bookshelf_gridview_adapter_iv_shadow);
				holder.downloadView = view
						.findViewById(R.id.bookshelf_gridview_adapter_iv_loading_shadow);
				holder.chapterNameText = ((TextView) view
						.findViewById(R.id.bookshelf_gridview_adapter_his_tv_bookname));
				holder.nameText = ((TextView) view
						.findViewById(R.id.bookshelf_gridview_adapter_tv_bookname));
				view.setTag(holder);
			}
			// The screen size chooses between the four-column and three-column placement rules,
			// the same split getCount uses.
			int screenWidth = AppUtils.getScreenWidth();
			int screenHeight = AppUtils.getScreenHeight();

			// 左中右设置不同的对齐方式和padding
			if (screenHeight > 960 && screenHeight <= 1024 && screenWidth > 540 && screenWidth <= 600)
			{
				// In four columns every cell gets the same centred gravity and vertical padding.
				if (position % 4 == 0)
				{
					((LinearLayout) view).setGravity(Gravity.CENTER_HORIZONTAL);
					view.setPadding(0, AppUtils.dpToPx(5), 0, AppUtils.dpToPx(10));
				} else if (position % 4 == 1)
				{
					view.setPadding(0, AppUtils.dpToPx(5), 0, AppUtils.dpToPx(10));
					((LinearLayout) view).setGravity(Gravity.CENTER_HORIZONTAL);
				} else if (position % 4 == 2)
				{
					view.setPadding(0, AppUtils.dpToPx(5), 0, AppUtils.dpToPx(10));
					((LinearLayout) view).setGravity(Gravity.CENTER_HORIZONTAL);
				} else if (position % 4 == 3)
				{
					view.setPadding(0, AppUtils.dpToPx(5), 0, AppUtils.dpToPx(10));
					((LinearLayout) view).setGravity(Gravity.CENTER_HORIZONTAL);
				}
			} else
			{
				// In three columns the left cell is right-aligned with 3dp left padding and the
				// right cell is left-aligned with 3dp right padding, pulling the row toward the
				// centre. Position 5 gives 5 % 3 = 2, the right column.
				if (position % 3 == 0)
				{
					((LinearLayout) view)
							.setGravity(Gravity.RIGHT);
					view.setPadding(AppUtils.dpToPx(3), AppUtils.dpToPx(5), 0,
							AppUtils.dpToPx(10));
				} else if (position % 3 == 1)
				{
					view.setPadding(0, AppUtils.dpToPx(5), 0, AppUtils.dpToPx(10));
					((LinearLayout) view).setGravity(Gravity.CENTER_HORIZONTAL);
				} else if (position % 3 == 2)
				{
					view.setPadding(0, AppUtils.dpToPx(5), AppUtils.dpToPx(3),
							AppUtils.dpToPx(10));
					((LinearLayout) view).setGravity(Gravity.LEFT);
				}
			}

			// 初始化控件
			holder.bookNameView.setVisibility(View.INVISIBLE);
			// Recycled cells keep the state of their previous book, so every optional overlay is
			// reset here, together with the line above, before this book's state is applied.
			holder.allBookText.setVisibility(View.INVISIBLE);
			holder.loadingShadowView.setVisibility(View.INVISIBLE);
			holder.presetIconView.setVisibility(View.GONE);
			holder.downloadView.setVisibility(View.INVISIBLE);
			holder.updateView.setVisibility(View.VISIBLE);
			// 可显示的范围
			if (position < itemCount)
			{
				// Positions at or above itemCount are the padding cells, handled in the last else
				// branch.
				AccountInfo book = (AccountInfo) books.get(position);// 书籍
				View updateImage = holder.recentlyReadView;// 角标
				updateImage.setVisibility(View.INVISIBLE);
				View recentlyRead = holder.shadowView;// 最近阅读标记
				if (position == recentPosition)
				{
					recentlyRead.setVisibility(View.VISIBLE);
				} else
				{
					recentlyRead.setVisibility(View.INVISIBLE);
				}
				// The pending map is keyed by the book's query and holds a Boolean. True shows the
				// corner badge and false leaves it hidden. A missing key instead registers an
				// observer on the cache with this adapter and the badge view.
				Map cache = ApplicationData.getCache().pending;
				if (cache != null)
				{
					if (cache.containsKey(book.getQuery()))
					{
						boolean update = (Boolean) cache.get(book.getQuery());
						if (update)
						{
							updateImage.setVisibility(View.VISIBLE);
						}
					} else
					{
						ApplicationData
								.getCache()
								.addObserver(
										new ExpandableCoverObserver(this,
												updateImage));
					}
				}
				// 预置图标
				String cover = book.getSortOrder();
				// Preset books are stored in the shelfBook preferences as a count under "number"
				// and one query per index key; a number of "2" reads keys "0" and "1". An empty or
				// missing count hides the icon.
				SharedPreferences sp = activity.getSharedPreferences(
						"shelfBook", Context.MODE_PRIVATE);
				String number = sp.getString("number", "");
				List presetlist = null;
				if (number != null && !"".equals(number))
				{
					int total = Integer.parseInt(number);
					presetlist = new ArrayList();
					for (int i = 0; i < total; i++)
					{
						presetlist.add(sp.getString("" + i, ""));
					}
					if (presetlist.contains(((AccountInfo) books.get(position))
							.getQuery()))
					{
						// A preset icon is only used for books without a category path. The image
						// is a jpg named after the book's query, read from booksIconDir when the
						// SD card is mounted and from a fixed directory otherwise.
						String path = book.getCategory();
						if (path == null || path.equals(""))
						{
							if (AppUtils.isSdCardMounted())
							{
								File file = new File(AppUtils.getExternalStoragePath()
										+ AppPaths.booksIconDir
										+ ((AccountInfo) books.get(position))
												.getQuery() + ".jpg");
								if (file.exists())
									holder.presetIconView
											.setBackgroundDrawable(new BitmapDrawable(
													BitmapFactory
															.decodeFile(AppUtils
																	.getExternalStoragePath()
																	+ AppPaths.booksIconDir
																	+ ((AccountInfo) books
																			.get(position))
																			.getQuery()
																	+ ".jpg")));
							} else
							{
								File file = new File(AppUtils.getExternalStoragePath()
										+ "/haier/books_icon/"
										+ ((AccountInfo) books.get(position))
												.getQuery() + ".jpg");
								if (file.exists())
									holder.presetIconView
											.setBackgroundDrawable(new BitmapDrawable(
													BitmapFactory
															.decodeFile(AppUtils
																	.getExternalStoragePath()
																	+ "/haier/books_icon/"
																	+ ((AccountInfo) books
																			.get(position))
																			.getQuery()
																	+ ".jpg")));
							}
							// The icon view is made visible whether or not the image file was
							// found.
							holder.presetIconView.setVisibility(View.VISIBLE);
						} else
						{
							holder.presetIconView.setVisibility(View.GONE);
						}
					} else
					{
						holder.presetIconView.setVisibility(View.GONE);
					}
				} else
				{
					holder.presetIconView.setVisibility(View.GONE);
				}

				// 封面
				View cover_iv = holder.coverView;
				String name = book.getRegion();
				String filePath = book.getCategory();
				if (filePath != null && !filePath.equals(""))
				{
					// 本地文本的封面
					cover_iv.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.image_histrory_txt));
				} else
				{
					if (cover != null && !"".equals(cover))
					{
						if (cover.startsWith("http://"))
						{
							cover_iv.setTag(cover);
							imageLoader.loadCover(cover, cover_iv);
						} else
						{
							cover_iv.setTag(AppUtils.getBaseUrl() + cover);
							imageLoader.loadCover(AppUtils.getBaseUrl() + cover,
									cover_iv);
						}
					}
				}

				// 书名
				TextView tv = holder.nameText;
				// Only local books show this title. The last four characters are dropped, then a
				// name over 12 characters keeps 11 plus an ellipsis, so a 15-character name
				// becomes 14 characters.
				if (filePath != null && filePath.length() > 0)
				{
					name = name.substring(0, name.length() - 4);
					if (name.length() > 12)
					{
						name = name.substring(0, 11) + "...";
					}
					tv.setVisibility(View.VISIBLE);
					tv.setText(name);
				} else
				{
					tv.setVisibility(View.INVISIBLE);
				}

				// 书名标签
				String chapterName = "";
				// Local books get the same four-character strip, then all books get the 12/11 cut,
				// and local books get a second cut at 10/9. A 20-character local name becomes 11 +
				// "..." = 14 characters, then 9 + "..." = 12.
				if (filePath != null && !filePath.equals(""))
				{
					chapterName = book.getRegion().substring(0,
							book.getRegion().length() - 4);
				} else
				{
					chapterName = book.getRegion();
				}
				if (chapterName.length() > 12)
				{
					chapterName = chapterName.substring(0, 11) + "...";
				}
				if (filePath != null && !filePath.equals(""))
				{
					if (chapterName.length() > 10)
					{
						chapterName = chapterName.substring(0, 9) + "...";
					}
				}

				TextView nametv = holder.chapterNameText;
				nametv.setText(chapterName);
				nametv.setVisibility(View.VISIBLE);

				// The download overlay appears only when isVip is true and isBanned is false;
				// every other book hides all its parts.
				boolean isRent = book.isVip();
				boolean isNoRent = book.isBanned();

				// 下载
				if (isRent && !isNoRent)
				{
					holder.bookNameView.setVisibility(View.VISIBLE);
					holder.allBookText.setVisibility(View.VISIBLE);
					holder.loadingShadowView.setVisibility(View.VISIBLE);
					holder.downloadView.setVisibility(View.VISIBLE);
					// A progress of -1 from DownloadManager falls back to the level stored on the
					// book.
					int status = DownloadManager.getInstance().getState(
							book.getQuery());
					int percent = DownloadManager.getInstance().getProgress(
							book.getQuery());
					if (-1 == percent)
					{
						percent = book.getLevel();
					}
					// State 0 shows the pause background and a cancel listener, state 1 the
					// in-progress background and an enqueue listener, and state 2 the waiting text
					// and a cancel listener. State 3 hides the overlay, state 4 shows the parse
					// text without the button, and other states change nothing further.
					switch (status)
					{
					case 0:
						holder.bookNameView
								.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_pause);
						holder.allBookText.setText(percent + "%");
						holder.bookNameView.setOnClickListener(new DownloadStopClickListener(this, position));
						break;
					case 1:
						holder.bookNameView
								.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_prging);
						holder.allBookText.setText(percent + "%");
						holder.bookNameView.setOnClickListener(new BookDownloadClickListener(this, position));
						break;
					case 2:
						holder.bookNameView
								.setBackgroundResource(R.drawable.bg_bookshelf_grid_download_pause);
						holder.allBookText.setText(R.string.serial_book_wait);
						holder.bookNameView.setOnClickListener(new WaitingDownloadCancelClickListener(this, position));
						break;
					case 3:
						holder.bookNameView.setVisibility(View.INVISIBLE);
						holder.allBookText.setVisibility(View.INVISIBLE);
						holder.downloadView.setVisibility(View.INVISIBLE);
						holder.loadingShadowView.setVisibility(View.INVISIBLE);
						break;
					case 4:
						holder.bookNameView.setVisibility(View.INVISIBLE);
						holder.allBookText
								.setText(R.string.serial_book_parse);
						break;
					default:
						break;
					}
					// 遮罩高度随进度缩小
					int maxHeight = AppUtils.dpToPx(100);
					if (percent < 100)
					{
						maxHeight = maxHeight * (100 - percent) / 100;
					}
					ViewGroup.LayoutParams layoutParams = holder.loadingShadowView
							.getLayoutParams();
					layoutParams.height = maxHeight;
					holder.loadingShadowView.setLayoutParams(layoutParams);
				} else
				{
					holder.bookNameView.setVisibility(View.INVISIBLE);
					holder.allBookText.setVisibility(View.INVISIBLE);
					holder.downloadView.setVisibility(View.INVISIBLE);
					holder.loadingShadowView.setVisibility(View.INVISIBLE);
				}

				// 编辑（删除）模式
				if (editMode == 1)
				{
					// The delete listener is rebuilt with the current position on each bind, and
					// the cell itself is made non-clickable while delete mode is on.
					holder.deleteChildView.setVisibility(View.VISIBLE);
					holder.deleteChildView
							.setOnClickListener(new DeleteBookClickListener(this,position));
					view.setClickable(false);
				} else
				{
					holder.deleteChildView.setVisibility(View.INVISIBLE);
				}

			} else
			{
				// Padding cells hide the cover background, badge, delete button and title label;
				// the overlays were already hidden by the reset above.
				holder.updateView.setVisibility(View.INVISIBLE);
				holder.recentlyReadView.setVisibility(View.INVISIBLE);
				holder.deleteChildView.setVisibility(View.INVISIBLE);
				holder.chapterNameText.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e)
		{
			// Any failure while binding is printed and the partly bound view is still returned, so
			// exceptions do not reach the grid.
			e.printStackTrace();
		}
		return view;
	}

}
