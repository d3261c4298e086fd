/*
 * Applies or fetches a font chosen in the font list. Position 0, and a downloaded font whose file
 * exists, are applied at once: the name is stored in the reader settings and reselected in the
 * adapter. A downloaded font with a missing file is reset and queued again, and a font already in
 * the loader is removed from it. Any other font is saved and queued with a continue callback. The
 * host's fontChanged flag guards the handler against re-entry.
 */
package com.galdarix.android.view.readbook.view;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.android.common.database.FontDao;
import com.galdarix.android.common.log.ErrorLogger;
import com.galdarix.android.common.log.FontLoader;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.model.FontInfo;
import com.galdarix.android.view.reader.view.adapter.FontListAdapter;

import java.util.ArrayList;
import java.util.List;

final class FontItemClickListener
implements AdapterView.OnItemClickListener {
	private List fontList;
	final FontListAdapter fontPicker;
	final ReadBookMenu host;

	FontItemClickListener(ReadBookMenu menu, List fonts, FontListAdapter adapter) {
		super();
		this.host = menu;
		this.fontList = fonts;
		this.fontPicker = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parentView, View itemView,
			int position, long id) {
		// fontChanged is cleared at the end of this same call, so it blocks only nested calls, not
		// the later download callbacks.
		if(!this.host.fontChanged) {
			this.host.fontChanged = true;
			FontInfo font = (FontInfo) this.fontList.get(position);
			// Position 0 skips the file check and is applied without looking on disk.
			if(position == 0) {
				ErrorLogger.INSTANCE.appendLog(
						"[READ-SET-CHANGEFONT-FONT="
						+ font.getName() + "]", false);
				this.host.activity.getSettings().setTitle(font.getName());
				this.fontPicker.selectFont(font.getName());
				this.fontPicker.refresh();
			}
			else if(100 == font.getState()) {
				// The folder is AppPaths.fontDir when storage is mounted, otherwise the fixed
				// path; the file sought is the name plus ".ttf" under the external storage path.
				String fontDir = Boolean.valueOf(AppUtils.isSdCardMounted()).
						booleanValue() ? AppPaths.fontDir
						: "/haier/font/";
				if(FileUtils.fileExists(AppUtils.getExternalStoragePath() + fontDir,
						font.getName() + ".ttf")) {
					ErrorLogger.INSTANCE.appendLog(
							"[READ-SET-CHANGEFONT-FONT="
							+ font.getName() + "]", false);
					this.host.activity.getSettings().setTitle(
							font.getName());
					this.fontPicker.selectFont(font.getName());
					this.fontPicker.refresh();
				}
				else {
					// the font file is gone, so download it again
					font.setDeleted(true);
					font.setState(0);
					List fonts = new ArrayList();
					fonts.add(font);
					ErrorLogger.INSTANCE.appendLog(
							"[READ-SET-CHANGEFONT-DOWNLOADFONT="
							+ font.getName() + "]", false);
					FontDao.saveFonts(fonts);
					FontLoader.getInstance().addFont(
							font, new FontDownloadCallback(this));
				}
			}
			else if(FontLoader.getInstance().hasFont(font.getName())) {
				FontLoader.getInstance().removeFont(font.getName());
			}
			else {
				font.setDeleted(true);
				List pendingFonts = new ArrayList();
				pendingFonts.add(font);
				// A stored state of 0 is logged as a fresh download, any other state as a
				// continue; both are saved and queued the same way.
				if(FontDao.loadFont(
						font.getName()).getState() == 0) {
					ErrorLogger.INSTANCE.appendLog(
							"[READ-SET-CHANGEFONT-DOWNLOADFONT="
							+ font.getName() + "]", false);
				}
				else {
					ErrorLogger.INSTANCE.appendLog(
							"[READ-SET-CHANGEFONT-CONTINUE]", false);
				}

				FontDao.saveFonts(pendingFonts);
				FontLoader.getInstance().addFont(
						font, new FontContinueCallback(this));
			}

			this.host.fontChanged = false;
		}
	}
}
