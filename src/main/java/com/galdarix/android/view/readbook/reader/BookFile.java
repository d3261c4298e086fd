/*
 * Parses a book container file and serves page data from it. open() reads the stream once. '#'
 * header records set the metadata, the flags and the ids of special chunks. For each '$' data
 * chunk, its type, size and offset go into three parallel vectors. Chunks whose type matches the
 * page index, page list, cover or title list id are decoded as they pass. A header record naming a
 * special chunk must come before that chunk, since the ids are still 0 until it is read.
 * Afterwards, readBytes() seeks within the shared stream, and decodePage() uses the chunk tables
 * to find and inflate one page.
 */
package com.galdarix.android.view.readbook.reader;

import com.galdarix.android.ApiClient;
import com.galdarix.android.view.readbook.inflate.LzDecoder;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class BookFile {
	public String title = "";
	public String author = "";
	public boolean compressed = false;
	public boolean encrypted = false;
	private int pageIndexId = 0;
	private int pageListId = 0;
	private int titleListId = 0;
	private int coverId = 0;
	public int totalLength = 0;
	/**
	 * Allocated only when the book is compressed or encrypted, sized to the largest recorded chunk
	 * length.
	 */
	public byte[] decodeBuffer = null;
	/**
	 * The three chunk vectors are parallel: the same index describes one chunk, in file order.
	 */
	public Vector chunkTypes = new Vector();
	/**
	 * Each entry is the file offset of the chunk's '$' marker, taken from blockOffset, so the
	 * payload begins 9 bytes later.
	 */
	public Vector chunkOffsets = new Vector();
	public Vector chunkSizes = new Vector();
	/**
	 * Chunk type ids, one per page. The whole list is replaced whenever a page index chunk is
	 * parsed.
	 */
	public Vector pageChunkIds = new Vector();
	/**
	 * Little-endian ints from the page list chunk, appended in file order.
	 */
	public Vector pageOffsets = new Vector();
	public Vector chapterTitles = new Vector();
    private byte[] coverImage;
    /**
     * Sixteen bytes, copied from header record 241.
     */
    private byte[] key = null;
    private DataInputStream input = null;
    private FileSource source = null;
    /**
     * Number of bytes consumed from input since it was last opened. readBytes() relies on it to
     * choose between skipping forward and reopening.
     */
    private int position = 0;
    
    /**
     * Maps a signed byte to 0..255; for example -1 becomes 255.
     */
    private static char toUnsignedChar(byte b) {
        return b < 0 ? (char)(b + 256) : (char)b;
    }

    /**
     * Assembles four bytes little-endian, so 01 02 03 04 gives 0x04030201. A failed read sets the
     * result to -1.
     */
    private static int readIntLE(DataInputStream is) {
        int result = 0;
        for (int i = 0; i < 32; i += 8) {
            try {
                byte b = is.readByte();
                if (i == 0) {
                    b = (byte)toUnsignedChar(b);
                }
                result = result | (b & 255) << i;
            } catch (IOException e) {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Reads two bytes low byte first. For example 81 00 gives 129, which lets ids such as 129 to
     * 241 fit. A failed read yields 0.
     */
    private static short readShortLE(DataInputStream is) {
        short result = 0;
        try {
            byte b1 = is.readByte();
            byte b0 = (byte)toUnsignedChar(b1);
            b1 = is.readByte();
            result = (short)(b0 & 255 | b1 << 8);
        } catch (IOException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Returns -1 for an empty vector.
     */
    private static int maxValue(Vector sizes) {
        int m = -1;
        for (int i=0, s=sizes.size(); i<s; i++) {
            int j = ((Integer)sizes.elementAt(i)).intValue();
            m = m < j ? j : m;
        }
        return m;
    }
    
    /**
     * Decodes UTF-16LE, low byte first, so 41 00 becomes "A". An odd byte count returns an empty
     * string.
     */
    private static String decodeUtf16(byte[] text) {
        int i = 0;
        StringBuffer buf = new StringBuffer();
        if (text.length % 2 != 0) {
            return buf.toString();
        }
        while (i < text.length / 2) {
            int b1 = text[i << 1];
            b1 = b1 < 0 ? b1 + 256 : b1;
            int b0 = text[(i << 1) + 1];
            b0 = (b0 << 8);
            b0 = b0 < 0 ? b0 + 65536 : b0;
            buf.append((char) (b1 + b0));
            i++;
        }
        return buf.toString();
    }

    /**
     * Only an array of exactly four bytes is decoded, and any other length returns 0. The char
     * cast followed by shifts keeps just the low 8 bits of each byte, so {0x10,0,0,0} gives 16.
     */
    private static int bytesToIntLE(byte[] data) {
        int res = 0;
        if (data.length == 4) {
            int b3 = (char) data[3];
            b3 = (b3 << 24);
            int b2 = (char) data[2];
            b2 = (b2 << 24) >>> 8;
            int b1 = (char) data[1];
            b1 = (b1 << 24) >>> 16;
            int b0 = (char) data[0];
            b0 = (b0 << 24) >>> 24;
            res = b3 + b2 + b1 + b0;
        }
        return res;
    }
	
	/**
	 * Returns false for a wrong magic value, a header record shorter than 5 bytes, or a chunk
	 * shorter than 9 bytes or running past the end of the file. Otherwise it returns true with all
	 * tables filled.
	 */
	public final boolean open(String path) throws IOException {
	    this.key = new byte[16];
		// An already open source is reused, and only the stream is reopened from the start.
		if (this.source == null || !this.source.isOpen) {
			this.source = new FileSource(path);
		}

		this.input = this.source.openStream();
		this.position = 0;
		if (this.source == null) {
			return false;
		}
		int magic = readIntLE(this.input);
		this.position = this.position + 4;
		if (magic != -560292983) {
			return false;
		}
        // File offset of the block now being read; it starts just after the 4-byte magic.
        int blockOffset = 4;
        while(this.position< this.source.length()){
            char marker = (char)toUnsignedChar(this.input.readByte());
            this.position++;
            // Header record layout: marker, 2-byte id, type byte, then one length byte counting
            // these 5 header bytes, followed by len-5 data bytes. A record is therefore at most
            // 255 bytes.
            if( marker == '#' ) {

                int id = readShortLE(this.input);
                this.position = position + 2;
                byte type = this.input.readByte();
                this.position++;
                int len = this.input.readByte() & 255;
                this.position++;
                if (len < 5) {
                    return false;
                }

                byte[] data = new byte[((int)(len - 5))];
                this.input.read(data,0,len - 5);
                this.position+= (len - 5);
                // Data of records whose type is not 0, 1 or 3 is consumed but ignored.
                if (((type != 1) && (type != 3)) && (type != 0)) {
                } else {
                    switch (id) {
                        case 1: {
                            byte[] time;
                            byte[] uuid = new byte[2];
                            uuid[0] = (byte) data[1];
                            uuid[1] = (byte) data[2];
                            time = uuid;
                            break;
                        }
                        case 2: {
                            this.title = decodeUtf16(data);
                             break;
                        }
                        case 3: {
                            this.author = decodeUtf16(data);
                            break;
                        }
                        case 4: {
                            decodeUtf16(data);
                            break;
                         }
                        case 5: {
                             decodeUtf16(data);
                            break;
                        }
                        case 6: {
                            decodeUtf16(data);
                            break;
                         }
                        case 7: {
                            decodeUtf16(data);
                            break;
                        }
                        case 8: {
                            decodeUtf16(data);
                             break;
                        }
                        case 9: {
                             decodeUtf16(data);
                             break;
                        }
                        case 11: {
                            this.totalLength = bytesToIntLE(data);
                           break;
                        }
                        case 14: {
                             // Any non-zero first data byte sets the flag.
                             this.encrypted = (data[0] != 0 && true);
                             break;
                        }
                        case 15:
                         {
                             this.compressed = (data[0] != 0 && true);
                             break;
                         }
                        case 241:
                        {
                            // The data must hold at least 16 bytes, or arraycopy throws.
                            System.arraycopy(data,0,this.key,0,16);
                            break;
                        }
                        case 129:{
                             this.pageIndexId = bytesToIntLE(data);
                            break;
                        }
                        case 130:{
                             // The first data byte is skipped, and bytes 1 to 4 form the id, so
                             // this record needs at least 5 data bytes.
                             byte[] uuid = new byte[4];
                            uuid[0] = (byte) data[1];
                            uuid[1] = (byte) data[2];
                            uuid[2] = (byte) data[3];
                            uuid[3] = (byte) data[4];
                            byte[] byKey = uuid;
                            this.coverId = bytesToIntLE(byKey);
                            break;
                        }
                        case 131:{
                             this.pageListId = bytesToIntLE(data);
                             break;
                        }
                        case 132:{
                             this.titleListId = bytesToIntLE(data);
                             break;
                        }
                    }
                }
                // Advances by the full record length, header included, so the offsets of later
                // chunks stay exact.
                blockOffset = blockOffset + len;
            }else if(marker == '$'){
                 // Chunk layout: marker, 4-byte type, 4-byte length counting these 9 header bytes,
                 // then len-9 payload bytes.
                 int type = readIntLE(this.input);
                this.position = this.position + 4;
                 int len = readIntLE(this.input);
                this.position = this.position + 4;
                // Rejects a length whose payload would run past the end of the file.
                if (len < 9 || len - 9 > this.source.length() - this.position) {
                    return false;
                }
                 this.chunkTypes.addElement(new Integer(type));
                 this.chunkSizes.addElement(new Integer(len));
                 this.chunkOffsets.addElement(new Integer(blockOffset));

                 byte[] chunk = new byte[len - 9];
                this.input.read(chunk,0,len - 9);
                this.position = this.position + len -9;
                if (type == this.pageIndexId) {
                    // The payload is an array of little-endian ints; trailing bytes beyond a
                    // multiple of 4 are dropped.
                    int count = chunk.length / 4;

                     this.pageChunkIds.removeAllElements();
                     for (int k = 0; k < count; k++) {
                         byte[] array = new byte[4];
                         array[0] = (byte) chunk[k << 2];
                         array[1] = (byte) chunk[(k << 2) + 1];
                         array[2] = (byte) chunk[(k << 2) + 2];
                         array[3] = (byte) chunk[(k << 2) + 3];
                         int id = bytesToIntLE(array);
                         this.pageChunkIds.addElement(new Integer(id));
                     }
                 }
                if (type == this.pageListId) {
                    int count = chunk.length / 4;
                    for (int k = 0; k < count; k++) {
                        byte[] array = new byte[4];
                        array[0] = (byte) chunk[k << 2];
                        array[1] = (byte) chunk[(k << 2) + 1];
                        array[2] = (byte) chunk[(k << 2) + 2];
                        array[3] = (byte) chunk[(k << 2) + 3];
                        int offset = bytesToIntLE(array);
                        this.pageOffsets.addElement(new Integer(offset));
                    }
                }
                if (type == this.coverId) {
                    this.coverImage = chunk;
                }
                if (type == this.titleListId) {
                    // Entries are a length byte followed by that many UTF-16LE bytes. For example,
                    // 04 41 00 42 00 adds "AB" and advances pos by 5.
                    int pos = 0;
                    while(!(pos >=  chunk.length)){
                        int titleLength = toUnsignedChar(chunk[pos]);
                        if(titleLength < 0){
                            break;
                        }
                        byte[] titleBytes = new byte[titleLength];
                        System.arraycopy(chunk, pos + 1, titleBytes, 0, titleBytes.length);

                        String title = decodeUtf16(titleBytes);
                        this.chapterTitles.addElement(title);
                        pos += (titleLength + 1);
                    }
                }

                blockOffset = blockOffset + len;

            }else if(this.position + 5 + 16>= this.source.length()){
                break;
            }else {
				ApiClient.skipBytes(this.input, 1);
                this.position++;
            }
        }
        if (this.compressed || this.encrypted) {
			// One buffer large enough for any chunk.
			int maxSize = maxValue(this.chunkSizes);
			this.decodeBuffer = new byte[maxSize];
		}
		
		return true;
	}
	
	public final byte[] getCoverImage() {
        return this.coverImage;
    }

    /**
     * Moving forward skips offset-position bytes. Moving backward reopens the stream and skips
     * from 0: for example, position 500 and offset 200 causes a reopen and a skip of 200. Returns
     * null on an IOException.
     */
    public final byte[] readBytes(int offset, int len) {
        byte[] buffer = null;
        try {
            buffer = new byte[len];
            if (this.position <= offset) {
            	ApiClient.skipBytes(this.input, offset - this.position);
            } else {
                this.input.close();
                this.input = this.source.openStream();
                this.position = 0;
            	ApiClient.skipBytes(this.input, offset);
            }
            this.input.read(buffer, 0, len);
            // Assumes the whole length was read when it updates position.
            this.position = offset + len;
        } catch (IOException e) {
            buffer = null;
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Inflates every chunk whose type equals the page's chunk id into buffer starting at offset.
     * Returns 0 for a page outside pageChunkIds or after decoding, and -1 if reading or inflating
     * throws.
     */
    public final int decodePage(byte[] buffer, int offset, int page) {
        if (page < 0) {
            return 0;
        }
        if (page >= this.pageChunkIds.size()) {
            return 0;
        }
        int pageChunk = ((Integer)this.pageChunkIds.elementAt(page)).intValue();
        int chunkCount = this.chunkTypes.size();
        for (int j = 0; j < chunkCount; j++) {
            if (pageChunk != ((Integer)this.chunkTypes.elementAt(j)).intValue()) continue;
            int size = ((Integer)this.chunkSizes.elementAt(j)).intValue();
            int pos = ((Integer)this.chunkOffsets.elementAt(j)).intValue();
            try {
                // Reads the payload only, skipping the 9-byte chunk header.
                byte[] chunkData = this.readBytes(pos + 9, size - 9);
                System.gc();
                int chunkDataLen = chunkData.length;
                LzDecoder d = new LzDecoder();
                d.nextIn = chunkData;
                d.nextInIndex = 0;
                long i = Runtime.getRuntime().freeMemory();
                // With more than 100 KB free, it inflates in calls of up to 32 KB each until the
                // input is consumed or inflate() returns non-zero. Otherwise it feeds one byte in
                // and out per call until 32 KB of output is written, the input is used up or
                // inflate() returns 1.
                if (i > 100*1024) {
                	d.availIn = chunkData.length;
                	d.init();
                	while(d.totalIn < chunkDataLen) {
                		d.nextOut = buffer;
                		d.nextOutIndex = offset;
                		d.availOut = 32*1024;
                		if (d.inflate() != 0) break;
                	}
                } else {
                	d.nextOut = buffer;
                	d.nextOutIndex = offset;
                	d.init();
                	while (d.totalOut < 32*1024 && d.totalIn < chunkDataLen) {
                		d.availOut = 1;
                		d.availIn = 1;
                		if (d.inflate() == 1) break;
                	}
                }
                d.end();
                System.gc();
            } catch (Exception e) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Closes the stream before its source.
     */
    public final void close() {
        try {
            if (this.input != null) {
                this.input.close();
            }
            if (this.source != null) {
                this.source.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
