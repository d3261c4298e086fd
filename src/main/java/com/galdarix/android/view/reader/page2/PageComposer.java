/*
 * Lays out a book's text and images into screen pages for a reader view, reading elements one at a
 * time from a shared PageCache whose read position every layout step moves. buildLine consumes
 * elements into one PageLine, measuring widths with a copy of the view's text paint. It gathers
 * Latin letters into whole words and hyphenates words split across lines, and it keeps certain
 * punctuation off line starts and line ends. composePage fills a page forward from a position, and
 * composePageBackward fills one that ends at a position. Three pages are kept, and the two around
 * the current one are rebuilt after each turn. setChapterSource, setView, setBook and setCursor
 * must be called before layoutPages.
 */
package com.galdarix.android.view.reader.page2;

import android.graphics.Paint;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.Revision;
import com.galdarix.android.view.reader.chapter.PageCache;
import com.galdarix.android.common.exception.BaseException;
import com.galdarix.android.view.reader.layout.TextElement;
import com.galdarix.android.view.reader.layout.PageBlock;
import com.galdarix.android.view.reader.layout.ChapterLayout;
import com.galdarix.android.view.reader.layout.ImageElement;
import com.galdarix.android.view.reader.layout.PageElement;
import com.galdarix.android.view.reader.layout.PageLine;
import com.galdarix.android.view.reader.layout.TextChar;
import com.galdarix.android.view.reader.view.ReaderView;

import java.util.ArrayList;

public final class PageComposer
{
    /**
     * Characters that may not begin a line. When one of them overflows a line, it is squeezed onto
     * that line, or, if the next element is another one, the line's last character is pushed down
     * with it.
     */
    private char[] closingPunctuation;
    /**
     * Characters that may not end a line. When the element before an overflowing character is one
     * of them, that element moves to the next line together with the overflowing character.
     */
    private char[] openingPunctuation;
    /**
     * Ideographic space. Two of its widths plus character spacing make the paragraph indent, and
     * it is dropped while a line is still empty.
     */
    private char indentChar;
    private char spaceChar;
    private char newlineChar;
    private char tabChar;
    private char carriageReturnChar;
    private char hyphenChar;
    /**
     * Shared reader of page elements. buildLine advances it once per loop pass and steps it back
     * to return elements to the next line, so every layout method depends on where the previous
     * call left it.
     */
    private PageCache chapterSource;
    private ReaderView view;
    /**
     * The page on screen. The two fields below hold its neighbours; a page that is dropped has
     * clearLines called on it first.
     */
    private ChapterLayout currentPage;
    private ChapterLayout nextPage;
    private ChapterLayout prevPage;
    /**
     * Chapter index, block type and element offset that layout starts from. setCursor fills it,
     * and layoutPages and the turn methods replace it with a copy of the current page's revision.
     */
    private Revision cursor;
    private String bookId;
    private String title;

    public PageComposer()
    {
        this.title = "";
        this.cursor = null;
        this.closingPunctuation = new char[] { '\u3001', '\uff0c', '\u3002', '.', '\uff1b', ';', '\uff1a', ':', '\uff1f', '?', '\uff01', '!', '\uff09', ')', '\u201d', '\"', '-', '\u3011', ']', '}', '\u2019' };
        this.openingPunctuation = new char[] { '(', '\uff08', '\u201c', '\"', '\u3010', '[', '{', '\u2018' };
        this.indentChar = '\u3000';
        this.spaceChar = ' ';
        this.newlineChar = '\n';
        this.tabChar = '\t';
        this.carriageReturnChar = '\r';
        this.hyphenChar = '-';
        // A fresh Revision is needed here because setCursor writes into the existing object rather
        // than creating one.
        this.cursor = new Revision();
    }

    /**
     * 测量字符宽度
     */
    private float measureCharWidth(char c, float size) {
        char[] chars = new char[1];
        chars[0] = c;
        float width = 0f;

        // The view's paint is copied so that changing the text size does not affect other drawing.
        // size is an offset to the base size: a base of 40 with a delta of 4 measures at 44.
        Paint tmpPaint = new Paint(view.textPaint);
        tmpPaint.setTextSize(tmpPaint.getTextSize() + size);
        width = tmpPaint.measureText(chars, 0, 1);

        return width;
    }

    /**
     * 测量字符串宽度
     */
    private float measureTextWidth(String str, float size) {
        float width = 0f;

        // The whole word is measured in one call, and this width becomes the width of the gathered
        // word element.
        Paint tmpPaint = new Paint(view.textPaint);
        tmpPaint.setTextSize(tmpPaint.getTextSize() + size);
        width = tmpPaint.measureText(str);

        return width;
    }

