/*
 * Draws a page-curl turn on a Canvas from one touch point and one page corner. onTouchDown picks a
 * direction from where the press lands (0 left half, 1 upper right quarter, 2 lower right
 * quarter), clamps the point and fixes the corner. onTouchMove moves the point, and onTouchUp
 * decides snapBack and hands this object to a CurlAnimationTask thread. Each frame, drawPages
 * derives the fold geometry into shared PointF fields and then calls four draw helpers in a fixed
 * order; drawBackPage builds pagePath first, and the other three clip against it.
 */
package com.galdarix.android.view.reader.view.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

import javax.microedition.khronos.opengles.GL10;

/**
 *     仿真翻页动画
 */
public final class PageCurlAnimation extends PageAnimation {
	/**
	 * Two-stop gradient colors: dark runs from opaque to transparent, light from transparent to
	 * alpha 0xB0, edge from alpha 0x80 to transparent.
	 */
	private int[] darkShadowColors;
	private int[] lightShadowColors;
	private int[] edgeShadowColors;
	private int cornerY = 0;
	/**
	 * pagePath outlines the curled-away region with the corner inside it; foldPath is scratch that
	 * each draw helper rebuilds before use.
	 */
	private Path pagePath;
	private Path foldPath;
	PointF touchPoint;
	/**
	 * Fold geometry rewritten by drawPages each frame: midPoint and midRightPoint are where the
	 * perpendicular bisector of touch and corner meets the corner's two edges, bottomPoint and
	 * rightPoint lie half as far again from the corner and start the two curves, and the control
	 * points finish the curl outline.
	 */
	private PointF bottomPoint;
	private PointF midPoint;
	private PointF bottomControl;
	private PointF curveControl;
	private PointF rightPoint;
	private PointF midRightPoint;
	private PointF rightControl;
	private PointF foldControl;
	private Matrix shadowMatrix;
	/**
	 * Row-major 3x3 values for shadowMatrix; only the four linear terms are rewritten, so the last
	 * entry stays 1 and both translations stay 0.
	 */
	private float[] matrixValues;
	private float edgeWidth;
	private float edgeHeight;
	/**
	 * Touch-to-corner distance, which scales every shadow band width.
	 */
	private float curlLength;
	/**
	 * View diagonal, used as band length so a rotated band still spans any edge.
	 */
	private float diagonal;
	private float angle;
	private GradientDrawable shadowRightLeftDark;
	private GradientDrawable shadowLeftRightDark;
	private GradientDrawable shadowRightLeftLight;
	private GradientDrawable shadowLeftRightLight;
	private GradientDrawable edgeShadowLeftRight;
	private GradientDrawable edgeShadowRightLeft;
	private GradientDrawable edgeShadowTopBottom;
	private GradientDrawable edgeShadowBottomTop;
	private Paint shadowPaint;
	/**
	 * Always viewWidth after onTouchDown, so every direction curls from the right edge.
	 */
	private int cornerX;
	int direction = 0;
	int duration = 1500;
	private int backgroundColor = 0xFFFFFFFF;

    public PageCurlAnimation(int _w, int _h, int _background) {
		darkShadowColors = new int[] { 0xFF111111, 0x00111111 };
		lightShadowColors = new int[] { 0x00333333, 0xB0333333 };
		edgeShadowColors = new int[] { 0x80111111, 0x00111111 };

		pagePath = new Path();
		foldPath = new Path();
		touchPoint = new PointF();
		bottomPoint = new PointF();
		midPoint = new PointF();
		bottomControl = new PointF();
		curveControl = new PointF();
		rightPoint = new PointF();
		midRightPoint = new PointF();
		rightControl = new PointF();
		foldControl = new PointF();
		shadowMatrix = new Matrix();
		matrixValues = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 1.0f };
		edgeWidth = 0;
		edgeHeight = 0;

