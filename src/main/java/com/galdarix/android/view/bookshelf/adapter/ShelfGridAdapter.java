/*
 * Supplies the cells of a book grid for one folder, reading books through the owning adapter's
 * getChild and data provider. getCount pads the real book count up to full rows and records that
 * count in childCount. getView then treats positions below childCount as books and the rest as
 * blank filler cells. Book cells get title, cover, preset icon and update badge, plus click,
 * long-click and delete listeners that forward the folder and cell positions to the bookshelf
 * view. Column count and cell alignment depend on the screen size reported by AppUtils.
 */
package com.galdarix.android.view.bookshelf.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.android.R;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.SearchParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹分组中书籍网格的Adapter
 */
final class ShelfGridAdapter extends BaseAdapter {

	/**
	 * Folder index this grid shows; the click listeners it creates read it.
	 */
	final int groupPosition;
	private BookshelfExpandableAdapter owner;

	/**
	 * 构造函数
	 * 
	 * @param gp
	 */
	ShelfGridAdapter(BookshelfExpandableAdapter owner_, int gp) {
		super();
		owner = owner_;
		groupPosition = gp;

	}

	@Override
	public final int getCount() {
		int width = AppUtils.getScreenWidth();
		int height = AppUtils.getScreenHeight();
		// Three columns by default, four when the width is above 960 and at most 1024 and the
		// height is above 540 and at most 600.
		int count = 3;
		if (width > 960 && width <= 1024 && height > 540 && height <= 600) {
			count = 4;
		}
		// 判断Folder是否为空
		int items = owner.dataProvider.getBookCount(groupPosition);
		// childCount keeps the real number of books for getView, so getCount must run before cells
		// are bound. The count is then rounded up to whole rows: 7 books in 3 columns gives 7 % 3
		// = 1, so 2 filler cells are added, for 9 in all.
		childCount = items;
		if (items % count != 0) {
			items += count - items % count;
		}
		// An empty folder still returns one full row of filler cells, 3 or 4.
		if (childCount == 0) {
			if (width > 960 && width <= 1024 && height > 540 && height <= 600) {
				items = 4;
			} else {
				items = 3;
			}
		}
		// 如果为空，显示一行EmptyButton
		return items;
	}

