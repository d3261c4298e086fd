package com.galdarix.android.view.reader.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.view.reader.BookActivity;
import com.galdarix.android.view.reader.view.controls.ImageMenu;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Image element to display.
 */
public final class ImageElement extends PageElement {

    /**
     * Image entry name in ZIP file.
     */
    private String entryName = "";

    /**
     * Zip path.
     */
    private String zipPath = "";

    /**
     * Image.
     * Null when not loaded yet.
     */
    private Bitmap bitmap = null;

    /**
     * Flag indicates whether the image has been scaled.
     */
    private boolean scaled = false;

    /**
     * Image click menu.
     * Null until the image is touched or after the menu is dismissed.
     */
    ImageMenu menu = null;

    /**
     * Menu left.
     */
    private float menuX;

    /**
     * Menu top.
     */
    private float menuY;

    /**
     * Menu width.
     */
    private float menuWidth;

    /**
     * Menu height.
     */
    private float menuHeight;

    /**
     * Scales the image to display.
     *
     * @param width Width.
     * @param height Height.
     */
    public final void scale(final float width, final float height) {
        // Scales only once, because scaling again would multiply the size by the ratio a second
        // time.
        if (!scaled) {
            scaled = true;
            // scale image size with ratio of the smaller side
            final float setTo = width > height ? height : width;
            final float ratio = setTo / 480;
            setWidth(getWidth() * ratio);
            setHeight(ratio * getHeight());
        }
    }

    @Override
    public final void draw(final Canvas canvas, final Paint paint) {
        // load bitmap from file
        if (null == bitmap) {
            InputStream is = null;
            ZipFile zipFile = null;
            try {
                // The bitmap is decoded again from the archive on every draw, because it is
                // recycled right after drawing.
                zipFile = new ZipFile(zipPath);
                is = zipFile.getInputStream(new ZipEntry(entryName));

                // decode bitmap from the zip entry
                bitmap = BitmapFactory.decodeStream(is);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != zipFile) {
                    try {
                        zipFile.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // fall back to default image
        if (null == bitmap) {
            // If the archive read or the decode fails, the bundled default image is used.
            bitmap = BitmapFactory.decodeResource(ApplicationData.instance.getResources(), R.drawable.img_book_defult);
        }

        // draw bitmap
        if (null != bitmap) {
            final int srcWidth = bitmap.getWidth();
            final int srcHeight = bitmap.getHeight();
            final Rect src = new Rect(0, 0, srcWidth, srcHeight);
            // The image is stretched into the element bounds. Float coordinates are truncated to
            // whole pixels.
            final Rect dst = new Rect((int) getX(), (int) getY(), (int) (getX() + getWidth()), (int) (getY() + getHeight()));
            canvas.drawBitmap(bitmap, src, dst, paint);
            // The bitmap is freed straight after drawing to limit memory use, at the cost of
            // decoding it on each draw.
            bitmap.recycle();
            bitmap = null;
        }
    }

    public final boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            try {
                // Only one menu exists at a time. A second tap while the menu is open reuses it
                // and only resets the dismiss listener.
                if (null == menu) {
                    // remember current bounds for the menu
                    menuX = getX();
                    menuY = getY();
                    menuWidth = getWidth();
                    menuHeight = getHeight();

                    // create menu
                    menu = new ImageMenu(BookActivity.getInstance(), zipPath, entryName, menuX, menuY,
                            menuWidth, menuHeight);
                }
                menu.setDismissListener(new MenuDismissListener(this));
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Always returns false, so the event is not consumed.
            return false;
        }
        return false;
    }

    /**
     * Sets zip file path.
     *
     * @param path File path.
     */
    public final void setZipPath(final String path) {
        this.zipPath = path;
    }

    /**
     * Sets entry name.
     *
     * @param entry Entry name.
     */
    public final void setEntryName(final String entry) {
        this.entryName = entry;
    }

    @Override
    public final PageElement copy() {
        // The zip path is copied, so a copy reads its image from the same archive.
        final ImageElement copy = new ImageElement();
        copy.setIndex(getIndex());
        copy.setHeight(getHeight());
        copy.setWidth(getWidth());
        copy.setLink(getLink());
        copy.entryName = entryName;
        copy.zipPath = zipPath;
        copy.scaled = scaled;
        return copy;
    }

    @Override
    public final void recycle() {
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }
        entryName = null;
        setLink(null);
    }
}
