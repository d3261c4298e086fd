/*
 * Reads one zip entry as a bitmap and shows it in a full-screen focusable popup over translucent
 * black, centered on the activity window. A default drawable is shown when nothing decodes. A tap
 * dismisses the popup, and each dismissal is passed to the listener if one is set.
 */
package com.galdarix.android.view.reader.view.controls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galdarix.android.R;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shows a tapped page image on its own over the page, from its entry in the chapter's zip file;
 * a tap closes it.
 */
public final class ImageMenu implements View.OnClickListener, PopupWindow.OnDismissListener {

	private PopupWindow popup;

	private ImageMenuListener listener = null;

	public ImageMenu(Activity activity, String zipPath, String entryName, float x, float y, float width, float height) {
		Bitmap bitmap = null;
		// Any failure opening the zip or the entry leaves bitmap null, as does a null result from
		// decodeStream, so the default drawable is shown.
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			InputStream is = zipFile.getInputStream(new ZipEntry(entryName));
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			zipFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView view = new ImageView(activity);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(R.drawable.img_book_defult);
		}
		view.setBackgroundColor(0xCC000000);
		view.setOnClickListener(this);
		popup = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popup.setOnDismissListener(this);
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * The popup is already showing once the constructor returns, so a listener set here only hears
	 * later dismissals.
	 */
	public void setDismissListener(ImageMenuListener l) {
		listener = l;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}

	@Override
	public void onDismiss() {
		if (listener != null) {
			listener.onDismiss();
		}
	}
}
