/*
 * Loads a cover bitmap off the UI thread for CoverImageLoader. doInBackground looks for the file
 * on disk and downloads it when it is missing. It then scales the bitmap and stores it in the
 * owner's shared cache under the URL. onPostExecute sets the bitmap as the view's background only
 * while the view's tag still equals this URL, because the view may be given another URL tag while
 * the task runs.
 */
package com.galdarix.android.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.exception.CodedException;

final class CoverLoadTask extends AsyncTask {

    private CoverImageLoader owner = null;
    private View view = null;
    private String url = "";

    public CoverLoadTask(CoverImageLoader pOwner, View pView, String str) {
        super();
        owner = pOwner;
        view = pView;
        url = str;
    }

    private Bitmap loadCoverBitmap() {
        String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
        String dir = "";
        if (AppUtils.isSdCardMounted()) {
            dir = AppPaths.coverDir;
        } else {
            dir = "/haier/cover/";
        }
        Bitmap bitmap = AppUtils.decodeBitmap(ApiClient.findFile(dir + filename));
        // Download cover and add to cache.
        if (bitmap == null) {
            try {
                ApiClient.downloadFile(url, dir, filename);
                String existFile = ApiClient.findFile(dir + filename);
                if (existFile != null) {
                    bitmap = AppUtils.decodeBitmap(existFile);
                }
            } catch (CodedException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Scaling and caching run even when neither the disk lookup nor the download produced a
        // bitmap.
        Bitmap scaledBitmap = AppUtils.scaleBitmap(bitmap, AppUtils.dpToPx(74.0F), AppUtils.dpToPx(86.0F));
        owner.cache.put(url, scaledBitmap);
        return scaledBitmap;
    }

    @Override
    protected final Object doInBackground(final Object[] arg0) {
        return loadCoverBitmap();
    }

    @Override
    protected final void onPostExecute(final Object result) {
        Bitmap bitmap;
        bitmap = (Bitmap) result;
        if (bitmap != null) {
            try {
                // Apply only when the view's tag still matches this URL.
                if (view != null && url.equals(view.getTag())) {
                    view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
