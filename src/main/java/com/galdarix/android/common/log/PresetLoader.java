/*
 * Seeds the app's local data once, using a zip and XML files bundled in the assets folder.
 * initPresetData checks a stored boolean preference. It then unpacks the resource zip onto storage
 * and opens four asset XML files in a fixed order. Each stream goes to a matching pull parser, and
 * the parsed objects are written through ApiClient and the DAO and cache classes. Each parser
 * walks a fixed element layout with nested nextTag loops and maps child element names onto
 * setters. It returns whatever it built before a failure instead of throwing.
 */
package com.galdarix.android.common.log;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.ChapterCache;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.FontDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.database.TabMessageDao;
import com.galdarix.android.common.database.TabTable;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.FileUtils;
import com.galdarix.android.common.util.PreferenceStore;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.Digest;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.FontInfo;
import com.galdarix.android.model.PageDetail;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.TabInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PresetLoader {
    /**
     * Asset-relative folder that every bundled path below is built on, so "build_in/" plus
     * "tabInfo.xml" opens "build_in/tabInfo.xml" from the assets root.
     */
    private static String buildInDir = "build_in/";
    /**
     * File name of the bundled archive, used both to find it under the asset folder and to name
     * the temporary copy written to storage.
     */
    private static String buildInResZip = "build_in_res.zip";
    private static String tabInfoPath = buildInDir + "tabInfo.xml";
    private static String bookshelfPath = buildInDir + "bookshelf.xml";
    private static String directorysPath = buildInDir + "directorys.xml";
    private static String fontsPath = buildInDir + "fonts.xml";

    /**
     * Wraps the stream in a reader with the platform default charset and returns a parser ready to
     * read it. It returns null if factory setup or setInput fails. In that case callers get a
     * NullPointerException on their first nextTag, which their catch blocks absorb, so they return
     * empty results.
     */
    private static XmlPullParser createParser(InputStream inputStream) {
        XmlPullParser parser = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            InputStreamReader isr = new InputStreamReader(inputStream);
            parser.setInput(isr);
        }catch(Exception  e) {
            e.printStackTrace();
            parser = null;
        }

        return parser;
    }

    /**
     * Runs the import only while the "isInitPresetData" preference is false, which is also its
     * default when unset. The steps run in order: unpack the zip, tabs, chapter directory, fonts,
     * bookshelf. Each step catches its own exceptions, so a failure is printed and the next step
     * still runs.
     */
    public static void initPresetData() {
        boolean isInit = PreferenceStore.getAppBoolean("isInitPresetData", false);
        if(!isInit) {
            // 检查是否有sd卡
            String sdCardPath = AppUtils.getExternalStoragePath();
            // The storage base path is read before this check and used in both branches; only the
            // folder under it differs.
            boolean isSdEnable = AppUtils.isSdCardMounted();
            if(isSdEnable) {
                // 有sd卡
                FileUtils.copyAssetToFile(buildInDir + buildInResZip,  sdCardPath + AppPaths.appRootDir);
                FileUtils.unzipFile(sdCardPath + AppPaths.appRootDir + buildInResZip, sdCardPath + AppPaths.appRootDir);
                FileUtils.deleteRecursively(sdCardPath +  AppPaths.appRootDir + buildInResZip);
            } else {
                // 没有sd卡
                FileUtils.copyAssetToFile(buildInDir + buildInResZip,  sdCardPath + "/haier/");
                FileUtils.unzipFile(sdCardPath + "/haier/" + buildInResZip, sdCardPath + "/haier/");
                FileUtils.deleteRecursively(sdCardPath +  "/haier/" + buildInResZip);
            }
            // One stream variable is reused for all four assets; each step reassigns it and closes
            // it in its own finally block.
            InputStream is = null;
            try {
                is = ApplicationData.instance.getAssets().open(tabInfoPath);
                PageDetail map = parseTabInfo(is);

                // Existing tab rows are cleared in both stores before saving, so tabs from an
                // earlier import do not remain beside the new ones.
                TabMessageDao dao = new TabMessageDao();
                dao.deleteAll();
                TabTable tabTable = new TabTable();
                tabTable.clearTabs();

                // The first element group of tabInfo.xml is saved as the main tabs and the second
                // group as the sub tabs.
                ApiClient.saveTabs(map.getPhotos());
                ApiClient.saveSubTabs(map.getComments());

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // The inner catch takes any Exception, including runtime failures from the cache
                // insert, while the outer finally still closes the stream.
                try {
                    is = ApplicationData.instance.getAssets().open(directorysPath);
                    List<Revision> directorys = parseDirectories(is);
                    ChapterCache chapterCache = new ChapterCache();
                    chapterCache.insertChapters(directorys);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // Same shape as the directory step: parse fonts.xml fully, then save the whole
                // list in one call.
                try {
                    is = ApplicationData.instance.getAssets().open(fontsPath);
                    List<FontInfo> snaps = parseFonts(is);

                    FontDao fontDao = new FontDao();
                    fontDao.saveFonts(snaps);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only IOException and its subclass are caught here, because parseBookshelf handles
            // its own parse errors and always returns a Digest.
            try {
				is = ApplicationData.instance.getAssets().open(bookshelfPath);
				Digest digest = parseBookshelf(is);

				// The first bookshelf group goes to HistoryDao and the second to FavoriteDao.
				List<AccountInfo> book = digest.getPopular();
				List<ExtraInfo> recent = digest.getRecent();

				HistoryDao historyDao = new HistoryDao();
				historyDao.addBooks(book);

				FavoriteDao favoriteDao = new FavoriteDao();
				favoriteDao.saveAll(recent);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

            // This line is reached after all four steps whatever they produced, so later calls
            // skip the whole import.
            PreferenceStore.putAppBoolean("isInitPresetData", true);
        }
    }

    /**
     * Expects a root "tadu" element holding two group elements, each containing item elements
     * whose children are text-only fields. Lists are attached to the result only after their group
     * finishes. If parsing fails inside the first group, neither list is set on the returned
     * object.
     */
    private static PageDetail parseTabInfo(InputStream is) {
        PageDetail map = new PageDetail();
        List<TabInfo> tabInfos = new ArrayList<TabInfo>();
        List<TabInfo> tabInfos2 = new ArrayList<TabInfo>();
        try {
            XmlPullParser parser = createParser(is);

            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "tadu");

            // Numbers the first group's page files in title order: the first title gets tab_0.html
            // and the third gets tab_2.html.
            int count = 0;
            // Moves from the root onto the first group's start tag, so the loop reads that group's
            // items until the group's end tag.
            parser.nextTag();
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                TabInfo tabInfo = new TabInfo();
                parser.require(XmlPullParser.START_TAG, null, null);
                // nextText leaves the parser on the child's end tag, so the next nextTag reaches
                // the following child or the item's end tag. A child that holds nested elements
                // makes nextText throw, which ends parsing.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String name = parser.getName();
                    String value = parser.nextText();

                    if (name.equals("title")) {
                        tabInfo.setTitle(value.trim());
                        // With storage mounted, the page lives under AppPaths.pageDir. Otherwise
                        // it lives under the fixed folder that the zip was unpacked into when
                        // storage was not mounted.
                        boolean isSdEnable = AppUtils.isSdCardMounted();
                        if(isSdEnable) {
                            String tabPage = AppPaths.pageDir + "tab_" + count + ".html";
                            tabInfo.setTabPath(tabPage);
                        } else {
                            String tabPage = "/haier/page/tab_" + count + ".html";
                            tabInfo.setTabPath(tabPage);
                        }
                        // Advances only when a title element appears, so an item without a title
                        // does not use up a page number.
                        count++;
                        tabInfo.setId(-1);
                        tabInfo.setFlushPage(true);
                    } else if (name.equals("itemUrl")) {
                        tabInfo.setTabUrl(value.trim());
                    } else if (name.equals("itemBg")) {
                        tabInfo.setIconUrl(value.trim());
                    } else if (name.equals("itemBgH")) {
                        tabInfo.setSelectedIconUrl(value.trim());
                    }
                }
                tabInfos.add(tabInfo);
            }
            map.setPhotos(tabInfos);
            // second
            parser.nextTag();
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                TabInfo tabInfo = new TabInfo();
                parser.require(XmlPullParser.START_TAG, null, null);
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String name = parser.getName();
                    String value = parser.nextText();
                    if (name.equals("title")) {
                        tabInfo.setTitle(value.trim());
                        // count is not advanced in this loop and keeps the first group's total.
                        // With three main tabs, every sub tab points to tab_3.html under the fixed
                        // folder, whatever the storage state.
                        String tabPage = "/haier/page/tab_" + count + ".html";
                        tabInfo.setTabPath(tabPage);
                        tabInfo.setId(-1);
                        tabInfo.setFlushPage(true);
                    } else if (name.equals("itemUrl")) {
                        tabInfo.setTabUrl(value.trim());
                    } else if (name.equals("itemBg")) {
                        tabInfo.setIconUrl(value.trim());
                    } else if (name.equals("itemBgH")) {
                        tabInfo.setSelectedIconUrl(value.trim());
                    }
                }
                tabInfos2.add(tabInfo);
            }
            map.setComments(tabInfos2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Expects a root "directorys" element whose children are each one chapter entry. Child element
     * names are mapped onto Revision setters, and unknown names are read and dropped.
     */
    private static List<Revision> parseDirectories(InputStream is) {
        ArrayList<Revision> sources = new ArrayList<Revision>();
        try {
            XmlPullParser parser = createParser(is);

            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "directorys");
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                Revision source = new Revision();
                parser.require(XmlPullParser.START_TAG, null, null);
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String name = parser.getName();
                    String value = parser.nextText();

                    if (name.equals("bookId")) {
                        source.setName(value.trim());
                    } else if (name.equals("chapterId")) {
                        source.setLabel(value.trim());
                    } else if (name.equals("chapterNum")) {
                        // Integer.valueOf on text that is not a number throws
                        // NumberFormatException, which ends parsing. The returned list keeps only
                        // the entries completed before the failing one.
                        source.setVersion(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterName")) {
                        source.setNote(value.trim());
                    } else if (name.equals("chapterSize")) {
                        source.setLevel(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterAbsoluteOffset")) {
                        source.setWeight(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterUrl")) {
                        source.setSuffix(value.trim());
                    }
                }
                sources.add(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sources;
    }

    /**
     * Expects a root "fonts" element with one child per font and maps its field elements onto
     * FontInfo setters. A parse failure returns the fonts completed so far.
     */
    private static List<FontInfo> parseFonts(InputStream is) {
        List<FontInfo> fonts = new ArrayList<FontInfo>();
        try {
            XmlPullParser parser = createParser(is);

            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "fonts");
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                FontInfo font = new FontInfo();
                parser.require(XmlPullParser.START_TAG, null, null);
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String name = parser.getName();
                    String value = parser.nextText();

                    if (name.equals("fontId")) {
                        font.setName(value.trim());
                    } else if (name.equals("fontName")) {
                        font.setCoverUrl(value.trim());
                    } else if (name.equals("bitmapUrl")) {
                        font.setUrl(value.trim());
                    } else if (name.equals("size")) {
                        // A size that is not an integer throws here, stopping the loop with the
                        // earlier fonts kept.
                        font.setSize(Integer.parseInt(value.trim()));
                    } else if (name.equals("downloadUrl")) {
                        font.setPath(value.trim());
                    }
                }
                fonts.add(font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fonts;
    }

    /**
     * Expects a root "bookshelf" element holding two groups. The first group's entries become
     * AccountInfo objects and the second group's become ExtraInfo objects. The two lists are
     * returned in one Digest.
     */
    private static Digest parseBookshelf(InputStream is) {
        Digest bookshelf = new Digest();

        List<AccountInfo> snaps = new ArrayList<AccountInfo>();
        List<ExtraInfo> colls = new ArrayList<ExtraInfo>();
        try {
            XmlPullParser parser = createParser(is);

            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "bookshelf");
            // Moves onto the first group's start tag so the loop reads its entries until that
            // group's end tag.
            parser.nextTag();
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                AccountInfo snap = new AccountInfo();
                parser.require(XmlPullParser.START_TAG, null, null);
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String name = parser.getName();
                    String value = parser.nextText();

                    // Boolean.valueOf gives true only for "true" in any letter case, so any other
                    // text for bookStatus or isSerial stores false. The chapterNum and lineText
                    // branches ignore the element text: version is always set to 1 and avatar to
                    // an empty string.
                    if (name.equals("bookId")) {
                        // 电子书ID
                        snap.setQuery(value.trim());
                    } else if (name.equals("bookName")) {
                        // 书名
                        snap.setRegion(value.trim());
                    } else if (name.equals("bookAuthor")) {
                        // 作者
                        snap.setLanguage(value.trim());
                    } else if (name.equals("bookCoverUrl")) {
                        // 封面url
                        snap.setSortOrder(value.trim());
                    } else if (name.equals("bookStatus")) {
                        // 书本是否完本
                        snap.setActive(Boolean.valueOf(value.trim()));
                    } else if (name.equals("isSerial")) {
                        // 是否是连载  true - 连载; false非连载
                        snap.setPaged(Boolean.valueOf(value.trim()));
                    } else if (name.equals("chapterName")) {
                        // 章节名称
                        snap.getProfile().setNote(value.trim());
                    } else if (name.equals("chapterId")) {
                        // 章节ID
                        snap.getProfile().setLabel(value.trim());
                    } else if (name.equals("chapterNum")) {
                        // 章节序号
                        snap.getProfile().setVersion(1);
                    } else if (name.equals("lineText")) {
                        // 整个章节内容
                        snap.setAvatar("");
                    } else if (name.equals("totalSize")) {
                        // 书本总大小
                        snap.setPageSize(Integer.valueOf(value.trim()));
                    } else if (name.equals("chapterTotalSize")) {
                        // 总章节数目
                        snap.setMaxResults(Integer.valueOf(value.trim()));
                    } else if (name.equals("bookCoverPageUrl")) {
                        // 封面页面地址
                        snap.setKeyword(value.trim());
                    }else if(name.equals("musicid")) {
                        // Blank or whitespace-only content stores an empty string; anything else
                        // stores the trimmed text.
                        if(value.trim().length() == 0) {
                            snap.setFilter("");
                        }else{
                            snap.setFilter(value.trim());
                        }
                    } else if (name.equals("adType1")) {
                        snap.setScope(value.trim());
                    } else if (name.equals("adType2")) {
                        snap.setCursor(value.trim());
                    }
                }
                // An entry is added after its end tag even if none of its children matched a known
                // name, leaving its fields at their defaults.
                snaps.add(snap);
            }
            // Set only once the first group has been read completely, so a failure inside it
            // leaves the popular list unset.
            bookshelf.setPopular(snaps);
            // Steps from the first group's end tag onto the second group's start tag.
            parser.nextTag();
            while (parser.nextTag() != XmlPullParser.END_TAG) {
                ExtraInfo coll = new ExtraInfo();
                parser.require(XmlPullParser.START_TAG, null, null);
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    parser.require(XmlPullParser.START_TAG, null, null);
                    String name = parser.getName();
                    String value = parser.nextText();

                    // The second group maps fewer names than the first, so chapter, size and ad
                    // elements in these entries are read and dropped.
                    if (name.equals("bookId")) {
                        // 电子书ID
                        coll.setQuery(value.trim());
                    } else if (name.equals("bookName")) {
                        // 书名
                        coll.setRegion(value.trim());
                    } else if (name.equals("bookAuthor")) {
                        // 作者
                        coll.setLanguage(value.trim());
                    } else if (name.equals("bookCoverUrl")) {
                        // 封面url
                        coll.setSortOrder(value.trim());
                    } else if (name.equals("bookCoverPageUrl")) {
                        // 封面页面地址
                        coll.setKeyword(value.trim());
                    } else if (name.equals("bookStatus")) {
                        // 书本是否完本
                        coll.setActive(Boolean.valueOf(value.trim()));
                    } else if (name.equals("isSerial")) {
                        // 是否是连载  true - 连载; false非连载
                        coll.setPaged(Boolean.valueOf(value.trim()));
                    }
                }
                colls.add(coll);
            }
            bookshelf.setRecent(colls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure in the second group still returns the popular list, while the recent list
        // stays unset.
        return bookshelf;
    }
}
