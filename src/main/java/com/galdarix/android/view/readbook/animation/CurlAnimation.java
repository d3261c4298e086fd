/*
 * Draws a page-curl turn. A touch picks one of three regions and the page corner to lift. Each
 * frame, draw derives the fold geometry from touchPoint and that corner and paints four layers in
 * order: the flat part of the top page, the revealed page beneath with an edge shadow, shadows
 * along the fold, and the mirrored back of the lifted flap. onTouchDown sets touchRegion and the
 * corner, onTouchMove moves touchPoint, and onTouchUp starts a background runnable. The point and
 * path fields are shared state rewritten by draw and read by the private draw helpers, so the
 * helpers depend on draw having filled them first.
 */
package com.galdarix.android.view.readbook.animation;

import android.content.Context;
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
import android.widget.Scroller;

/**
 * 仿真翻页效果
 */
public final class CurlAnimation extends PageAnimation {

    /**
     * Angle in degrees taken from atan2 of A's and E's offsets to the corner; the edge and back
     * shadow strips are rotated by it around anchorPoint.
     */
    private float cornerAngle;
    /**
     * Straight-line distance from touchPoint to the lifted corner; strip widths are fractions of
     * it, a tenth for the fold shadows and a quarter for the edge shadow.
     */
    private float dragDistance;
    /**
     * Always set to width by onTouchDown, so only corners on the right edge are lifted.
     */
    private int cornerX;
    private int[] edgeShadowColors = {(int) 0xff111111, (int) 0x00111111};
    private int[] backShadowColors = {(int) 0x00333333, (int) 0xb0333333};
    private int[] foldShadowColors = {0x80111111, 0x00111111};
    // 拖拽点对应的页脚
    private int cornerY = 0;
    /**
     * Outline of the lifted flap plus the area it uncovers; drawNextPage rebuilds it and every
     * later helper in the same frame clips against it.
     */
    private Path frontPath = new Path();
    /**
     * Scratch path that each shadow helper rebuilds as its own clip polygon.
     */
    private Path foldPath = new Path();
    /**
     * Current position of the dragged corner; package-private, so other classes in this package
     * can read or move it.
     */
    PointF touchPoint = new PointF();
    /**
     * anchorPoint, controlPointA and curveEndC define the quadratic curve along the corner's
     * horizontal edge. cornerPointD, controlPointE and curveEndG define the curve along its
     * vertical edge. shadowPointB and shadowPointF are the midpoints of those two curves.
     */
    private PointF anchorPoint = new PointF();
    private PointF controlPointA = new PointF();
    private PointF shadowPointB = new PointF();
    private PointF curveEndC = new PointF();
    private PointF cornerPointD = new PointF();
    private PointF controlPointE = new PointF();
    private PointF shadowPointF = new PointF();
    private PointF curveEndG = new PointF();
    /**
     * Gradient pairs differ only in orientation. The Forward and Down variants serve regions 0 and
     * 1; the Reverse and Up variants serve region 2, whose corner is at the bottom.
     */
    private GradientDrawable edgeShadowReverse;
    private GradientDrawable edgeShadowForward;
    private GradientDrawable backShadowReverse;
    private GradientDrawable backShadowForward;
    private GradientDrawable foldShadowForward;
    private GradientDrawable foldShadowReverse;
    private GradientDrawable foldShadowDown;
    private GradientDrawable foldShadowUp;
    /**
     * Page diagonal, used as a length long enough for any shadow strip to cross the whole page.
     */
    private float diagonal;
    private Paint darkenPaint;
    // bend矩阵
    private Matrix shadowMatrix = new Matrix();
    // bend矩阵的值
    private float[] matrixValues = {0, 0, 0, 0, 0, 0, 0, 0, 1.0f};
    /**
     * onTouchDown confines the starting y to within edgeHeight of the lifted edge, and onTouchUp
     * compares the release x against edgeWidth.
     */
    private float edgeWidth = 0;
    private float edgeHeight = 0;

    // 触点区域：0 左半区，1 右上半区，2 右下半区
    int touchRegion = 0;

    protected int duration = 1500;

