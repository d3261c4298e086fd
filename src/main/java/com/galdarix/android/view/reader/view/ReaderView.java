/*
 * Holds the reader's page layout metrics and paints, all derived in applyStyle from a ViewStyle
 * and the display size. The public fields start at zero or null until applyStyle runs, and each
 * call overwrites them. An exception stops the computation part way, so fields from earlier steps
 * keep their new values.
 */
package com.galdarix.android.view.reader.view;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.galdarix.android.common.database.FontDao;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.FontInfo;
import com.galdarix.android.model.ViewStyle;
import com.galdarix.android.view.reader.BookActivity;

public final class ReaderView {
	private BookActivity activity;
	public float density;
	public int fillColor = 0;
	public float paragraphSpacing = 0.0F;
	public float charSpacing = 0.0F;
	public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint headerPaint = null;
	public Paint footerPaint = null;
	public float contentWidth;
	public float contentHeight;
	public float textLeft;
	public float textTop;
	public float pageWidth;
	public float pageHeight;
	public float lastColumnGap = 0.0F;
	public int textSize;
	public int pageCapacity = 0;
	public float extraSpace = 0F;
	public int statusBarHeight = 0;
	public float leftPadding = 0F;
	public float rightPadding = 0F;
	public int headerBlockHeight = 0;
	public int marginTop = 0;
	private int marginTopSmall = 0;
	public int footerMaxWidth = 0;
	public int smallTextSize = 0;
	private int footerBlockHeight = 0;
	public int footerMarginTop = 0;
	private int footerMarginSmall = 0;
	public int footerTextSize = 0;
	/**
	 * Paragraph spacing as a fraction of text size, picked by the style's gravity value 0, 1 or 2.
	 */
	private float[] spacingRatios;

	public ReaderView(BookActivity activity) {
		spacingRatios = (new float[] { 0.3F, 0.5F, 0.7F });
		this.activity = activity;
	}

	public final void applyStyle(ViewStyle viewStyle) {
		try {
			if (viewStyle.isChecked()) {
				// A checked style reserves 25 dp for the status bar, and that amount is taken off
				// the page height below.
				statusBarHeight = AppUtils.dpToPx(25F);
			} else {
				statusBarHeight = 0;
			}
			fillColor = viewStyle.getFillColor();
			pageWidth = activity.getWindowManager().getDefaultDisplay()
					.getWidth();
			pageHeight = activity.getWindowManager().getDefaultDisplay()
					.getHeight() - statusBarHeight;
			marginTop = AppUtils.dpToPx(21F);
			marginTopSmall = AppUtils.dpToPx(14F);
			footerMaxWidth = AppUtils.dpToPx(120F);
			smallTextSize = AppUtils.dpToPx(12F);
			headerBlockHeight = marginTop + smallTextSize + marginTopSmall;
			footerMarginTop = AppUtils.dpToPx(25F);
			footerMarginSmall = AppUtils.dpToPx(14F);
			footerTextSize = AppUtils.dpToPx(12F);
			footerBlockHeight = footerMarginTop + smallTextSize
					+ footerMarginSmall;
			// The style's mode is the text size in dp. For example, gravity 1 makes the paragraph
			// spacing 0.5 times the pixel size, truncated to an int.
			textSize = AppUtils.dpToPx((float) viewStyle.getMode());
			paragraphSpacing = (int) (textSize * spacingRatios[viewStyle
					.getGravity()]);
			leftPadding = AppUtils.dpToPx(24F);
			rightPadding = AppUtils.dpToPx(24F);
			textPaint.setTextSize(textSize);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setColor(viewStyle.getBorderColor());
			// If a stored font fails to load, the title is reset to default and saved, and the
			// paint keeps its previous typeface for this call.
			if (viewStyle.getTitle().equals("default")) {
				textPaint.setTypeface(Typeface.SANS_SERIF);
			} else {
				try {
					FontInfo font = FontDao.loadFont(viewStyle.getTitle());
					if (font == null) {
						textPaint.setTypeface(Typeface.SANS_SERIF);
					} else if (AppUtils.isSdCardMounted()) {
						textPaint.setTypeface(Typeface.createFromFile(AppUtils
								.getExternalStoragePath()
								+ AppPaths.fontDir
								+ font.getName() + ".ttf"));
					} else {
						textPaint.setTypeface(Typeface.createFromFile(AppUtils
								.getExternalStoragePath()
								+ "/haier/font/"
								+ font.getName() + ".ttf"));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					viewStyle.setTitle("default");
					PreferenceStore.saveReaderSettings(viewStyle);
				}
			}
			// The header and footer paints copy the body paint, so they share its typeface and
			// alignment but use the small size.
			headerPaint = new Paint(textPaint);
			headerPaint.setTextSize(smallTextSize);
			headerPaint.setColor(viewStyle.getBorderColor());
			footerPaint = new Paint(textPaint);
			footerPaint.setTextSize(smallTextSize);
			footerPaint.setColor(viewStyle.getBorderColor());
			textLeft = leftPadding;
			contentWidth = pageWidth - leftPadding - rightPadding;
			// j is one less than the number of whole characters per line. For example, 1000 px of
			// content with 50 px text gives j = 19 and charSpacing = (1000 - 950) / 18, about
			// 2.78.
			int j = (int) (contentWidth / textSize - 1F);
			charSpacing = (contentWidth - j * textSize) / (j - 1);
			contentHeight = pageHeight
					- footerMarginTop
					- footerTextSize
					- footerMarginSmall
					- marginTop
					- smallTextSize
					- marginTopSmall;
			textTop = footerBlockHeight;
			lastColumnGap = contentWidth - textSize;
			// Capacity is lines per page times characters per line. For example, height 1500, text
			// 50 and spacing 25 give 1525 / 75, which truncates to 20 lines; 20 lines times 20
			// characters is 400.
			pageCapacity = (int) ((contentHeight + paragraphSpacing) / (textSize + paragraphSpacing))
					* (int) (contentWidth / textSize);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