    /**
     * 创建行
     */
    private PageLine buildLine(float x, float y, boolean start, int endIndex, Revision pos) throws BaseException {
        // Starts at the source's current element and consumes elements until a newline, a
        // paragraph end, an image, an overflow or endIndex ends the line. The source is left on
        // the first element of the next line. start marks a paragraph start, and pos supplies the
        // block type and chapter index used to find image files.
        final PageLine line = new PageLine();
        line.setPosition(x);
        line.setY(y);
        line.setMaxWidth(view.contentWidth);
        line.setSpacing(view.charSpacing);
        float lineHeight = 0;
        float lineWidth = 0;
        StringBuilder buffer = new StringBuilder();

        // 前一个字符为换行符时，本行为段首
        if (!start) {
            // The element returned by getPrevPage is treated as the one just before the read
            // position.
            PageElement lastBlock = chapterSource.getPrevPage();
            if (lastBlock != null && lastBlock instanceof TextChar) {
                char prevChar = ((TextChar) lastBlock).getChar();
                if (newlineChar == prevChar) {// 需分段
                    start = true;
                }
            }
        }

        // 行首缩进2个中文空格
        if (start) {
            line.setIndented(true);
            float width = 0;
            width = measureCharWidth(indentChar, 0);
            // Worked example: an indent character 40 wide with spacing 4 gives an indent of 2 ×
            // (40 + 4) = 88, which counts toward the line width.
            float indentWidth = 2 * (width + view.charSpacing);
            lineWidth = lineWidth + indentWidth;
            line.setIndent(indentWidth);
        }
        else {
            // 前一个块属于英文单词，当前块也属于英文单词
            PageElement lastBlock = chapterSource.getPrevPage();
            if (lastBlock != null && lastBlock instanceof TextChar && isLetter(((TextChar) lastBlock).getChar())) {
                PageElement nowBlock = chapterSource.getCurrentPage();
                if (nowBlock != null && nowBlock instanceof TextChar && isLetter(((TextChar) nowBlock).getChar())) {
                    // A letter both before and at the read position means a word was split at the
                    // end of the previous line, so this line's word buffer starts with a hyphen
                    // and its width is counted.
                    buffer.append(hyphenChar);
                    lineWidth = lineWidth + measureCharWidth(hyphenChar, ((TextChar) nowBlock).getSizeDelta());
                }
            }
        }

        // build content
        boolean lineEnd = false;
        // Style of the word being gathered, taken from its most recent letter and reset once the
        // word is emitted.
        String fontKey = "";
        float fontSize = 0;
        boolean bold = false;
        boolean italic = false;
        int blockCount = 0;// 本行读取的元素数量
        // Every element read, including skipped carriage returns, tabs and leading spaces, adds to
        // blockCount. Every element stepped back subtracts from it, so the total equals how far
        // the line moves the source.
        while (!lineEnd) {
            final PageElement bBlock = chapterSource.getCurrentPage();
            if (bBlock == null) {
                // The source ran out before any rule ended the line. The endIndex check below
                // normally stops the line first.
                throw new BaseException("block is null");
            }
            blockCount++;
            // 文字元素
            if (bBlock instanceof TextChar) {
                // 段落结束符
                if (((TextChar) bBlock).isParagraphEnd()) {
                    // A paragraph-end marker gives a blank line that has the marker's height.
                    // composePage counts blank lines but does not draw them unless they exactly
                    // fill the page.
                    line.markBlank();
                    lineHeight = ((TextChar) bBlock).getHeight();
                    lineEnd = true;
                }
                else {
                    // 换行符
                    final TextChar cBlock = (TextChar) bBlock;
                    if (newlineChar == cBlock.getChar()) {
                        // A newline always ends the line. It sets body alignment (1) only when no
                        // gravity has set an alignment yet.
                        if (line.getAlign() == 0) {
                            line.setAlign(1);
                            lineEnd = true;
                        }
                        else {
                            lineEnd = true;
                        }
                    }
                    else {
                        // 非英文单词，退出单词拼凑
                        if (!isLetter(cBlock.getChar()) && buffer.length() > 0) {
                            // A non-letter after gathered letters closes the word. The buffer
                            // becomes one TextElement with the word's style and measured width,
                            // and it is added before the current character.
                            final TextElement block = new TextElement();
                            block.setText(buffer.toString());
                            block.setFontKey(fontKey);
                            block.setSizeDelta(fontSize);
                            block.setBold(bold);
                            block.setItalic(italic);
                            float width = 0;
                            width = measureTextWidth(block.getText(), fontSize);
                            block.setWidth(width);
                            buffer.setLength(0);
                            fontKey = "";
                            fontSize = 0;
                            bold = false;
                            italic = false;
                            // 加入到数组中
                            line.addElement(block);
                        }

                        // 跳过回车符、制表符及行首空格
                        if (carriageReturnChar != cBlock.getChar() && tabChar != cBlock.getChar()
                                && (indentChar != cBlock.getChar() && spaceChar != cBlock.getChar() || line.getElementCount() != 0)) {
                            // 元素样式
                            switch (bBlock.getGravity()) {
                            // 正文样式
                            case 0: {
                                // Reached only for characters that pass the test above: carriage
                                // returns and tabs are always dropped, and both kinds of space are
                                // dropped only while the line has no elements. Alignment codes
                                // used: 1 for body, 3 for titles and images, 2 for captions.
                                line.setAlign(1);
                                // 当前为缩进样式，则取消缩进并扣除缩进的宽度
                                if (line.isIndented() && lineWidth > 0) {
                                    line.setIndented(false);
                                    float width = 0;
                                    width = measureCharWidth(indentChar, 0);
                                    lineWidth = lineWidth - (width + view.charSpacing) * 2;
                                    line.setIndent(0);
                                }
                                break;
                            }
                            // 标题样式
                            case 1: {
                                line.setAlign(3);
                                // 当前为缩进样式，则取消缩进并扣除缩进的宽度
                                if (line.isIndented() && lineWidth > 0) {
                                    line.setIndented(false);
                                    float width = 0;
                                    width = this.measureCharWidth(this.indentChar, 0);
                                    lineWidth = lineWidth - (width + view.charSpacing) * 2;
                                    line.setIndent(0);
                                }
                                break;
                            }
                            // 题注样式
                            case 2: {
                                // Caption gravity keeps any paragraph indent, unlike the two cases
                                // above.
                                line.setAlign(2);
                                break;
                            }
                            default: {
                                break;
                            }
                            }

                            float charWidth = 0;
                            // The width is stored on the element so that, if it is later pushed
                            // off the line, its width can be subtracted without measuring it
                            // again.
                            charWidth = this.measureCharWidth(cBlock.getChar(), cBlock.getSizeDelta());
                            bBlock.setWidth(charWidth);
                            lineWidth = lineWidth + charWidth;
                            // 是否超出行宽度
                            if (lineWidth > view.lastColumnGap) {
                                lineWidth = lineWidth - charWidth;
                                blockCount--;
                                // 0: 无禁则；1: 行首禁则标点；2: 连续的行首禁则标点；3: 行尾禁则标点
                                int autoFlag = 0;
                                // 行首禁则标点
                                for (int i = 0; i < this.closingPunctuation.length && autoFlag == 0; ++i) {
                                    if (cBlock.getChar() == this.closingPunctuation[i]) {
                                        autoFlag = 1;
                                        PageElement nextBlock = this.chapterSource.getNextPage();
                                        if (nextBlock != null && nextBlock instanceof TextChar) {
                                            char nextChar = ((TextChar) nextBlock).getChar();
                                            autoFlag = 1;
                                            for (int j = 0; j < this.closingPunctuation.length && autoFlag == 1; ++j) {
                                                if (nextChar == this.closingPunctuation[j]) {
                                                    autoFlag = 2;
                                                }
                                            }
                                        }
                                    }
                                }

                                // 是否行尾禁则
                                if (autoFlag == 0) {
                                    // Checked only when the overflowing character is not closing
                                    // punctuation.
                                    PageElement prevBlock = this.chapterSource.getPrevPage();
                                    if (prevBlock != null && prevBlock instanceof TextChar) {
                                        char prevChar = ((TextChar) prevBlock).getChar();
                                        for (int k = 0; k < this.openingPunctuation.length && autoFlag == 0; ++k) {
                                            if (prevChar == this.openingPunctuation[k]) {
                                                autoFlag = 3;
                                            }
                                        }
                                    }
                                }

                                switch (autoFlag) {
                                // 未禁则，当前字符留到下一行
                                case 0: {
                                    // After stepping back, the moveForward at the end of the loop
                                    // lands on this character again, so it opens the next line.
                                    this.chapterSource.moveBackward();
                                    break;
                                }
                                // 行首禁则标点，转为半角后挤入本行
                                case 1: {
                                    // Full-width forms U+FF01 to U+FF5E are shifted down by 65248
                                    // to their ASCII forms. For example '，' (U+FF0C, 65292)
                                    // becomes ',' (44). Characters outside that range, such as
                                    // '。', keep their width, and the narrower character is added
                                    // even though the line was already full.
                                    char ch = cBlock.getChar();
                                    if (ch == '\u3000') {
                                        ch = ' ';
                                    }
                                    else if (ch > '\uff00' && ch < '\uff5f') {
                                        ch -= 65248;
                                    }
                                    ((TextChar) bBlock).setChar(ch);
                                    float width2 = 0;
                                    width2 = this.measureCharWidth(ch, cBlock.getSizeDelta());
                                    bBlock.setWidth(width2);
                                    lineWidth += width2;
                                    // The character was uncounted at the overflow test; it now
                                    // belongs to this line again.
                                    ++blockCount;
                                    line.addElement(bBlock);
                                    break;
                                }
                                // 移出本行最后一个字符，与当前字符一起留到下一行
                                case 2:
                                case 3: {
                                    // A word still in the buffer gives up its last letter.
                                    // Otherwise the last placed element is removed from the line
                                    // and its stored width is subtracted.
                                    if (buffer.length() > 0) {
                                        char ch = buffer.charAt(buffer.length() - 1);
                                        buffer.deleteCharAt(buffer.length() - 1);
                                        lineWidth -= this.measureCharWidth(ch, fontSize);
                                    }
                                    else {
                                        final PageElement removed = line.getElement(line.getElementCount() - 1);
                                        lineWidth -= removed.getWidth();
                                        line.removeElement(line.getElementCount() - 1);
                                        // A word element holds several letters; each one steps back.
                                        if (removed instanceof TextElement) {
                                            // The fall-through below already covers one step back,
                                            // so a word of n letters needs n − 1 extra steps. For
                                            // example, "cat" gives extra = 2. A hyphen in the word
                                            // is not a letter and is not counted.
                                            int extra = -1;
                                            for (char wc : ((TextElement) removed).getText().toCharArray()) {
                                                if (isLetter(wc)) {
                                                    ++extra;
                                                }
                                            }
                                            for (; extra > 0; --extra) {
                                                this.chapterSource.moveBackward();
                                                --blockCount;
                                            }
                                        }
                                    }
                                    // Uncounts the removed element. Together with the uncount at
                                    // the overflow test, both elements leave this line's count.
                                    --blockCount;
                                    // Falls through into default, so the cursor steps back over the
                                    // removed element (each letter of a word) and the current one;
                                    // both move to the next line.
                                    this.chapterSource.moveBackward();
                                }
                                // 继续回退，与 case 2、3 共用
                                default: {
                                    // Reached only by falling through from cases 2 and 3. After
                                    // two steps back, the loop's moveForward leaves the source on
                                    // the removed element, which then starts the next line.
                                    this.chapterSource.moveBackward();
                                    break;
                                }
                                }

                                // 行尾单词被拆分时自动添加-
                                PageElement backBlock = this.chapterSource.getNextPage();
                                // If the element after the line is a letter while part of a word
                                // is still buffered, the word was split, so a hyphen is appended
                                // to the buffered part and its width is counted.
                                if (backBlock != null && backBlock instanceof TextChar && isLetter(((TextChar) backBlock).getChar()) && buffer.length() > 0) {
                                    lineWidth = lineWidth + measureCharWidth(hyphenChar, fontSize);
                                    buffer.append(hyphenChar);
                                    lineEnd = true;
                                }
                                else {
                                    lineEnd = true;
                                }
                            }
                            else {
                                // Line height is the tallest character kept: the base text size
                                // plus the character's delta, for example 40 + 6 = 46.
                                float charHeight = cBlock.getSizeDelta() + view.textSize;
                                if (charHeight > lineHeight) {
                                    lineHeight = charHeight;
                                }
                                // 处理英文单词
                                if (isLetter(cBlock.getChar())) {
                                    // Letters are not added one by one. They collect in the buffer
                                    // and are emitted as one word element when a non-letter, an
                                    // overflow or the end of the line closes the word.
                                    buffer.append(cBlock.getChar());
                                    fontSize = cBlock.getSizeDelta();
                                    bold = cBlock.isBold();
                                    italic = cBlock.isItalic();
                                    fontKey = bBlock.getFontKey();
                                }
                                else {
                                    line.addElement(bBlock);
                                }
                            }
                        }
                    }
                }
            }
            // 图片元素
            else if (bBlock instanceof ImageElement) {
                // An image always ends the line, and it is placed only on an empty line. Otherwise
                // it is stepped back so that it starts the next line.
                lineEnd = true;
                if (line.getElementCount() == 0) {
                    final ImageElement pic = (ImageElement) bBlock;

                    // 图片尺寸调整
                    pic.scale(view.pageWidth, view.pageHeight);
                    // Height left below this line's y, after the page height loses
                    // headerBlockHeight.
                    final float avaliableHeight = view.pageHeight - view.headerBlockHeight - y;

                    // calculate size scale
                    float scaleRatio = 1.0f;
                    if (bBlock.getWidth() > view.contentWidth) {
                        scaleRatio = view.contentWidth / bBlock.getWidth();
                    }
                    if (bBlock.getHeight() > view.contentHeight) {
                        final float hScale = view.contentHeight / bBlock.getHeight();
                        if (hScale < scaleRatio) {
                            scaleRatio = hScale;
                        }
                    }

                    // scale size
                    if (1.0f != scaleRatio) {
                        pic.setWidth(pic.getWidth() * scaleRatio);
                        pic.setHeight(pic.getHeight() * scaleRatio);
                    }

                    // 行是否足够存放图片
                    if (avaliableHeight >= pic.getHeight()) {
                        lineHeight = pic.getHeight();
                        lineWidth = pic.getWidth();
                        line.setAlign(3);
                        // 篇章类型为 -1 时读取 _p 文件，否则读取 _e 文件
                        pic.setZipPath(AppUtils.isSdCardMounted()
                                ? -1 == pos.getType()
                                        ? ApiClient.findFile(AppPaths.booksDir + bookId + "/" + bookId + "_" + pos.getVersion() + "_p.TDAZ")
                                        : ApiClient.findFile(AppPaths.booksDir + bookId + "/" + bookId + "_" + pos.getVersion() + "_e.TDAZ")
                                : -1 == pos.getType()
                                        ? ApiClient.findFile("/haier/books/" + bookId + "/" + bookId + "_" + pos.getVersion() + "_p.TDAZ")
                                        : ApiClient.findFile("/haier/books/" + bookId + "/" + bookId + "_" + pos.getVersion() + "_e.TDAZ"));
                        line.addElement(pic);
                    }
                    else {
                        // The image does not fit in the remaining height. It is stepped back, and
                        // the empty line is marked as the end, so the page stops and the image can
                        // open the next page.
                        this.chapterSource.moveBackward();
                        line.markEnd();
                        line.markBlank();
                        --blockCount;
                    }
                }
                else {
                    // Content already on the line keeps the image off it. It is stepped back and
                    // uncounted, and body alignment is set if none was set.
                    this.chapterSource.moveBackward();
                    --blockCount;
                    if (line.getAlign() == 0) {
                        line.setAlign(1);
                    }
                }
            }

            // Tested before moving forward, so the element at endIndex is the last one consumed.
            // The end mark tells both page builders to stop.
            if (this.chapterSource.getReadIndex() == endIndex) {
                line.markEnd();
                lineEnd = true;
                if (line.getElementCount() == 0) {
                    line.markBlank();
                }
            }
            // Runs on every pass, including passes that stepped back; each step back is made in
            // advance to offset this move.
            this.chapterSource.moveForward();
        }

        // 行末断裂的字母
        if (buffer.length() > 0) {
            // A word still pending when the line ends, possibly with a trailing hyphen, becomes
            // the line's final element.
            final TextElement block2 = new TextElement();
            block2.setText(buffer.toString());
            block2.setFontKey(fontKey);
            block2.setSizeDelta(fontSize);
            block2.setBold(bold);
            block2.setItalic(italic);
            float width3 = 0;
            width3 = this.measureTextWidth(block2.getText(), fontSize);
            block2.setWidth(width3);
            buffer.setLength(0);

            // 加入到行数组
            line.addElement(block2);
        }

        // 行内无元素时，标记为空行
        if (line.getElementCount() == 0) {
            line.markBlank();
        }

        line.setLineHeight(lineHeight);
        // Passes the line's filled width with the indent excluded.
        line.setStart(lineWidth - line.getIndent());
        line.layout();
        // Callers add this count to get how many elements a page consumed.
        line.setBlockCount(blockCount);
        return line;
    }

