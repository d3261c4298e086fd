/*
 * Builds page elements from an XML document kept as a UTF-16 entry inside a zip archive.
 * openXmlStream reads the entry, drops its first two bytes and decodes the rest into a stream for
 * an XmlPullParser. getPageSize walks every item to count the chars the chapter would show and
 * caches the total in pageCount. parse then uses pageCount, offset, length and type to choose a
 * window of slots. It emits one TextChar per char and one ImageElement per image item inside that
 * window. Both walks give each item type the same length, so offsets taken from the count line up
 * with the slots parse fills.
 */
package com.galdarix.android.view.reader.chapter;

import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.view.reader.layout.ImageElement;
import com.galdarix.android.view.reader.layout.PageElement;
import com.galdarix.android.view.reader.layout.TextChar;
import com.galdarix.android.view.reader.text.TextRange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ZipChapterLoader extends PageReader {

    /**
     * Substituted, with a trailing newline, as the text of every item of type 1 in both walks.
     */
    private String chapterTitle = "";

    public ZipChapterLoader(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    /**
     * 解码UTF-16字节数组
     */
    private static InputStream decodeUtf16(byte[] src) {
        ByteArrayInputStream result = null;
        try {
            if (src != null && src.length != 0) {
                // Pairs are decoded low byte first, as in the other loaders, and an odd trailing
                // byte is dropped.
                final int len = src.length / 2;
                final StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < len; i++) {
                    byte low = src[i << 1];
                    byte hig = src[(i << 1) + 1];
                    if (low == (byte) 0xff && hig == (byte) 0xfe) { // 补丁：确保BOM为空格！UTF-16格式文件开头有标志符为 FF FE
                        buffer.append(' ');
                    } else if (low == 13 && hig == 0) { // 补丁：确保回车为空格！回车是由 0D 00 组成的 char
                        buffer.append(' ');
                    } else {
                        int c = low & 0xff | (hig << 8) & 0xff00;
                        buffer.append((char) c);
                    }
                }
                // Re-encodes with the platform default charset, which is also the charset the
                // InputStreamReader in createXmlParser uses, so the parser reads back the same
                // chars.
                result = new ByteArrayInputStream(buffer.toString().getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 跳过文件头的2个字节
     */
    private static void skipHeader(InputStream stream) throws IOException {
        // Loops because read may return fewer bytes than asked, and stops at end of stream.
        for (int skipBytes = 2; skipBytes > 0; ) {
            int n = stream.read(new byte[skipBytes]);
            if (n == -1) {
                break;
            }
            skipBytes -= n;
        }
    }

    /**
     * 创建一个XML解析器
     */
    private static XmlPullParser createXmlParser(InputStream stream) {
        // Returns null if the factory or setInput fails; the first parser call in a caller then
        // throws inside that caller's try, and the caller handles it there.
        XmlPullParser parser = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new InputStreamReader(stream));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parser;
    }

    private InputStream openXmlStream() throws IOException {
        // The ZipFile is closed once the entry bytes have been read.
        ZipFile file = new ZipFile(this.path);
        try {
            ZipEntry entry = new ZipEntry("ad.xml");
            InputStream xmlIn = file.getInputStream(entry);
            // The two header bytes are removed before decoding, so decodeUtf16 turns only FF FE
            // pairs found later in the data into spaces.
            skipHeader(xmlIn);
            byte[] data = FileUtils.readStreamBytes(xmlIn);
            if (null != xmlIn) {
                xmlIn.close();
            }
            // The whole entry is held in memory, so the returned stream still works after the zip
            // file is closed in the finally block.
            xmlIn = decodeUtf16(data);
            return xmlIn;
        } finally {
            file.close();
        }
    }

    /**
     * 解析 ad.xml 中指定范围内的页面元素
     */
    @Override
    public final PageElement[] parse() {
        PageElement[] elements = null;
        try {
            if (pageCount == 0) {
                pageCount = getPageSize();
            }
            if (0 == pageCount) {
                throw new TextRange("chapterSize is zero :" + path, (byte) 0);
            }
            // Sizes here count slots, not bytes, because each char or image fills one slot.
            int size = 0;
            if (type == 0) { // 从 offset 向后读取
                // Forward example: pageCount 100, offset 90 and length 20 give size 10, the slots
                // that remain.
                if (pageCount - offset > length) {
                    size = length;
                } else {
                    size = pageCount - offset;
                }
            } else {
                if (offset >= pageCount) { // offset has exceeded the range
                    offset = 0;
                }
                if (offset > length) { // a full page lies before offset
                    size = length;
                    // offset becomes the start of the window, so offset 500 with length 200 reads
                    // slots 300 to 499. That start is then used up while items are skipped below.
                    offset -= (size);
                } else if (offset == 0) { // file head
                    if (pageCount > length) {
                        size = length;
                        offset -= (size);
                    } else {
                        size = pageCount;
                        offset = 0;
                    }
                } else { // nearly the file head
                    // Less than a page lies before offset, so the first offset slots are read from
                    // the beginning.
                    size = offset;
                    offset = 0;
                }
            }
            InputStream xmlIn = null;
            xmlIn = openXmlStream();
            XmlPullParser parser = createXmlParser(xmlIn);
            int position = 0;
            // Slots are filled in order, and parse returns null if the window is not filled
            // completely.
            elements = new PageElement[size];
            parser.nextTag(); // 获取首元素（tadu）
            parser.require(XmlPullParser.START_TAG, null, "tadu");
            parser.nextTag(); // 跳过第一个子元素的内容
            // Discards each child of the first container by reading its text; the loop ends at
            // that container's end tag.
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                parser.require(XmlPullParser.START_TAG, null, null);
                parser.nextText();
            }
            parser.nextTag(); // 进入 item 列表
            // Stops at the end tag of the list or as soon as all size slots are filled.
            while (parser.nextTag() != XmlPullParser.END_TAG && position < size) {
                parser.require(XmlPullParser.START_TAG, null, "item");
                ChapterItem item = new ChapterItem();
                float imgHeight = 0;
                // read item
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String sName = parser.getName();
                    String sValue = parser.nextText();
                    if (sValue != null && sValue.length() > 0) {
                        // Round-trips through UTF-8 bytes and the platform default charset; when
                        // the default is UTF-8 the text is unchanged.
                        byte[] b = sValue.getBytes("utf-8");
                        sValue = new String(b);
                        if (sName.equals("type")) {
                            item.type = Integer.valueOf(sValue);
                        } else if (sName.equals("text")) {
                            item.text = sValue;
                        } else if (sName.equals("isBold")) {
                            item.bold = Boolean.valueOf(sValue);
                        } else if (sName.equals("fontSize")) {
                            item.fontSize = Float.valueOf(sValue);
                        } else if (sName.equals("isUnderline")) {
                            item.underline = Boolean.valueOf(sValue);
                        } else if (sName.equals("url")) {
                            item.url = sValue;
                        } else if (sName.equals("height")) {
                            // The raw dp value is kept in imgHeight because an image item (type 4)
                            // later uses it unconverted, while the other types keep the pixel
                            // value.
                            imgHeight = Float.valueOf(sValue);
                            item.height = AppUtils.dpToPx(imgHeight);
                        } else if (sName.equals("width")) {
                            item.width = Integer.valueOf(sValue);
                        } else if (sName.equals("gravity")) {
                            item.gravity = Integer.valueOf(sValue);
                        } else if (sName.equals("imagePath")) {
                            item.imagePath = sValue;
                        }
                    }
                }
                boolean isChapter = false; // 章节标志
                if (1 == item.type) { // 章节标题
                    item.text = chapterTitle + '\n';
                } else if (3 == item.type) {
                    // Types 3 and 4 each stand for exactly one char, which matches the one char
                    // getPageSize counts for them.
                    item.text = '\n' + "";
                    // Every char of a type 3 item is marked as a paragraph end.
                    isChapter = true;
                } else if (4 == item.type) { // 图片
                    item.text = '\n' + "";
                    item.height = imgHeight;
                }
                if (null != item.text && item.text.length() > 0) {
                    // Literal replacement, not a regex: each backslash-dollar pair becomes one
                    // newline and shortens the text by one. getPageSize does the same, so the
                    // counts agree.
                    item.text = item.text.replace("\\$", "\n");
                }

                // Gravity is kept only for item types 1 and 2; every other type falls back to -1.
                if (1 != item.type && 2 != item.type) {
                    item.gravity = -1;
                }

                // skip the characters before offset
                int itemLength = item.text.length();
                boolean skip = false;
                if (offset > 0) {
                    // An item that lies wholly before the window is dropped and its length is
                    // subtracted, so offset 5 with a 3-char item leaves offset 2.
                    if (offset >= itemLength) {
                        skip = true;
                        offset -= (itemLength);
                    } else { // the skipping end
                        // An item that straddles the start of the window keeps only its tail, so
                        // offset 2 on "abcde" keeps "cde".
                        item.text = item.text.substring(offset);
                        offset = 0;
                    }
                }

                if (!skip) {
                    // An image fills one slot whatever its text is, matching the one char counted
                    // for it.
                    if (4 == item.type) {
                        ImageElement element = new ImageElement();
                        element.setGravity(item.gravity);
                        element.setHeight(item.height);
                        element.setWidth(item.width);
                        element.setLink(item.url);
                        element.setEntryName(item.imagePath);
                        elements[position] = element;
                        ++position;
                    } else if (item.text.length() > 0) {
                        char[] charry = item.text.toCharArray();
                        // The position < size check cuts off any chars that fall past the end of
                        // the window.
                        for (int i = 0; i < charry.length && position < size; i++, position++) {
                            TextChar tChar = new TextChar(); // page item
                            tChar.setChar(charry[i]);
                            tChar.setSizeDelta(item.fontSize);
                            tChar.setGravity(item.gravity);
                            tChar.setBold(item.bold);
                            tChar.setUnderlined(item.underline);
                            tChar.setParagraphEnd(isChapter);
                            tChar.setHeight(item.height);
                            tChar.setLink(item.url);
                            elements[position] = tChar;
                        }
                    }
                }
            }
            if (null != xmlIn) {
                xmlIn.close();
            }
            // Returns null unless exactly size slots were filled.
            if (position != size) {
                elements = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            elements = null;
        }
        return elements;
    }

    /**
     * 获取总的内容长度
     */
    @Override
    public final int getPageSize() {
        // The total is cached in pageCount; a failure leaves it at 0, so the next call walks the
        // XML again.
        if (pageCount == 0) {
            InputStream xmlIn = null;
            try {
                xmlIn = openXmlStream();
                XmlPullParser parser = createXmlParser(xmlIn);
                parser.nextTag(); // 获取首元素（tadu）
                parser.require(XmlPullParser.START_TAG, null, "tadu");

                parser.nextTag(); // 跳过第一个子元素的内容
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    parser.nextText();
                }

                parser.nextTag(); // 进入 item 列表
                int count = 0;
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, "item");
                    ChapterItem item = new ChapterItem();
                    while (parser.nextTag() != XmlPullParser.END_TAG) {
                        parser.require(XmlPullParser.START_TAG, null, null);
                        // Only the type and text tags change an item's length, so the other child
                        // tags are read and ignored.
                        String sName = parser.getName();
                        String sValue = parser.nextText();
                        if (sValue != null && sValue.length() > 0) {
                            byte[] b = sValue.getBytes("utf-8");
                            sValue = new String(b);
                        }
                        if (sName.equals("type")) {
                            item.type = Integer.valueOf(sValue);
                        } else if (sName.equals("text")) {
                            item.text = sValue;
                        }
                    }

                    if (1 == item.type) {
                        item.text = chapterTitle + '\n';
                    } else if (3 == item.type) {
                        // Types 3 and 4 count as one char each, which matches the single newline
                        // parse gives them.
                        item.text = ' ' + "";
                    } else if (4 == item.type) {
                        item.text = ' ' + "";
                    }
                    if (null != item.text && item.text.length() > 0) {
                        item.text = item.text.replace("\\$", "\n");
                    }
                    if (null != item.text) {
                        // Sums the shown length of each item, the same unit parse uses for offset
                        // and size.
                        count += item.text.length();
                    }
                }
                pageCount = count;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != xmlIn) {
                    try {
                        xmlIn.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return pageCount;
    }

}