	@Override
	public final Object getItem(int position) {
		// Cells are not looked up through getItem; getView fetches books from the owner.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	/**
	 * Real book count of the folder, written by getCount and read by getView to tell book cells
	 * from filler cells.
	 */
	private int childCount;

	@Override
	public final View getView(int childPosition, View convertView,
			ViewGroup parent) {
		ShelfGridViewHolder holder = null;
		try {
			if (convertView == null) {
				holder = new ShelfGridViewHolder();
				convertView = owner.inflater.inflate(
						R.layout.bookfavorite_expandable_grid_child_adapter,
						null);
				holder.cover = convertView
						.findViewById(R.id.bookshelf_gridview_adapter_fav_iv_cover);
				holder.deleteButton = convertView
						.findViewById(R.id.bookshelf_gridview_adapter_fav_iv_delete_child);
				holder.coverBackground = convertView
						.findViewById(R.id.bookshelf_gridview_adapter_fav_rl_cover_bg);
				holder.updateIcon = convertView
						.findViewById(R.id.bookshelf_gridview_adapter_fav_iv_update);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.bookshelf_gridview_adapter_fav_tv_bookname);
				holder.incNameText = (TextView) convertView
						.findViewById(R.id.bookshelf_grid_fav_inc_adapter_tv_bookname);
				holder.presetIcon = (ImageView) convertView
						.findViewById(R.id.fav_bookshelf_gridview_adapter_iv_show_preset_icon);
				convertView.setTag(holder);

			} else {
				holder = (ShelfGridViewHolder) convertView.getTag();
			}

			int height = AppUtils.getScreenHeight();
			int width = AppUtils.getScreenWidth();
			// On the four-column screen size every cell is centred with 5dp top and 10dp bottom
			// padding. The inflated root is cast to LinearLayout for setGravity.
			if (width > 960 && width <= 1024 && height > 540 && height <= 600) {
				if (childPosition % 3 == 0) {
					((LinearLayout) convertView).setGravity(Gravity.CENTER_HORIZONTAL);
					convertView.setPadding(0, AppUtils.dpToPx(5.0F), 0,
							AppUtils.dpToPx(10.0F));
				} else if (childPosition % 3 == 1) {
					convertView.setPadding(0, AppUtils.dpToPx(5.0F), 0,
							AppUtils.dpToPx(10.0F));
					((LinearLayout) convertView).setGravity(Gravity.CENTER_HORIZONTAL);
				} else if (childPosition % 3 == 2) {
					convertView.setPadding(0, AppUtils.dpToPx(5.0F), 0,
							AppUtils.dpToPx(10.0F));
					((LinearLayout) convertView).setGravity(Gravity.CENTER_HORIZONTAL);
				} else if (childPosition % 4 == 3) {
					convertView.setPadding(0, AppUtils.dpToPx(5.0F), 0,
							AppUtils.dpToPx(10.0F));
					((LinearLayout) convertView).setGravity(Gravity.CENTER_HORIZONTAL);
				}
			} else {
				// Otherwise the column is childPosition % 3. Column 0 is right-aligned with 3dp
				// left padding, column 1 is centred, and column 2 is left-aligned with 3dp right
				// padding.
				if (childPosition % 3 == 0) {
					((LinearLayout) convertView).setGravity(Gravity.RIGHT);
					convertView.setPadding(AppUtils.dpToPx(3.0F), AppUtils.dpToPx(5.0F),
							0, AppUtils.dpToPx(10.0F));
				} else if (childPosition % 3 == 1) {
					convertView.setPadding(0, AppUtils.dpToPx(5.0F), 0,
							AppUtils.dpToPx(10.0F));
					((LinearLayout) convertView).setGravity(Gravity.CENTER_HORIZONTAL);
				} else if (childPosition % 3 == 2) {
					convertView.setPadding(0, AppUtils.dpToPx(5.0F),
							AppUtils.dpToPx(3.0F), AppUtils.dpToPx(10.0F));
					((LinearLayout) convertView).setGravity(Gravity.LEFT);
				}
			}

			// An empty folder hides the delete button; its cells also take the filler branch
			// below.
			if (childCount == 0) {
				holder.deleteButton.setVisibility(View.INVISIBLE);
			}

			// Positions below childCount are books; higher positions are filler cells padding the
			// last row.
			if (childPosition < childCount) {
				holder.coverBackground.setVisibility(View.VISIBLE);
				// Books are read as SearchParams, with region shown as the title and a non-empty
				// category marking an imported text book.
				SearchParams sp = (SearchParams) this.owner.getChild(
						groupPosition, childPosition);
				String title = sp.getRegion();
				String format = sp.getCategory();
				TextView piv = holder.incNameText;
				// The second name label is shown only for imported books. A ".txt" suffix is
				// removed only if present, then titles over 12 characters become 11 characters
				// plus "...".
				if (format != null && format.length() > 0) {
					String incTitle = title;
					if (incTitle.endsWith(".txt")) {
						incTitle = incTitle.substring(0, incTitle.length() - 4);
					}
					if (incTitle.length() > 12) {
						incTitle = incTitle.substring(0, 11) + "...";
					}
					piv.setVisibility(View.VISIBLE);
					piv.setText(incTitle);
				} else {
					piv.setVisibility(View.INVISIBLE);
				}

				// The main label drops the last four characters of imported titles without
				// checking the suffix, then cuts titles above 12 characters to 11 plus "...", then
				// cuts imported titles above 10 to 9 plus "...". So "abcdefghijklmn.txt" becomes
				// "abcdefghijk..." and then "abcdefghi...".
				if (format != null && !format.equals("")) {
					title = title.substring(0, title.length() - 4);
				}
				if (title.length() > 12) {
					title = title.substring(0, 11) + "...";
				}
				if (format != null && !format.equals("")
						&& title.length() > 10) {
					title = title.substring(0, 9) + "...";
				}
				holder.nameText.setText(title);
				// 更新
				View v = holder.updateIcon;
				// The badge is hidden and tagged with the book's query on every bind; only the
				// showUpdateBadge call below can change it.
				v.setVisibility(View.INVISIBLE);
				v.setTag(sp.getQuery());
				ImageView presetIcon = holder.presetIcon;
				// Preset books come from the "shelfBook" preferences, with "number" giving the
				// count and keys "0" to count-1 giving the queries. A listed book without a
				// category gets the .jpg named after its query, from booksIconDir on a mounted SD
				// card or from the fixed folder otherwise. The icon is shown even when the file is
				// missing.
				SharedPreferences sharedPreferences = this.owner.context
						.getSharedPreferences("shelfBook", Context.MODE_PRIVATE);
				String nums = sharedPreferences.getString("number", "");
				if (!"".equals(nums) && nums != null) {
					int number = Integer.parseInt(nums);
					List<String> haloBookArray_id_shelf = new ArrayList<String>();
					for (int i = 0; i < number; i++) {
						String bookName = sharedPreferences.getString(i + "",
								"");
						haloBookArray_id_shelf.add(bookName);
					}
					if (haloBookArray_id_shelf.contains(sp.getQuery())
							&& (format == null || format.equals(""))) {
						if (AppUtils.isSdCardMounted()) {
							String path = AppUtils.getExternalStoragePath()
									+ AppPaths.booksIconDir
									+ sp.getQuery()
									+ ".jpg";
							File file = new File(path);
							if (file.exists()) {
								Bitmap bm = BitmapFactory
										.decodeFile(AppUtils
												.getExternalStoragePath()
												+ AppPaths.booksIconDir
												+ sp.getQuery() + ".jpg");
								Drawable dw = new BitmapDrawable(bm);
								presetIcon.setBackgroundDrawable(dw);
							}
							presetIcon.setVisibility(View.VISIBLE);
						} else {
							String path = AppUtils.getExternalStoragePath()
									+ "/shelfreader/books_icon/" + sp.getQuery()
									+ ".jpg";
							File file = new File(path);
							if (file.exists()) {
								Bitmap bm = BitmapFactory
										.decodeFile(AppUtils
												.getExternalStoragePath()
												+ "/shelfreader/books_icon/"
												+ sp.getQuery() + ".jpg");
								Drawable dw = new BitmapDrawable(bm);
								presetIcon.setBackgroundDrawable(dw);
							}
							presetIcon.setVisibility(View.VISIBLE);
						}
					} else {
						presetIcon.setVisibility(View.GONE);
					}
				} else {
					presetIcon.setVisibility(View.GONE);
				}
				String coverUrl = sp.getSortOrder();
				View coverView = holder.cover;
				coverView.setBackgroundDrawable(null);
				coverView.setTag(coverUrl);
				if (sp != null) {
					// Only a book whose query appears in the owner's groups list gets its badge
					// view passed to showUpdateBadge, and the search stops at the first match.
					for (SearchParams info : this.owner.groups) {
						if (sp.getQuery().equals(info.getQuery())) {
							BookshelfExpandableAdapter.showUpdateBadge(
									this.owner, sp, v);
							break;
						}
					}

					if (format != null && !format.equals("")) {
						coverView.setBackgroundDrawable(this.owner.context
								.getResources().getDrawable(
										R.drawable.image_histrory_txt));
					} else if (coverUrl != null && !"".equals(coverUrl)) {
						if (coverUrl.startsWith("http://")) {
							this.owner.imageLoader.loadCover(coverUrl,
									coverView);
						} else {
							this.owner.imageLoader
									.loadCover(AppUtils.getBaseUrl()
											+ coverUrl, coverView);
						}
					}
				}

				// Click and long-click are set on every book cell and removed again in edit mode,
				// where only the delete button reacts. Each bind creates new listeners holding the
				// current position.
				convertView.setOnLongClickListener(new ShelfGridLongClickListener(this,childPosition));
				convertView.setOnClickListener(new ShelfGridClickListener(this,childPosition));
				if (owner.editMode == 1) {
					holder.deleteButton.setVisibility(View.VISIBLE);
					holder.deleteButton
					.setOnClickListener(new ShelfGridDeleteClickListener(this,childPosition));
					convertView.setOnClickListener(null);
					convertView.setOnLongClickListener(null);
				} else {
					holder.deleteButton.setVisibility(View.INVISIBLE);
				}

			} else {
				// Filler cells reset every part and drop both listeners, so a view recycled from a
				// book cell keeps none of that book's content or actions.
				holder.coverBackground.setVisibility(View.INVISIBLE);
				holder.updateIcon.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.INVISIBLE);
				holder.cover.setBackgroundDrawable(null);
				holder.cover.setTag(null);
				holder.nameText.setText("");
				holder.incNameText.setVisibility(View.INVISIBLE);
				holder.presetIcon.setVisibility(View.GONE);
				convertView.setOnClickListener(null);
				convertView.setOnLongClickListener(null);
			}

		} catch (Exception e) {
			// Any binding error is printed and the cell is returned as far as it was bound.
			e.printStackTrace();
			return convertView;
		}
		return convertView;
	}


}
