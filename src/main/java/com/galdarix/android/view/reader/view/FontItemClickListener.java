/*
 * Handles taps in the reader's font list, either applying a ready font or saving a font and
 * queuing it on the shared font loader. Position 0 is applied directly by name. A font in state
 * 100 is applied if its .ttf file exists; otherwise it is reset and downloaded again. For any
 * other font, the loader's entry is removed if it already holds that name; if not, the font is
 * saved and queued again. The loader's callbacks later refresh the list on the UI thread.
 */
package com.galdarix.android.view.reader.view;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.common.database.FontDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.log.FontLoader;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.model.FontInfo;
import com.galdarix.android.view.reader.view.font.FontSelectListener;

import java.util.ArrayList;
import java.util.List;

final class FontItemClickListener implements AdapterView.OnItemClickListener {
	private List<FontInfo> fonts;
	final ReadMenuController menu;
	final FontSelectListener callback;

	FontItemClickListener(ReadMenuController menu, List<FontInfo> fonts,
			FontSelectListener callback) {
		this.menu = menu;
		this.fonts = fonts;
		this.callback = callback;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// fontChanged is set while the tap is handled and cleared at the end, so a tap that
		// arrives while it is set does nothing.
		if (!menu.fontChanged) {
			menu.fontChanged = true;
			FontInfo font = fonts.get(position);
			if (position == 0) {
				ErrorLogger.INSTANCE.appendLog("[READ-SET-CHANGEFONT-FONT="
						+ font.getName() + "]", false);
				menu.activity.getSettings().setTitle(font.getName());
				callback.selectFont(font.getName());
				callback.refresh();
			} else if (100 == font.getState()) {
				// The file name is the font name plus .ttf; for example, a font named Kai is
				// looked up as Kai.ttf in this directory.
				String fontpath = AppUtils.getExternalStoragePath() + "/haier/font/";
				boolean fontExists = FileUtils.fileExists(fontpath,
						font.getName() + ".ttf");
				if (fontExists) {
					ErrorLogger.INSTANCE.appendLog(
							"[READ-SET-CHANGEFONT-FONT=" + font.getName() + "]",
							false);
					menu.activity.getSettings().setTitle(font.getName());
					callback.selectFont(font.getName());
					callback.refresh();
				} else {
					// The file is missing although the state is 100, so the font is marked
					// deleted, its state is reset to 0 and it is saved before a new download.
					font.setDeleted(true);
					font.setState(0);
					List<FontInfo> fonts = new ArrayList<FontInfo>();
					fonts.add(font);
					ErrorLogger.INSTANCE
							.appendLog(
									"[READ-SET-CHANGEFONT-DOWNLOADFONT="
											+ font.getName() + "]", false);
					FontDao.saveFonts(fonts);
					FontLoader.getInstance().addFont(font,
							new FontDownloadCallback(this));
				}
			} else {
				FontLoader fontLoader = FontLoader.getInstance();
				if (fontLoader.hasFont(font.getName())) {
					fontLoader.removeFont(font.getName());
				} else {
					font.setDeleted(true);
					List<FontInfo> fonts = new ArrayList<FontInfo>();
					fonts.add(font);
					// The stored state only picks the log tag; both branches save and queue the
					// font in the same way.
					FontInfo f = FontDao.loadFont(font.getName());
					if (f.getState() == 0) {
						ErrorLogger.INSTANCE.appendLog(
								"[READ-SET-CHANGEFONT-DOWNLOADFONT="
										+ font.getName() + "]", false);
					} else {
						ErrorLogger.INSTANCE.appendLog(
								"[READ-SET-CHANGEFONT-CONTINUE]", false);
					}
					new FontDao().saveFonts(fonts);
					fontLoader.addFont(font, new FontResumeCallback(this));
				}
			}
			menu.fontChanged = false;
		}
	}
}
