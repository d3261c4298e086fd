/*
 * Lets the user pick a font colour and a background colour, each from a hue-by-saturation board
 * and a brightness bar. When the button is released, both colours and the six marker positions go
 * to a callback. onSizeChanged lays out the six rows that onDraw paints and onTouchEvent
 * hit-tests. All marker positions share a 0..256 scale that colorOf turns into HSV. Without init
 * the callback stays null and the button does nothing.
 */
package com.galdarix.android.view.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.ViewStyle;

/**
 * Custom theme colours: for the font and for the background, a board of hue (across) and
 * saturation (down) and a bar of brightness; a preview of both and an OK button that hands the
 * colours and the marker positions (0..256 each) to the callback. The positions are kept in the
 * reader settings, so the markers come back where they were left.
 */
public final class ColorPickerView extends View {

	/**
	 * The first label is drawn in the font colour over the background colour as the preview; the
	 * second is the button caption.
	 */
	private static final String[] LABELS = { "字体颜色 Aa", "确定" };

	private PageTransformCallback callback;

	/** Marker positions: font hue, font saturation, background hue, background saturation, font brightness, background brightness. */
	private float[] marks = new float[6];

	/**
	 * Six stacked rows set by onSizeChanged: preview, font board, font bar, background board,
	 * background bar, button; null until the first layout.
	 */
	private RectF[] areas = new RectF[6];

	/**
	 * Row the current touch began in, or -1; it is kept through move and up, so a drag that leaves
	 * the row still moves its marker.
	 */
	private int active = -1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPickerView(Context context) {
		super(context);
	}

	/**
	 * Copies the six positions from the settings in the order of marks and keeps the callback; it
	 * does not redraw.
	 */
	public final void init(ViewStyle settings, PageTransformCallback transformCallback) {
		callback = transformCallback;
		marks[0] = settings.getWidth();
		marks[1] = settings.getHeight();
		marks[2] = settings.getMaxWidth();
		marks[3] = settings.getMaxHeight();
		marks[4] = settings.getCornerRadius();
		marks[5] = settings.getElevation();
	}

	/**
	 * Hue is scaled to 0..360 degrees, saturation to 0..1 and value to 1 minus darkness, so
	 * darkness 0 is full brightness; e.g. 128, 64, 64 give hue 180, saturation 0.25, value 0.75.
	 */
	private int colorOf(float hue, float saturation, float darkness) {
		return Color.HSVToColor(new float[] { hue * 360 / 256, saturation / 256, 1 - darkness / 256 });
	}

	private int fontColor() {
		return colorOf(marks[0], marks[1], marks[4]);
	}

	private int backgroundColor() {
		return colorOf(marks[2], marks[3], marks[5]);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs: always screen width by 276 dp.
		setMeasuredDimension(AppUtils.getScreenWidth(), AppUtils.dpToPx(276));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Rows are 36, 48, 16, 48, 16 and 36 dp tall with 8 dp gaps, starting 12 dp down and inset
		// 12 dp at each side, so they end at 252 dp inside the 276 dp height.
		float pad = AppUtils.dpToPx(12);
		float y = pad;
		float[] heights = { 36, 48, 16, 48, 16, 36 };
		for (int i = 0; i < areas.length; i++) {
			float height = AppUtils.dpToPx(heights[i]);
			areas[i] = new RectF(pad, y, w - pad, y + height);
			y += height + AppUtils.dpToPx(8);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEEEEEE);
		paint.setShader(null);
		paint.setTextSize(AppUtils.dpToPx(16));
		paint.setColor(backgroundColor());
		canvas.drawRect(areas[0], paint);
		paint.setColor(fontColor());
		canvas.drawText(LABELS[0], areas[0].left + AppUtils.dpToPx(8), areas[0].bottom - AppUtils.dpToPx(10), paint);
		drawBoard(canvas, areas[1], marks[0], marks[1], marks[4]);
		drawBar(canvas, areas[2], marks[0], marks[1], marks[4]);
		drawBoard(canvas, areas[3], marks[2], marks[3], marks[5]);
		drawBar(canvas, areas[4], marks[2], marks[3], marks[5]);
		paint.setShader(null);
		paint.setColor(0xFF888888);
		canvas.drawRect(areas[5], paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(LABELS[1], areas[5].centerX() - paint.measureText(LABELS[1]) / 2, areas[5].bottom - AppUtils.dpToPx(10), paint);
	}

	private void drawBoard(Canvas canvas, RectF r, float hue, float saturation, float darkness) {
		// Seven hues from 0 to 360 degrees make the strip wrap back to red; the white overlay
		// fades downward, so the top is unsaturated, matching the marker placed at saturation/256
		// of the height.
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] { i * 60, 1, 1 });
		}
		paint.setShader(new LinearGradient(r.left, 0, r.right, 0, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(r, paint);
		paint.setShader(new LinearGradient(0, r.top, 0, r.bottom, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(r, paint);
		paint.setShader(null);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(r.left + hue / 256 * r.width(), r.top + saturation / 256 * r.height(), AppUtils.dpToPx(5), paint);
		paint.setStyle(Paint.Style.FILL);
	}

	private void drawBar(Canvas canvas, RectF r, float hue, float saturation, float darkness) {
		// Fades from the chosen hue and saturation at full brightness to black; the red tick sits
		// at darkness/256 of the width.
		paint.setShader(new LinearGradient(r.left, 0, r.right, 0, colorOf(hue, saturation, 0), Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(r, paint);
		paint.setShader(null);
		paint.setColor(Color.RED);
		float x = r.left + darkness / 256 * r.width();
		canvas.drawRect(x - 2, r.top, x + 2, r.bottom, paint);
	}

	/**
	 * Clamps a coordinate to a 0..256 position; e.g. x 150 in a row from 50 with width 200 gives
	 * 128.
	 */
	private static float position(float value, float start, float length) {
		return Math.max(0, Math.min(256, (value - start) / length * 256));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			active = -1;
			// The search starts at 1, so the preview row takes no touch.
			for (int i = 1; i < areas.length; i++) {
				if (areas[i] != null && areas[i].contains(x, y)) {
					active = i;
				}
			}
		}
		switch (active) {
		case 1:
		case 3:
			// Boards store hue from x in the slot before the row index and saturation from y at
			// the row index: row 1 sets 0 and 1, row 3 sets 2 and 3.
			marks[active - 1] = position(x, areas[active].left, areas[active].width());
			marks[active] = position(y, areas[active].top, areas[active].height());
			break;
		case 2:
			marks[4] = position(x, areas[2].left, areas[2].width());
			break;
		case 4:
			marks[5] = position(x, areas[4].left, areas[4].width());
			break;
		case 5:
			// Only a release inside the button fires, so sliding off it cancels.
			if (event.getAction() == MotionEvent.ACTION_UP && areas[5].contains(x, y) && callback != null) {
				callback.onPageTransform(fontColor(), backgroundColor(), marks[0], marks[1], marks[2], marks[3], marks[4], marks[5]);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}
}
