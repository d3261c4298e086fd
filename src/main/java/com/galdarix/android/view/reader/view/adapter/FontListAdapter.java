/*
 * Shows each font as one plain text row in the font dialog, marking the font in use and the
 * progress of a download. The listener methods change the selection and redraw the list.
 */
package com.galdarix.android.view.reader.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.android.model.FontInfo;
import com.galdarix.android.view.reader.view.font.FontSelectListener;

import java.util.List;

/**
 * The typeface list of the font dialog: one row per font, with the download progress of a font
 * being fetched and a mark on the font in use.
 */
public final class FontListAdapter extends BaseAdapter implements FontSelectListener {

	private Context context;

	private List<FontInfo> fonts;

	private String currentFont;

	public FontListAdapter(Context context, List<FontInfo> fonts, String currentFont) {
		this.context = context;
		this.fonts = fonts;
		this.currentFont = currentFont;
	}

	@Override
	public int getCount() {
		return fonts.size();
	}

	@Override
	public Object getItem(int position) {
		return fonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row only when it is a TextView.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		FontInfo font = fonts.get(position);
		// The label is getCoverUrl when that is non-empty, else the name.
		String name = font.getCoverUrl() != null && font.getCoverUrl().length() > 0 ? font.getCoverUrl() : font.getName();
		// States 1 to 99 show as a percentage, e.g. 42 adds "  42%"; 0 and 100 add nothing.
		if (font.getState() > 0 && font.getState() < 100) {
			name += "  " + font.getState() + "%";
		}
		// Marked when the name equals the current font, or when both the path and the current font
		// are default.
		if (font.getName().equals(currentFont) || "default".equals(font.getPath()) && "default".equals(currentFont)) {
			name += "  \u2714";
		}
		view.setText(name);
		view.setTextSize(18);
		view.setTextColor(0xFF444444);
		view.setPadding(24, 24, 24, 24);
		return view;
	}

	@Override
	public void selectFont(String name) {
		// Only records the choice; refresh must follow for the mark to move.
		currentFont = name;
	}

	@Override
	public void refresh() {
		notifyDataSetChanged();
	}
}