		shadowRightLeftDark = new GradientDrawable(Orientation.RIGHT_LEFT, darkShadowColors);
		shadowRightLeftDark.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		shadowLeftRightDark = new GradientDrawable(Orientation.LEFT_RIGHT, darkShadowColors);
		shadowLeftRightDark.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		shadowRightLeftLight = new GradientDrawable(Orientation.RIGHT_LEFT, lightShadowColors);
		shadowRightLeftLight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		shadowLeftRightLight = new GradientDrawable(Orientation.LEFT_RIGHT, lightShadowColors);
		shadowLeftRightLight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		edgeShadowLeftRight = new GradientDrawable(Orientation.LEFT_RIGHT, edgeShadowColors);
		edgeShadowLeftRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		edgeShadowRightLeft = new GradientDrawable(Orientation.RIGHT_LEFT, edgeShadowColors);
		edgeShadowRightLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		edgeShadowTopBottom = new GradientDrawable(Orientation.TOP_BOTTOM, edgeShadowColors);
		edgeShadowTopBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		edgeShadowBottomTop = new GradientDrawable(Orientation.BOTTOM_TOP, edgeShadowColors);
		edgeShadowBottomTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		shadowPaint = new Paint();
		shadowPaint.setStyle(Paint.Style.FILL);
		ColorMatrix mShadowColor = new ColorMatrix();
		// Each color channel is scaled to 0.55 and raised by 80, and alpha is scaled to 0.2, so
		// the mirrored flap shows faded.
		mShadowColor.set(new float[] { 0.55f, 0, 0, 0, 80.0f, 0, 0.55f, 0, 0, 80.0f, 0, 0, 0.55f, 0, 80.0f, 0, 0, 0, 0.2f, 0 });
		shadowPaint.setColorFilter(new ColorMatrixColorFilter(mShadowColor));

