package com.galdarix.android.view.readbook.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Vector;

/**
 * <p>This reader reads the book in 32 KB chunks and decompresses the data if needed.
 * Class keeps two decoded chunks in an internal buffer.</p>
 */
public final class ChunkedBookReader extends BookFormat {
    private BookFile book = new BookFile();
    private Bitmap coverBitmap;
    private int windowStart;
    private int windowPages;
    private int windowSize;
    private byte[] buffer;

    private boolean pending;
    private int requestOffset;
    private int requestLength;

    private int targetWindow;
    private int direction;
    private boolean loading;
    private int pageCount;

    /**
     * Opens the book from a local file and loads the file index data.
     * @param url The local path of the book to open.
     * @throws Exception if the file cannot be parsed
     */
    public ChunkedBookReader(String url) throws Exception {
        boolean ok;
        ok = book.open(url);
        if (!ok) {
            book = null;
            throw new Exception();
        }
        // extract cover information
        try {
            if (book.getCoverImage() != null) {
                coverBitmap = decodeBitmap(book.getCoverImage(), book.getCoverImage().length);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The byte window is used only for plain books. Chunked books are read page by page
        // through getPageImage.
        if (!book.compressed && !book.encrypted) {
            windowPages = 2;
            pending = false;
            loading = false;
            windowStart = -1;
            buffer = new byte[32768 * windowPages];
            // Rounds up: 70000 bytes give 3 pages of 32 KB.
            pageCount = (book.totalLength + 32768 - 1) / 32768;
        }
        System.gc();
    }

    private static Bitmap decodeBitmap(byte[] data, int dataLength) {
        Bitmap srcBitmap = null;
        try {
            srcBitmap = BitmapFactory.decodeByteArray(data, 0, dataLength);
            srcBitmap = Bitmap.createBitmap(srcBitmap);
        } catch (Throwable e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        return srcBitmap;
    }

    /**
     * Clamps the window so it ends at the last page and starts at or above 0. Example: pageCount 3
     * and page 2 give targetWindow 1. At most one LoadTask runs at a time. A newer request only
     * moves targetWindow, and that load picks it up.
     */
    private synchronized void requestPage(int page) {
        targetWindow = page;
        if (targetWindow + windowPages > pageCount) {
            targetWindow = pageCount - windowPages;
        }
        if (targetWindow < 0) {
            targetWindow = 0;
        }
        if (windowStart == targetWindow) {
            return;
        }
        if (targetWindow > windowStart) {
            direction = 1;
        } else {
            direction = 0;
        }
        if (!loading) {
            loading = true;
            new Thread(new LoadTask(this)).start();
        }
    }

    /**
     * Offset is relative to the window. With a 64 KB window, reading below 21845 prefetches
     * backwards and above 43690 forwards, following the last direction of movement.
     */
    private synchronized void maybePrefetch(int offset) {
        if (direction == 0 && offset < windowSize / 3) {
            requestPage(windowStart - 1);
        } else if (direction == 1 && offset > (windowSize << 1) / 3) {
            requestPage(windowStart + 1);
        }
    }

    /** This method loads chunks that were requested last time.
     * If needed, it decompresses the data in the chunk */
    private synchronized void loadWindow() {
        if (windowStart == targetWindow) {
            return;
        }
        if (windowStart == -1) {
            for (int i = targetWindow; i < targetWindow + windowPages; i++) {
                // Subtraction binds tighter than the shift, so this is (i - targetWindow) * 32768,
                // the slot for page i.
                book.decodePage(buffer, i - targetWindow << 15, i);
            }
            windowStart = targetWindow;
            windowSize = 32*1024 * windowPages;
            // Trims the window at the document end so reads never pass totalLength.
            if ((windowStart << 15) + windowSize > book.totalLength) {
                windowSize = book.totalLength - (windowStart << 15);
            }
            return;
        }
        
        if (targetWindow < windowStart) {
            int delta = windowStart - targetWindow;
            if (delta < windowPages) {
            	// Moves kept pages up, highest slot first, so no source is overwritten before it
            	// is copied. With 2 slots and delta 1, slot 0 moves to slot 1 and the new page is
            	// decoded into slot 0.
            	for (int i = 0; i < windowPages - delta; i++) {
            		System.arraycopy(buffer, windowPages - delta - 1 - i << 15,
                            buffer, windowPages - 1 - i << 15, 32*1024);
				}
            }

            int fetchCount = delta;
            if (delta >= windowPages) {
                fetchCount = windowPages;
            }
            for (int i = targetWindow; i < targetWindow + fetchCount; i++) {
                book.decodePage(buffer, i - targetWindow << 15, i);
            }
            windowStart = targetWindow;
            windowSize = 32*1024 * windowPages;
            return;
        }
        
        if (targetWindow > windowStart) {
            int fetchCount = targetWindow - windowStart;
            int fetchStart = targetWindow;
            int chunksToKeep = 0;
            if (fetchCount < windowPages) {
                chunksToKeep = fetchCount;
            } else {
                chunksToKeep = windowPages;
            }
            if (fetchCount < windowPages) {
            	// Moves kept pages down, lowest slot first. With 2 slots and fetchCount 1, slot 1
            	// moves to slot 0 and the next page is decoded into slot 1.
            	for (int k = 0; k < windowPages - fetchCount; k++) {
            		System.arraycopy(buffer, fetchCount + k << 15, buffer, k << 15, 32*1024);
            	}
                fetchStart = targetWindow + windowPages - fetchCount;
            }
            for (int i = 0; i < chunksToKeep; i++) {
                book.decodePage(buffer, i + (fetchStart - targetWindow) << 15, fetchStart + i);
            }
            windowStart = targetWindow;
            windowSize = 32*1024 * windowPages;
            if ((windowStart << 15) + windowSize > book.totalLength) {
                windowSize = book.totalLength - (windowStart << 15);
            }
            return;
        }
    }

    /**
     * Copies the requested bytes from the loaded window. Partial data is returned when the
     * window ends before the requested length.<br>
     * If the requested data is not loaded, loading starts in background and -1 is returned;
     * once loading is finished the listener's onBytesLoaded() method is invoked.<br>
     * Requests outside the document return 0.
     * @param dst Target byte array.
     * @param offset Starting offset of the data in the text file body.
     * @param length Number of bytes requested, at most 32 KB.
     * @return number of bytes copied, or -1 if loading was started
     */
    @Override
    public final synchronized int read(byte[] dst, int offset, int length) {
        // outside the document nothing is copied
        if (offset >= book.totalLength - 2 || offset < 0) {
            return 0;
        }
        if (length > 32*1024) {
            return 0;
    	}
        // Pages are 32 KB. Offset 40000 is page 1 at 7232.
        int page = offset / 32768;
        int pageOffset = offset % 32768;

        // check if requested frame is in the loaded data
        if (windowStart < 0 || windowStart >= pageCount
                || page < windowStart || page >= windowStart + windowPages) {
        	
            // Only the latest missed request is kept and later delivered.
            pending = true;
            // save current request to use later
            requestOffset = offset;
            requestLength = length;
            // trigger loading for the requested chunk
            requestPage(page);
            return -1;
        }

        //requested data is inside the chunk
        int iMax = (page - windowStart << 15)  + pageOffset;
        int ret = 0;
        // A read crossing the end of the window returns fewer bytes, and the caller asks again for
        // the rest.
        if (iMax + length <= windowSize) {
        	ret = length;
        } else {
        	ret = windowSize - iMax;
        }
        //copy requested bytes to output array, trigger prefetch if needed
        System.arraycopy(buffer, iMax, dst, 0, ret);
        maybePrefetch(iMax);
        return ret;
    }

    /**
     * Runs on the LoadTask thread. Being synchronized, read() waits while the window changes.
     */
    public final synchronized void loadInBackground() {
        loadWindow();
        if (pending) {
            // The array always has requestLength bytes even if fewer were copied.
            byte[] result = new byte[requestLength];
            read(result, requestOffset, requestLength);
            listener.onBytesLoaded(result);
            pending = false;
        }
        loading = false;
    }

    /**
     * Returns the image for the page specified.
     * @param page Page to retrieve image of. Must be within document boundaries
     * @return the decoded Bitmap, or null
     */
    @Override
    public final Bitmap getPageImage(int page) {
        byte[] imageBytes = null;
        BookFile b = book;
        if (b.compressed || b.encrypted) {
	        if (page >= 0 && page < b.pageChunkIds.size()) {
	            int pageChunk = ((Integer) b.pageChunkIds.elementAt(page)).intValue();
	            int chunkCount = b.chunkTypes.size();
	            int j = 0;
	            while (j < chunkCount) {
	                int chunkSize, chunkType = ((Integer) b.chunkTypes.elementAt(j)).intValue();
	                int pos = ((Integer) b.chunkOffsets.elementAt(j)).intValue();
	                chunkSize = ((Integer) b.chunkSizes.elementAt(j)).intValue();
	                if (chunkType != pageChunk) {
	                    j++;
	                    continue;
	                }
	                chunkSize -= 9;
	                pos += 9;
	                imageBytes = b.readBytes(pos, chunkSize);
	                break;
	            }
	        }
        }
        Bitmap bitmap = null;
        try {
            bitmap = decodeBitmap(imageBytes, imageBytes.length);
        } catch (Throwable e) {
        }
        return bitmap;
    }

    @Override
    public final String getTitle() {
        return book.title;
    }

    @Override
    public final String getAuthor() {
        return book.author;
    }

    @Override
    public final int getPageCount() {
    	// Chunked books count pages. Plain books count bytes.
    	return hasChapters() ? book.pageChunkIds.size() : book.totalLength;
    }

    @Override
    public final Vector getChapters() {
        // Returns the vector BookFile fills, not a copy.
        return book.pageOffsets;
    }

    @Override
    public final Vector getImageList() {
        return book.chapterTitles;
    }

    @Override
    public final Bitmap getCover() {
        return coverBitmap;
    }

    @Override
    public final boolean hasChapters() {
        return book.compressed || book.encrypted;
    }

    @Override
    public final int getVersion() {
        return book.pageChunkIds.size();
    }

    @Override
    public final byte[] getHeader() {
        return book.getCoverImage();
    }
    
    /**
     * Frees the file and clears internal buffers.
     */
    @Override
    public final void close() {
        // A second call finds book null and skips closing.
        if (book != null)
	        book.close();
        book = null;
        buffer = null;
    }

}