    /**
     * @param ctx        上下文
     * @param width      屏幕宽
     * @param height     屏幕高
     * @param background 背景色
     */
    public CurlAnimation(Context ctx, int width, int height, int background) {
        this.width = width;
        this.height = height;
        this.bgColor = background;
        // 计算对角线
        this.diagonal = (float) Math.hypot(width, height);

        // 拖拽热区大小
        edgeWidth = width / 10;
        edgeHeight = height / 6;

        // Each GradientDrawable fades linearly from the first to the second color of its array in
        // the named direction.
        edgeShadowReverse = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, edgeShadowColors);
        edgeShadowReverse.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        edgeShadowForward = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, edgeShadowColors);
        edgeShadowForward.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backShadowReverse = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, backShadowColors);
        backShadowReverse.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        backShadowForward = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, backShadowColors);
        backShadowForward.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldShadowForward = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, foldShadowColors);
        foldShadowForward.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldShadowReverse = new GradientDrawable(
                GradientDrawable.Orientation.RIGHT_LEFT, foldShadowColors);
        foldShadowReverse.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        foldShadowDown = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, foldShadowColors);
        foldShadowDown.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldShadowUp = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, foldShadowColors);
        foldShadowUp.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // 翻起页背面绘制用的画笔
        darkenPaint = new Paint();
        darkenPaint.setStyle((Paint.Style.FILL));
        ColorMatrix drawMatrix = new ColorMatrix();
        // The ColorMatrix rows map each RGB channel to 0.55 × c + 80 and alpha to 0.2 × alpha, so
        // a channel of 255 becomes about 220, 0 becomes 80, and the drawn back face is mostly
        // transparent.
        drawMatrix.set(new float[]{0.55f, 0, 0, 0, 80.0f, 0, 0.55f, 0, 0, 80.0f, 0, 0, 0.55f, 0, 80.0f,
                0, 0, 0, 0.2f, 0});
        darkenPaint.setColorFilter(new ColorMatrixColorFilter(drawMatrix));

        this.scroller = new Scroller(ctx);
    }


    // 求解直线P1P2和直线P3P4的交点坐标
    private PointF computeIntersection(PointF p1, PointF p2, PointF p3, PointF p4) {
        // Writes the result into a new PointF, which draw stores in curveEndC or curveEndG,
        // replacing the previous instances.
        PointF CrossPoint = new PointF();
        // 二元函数通式： y=ax+b
        float a1 = (p2.y - p1.y) / (p2.x - p1.x);
        float b1 = ((p1.x * p2.y) - (p2.x * p1.y)) / (p1.x - p2.x);

        float a2 = (p4.y - p3.y) / (p4.x - p3.x);
        float b2 = ((p3.x * p4.y) - (p4.x * p3.y)) / (p3.x - p4.x);
        CrossPoint.x = (b2 - b1) / (a1 - a2);
        CrossPoint.y = a1 * CrossPoint.x + b1;

        // On NaN the intersection becomes a fixed point off the page: (width + width/2, 1) for
        // region 0, (−width/2, 1) for region 1 and (−width/2, height − 1) for region 2, where
        // width/2 is integer division.
        if (Float.valueOf(CrossPoint.x).isNaN() || Float.valueOf(CrossPoint.y).isNaN()) {
            switch (touchRegion) {
                case 0:
                    CrossPoint.x = width + width / 2;
                    CrossPoint.y = 1;
                    break;
                case 1:
                    CrossPoint.x = -width / 2;
                    CrossPoint.y = 1;
                    break;
                case 2:
                    CrossPoint.x = -width / 2;
                    CrossPoint.y = height - 1;
                    break;
            }
        }

        return CrossPoint;
    }

    // 翻页动画
    private void startAutoFlip() {
        // Each call starts a new thread running PageSwapRunnable for this animation, and the
        // caller does not wait for it.
        Thread task = new Thread(new PageSwapRunnable(this));
        task.start();
    }

    /**
     * Draws two shadow strips cast outside frontPath along the flap edges touchPoint–A and
     * touchPoint–E, each strip a tenth of dragDistance wide.
     */
    private void drawFoldShadow(Canvas canvas) {
        double angle;
        int left;
        int right;
        GradientDrawable foldDrawable;
        switch (touchRegion) {
            case 0:
                // angle is 45° minus the direction from A to touchPoint, with y flipped for
                // regions 0 and 1. Moving 1.414 × dragDistance/10 along it gives the outer wedge
                // point (x, y); for dragDistance 500 the strip is 50 px wide and the point lies
                // about 70.7 px away.
                angle = Math.PI / 4 - Math.atan2(controlPointA.y - touchPoint.y, touchPoint.x
                        - controlPointA.x);
                break;
            case 1:
                angle = Math.PI / 4 - Math.atan2(controlPointA.y - touchPoint.y, touchPoint.x
                        - controlPointA.x);
                break;
            case 2:
                angle = Math.PI / 4 - Math.atan2(touchPoint.y - controlPointA.y, touchPoint.x
                        - controlPointA.x);
                break;
            default:
                angle = 0;
        }

        double d1 = (dragDistance / 10) * 1.414 * Math.cos(angle);
        double d2 = (dragDistance / 10) * 1.414 * Math.sin(angle);
        // 与翻动前坐标的绝对距离
        float x = (float) (touchPoint.x + d1);
        float y;
        switch (touchRegion) {
            case 0:
                y = (float) (touchPoint.y + d2);
                break;
            case 1:
                y = (float) (touchPoint.y + d2);
                break;
            case 2:
                y = (float) (touchPoint.y - d2);
                break;
            default:
                y = 0;
        }
        // First wedge: (x, y), touchPoint, A, anchorPoint.
        foldPath.reset();
        foldPath.moveTo(x, y);
        foldPath.lineTo(touchPoint.x, touchPoint.y);
        foldPath.lineTo(controlPointA.x, controlPointA.y);
        foldPath.lineTo(anchorPoint.x, anchorPoint.y);
        foldPath.close();
        canvas.save();
        // With the full-canvas clip, XOR against frontPath leaves only the area outside it;
        // intersecting with the wedge confines the shadow to that wedge on the flat page.
        canvas.clipPath(frontPath, Region.Op.XOR);
        canvas.clipPath(foldPath, Region.Op.INTERSECT);
        switch (touchRegion) {
            case 0:
                left = (int) (controlPointA.x);
                right = (int) (controlPointA.x + dragDistance / 10);
                foldDrawable = foldShadowForward;
                break;
            case 1:
                left = (int) (controlPointA.x);
                right = (int) (controlPointA.x + dragDistance / 10);
                foldDrawable = foldShadowForward;
                break;
            case 2:
                left = (int) (controlPointA.x - dragDistance / 10);
                right = (int) (controlPointA.x) + 1;
                foldDrawable = foldShadowReverse;
                break;
            default:
                foldDrawable = null;
                left = 0;
                right = 0;
        }
        // Rotates the canvas about A by the direction of touchPoint–A, so the axis-aligned strip
        // from left to right, rising a diagonal above A.y, lies along that flap edge.
        float rotateDegrees = (float) Math.toDegrees(Math.atan2(touchPoint.x
                - controlPointA.x, controlPointA.y - touchPoint.y));
        canvas.rotate(rotateDegrees, controlPointA.x, controlPointA.y);
        foldDrawable.setBounds(left, (int) (controlPointA.y - diagonal), right,
                (int) (controlPointA.y));
        foldDrawable.draw(canvas);
        canvas.restore();

        // Second wedge: (x, y), touchPoint, E, D. Here left and right hold vertical extents, which
        // become the top and bottom of the strip after rotating about E.
        foldPath.reset();
        foldPath.moveTo(x, y);
        foldPath.lineTo(touchPoint.x, touchPoint.y);
        foldPath.lineTo(controlPointE.x, controlPointE.y);
        foldPath.lineTo(cornerPointD.x, cornerPointD.y);
        foldPath.close();
        canvas.save();
        canvas.clipPath(frontPath, Region.Op.XOR);
        canvas.clipPath(foldPath, Region.Op.INTERSECT);
        switch (touchRegion) {
            case 0:
                left = (int) (controlPointE.y);
                right = (int) (controlPointE.y + dragDistance / 10);
                foldDrawable = foldShadowDown;
                break;
            case 1:
                left = (int) (controlPointE.y);
                right = (int) (controlPointE.y + dragDistance / 10);
                foldDrawable = foldShadowDown;
                break;
            case 2:
                left = (int) (controlPointE.y - dragDistance / 10);
                right = (int) (controlPointE.y + 1);
                foldDrawable = foldShadowUp;
                break;
            default:
                break;
        }
        canvas.rotate((float) Math.toDegrees(Math.atan2(controlPointE.y - touchPoint.y,
                controlPointE.x - touchPoint.x)), controlPointE.x, controlPointE.y);
        // distance2 is E's distance from the origin, with E.y shifted by −height when E lies above
        // the page. If it exceeds diagonal, both horizontal bounds shift left by distance2.
        // Otherwise the strip spans exactly one diagonal ending at E.x.
        float distance = controlPointE.y < 0 ? controlPointE.y - height : controlPointE.y;
        int distance2 = (int) (Math.hypot(controlPointE.x, distance));
        if (distance2 > diagonal) {
            foldDrawable.setBounds((int) (controlPointE.x - dragDistance / 10) - distance2,
                    left, (int) (controlPointE.x + diagonal) - distance2, right);
        } else {
            foldDrawable.setBounds((int) (controlPointE.x - diagonal), left,
                    (int) (controlPointE.x), right);
        }
        foldDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 画翻页区域以外的页面部分
     *
     * @param canvas 画布
     */
    private void drawNextPage(Canvas canvas, Bitmap next) {
        // start「clip -> drawBitmap」
        frontPath.reset();
        // frontPath runs from anchorPoint along the curve through A to C, straight to touchPoint
        // and G, along the curve through E to D, then to the lifted corner; it encloses the flap
        // and the area the flap uncovers.
        frontPath.moveTo(anchorPoint.x, anchorPoint.y);
        frontPath.quadTo(controlPointA.x, controlPointA.y, curveEndC.x, curveEndC.y);
        frontPath.lineTo(touchPoint.x, touchPoint.y);
        frontPath.lineTo(curveEndG.x, curveEndG.y);
        frontPath.quadTo(controlPointE.x, controlPointE.y, cornerPointD.x, cornerPointD.y);
        frontPath.lineTo(cornerX, cornerY);
        frontPath.close();
        canvas.save();
        // With the full clip, XOR draws the bitmap everywhere except inside frontPath, which is
        // the part of the top page still lying flat.
        canvas.clipPath(frontPath, Region.Op.XOR);
        canvas.drawBitmap(next, 0, 0, null);
        canvas.restore();
        // end「clip -> drawBitmap」
    }

    /**
     * 画翻起的页对应的底下显示的页面
     *
     * @param canvas 画布
     * @param bitmap 页面位图
     */
    private void drawEdgeShadow(Canvas canvas, Bitmap bitmap) {
        // The polygon anchor–B–F–D–corner, intersected with frontPath, is the uncovered area
        // between the curve midpoints and the corner, where the page beneath shows.
        foldPath.reset();
        foldPath.moveTo(anchorPoint.x, anchorPoint.y);
        foldPath.lineTo(shadowPointB.x, shadowPointB.y);
        foldPath.lineTo(shadowPointF.x, shadowPointF.y);
        foldPath.lineTo(cornerPointD.x, cornerPointD.y);
        foldPath.lineTo(cornerX, cornerY);
        foldPath.close();
        GradientDrawable edgeShadow;
        int left;
        int right;
        switch (touchRegion) {
            case 0:
                left = (int) (anchorPoint.x);
                right = (int) (anchorPoint.x + dragDistance / 4);
                edgeShadow = edgeShadowForward;
                break;
            case 1:
                left = (int) (anchorPoint.x);
                right = (int) (anchorPoint.x + dragDistance / 4);
                edgeShadow = edgeShadowForward;
                break;
            case 2:
                left = (int) (anchorPoint.x - dragDistance / 4);
                right = (int) (anchorPoint.x);
                edgeShadow = edgeShadowReverse;
                break;
            default:
                edgeShadow = null;
                left = 0;
                right = 0;
        }
        canvas.save();
        canvas.clipPath(frontPath);
        canvas.clipPath(foldPath, Region.Op.INTERSECT);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The strip is dragDistance/4 wide beside anchorPoint: to its right for the top corner, to
        // its left for region 2. For example, dragDistance 400 gives 100 px. It is rotated by
        // cornerAngle about anchorPoint and reaches a diagonal down from it.
        canvas.rotate(cornerAngle, anchorPoint.x, anchorPoint.y);
        edgeShadow.setBounds(left, (int) anchorPoint.y, right, (int) (anchorPoint.y + diagonal));
        edgeShadow.draw(canvas);
        canvas.restore();
    }

    private void drawBackShadow(Canvas canvas, Bitmap bitmap) {
        try {
            GradientDrawable backShadow;
            int left;
            int right;
            // fDegree is the back shadow's width: the smaller of A's distance to the truncated
            // midpoint of anchor–A and E's distance to the truncated midpoint of D–E. For example,
            // anchor.x 300 and A.x 500 give |400 − 500| = 100.
            float fDegree = Math.min(Math.abs((int) ((anchorPoint.x + controlPointA.x) / 2)
                    - controlPointA.x), Math.abs((int) ((cornerPointD.y + controlPointE.y) / 2)
                    - controlPointE.y));
            foldPath.reset();
            // Polygon F–B–C–touchPoint–G, inside frontPath, is the flap's visible back between the
            // curve midpoints and the dragged corner.
            foldPath.moveTo(shadowPointF.x, shadowPointF.y);
            foldPath.lineTo(shadowPointB.x, shadowPointB.y);
            foldPath.lineTo(curveEndC.x, curveEndC.y);
            foldPath.lineTo(touchPoint.x, touchPoint.y);
            foldPath.lineTo(curveEndG.x, curveEndG.y);
            foldPath.close();
            // 阴影画在贝塞尔曲线上
            canvas.save();
            canvas.clipPath(frontPath);
            canvas.clipPath(foldPath, Region.Op.INTERSECT);
            switch (touchRegion) {
                case 0:
                    left = (int) (anchorPoint.x - 1);
                    right = (int) (anchorPoint.x + fDegree + 2);
                    backShadow = backShadowForward;
                    break;
                case 1:
                    left = (int) (anchorPoint.x - 1);
                    right = (int) (anchorPoint.x + fDegree + 2);
                    backShadow = backShadowForward;
                    break;
                case 2:
                    left = (int) (anchorPoint.x - fDegree - 1);
                    right = (int) (anchorPoint.x + 1);
                    backShadow = backShadowReverse;
                    break;
                default:
                    right = 0;
                    backShadow = null;
                    left = 0;
            }

            // 创建反射矩阵
            float dis = (float) Math.hypot(cornerX - controlPointA.x, controlPointE.y
                    - cornerY);
            // (f6, f7) is the unit direction from A to E, that is, along the fold line, and the
            // four entries form the 2×2 reflection across a line with that direction. For example,
            // f6 = f7 ≈ 0.707 gives [[0,1],[1,0]]. Pre- and post-translating by A keep A fixed, so
            // the bitmap is mirrored across the fold.
            float f6 = (cornerX - controlPointA.x) / dis;
            float f7 = (controlPointE.y - cornerY) / dis;
            matrixValues[0] = 1 - 2 * f7 * f7;
            matrixValues[1] = 2 * f6 * f7;
            matrixValues[3] = matrixValues[1];
            matrixValues[4] = 1 - 2 * f6 * f6;

            shadowMatrix.reset();
            shadowMatrix.setValues(matrixValues);
            shadowMatrix.preTranslate(-controlPointA.x, -controlPointA.y);
            shadowMatrix.postTranslate(controlPointA.x, controlPointA.y);
            // darkenPaint's filter pulls the mirrored colors toward the 80–220 range and draws
            // them at a fifth of their alpha over the layers beneath.
            canvas.drawBitmap(bitmap, shadowMatrix, darkenPaint);

            canvas.rotate(cornerAngle, anchorPoint.x, anchorPoint.y);
            backShadow.setBounds(left, (int) anchorPoint.y, right, (int) (anchorPoint.y + diagonal));
            backShadow.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            // An exception here is printed and this layer is skipped; the layers already painted
            // in this frame stay.
            e.printStackTrace();
        }
    }

    // 更新手指触碰点位置
    final void updateTouchPoint(float x, float y) {
        // An x of exactly 0 or width is moved one pixel inward. With touchPoint.x equal to
        // cornerX, the term cornerX − f1 in draw would be zero.
        try {
            if (x == width) {
                this.touchPoint.x = width - 1;
            } else if (x == 0) {
                this.touchPoint.x = 1;
            } else {
                this.touchPoint.x = x;
            }
            // Region 0 pins y at 0.1, so its drags move only horizontally along the top edge and
            // never reach cornerY 0. Regions 1 and 2 clamp y to 1..height − 1, keeping
            // touchPoint.y off cornerY, which would make cornerY − f2 zero.
            switch (this.touchRegion) {
                case 0:
                    this.touchPoint.y = (float) 0.1;
                    break;
                case 1:
                case 2:
                    if (y > height - 1) {
                        this.touchPoint.y = height - 1;
                    } else if (y < 1) {
                        this.touchPoint.y = 1;
                    } else {
                        this.touchPoint.y = y;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onTouchDown(float x, float y) {
        try {
            // With both flags cleared, draw shows only the next bitmap until a move or a release
            // sets one of them.
            this.animating = false;
            this.dragging = false;

            // 修改翻页标志位
            if (x < (width / 2)) {
                // 左半区
                this.touchRegion = 0;
            } else if ((x >= (width / 2)) && y < (height / 2)) {
                // 右翻页，上半部区域
                this.touchRegion = 1;
            } else {
                // 右翻页，下半部区域
                this.touchRegion = 2;
            }

            switch (this.touchRegion) {
                // 左半区,触摸点限定
                case 0:
                    // The starting y is limited to the edgeHeight band at the top for regions 0
                    // and 1 and at the bottom for region 2. With height 1920 and edgeHeight 320, y
                    // 800 in region 1 becomes 320 and y 1000 in region 2 becomes 1600.
                    if (y > edgeHeight) {
                        y = edgeHeight;
                    }
                    break;
                // 右翻页，上半部区域,触摸点限定
                case 1:
                    if (y > edgeHeight) {
                        y = edgeHeight;
                    }
                    break;
                // 右翻页，下半部区域,触摸点限定
                case 2:
                    if (y < height - edgeHeight) {
                        y = height - edgeHeight;
                    }
                    break;
            }

            this.updateTouchPoint(x, y);

            // 计算拖拽点对应的拖拽脚
            float dragToX = touchPoint.x;
            float dragToY = touchPoint.y;
            // Because of the clamps, regions 0 and 1 always get cornerY 0 and region 2 gets
            // cornerY height.
            this.cornerX = width;
            if (dragToY <= height / 2) {
                this.cornerY = 0;
            } else {
                this.cornerY = height;
            }

            listener.onInvalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void draw(Canvas canvas, Bitmap current, Bitmap next, Bitmap background) {
        // With neither flag set, only next is shown flat; otherwise each frame recomputes the
        // whole fold from touchPoint and the corner.
        canvas.drawColor(this.bgColor);
        if (!animating && !dragging)
            canvas.drawBitmap(next, 0, 0, null);
        else {
            // 为了计算中心点(即对称轴的点)

            float f1 = (touchPoint.x + cornerX) / 2;
            float f2 = (touchPoint.y + cornerY) / 2;
            // 控制点A
            controlPointA.x = f1 - ((cornerY - f2) * (cornerY - f2)) / (cornerX - f1);
            controlPointA.y = cornerY;
            // E点
            controlPointE.x = cornerX;
            controlPointE.y = f2 - ((cornerX - f1) * (cornerX - f1)) / (cornerY - f2);

            // 贝塞尔曲线起点

            anchorPoint.x = controlPointA.x - (cornerX - controlPointA.x) / 2;
            anchorPoint.y = cornerY;
            // While dragging and not animating, an anchor outside 0..width scales the
            // touch-to-corner vector by width / anchor.x, after a negative anchor is first turned
            // into width − anchor.x. A, E and anchor are then recomputed. For example, width 1000,
            // touch.x 100 and anchor.x −200 → 1200 give fDisB 750, so touch.x becomes 250 and the
            // y distance shrinks by 750/900.
            if ((anchorPoint.x < 0 || anchorPoint.x > width) && !animating) {
                if (anchorPoint.x < 0) {
                    anchorPoint.x = width - anchorPoint.x;
                }

                // 重新计算触摸点
                float fDisA = Math.abs(cornerX - touchPoint.x);
                float fDisB = width * fDisA / anchorPoint.x;
                touchPoint.x = Math.abs(cornerX - fDisB);

                float fDisC = Math.abs(cornerX - touchPoint.x)
                        * Math.abs(cornerY - touchPoint.y) / fDisA;
                touchPoint.y = Math.abs(cornerY - fDisC);
                f1 = (touchPoint.x + cornerX) / 2;
                f2 = (touchPoint.y + cornerY) / 2;

                // 控制点点A
                controlPointA.x = f1 - ((cornerY - f2) * (cornerY - f2)) / (cornerX - f1);
                controlPointA.y = cornerY;
                // E点
                controlPointE.x = cornerX;
                controlPointE.y = f2 - ((cornerX - f1) * (cornerX - f1)) / (cornerY - f2);
                anchorPoint.x = controlPointA.x - (cornerX - controlPointA.x) / 2;
            }

            cornerPointD.x = cornerX;
            cornerPointD.y = controlPointE.y - (cornerY - controlPointE.y) / 2;

            // 贝塞尔曲线终点
            curveEndC = computeIntersection(touchPoint, controlPointA, anchorPoint, cornerPointD);
            curveEndG = computeIntersection(touchPoint, controlPointE, anchorPoint, cornerPointD);

            // B and F are each curve's point at t = ½; a quadratic from P0 through control P1 to
            // P2 gives (P0 + 2·P1 + P2)/4 there.
            shadowPointB.x = (anchorPoint.x + controlPointA.x * 2 + curveEndC.x) / 4;
            shadowPointB.y = (controlPointA.y * 2 + anchorPoint.y + curveEndC.y) / 4;
            shadowPointF.x = (cornerPointD.x + controlPointE.x * 2 + curveEndG.x) / 4;
            shadowPointF.y = (controlPointE.y * 2 + cornerPointD.y + curveEndG.y) / 4;

            // 勾股定理 计算直角边 求斜边
            dragDistance = (float) Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);

            cornerAngle = (float) Math.toDegrees(Math.atan2(controlPointA.x - cornerX,
                    controlPointE.y - cornerY));
            // If any point is NaN, for example after a zero denominator above, nothing is painted
            // over the background color this frame.
            boolean v = !Float.valueOf(touchPoint.x).isNaN() && !Float.valueOf(touchPoint.y).isNaN()
                    && !Float.valueOf(anchorPoint.x).isNaN()
                    && !Float.valueOf(anchorPoint.y).isNaN()
                    && !Float.valueOf(controlPointA.x).isNaN()
                    && !Float.valueOf(controlPointA.y).isNaN()
                    && !Float.valueOf(shadowPointB.x).isNaN()
                    && !Float.valueOf(shadowPointB.y).isNaN()
                    && !Float.valueOf(curveEndC.x).isNaN()
                    && !Float.valueOf(curveEndC.y).isNaN()
                    && !Float.valueOf(cornerPointD.x).isNaN()
                    && !Float.valueOf(cornerPointD.y).isNaN()
                    && !Float.valueOf(controlPointE.x).isNaN()
                    && !Float.valueOf(controlPointE.y).isNaN()
                    && !Float.valueOf(shadowPointF.x).isNaN()
                    && !Float.valueOf(shadowPointF.y).isNaN()
                    && !Float.valueOf(curveEndG.x).isNaN()
                    && !Float.valueOf(curveEndG.y).isNaN();

            // Layers must follow this order because every later helper clips against the frontPath
            // built by drawNextPage. In region 0 with forward false the bitmaps swap roles: next
            // lies flat and forms the flap back, while current is revealed beneath.
            if (v) {
                // 左半区
                if (touchRegion == 0) {
                    if (forward) {
                        drawNextPage(canvas, current);
                        drawEdgeShadow(canvas, next);
                        drawFoldShadow(canvas);
                        drawBackShadow(canvas, current);
                    } else {
                        drawNextPage(canvas, next);
                        drawEdgeShadow(canvas, current);
                        drawFoldShadow(canvas);
                        drawBackShadow(canvas, next);
                    }
                } else {
                    drawNextPage(canvas, current);
                    drawEdgeShadow(canvas, next);
                    drawFoldShadow(canvas);
                    drawBackShadow(canvas, current);
                }
            }


        }
    }

    @Override
    public final void setForward(boolean forward) {
        this.forward = forward;
    }

    @Override
    public final void onTouchMove(float x, float y) {
        try {
            // Setting dragging makes draw render the curl and enables its anchor correction;
            // touchPoint is clamped the same way as on touch down.
            this.dragging = true;
            this.updateTouchPoint(x, y);
            listener.onInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onTouchUp(float x, float y) {
        try {
            // Setting animating keeps draw rendering the curl after the finger lifts and turns off
            // the anchor correction there.
            this.animating = true;

            // 左半区
            if (touchRegion == 0 && dragging && forward) {
                this.dragging = false;
                startAutoFlip();
            } else if (touchRegion == 0 && dragging && x < edgeWidth && !forward) {
                this.dragging = false;
                listener.onDragCancelled();
                // 复原
                startAutoFlip();
            }
            // 右半区
            else if ((touchRegion == 1 || touchRegion == 2) && x > width - edgeWidth && dragging) {
                this.dragging = false;
                listener.onDragCancelled();
                startAutoFlip();
            } else {
                Thread task = new Thread(new PageFlipRunnable(this));
                task.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