		viewWidth = _w;
		viewHeight = _h;
		backgroundColor = _background;
		// These derivations must match onSizeChanged.
		diagonal = (float) Math.hypot(_w, _h);
		this.edgeWidth = _w / 10;
		this.edgeHeight = _h / 6;
	}
	
	/**
	 * Intersects line AB with line CD written as y = a·x + b, so x = (b1 − b2)/(a2 − a1). When
	 * that gives NaN, a fixed point far beyond the right side (direction 0) or the left side
	 * (directions 1 and 2) near the top or bottom edge is returned instead, so drawing can go on.
	 * A new PointF is returned on every call.
	 */
	private PointF computeIntersection(PointF A, PointF B, PointF C, PointF D) {
		double dd1 = (B.y - A.y);
		double dd2 = (B.x - A.x);
		float a1 = (float) (dd1 / dd2);
		float b1 = (A.x * B.y - B.x * A.y) / (A.x - B.x);
		float a2 = (D.y - C.y) / (D.x - C.x);
		float b2 = (C.x * D.y - D.x * C.y) / (C.x - D.x);
		PointF ansPointF = new PointF();
		ansPointF.x = ((b1 - b2) / (a2 - a1));
		ansPointF.y = (a1 * ansPointF.x + b1);
		if (Float.isNaN(ansPointF.x) || Float.isNaN(ansPointF.y)) {
			switch (direction) {
				case 0 :
					ansPointF.x = viewWidth + viewWidth / 2;
					ansPointF.y = 1;
					break;
				case 1 :
					ansPointF.x = -viewWidth / 2;
					ansPointF.y = 1;
					break;
				case 2 :
					ansPointF.x = -viewWidth / 2;
					ansPointF.y = viewHeight - 1;
					break;
			}
		}

		return ansPointF;
	}

	/**
	 * An x exactly on either side edge is moved 1 px inside. Direction 0 pins y to 0.1, just below
	 * the top edge, so the turn bends along the top; directions 1 and 2 clamp y to [1, viewHeight
	 * − 1]. Keeping the point off the corner's edges keeps cornerX − middleX and cornerY − middleY
	 * non-zero in drawPages.
	 */
	void setTouchPoint(double x, double y) {
		try {	
			if (x == viewWidth) {
				touchPoint.x = viewWidth - 1;
			} else if (x == 0) {
				touchPoint.x = 1;
			} else {
				touchPoint.x = (float) x;
			}
	
			switch (direction) {
				case 0 : {
					touchPoint.y = 0.1f;
				}break;
				case 1 :
				case 2 : {
					if (y > (viewHeight - 1)) {
						touchPoint.y = viewHeight - 1;
					} else if (y < 1) {
						touchPoint.y = 1;
					} else {
						touchPoint.y = (float) y;
					}
				}break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the flap's cast shadow as two gradient bands outside pagePath, one along the side from
	 * touch to midPoint and one along the side from touch to midRightPoint. Each band is clipped
	 * to a quadrilateral that starts at a point beside the touch, then drawn curlLength/10 wide
	 * after the canvas is rotated onto that side.
	 */
	private void drawCurlShadow(Canvas canvas) {
		double acuteAngle = 0.0f;
		switch (direction) {
			case 0 :
				acuteAngle = Math.PI / 4
						- Math.atan2(midPoint.y - touchPoint.y, touchPoint.x - midPoint.x);
				break;
			case 1 :
				acuteAngle = Math.PI / 4
						- Math.atan2(midPoint.y - touchPoint.y, touchPoint.x - midPoint.x);
				break;
			case 2 :
				acuteAngle = Math.PI / 4
						- Math.atan2(touchPoint.y - midPoint.y, touchPoint.x - midPoint.x);
				break;
		}

		// For curlLength 300, the side point lies 42.4 px from the touch and each band is 30 px
		// wide.
		double d1 = curlLength / 10 * 1.414 * Math.cos(acuteAngle);
		double d2 = curlLength / 10 * 1.414 * Math.sin(acuteAngle);
		float x = (float) (touchPoint.x + d1);
		float y = 0;
		switch (direction) {
			case 0 :
				y = (float) (touchPoint.y + d2);
				break;
			case 1 :
				y = (float) (touchPoint.y + d2);
				break;
			case 2 :
				y = (float) (touchPoint.y - d2);
				break;
		}

		foldPath.reset();
		foldPath.moveTo(x, y);
		foldPath.lineTo(touchPoint.x, touchPoint.y);
		foldPath.lineTo(midPoint.x, midPoint.y);
		foldPath.lineTo(bottomPoint.x, bottomPoint.y);
		foldPath.close();
		canvas.save();
		// XOR against the full clip keeps only the area outside pagePath, so the shadow never
		// covers the flap.
		canvas.clipPath(pagePath, Region.Op.XOR);
		canvas.clipPath(foldPath, Region.Op.INTERSECT);

		int left = 0;
		int right = 0;
		GradientDrawable mCurrentPageShadow = null;
		switch (direction) {
			case 0 :
				left = (int) midPoint.x;
				right = (int) (midPoint.x + curlLength / 10);
				mCurrentPageShadow = edgeShadowLeftRight;
				break;
			case 1 :
				left = (int) midPoint.x;
				right = (int) (midPoint.x + curlLength / 10);
				mCurrentPageShadow = edgeShadowLeftRight;
				break;
			case 2 :
				left = (int) (midPoint.x - curlLength / 10);
				right = (int) midPoint.x + 1;
				mCurrentPageShadow = edgeShadowRightLeft;
				break;
		}
		float degree = (float) Math.toDegrees(Math.atan2(touchPoint.x - midPoint.x, midPoint.y
				- touchPoint.y));

		canvas.rotate(degree, midPoint.x, midPoint.y);

		mCurrentPageShadow.setBounds(left, (int) (midPoint.y - diagonal), right, (int) (midPoint.y));// 左上及右下角的xy坐标值,构成一个矩形
		mCurrentPageShadow.draw(canvas);
		canvas.restore();

		foldPath.reset();
		foldPath.moveTo(x, y);
		foldPath.lineTo(touchPoint.x, touchPoint.y);
		foldPath.lineTo(midRightPoint.x, midRightPoint.y);
		foldPath.lineTo(rightPoint.x, rightPoint.y);
		foldPath.close();
		canvas.save();
		canvas.clipPath(pagePath, Region.Op.XOR);
		canvas.clipPath(foldPath, Region.Op.INTERSECT);
		// For this band, left and right hold y values, used as the band's top and bottom.
		switch (direction) {
			case 0 :
				left = (int) midRightPoint.y;
				right = (int) (midRightPoint.y + curlLength / 10);
				mCurrentPageShadow = edgeShadowTopBottom;
				break;
			case 1 :
				left = (int) midRightPoint.y;
				right = (int) (midRightPoint.y + curlLength / 10);
				mCurrentPageShadow = edgeShadowTopBottom;
				break;
			case 2 :
				left = (int) (midRightPoint.y - curlLength / 10);
				right = (int) (midRightPoint.y + 1);
				mCurrentPageShadow = edgeShadowBottomTop;
				break;
		}
		degree = (float) Math.toDegrees(Math.atan2(midRightPoint.y - touchPoint.y, midRightPoint.x
				- touchPoint.x));
		canvas.rotate(degree, midRightPoint.x, midRightPoint.y);
		float temp;
		// When midRightPoint lies above the view, its distance is measured one height lower; past
		// the diagonal, the band is moved left by that distance.
		if (midRightPoint.y < 0)
			temp = midRightPoint.y - viewHeight;
		else
			temp = midRightPoint.y;

		int hmg = (int) Math.hypot(midRightPoint.x, temp);
		if (hmg > diagonal)
			mCurrentPageShadow.setBounds((int) (midRightPoint.x - curlLength / 10) - hmg, left,
					(int) (midRightPoint.x + diagonal) - hmg, right);
		else
			mCurrentPageShadow.setBounds((int) (midRightPoint.x - diagonal), left,
					(int) (midRightPoint.x), right);

		mCurrentPageShadow.draw(canvas);
		canvas.restore();
	}

	/**
	 * Draws the flat part of the turning page. pagePath runs from bottomPoint along a curve bent
	 * by midPoint to curveControl, through the touch point to foldControl, along a curve bent by
	 * midRightPoint to rightPoint, then to the corner; the bitmap is drawn only outside it.
	 */
	private void drawBackPage(Canvas canvas, Bitmap bitmap) {
		pagePath.reset();
		pagePath.moveTo(bottomPoint.x, bottomPoint.y);
		pagePath.quadTo(midPoint.x, midPoint.y, curveControl.x, curveControl.y);
		pagePath.lineTo(touchPoint.x, touchPoint.y);
		pagePath.lineTo(foldControl.x, foldControl.y);
		pagePath.quadTo(midRightPoint.x, midRightPoint.y, rightPoint.x, rightPoint.y);
		pagePath.lineTo(cornerX, cornerY);
		pagePath.close();
		canvas.save();
		canvas.clipPath(pagePath, Region.Op.XOR);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.restore();
	}

	/**
	 * Shows the revealed page inside pagePath and between the curve midpoints and the corner. A
	 * dark band a quarter of curlLength wide is then rotated by angle about bottomPoint; it lies
	 * on the far side of bottomPoint from the corner in direction 2.
	 */
	private void drawFrontShadow(Canvas canvas, Bitmap bitmap) {
		foldPath.reset();
		foldPath.moveTo(bottomPoint.x, bottomPoint.y);
		foldPath.lineTo(bottomControl.x, bottomControl.y);
		foldPath.lineTo(rightControl.x, rightControl.y);
		foldPath.lineTo(rightPoint.x, rightPoint.y);
		foldPath.lineTo(cornerX, cornerY);
		foldPath.close();
		int left = 0;
		int right = 0;
		GradientDrawable mFolderShadowDrawable = null;
		switch (direction) {
			case 0 :
				left = (int) bottomPoint.x;
				right = (int) (bottomPoint.x + curlLength / 4);
				mFolderShadowDrawable = shadowLeftRightDark;
				break;
			case 1 :
				left = (int) bottomPoint.x;
				right = (int) (bottomPoint.x + curlLength / 4);
				mFolderShadowDrawable = shadowLeftRightDark;
				break;
			case 2 :
				left = (int) (bottomPoint.x - curlLength / 4);
				right = (int) bottomPoint.x;
				mFolderShadowDrawable = shadowRightLeftDark;
				break;
		}
		canvas.save();
		canvas.clipPath(pagePath);
		canvas.clipPath(foldPath, Region.Op.INTERSECT);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.rotate(angle, bottomPoint.x, bottomPoint.y);
		mFolderShadowDrawable.setBounds(left, (int) bottomPoint.y, right,
				(int) (bottomPoint.y + diagonal));
		mFolderShadowDrawable.draw(canvas);
		canvas.restore();
	}

	private void drawCurlEdge(Canvas canvas, Bitmap bitmap) {
		try {
			int left;
			int right;
			GradientDrawable mBackShadowDrawable = null;
			float kg1, kg2;
			// offset is half the shorter curve span; for midPoint.x 675 and bottomPoint.x 612.5,
			// (int)1287.5 / 2 is 643 by integer division, so xgd is 32.
			float xgd = Math.abs(((int) (bottomPoint.x + midPoint.x) / 2 - midPoint.x));
			float ygd = Math.abs(((int) (rightPoint.y + midRightPoint.y) / 2 - midRightPoint.y));
			float offset = Math.min(xgd, ygd);
			foldPath.reset();
			foldPath.moveTo(rightControl.x, rightControl.y);
			foldPath.lineTo(bottomControl.x, bottomControl.y);
			foldPath.lineTo(curveControl.x, curveControl.y);
			foldPath.lineTo(touchPoint.x, touchPoint.y);
			foldPath.lineTo(foldControl.x, foldControl.y);
			foldPath.close();
			canvas.save();
			canvas.clipPath(pagePath);
			canvas.clipPath(foldPath, Region.Op.INTERSECT);
			switch (direction) {
				case 0 :
				case 1 :
					left = (int) (bottomPoint.x - 1);
					right = (int) (bottomPoint.x + offset + 2);
					mBackShadowDrawable = shadowLeftRightLight;
					break;
				case 2 :
					left = (int) (bottomPoint.x - offset - 1);
					right = (int) (bottomPoint.x + 1);
					mBackShadowDrawable = shadowRightLeftLight;
					break;
				default :
					left = right = 0;
					break;
			}

			// kg1 and kg2 are the cosine and sine of the fold line from midPoint to midRightPoint;
			// the matrix terms below mirror across a line with that direction.
			kg1 = (float) Math.hypot(cornerX - midPoint.x, midRightPoint.y - cornerY);
			kg1 = (cornerX - midPoint.x) / kg1;
			kg2 = (float) Math.hypot(cornerX - midPoint.x, midRightPoint.y - cornerY);
			kg2 = (midRightPoint.y - cornerY) / kg2;

			// reflection of the page across the fold line
			matrixValues[0] = 1 - 2 * kg2 * kg2;
			matrixValues[1] = 2 * kg1 * kg2;
			matrixValues[3] = matrixValues[1];
			matrixValues[4] = 1 - 2 * kg1 * kg1;

			shadowMatrix.reset();
			shadowMatrix.setValues(matrixValues);
			// Translating by −midPoint before and +midPoint after makes the mirror line pass
			// through midPoint instead of the origin.
			shadowMatrix.preTranslate(-midPoint.x, -midPoint.y);
			shadowMatrix.postTranslate(midPoint.x, midPoint.y);
			
			canvas.drawBitmap(bitmap, shadowMatrix, shadowPaint);
			canvas.rotate(angle, bottomPoint.x, bottomPoint.y);
			mBackShadowDrawable.setBounds(left, (int) bottomPoint.y, right, (int) (bottomPoint.y + diagonal));// 左上及右下角的xy坐标值,构成一个矩形
			mBackShadowDrawable.draw(canvas);
			canvas.restore();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void stopAnimation() {
		animating = false;
	}

	/**
	 * A press at y 700 in direction 2 on a 1200-high view (edgeHeight 200) becomes y 1000, so the
	 * curl starts near a corner. cornerY then comes from the stored point: 0 for directions 0 and
	 * 1, viewHeight for direction 2.
	 */
	@Override
	public final void onTouchDown(float x, float y) {
		try {
			animating = false;
			dragging = false;
			if (x < viewWidth / 2) {
				direction = 0;
			} else {
				if (x >= viewWidth / 2 && y < viewHeight / 2) {
					direction = 1;
				} else {
					direction = 2;
				}
			}
	
			switch (direction) {
				case 0 : {
					if (y > edgeHeight) {
						y = edgeHeight;
					}
				}break;
				case 1 : {
					if (y > edgeHeight) {
						y = edgeHeight;
					}
				}break;
				case 2 : {
					if (y < viewHeight - edgeHeight) {
						y = viewHeight - edgeHeight;
					}
				}break;
			}
	
			setTouchPoint(x, y);
	
			x = touchPoint.x;
			y = touchPoint.y;
	
			cornerX = viewWidth;
			if (y <= viewHeight / 2) {
				cornerY = 0;
			} else {
				cornerY = viewHeight;
			}
	
			listener.requestRedraw();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the size-derived fields exactly as the constructor does.
	 */
	@Override
	public final synchronized void onSizeChanged(int iL, int iT) {
		this.viewWidth = iL;
		this.viewHeight = iT;
		this.diagonal = (float) Math.hypot(iL, iT);
		this.edgeWidth = iL / 10;
		this.edgeHeight = iT / 6;
	}

	@Override
	public final void setBitmaps(Bitmap nowPage, Bitmap prevPage, Bitmap nextPage) {
	}

	/**
	 * With width 800, corner (800, 0) and touch (600, 100): middle is (700, 50), midPoint.x = 700
	 * − 50²/100 = 675, midRightPoint.y = 50 + 100²/50 = 250, bottomPoint.x = 612.5 and
	 * rightPoint.y = 375.
	 */
	@Override
	public final void drawPages(Canvas canvas, Bitmap _nextPage, Bitmap _nowPage, Bitmap _prevPage) {
		canvas.drawColor(backgroundColor);
		if (!animating && !dragging) {
			canvas.drawBitmap(_nowPage, 0, 0, null);
		} else {
			float middleX = (touchPoint.x + cornerX) / 2;
			float middleY = (touchPoint.y + cornerY) / 2;
			midPoint.x = (middleX - (cornerY - middleY) * (cornerY - middleY)
								/ (cornerX - middleX));
			midPoint.y = cornerY;
			midRightPoint.x = cornerX;
			midRightPoint.y = (middleY - (cornerX - middleX) * (cornerX - middleX)
								/ (cornerY - middleY));
			bottomPoint.x = midPoint.x - (cornerX - midPoint.x) / 2;
			bottomPoint.y = cornerY;
			

			// While dragging, a curve start off the page pulls the touch toward the corner along
			// its line: both distances to the corner are scaled by viewWidth / bottomPoint.x, and
			// the geometry is recomputed. For example, a bottomPoint.x of −400 on an 800-wide view
			// becomes 1200, which shrinks the distances to two thirds.
			if ((bottomPoint.x < 0 || bottomPoint.x > viewWidth) && !animating) {
				if (bottomPoint.x < 0) {
					bottomPoint.x = viewWidth - bottomPoint.x;
				}

				float f1 = Math.abs(cornerX - touchPoint.x);
				float f2 = viewWidth * f1 / bottomPoint.x;
				touchPoint.x = Math.abs(cornerX - f2);

				float f3 = Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y) / f1;
				touchPoint.y = Math.abs(cornerY - f3);

				middleX = (touchPoint.x + cornerX) / 2;
				middleY = (touchPoint.y + cornerY) / 2;
				midPoint.x = (middleX - (cornerY - middleY) * (cornerY - middleY)
									/ (cornerX - middleX));
				midPoint.y = cornerY;
				midRightPoint.x = cornerX;
				midRightPoint.y = (middleY - (cornerX - middleX) * (cornerX - middleX)
									/ (cornerY - middleY));
				bottomPoint.x = midPoint.x - (cornerX - midPoint.x) / 2;
			}

			rightPoint.x = cornerX;
			rightPoint.y = midRightPoint.y - (cornerY - midRightPoint.y) / 2;
			// The curl sides run from the touch point through midPoint and midRightPoint and end
			// where they cross bottomPoint–rightPoint. bottomControl and rightControl are each
			// curve at t = 0.5, computed as (start + 2·control + end)/4.
			curveControl = computeIntersection(touchPoint, midPoint, bottomPoint, rightPoint);
			foldControl = computeIntersection(touchPoint, midRightPoint, bottomPoint, rightPoint);
			bottomControl.x = (bottomPoint.x + 2 * midPoint.x + curveControl.x) / 4;
			bottomControl.y = (2 * midPoint.y + bottomPoint.y + curveControl.y) / 4;
			rightControl.x = (rightPoint.x + 2 * midRightPoint.x + foldControl.x) / 4;
			rightControl.y = (2 * midRightPoint.y + rightPoint.y + foldControl.y) / 4;
			curlLength = (float) Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);
			angle = (float) Math.toDegrees(Math.atan2(midPoint.x - cornerX, midRightPoint.y
					- cornerY));
					
			// A NaN anywhere skips the curl for this frame, leaving only the background.
			if (Float.isNaN(touchPoint.x) || Float.isNaN(touchPoint.y)
					|| Float.isNaN(bottomPoint.x) || Float.isNaN(bottomPoint.y)
					|| Float.isNaN(midPoint.x) || Float.isNaN(midPoint.y)
					|| Float.isNaN(bottomControl.x) || Float.isNaN(bottomControl.y)
					|| Float.isNaN(curveControl.x) || Float.isNaN(curveControl.y)
					|| Float.isNaN(rightPoint.x) || Float.isNaN(rightPoint.y)
					|| Float.isNaN(midRightPoint.x) || Float.isNaN(midRightPoint.y)
					|| Float.isNaN(rightControl.x) || Float.isNaN(rightControl.y)
					|| Float.isNaN(foldControl.x) || Float.isNaN(foldControl.y)) {
				return;
			}
	
			// Direction 0 going back curls the previous page to reveal the current one; every
			// other case curls the current page over the next, whatever forward is in directions 1
			// and 2.
			if (direction == 0) {
				if (forward) {
					drawBackPage(canvas, _nowPage);
					drawFrontShadow(canvas, _nextPage);
					drawCurlShadow(canvas);
					drawCurlEdge(canvas, _nowPage);
				} else {
					drawBackPage(canvas, _prevPage);
					drawFrontShadow(canvas, _nowPage);
					drawCurlShadow(canvas);
					drawCurlEdge(canvas, _prevPage);
				}
			} else {
				drawBackPage(canvas, _nowPage);
				drawFrontShadow(canvas, _nextPage);
				drawCurlShadow(canvas);
				drawCurlEdge(canvas, _nowPage);
			}
		}
	}

	@Override
	public final void drawGl(GL10 gl) {
	}

	@Override
	public final void setForward(boolean _forward) {
		this.forward = _forward;
	}

	@Override
	public final void recycle() {
		
	}

	@Override
	public final void onTouchMove(float x, float y) {
		try {
			dragging = true;
			setTouchPoint(x, y);
			listener.requestRedraw();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A direction-0 drag snaps back when going forward, or when going back and released within
	 * edgeWidth of the left edge. A right-side drag snaps back when released within edgeWidth of
	 * the right edge, for example x > 720 on an 800-wide view. A tap without a drag never snaps
	 * back.
	 */
	@Override
	public final void onTouchUp(float x, float y) {
		try {
			animating = true;
			if (direction == 0 && dragging && forward) {
				snapBack = true;
			} else if (direction == 0 && dragging && x < edgeWidth && !forward) {
				snapBack = true;
			} else if ((direction == 1 || direction == 2) && x > viewWidth - edgeWidth && dragging) {
				snapBack = true;
			} else {
				snapBack = false;
			}
	
			dragging = false;
			Thread task = new Thread(new CurlAnimationTask(this));
			task.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