    /**
     * 从指定位置向后编排一页
     */
    private ChapterLayout composePage(Revision pos) throws BaseException {
        // Builds a page forward from pos, where pos's depth is the element offset inside the
        // block. Lines are added until the content height is reached or a line marked as the end
        // appears. The page offset is set to the number of elements it holds, so the next page
        // starts at depth + offset.
        final ChapterLayout page = new ChapterLayout(bookId, title);
        final PageBlock chapInfo = chapterSource.getBlock(pos.getVersion(), pos.getType());
        // A copy is taken so that the block's own revision is not changed by setting the depth and
        // name.
        final Revision rev = chapInfo.copy();
        rev.setDepth(pos.getDepth());
        page.setOffset(0);
        int endIndex = chapInfo.getEndIndex();
        // Only a page that starts at offset 0 begins with a paragraph indent.
        boolean paragraphStart = rev.getDepth() == 0;
        float y = 0;
        float x = 0;
        y = view.textTop;
        x = view.textLeft;

        // Puts the shared source on the start element, which buildLine then reads from.
        chapterSource.seekTo(rev);

        float lineY = y;
        int blockCount = 0;

        // get text lines
        boolean pageEnd = false;
        do {
            final PageLine line = this.buildLine(x, lineY, paragraphStart, endIndex, rev);
            lineY += line.getLineHeight();
            // Worked example: with textTop 20 and contentHeight 1000, a line whose bottom reaches
            // 1021 is dropped and its elements are not counted. The do-while test is false after
            // this continue, so the loop ends.
            if (lineY > view.textTop + view.contentHeight) {// 行超过最后一行，这一行不算在行数中且舍去
                pageEnd = true;
                continue;
            }
            // A line that ends exactly at the bottom is kept even when blank.
            if (lineY == view.textTop + view.contentHeight) {
                pageEnd = true;
                blockCount += line.getBlockCount();
                page.addLine(line);
            }
            else {
                blockCount += line.getBlockCount();
                // Blank lines count their elements toward the offset but are not drawn.
                if (!line.isBlank()) {
                    page.addLine(line);
                }
            }
            if (!pageEnd) {
                if (line.isEnd()) {
                    pageEnd = true;
                }
                else if (!line.isBlank()) {
                    // Paragraph spacing follows only non-blank lines.
                    lineY += view.paragraphSpacing;
                }
            }
            paragraphStart = false;
        } while (!pageEnd);
        rev.setName(bookId);
        page.setRevision(rev);
        page.setOffset(blockCount);
        page.checkBookmarked();
        return page;
    }

    /**
     * 编译上一页
     */
    private ChapterLayout composePrevPage(ChapterLayout currentPage) throws BaseException {
        ChapterLayout page = null;
        Revision rev = currentPage.getRevision().copy();

        // 当前页位于篇章开头，上一页在前面的篇章中
        if (rev.getDepth() == 0) {
            if (rev.getType() == -1) {
                Revision prevRev = chapterSource.getBlock(rev.getVersion() - 1, 1);
                if (prevRev == null) {
                    prevRev = chapterSource.getBlock(rev.getVersion() - 1, 0);
                }
                if (prevRev != null) {
                    prevRev.setDepth(prevRev.getLevel() - 1);
                    page = composePageBackward(prevRev);
                }
            }
            else if (rev.getType() == 0) {
                // 先判断本章中
                Revision prevRev3 = chapterSource.getBlock(rev.getVersion(), -1);
                // 再判断前一章中
                if (prevRev3 == null) {
                    prevRev3 = chapterSource.getBlock(rev.getVersion() - 1, 1);
                }
                if (prevRev3 == null) {
                    prevRev3 = chapterSource.getBlock(rev.getVersion() - 1, 0);
                }
                if (prevRev3 != null) {
                    prevRev3.setDepth(prevRev3.getLevel() - 1);
                    page = composePageBackward(prevRev3);
                }
            }
            else if (rev.getType() == 1) {
                final Revision prevRev2 = chapterSource.getBlock(rev.getVersion(), 0);
                if (prevRev2 != null) {
                    prevRev2.setDepth(prevRev2.getLevel() - 1);
                    page = composePageBackward(prevRev2);
                }
            }
        }
        // current page in text
        else {
            rev.setDepth(rev.getDepth() - 1);
            page = composePageBackward(rev);
        }
        return page;
    }

    /**
     * 判斷是否爲字母
     */
    private static boolean isLetter(char c) {
        // ASCII letters only. Accented or full-width letters are not gathered into words and can
        // be split anywhere.
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * 回溯编译以指定位置结尾的一页
     */
    private ChapterLayout composePageBackward(Revision pos) throws BaseException {
        // Builds the page whose last element is pos's depth. When the block is long, layout starts
        // near a line break before pos rather than at the block start, so that lines break the
        // same way forward layout would. bIdx is passed as the end index, so the last line built
        // stops at that element.
        int lineLen = 0;
        ChapterLayout page = new ChapterLayout(bookId, title);
        final PageBlock chapInfo = chapterSource.getBlock(pos.getVersion(), pos.getType());
        Revision rev = chapInfo.copy();
        page.setOffset(0);

        int bIdx = chapterSource.getIndexOf(pos.getDepth(), rev);
        // Number of elements from the block start to pos, inclusive. A block starting at 0 with
        // pos at 99 gives 100.
        int posline = pos.getDepth() - chapInfo.getDepth() + 1;
        if (posline > view.pageCapacity) {
            // posline − pageCapacity is the number of elements from the block start up to the new
            // start point, so the backward scan cannot pass the block start. Example: capacity 500
            // and posline 1200 give a scan of up to 700 elements, while posline 1600 caps it at
            // 1000.
            int startLine = view.pageCapacity * 2;
            if (posline < view.pageCapacity * 3) {
                startLine = posline - view.pageCapacity;
            }
            rev.setDepth(pos.getDepth() - view.pageCapacity);
            chapterSource.seekTo(rev);
            int tstep = 0;
            boolean bfound = true;
            // 向前查找换行符或段落结束符
            for (int i = 0; i < startLine && bfound; ++i) {
                ++tstep;
                final PageElement block = chapterSource.getCurrentPage();
                if (block == null) {
                    bfound = false;
                }
                else {
                    if (block instanceof TextChar) {
                        // Stops on a newline or a paragraph end without moving, so the element
                        // found stays at the read position.
                        if ('\n' == ((TextChar) block).getChar() || ((TextChar) block).isParagraphEnd()) {
                            bfound = false;
                            continue;
                        }
                    }
                    chapterSource.moveBackward();
                }
            }
            // The step that found the break did not move back, so it is taken off before rev's
            // depth is lowered by the steps actually moved.
            --tstep;
            rev.setDepth(rev.getDepth() - tstep);
        }
        else {
            // A short block is laid out from its first element.
            rev.setDepth(chapInfo.getDepth());
        }

        final ArrayList<PageLine> lines = new ArrayList<PageLine>();
        boolean paragraphStart = rev.getDepth() == 0;
        float y = 0;
        float x = 0;
        y = view.textTop;
        x = view.textLeft;
        chapterSource.seekTo(rev);
        float contentHeight = 0;

        boolean lineEnd = false;
        // Lays out every line from rev through pos, with heights summed the same way composePage
        // adds spacing. All lines are kept so that a page-sized tail can be chosen from them.
        do {
            final PageLine line = this.buildLine(x, y, paragraphStart, bIdx, rev);
            contentHeight += line.getLineHeight();
            lines.add(line);
            if (line.isEnd()) {
                lineEnd = true;
                continue;
            }
            if (!line.isBlank()) {
                contentHeight += view.paragraphSpacing;
            }
            paragraphStart = false;
        } while (!lineEnd);

        // Less than a page of content lies between the start and pos, so the page is simply laid
        // out forward from the start and may continue past pos.
        if (contentHeight < view.contentHeight) {// 内容不足一页时从该位置向后编排
            page = this.composePage(rev);
        }
        else {
            lineEnd = false;
            int startIdx = 0;
            float height = 0;
            // Walks from the last line upward, adding heights until they exceed the content
            // height. startIdx becomes the first line that still fits.
            for (int i = lines.size() - 1; i >= 0 && !lineEnd; --i) {
                final PageLine line = lines.get(i);
                height += line.getLineHeight();
                if (height > view.contentHeight) {
                    startIdx = i + 1;
                    lineEnd = true;
                }
                else if (y == view.contentHeight) {
                    startIdx = i;
                    lineEnd = true;
                }
                if (!line.isBlank()) {
                    height += view.paragraphSpacing;
                }
            }
            y = view.textTop;
            // Gives the kept lines new tops from textTop. A non-blank line takes the current y,
            // and spacing then its height are added; a blank line only adds its height.
            for (int i = startIdx; i < lines.size(); ++i) {
                final PageLine line = lines.get(i);
                lineLen += line.getBlockCount();
                if (!line.isBlank()) {
                    line.setY(y);
                    line.applyY();
                    y += view.paragraphSpacing;
                    page.addLine(line);
                }
                y += line.getLineHeight();
            }

            rev.setName(bookId);
            // The page starts lineLen − 1 elements before pos. For example, pos 99 with 40
            // elements on the page gives a start of 60.
            rev.setDepth(pos.getDepth() - lineLen + 1);
            page.setRevision(rev);
            page.setOffset(lineLen);
            page.checkBookmarked();
        }

        return page;
    }

    /**
     * 编译下一页
     */
    private ChapterLayout composeNextPage(ChapterLayout currentPage) throws BaseException {
        // Builds the page that follows currentPage. Inside a block it starts right after the
        // current page's elements. At the block end it moves to the next block in the order -1, 0,
        // 1 within a chapter index, then to the next index's type -1 or 0. A missing block gives
        // null.
        ChapterLayout page = null;
        Revision rev = currentPage.getRevision().copy();

        // 当前页已到篇章末尾，下一页在后面的篇章中
        if (rev.getDepth() + currentPage.getOffset() >= rev.getLevel()) {
            if (rev.getType() == -1) {
                Revision nextRev = chapterSource.getBlock(rev.getVersion(), 0);
                if (nextRev != null) {
                    nextRev.setDepth(0);
                    page = composePage(nextRev);
                }
            }
            else if (rev.getType() == 0) {
                Revision nextRev = chapterSource.getBlock(rev.getVersion(), 1);
                if (nextRev == null) {
                    nextRev = chapterSource.getBlock(rev.getVersion() + 1, -1);
                }
                if (nextRev == null) {
                    nextRev = chapterSource.getBlock(rev.getVersion() + 1, 0);
                }
                if (nextRev != null) {
                    nextRev.setDepth(0);
                    page = this.composePage(nextRev);
                }
            }
            else if (rev.getType() == 1) {
                Revision nextRev = chapterSource.getBlock(rev.getVersion() + 1, -1);
                if (nextRev == null) {
                    nextRev = chapterSource.getBlock(rev.getVersion() + 1, 0);
                }
                if (nextRev != null) {
                    nextRev.setDepth(0);
                    page = composePage(nextRev);
                }
            }
        }
        else {
            // 下一页仍在当前篇章中
            rev.setDepth(rev.getDepth() + currentPage.getOffset());
            page = this.composePage(rev);
        }
        return page;
    }

    /**
     * 清理游标数据
     */
    public final void resetCursor() {
        // A new Revision is created because setCursor writes into this object.
        this.cursor = null;
        this.cursor = new Revision();
    }

    public final void setChapterSource(PageCache chapterSource) {
        this.chapterSource = chapterSource;
    }

    public final void setView(ReaderView controller) {
        this.view = controller;
    }

    /**
     * 设置游标数据
     */
    public final void setCursor(String chapterId, int chapterIndex, int start, int type) {
        // start becomes the element offset that layoutPages lays out from; type selects the block
        // within the chapter index.
        this.cursor.setLabel(chapterId);
        this.cursor.setVersion(chapterIndex);
        this.cursor.setDepth(start);
        this.cursor.setType(type);
    }

    /**
     * 设置书籍信息
     */
    public final void setBook(String id, String name) {
        this.bookId = id;
        this.title = name;
    }

    /**
     * 生成页面数据，forward 为 true 时从章节末尾回溯编排当前页
     */
    public final void layoutPages(boolean forward) throws BaseException {
        // The current page is rebuilt from the cursor, and the cursor is then replaced with a copy
        // of that page's revision. With forward true, the page ends at the block's last element;
        // otherwise it starts at the cursor's offset.
        try {
            // 获取chapterInfo文本信息
            PageBlock chapInfo = chapterSource.getBlock(this.cursor.getVersion(), this.cursor.getType());
            // 获取不到，抛出异常
            if (chapInfo == null) {
                throw new BaseException("get chapterInfo null");
            }

            // An offset past the block's last element is clamped to it. For example, level 1000
            // clamps 1200 to 999.
            if (this.cursor.getDepth() > chapInfo.getLevel() - 1) {
                this.cursor.setDepth(chapInfo.getLevel() - 1);
            }

            if (this.cursor.getDepth() < chapInfo.getDepth() && this.cursor.getDepth() > chapInfo.getDepth() + chapInfo.getPageCount()) {
                throw new BaseException();
            }

            ChapterLayout page = null;
            if (forward) {
                chapInfo.setDepth(chapInfo.getLevel() - 1);
                if (this.currentPage != null) {
                    this.currentPage.clearLines();
                }
                this.currentPage = composePageBackward(chapInfo);
                page = currentPage;
            }
            else {
                chapInfo.setDepth(this.cursor.getDepth());
                if (this.currentPage != null) {
                    this.currentPage.clearLines();
                }
                this.currentPage = composePage(chapInfo);
                page = currentPage;
            }
            cursor = page.getRevision().copy();

            // Each neighbour is built in its own try. A failure is printed and leaves that field
            // null, because it was cleared just before, while the current page stays valid.
            try {
                if (this.nextPage != null) {
                    this.nextPage.clearLines();
                }
                this.nextPage = null;
                this.nextPage = this.composePrevPage(this.currentPage);
            }
            catch (final Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (this.prevPage != null) {
                    this.prevPage.clearLines();
                }
                this.prevPage = null;
                this.prevPage = this.composeNextPage(this.currentPage);
            }
            catch (final Exception ex2) {
                ex2.printStackTrace();
            }
        }
        catch (Exception e1) {
            // Any other exception is printed and wrapped in a BaseException; a BaseException is
            // rethrown unchanged.
            e1.printStackTrace();
            if (e1 instanceof BaseException) {
                throw (BaseException) e1;
            }
            throw new BaseException("compse exception");
        }
    }

    public final Revision getCursor() {
        // Returns the field itself, so changes made by the caller reach the next layout.
        return this.cursor;
    }

    public final ChapterLayout getCurrentPage() {
        return this.currentPage;
    }

    public final ChapterLayout getNextPage() {
        return this.nextPage;
    }

    public final ChapterLayout getPrevPage() {
        return this.prevPage;
    }

    /**
     * 当前页移入 prevPage，nextPage 成为当前页，再重新编排 nextPage
     */
    public final void turnNext() {
        // If nextPage is null there is no page to turn to, and nothing changes.
        try {
            // The old current page moves to prevPage without clearLines, so it can be shown again.
            // Only the replaced prevPage is cleared.
            if (this.nextPage == null) {
                return;
            }
            if (this.prevPage != null) {
                this.prevPage.clearLines();
            }
            this.prevPage = null;
            this.prevPage = this.currentPage;
            this.currentPage = this.nextPage;
            this.nextPage = null;
            cursor = this.currentPage.getRevision().copy();

            // Rebuilt from the new current page. A failure is printed and leaves nextPage null, so
            // the next turn returns without changes.
            this.nextPage = composePrevPage(this.currentPage);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 当前页移入 nextPage，prevPage 成为当前页，再重新编排 prevPage
     */
    public final void turnPrev() {
        try {
            // If prevPage is null there is no page to turn to, and nothing changes.
            if (this.prevPage == null) {
                return;
            }
            // The old nextPage is released before it is replaced.
            if (this.nextPage != null) {
                this.nextPage.clearLines();
            }
            this.nextPage = null;
            this.nextPage = this.currentPage;
            this.currentPage = this.prevPage;
            this.prevPage = null;
            cursor = this.currentPage.getRevision().copy();

            // Rebuilt from the new current page. A failure leaves prevPage null, so the next
            // turnPrev returns without changes.
            this.prevPage = composeNextPage(this.currentPage);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
}
