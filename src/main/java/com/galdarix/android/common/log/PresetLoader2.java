/*
 * Seeds the app's local data from a preset zip bundled in the assets, and does this at most once,
 * gated by a stored app boolean. initPresets copies the zip into the app root on external storage,
 * unzips it there and deletes the copy. It then reads four XML files in turn: tab info, chapter
 * directories, history and favorites. Each file goes through its own pull-parser method built on
 * createParser, and the resulting model objects are handed to the matching DAO or ApiClient call.
 * Each load step catches its own file errors, so a missing file does not stop the later steps.
 */
package com.galdarix.android.common.log;

import com.galdarix.android.ApiClient;
import com.galdarix.android.common.database.ChapterCache;
import com.galdarix.android.common.database.FavoriteDao;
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
import com.galdarix.android.model.PageDetail;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.TabInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class PresetLoader2 {
    /**
     * The unzip and delete steps in initPresets look for the copied archive under this same name
     * inside the app root, so the asset name and the copied name must match.
     */
    private static String presetZipName = "preset.zip";
    private static String presetDir = "preset/";
	/**
	 * These XML paths are relative to the app root and exist only once the archive has been
	 * unzipped there, which is why initPresets reads them after the unzip.
	 */
	private static String tabInfoPath = "xml/tabInfo.xml";
	private static String historyPath = "xml/historys.xml";
	private static String favoritePath = "xml/favorites.xml";
	private static String directoryPath = "xml/directorys.xml";

	/**
	 * Builds a pull parser over the stream through an InputStreamReader with the platform default
	 * charset. On any failure it prints the trace and returns null, so a caller's first nextTag
	 * call then throws inside that caller's own catch block.
	 */
	private static XmlPullParser createParser(InputStream inputStream) {
		XmlPullParser parser = null;
		try 
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			
			Reader input = new InputStreamReader( inputStream );
			parser.setInput(input);		
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			parser = null;
		}
		return parser;
	}

	/**
	 * Extracts the bundled preset archive once and loads its tabs, chapters, history and favorites.
	 */
	public static void initPresets() {
		// Once the flag is true, the copy, unzip and all database inserts are skipped, so the
		// preset is imported only once.
		boolean isInited = PreferenceStore.getAppBoolean("isInitPresetData", false);
		if (isInited) {
			return;
		}
		String realPath = AppUtils.getExternalStoragePath();
		// The order matters: copy the asset, unzip it beside itself, then delete the zip, leaving
		// only the extracted xml folder that the blocks below read.
		FileUtils.copyAssetToFile(presetDir+presetZipName,realPath + AppPaths.appRootDir);
		FileUtils.unzipFile(realPath + AppPaths.appRootDir + presetZipName, realPath+AppPaths.appRootDir);
		FileUtils.deleteRecursively(realPath + AppPaths.appRootDir + presetZipName);
		{
			FileInputStream is = null;
			try {
				is = new FileInputStream(new File(AppUtils.getExternalStoragePath()+AppPaths.appRootDir+tabInfoPath));
				// parseTabs returns the first tab group through getPhotos and the second through
				// getComments, and the two are saved as tabs and sub-tabs.
				PageDetail pageDetail = parseTabs(is);
				// Existing tab messages and tabs are cleared first, so the preset tabs replace the
				// stored ones rather than adding to them.
				new TabMessageDao().deleteAll();
				new TabTable().clearTabs();
				ApiClient.saveTabs(pageDetail.getPhotos());
				ApiClient.saveSubTabs(pageDetail.getComments());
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
		}
		{
			// load the directories
			FileInputStream in = null;
			try {
				in = new FileInputStream(new File(AppUtils.getExternalStoragePath()+AppPaths.appRootDir+directoryPath));
				// parseDirectories returns a raw List, and here it is taken as a list of Revision.
				List<Revision> directories = parseDirectories(in);
				new ChapterCache().insertChapters(directories);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		{
			// load the history
			FileInputStream in = null;
			try {
				in = new FileInputStream(new File(AppUtils.getExternalStoragePath()+AppPaths.appRootDir+historyPath));
				// parseHistories stores its list with setPopular, so it has to be read back with
				// getPopular. The favorites block uses setRecent and getRecent instead.
				Digest digest = parseHistories(in);
				List<AccountInfo> books = digest.getPopular();
				new HistoryDao().insertBooks(books);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		{
			// load the favorite
			FileInputStream in = null;
			try {
				in = new FileInputStream(new File(AppUtils.getExternalStoragePath()+AppPaths.appRootDir+favoritePath));
				Digest digest = parseFavorites(in);
				List<ExtraInfo> books = digest.getRecent();
				new FavoriteDao().insertAll(books);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The flag is written only at the end. If an unchecked exception escapes an earlier step,
		// it stays false and the whole import runs again on the next call.
		PreferenceStore.putAppBoolean("isInitPresetData", true);
	}

	/**
	 * Expects a root element tadu holding two group elements, each holding item elements whose
	 * children are title, itemUrl, itemBg and itemBgH.
	 */
	private static PageDetail parseTabs(InputStream inputStream) {
		PageDetail pageDetail = new PageDetail();
		ArrayList<TabInfo> hotTabList = new ArrayList<TabInfo>();
		ArrayList<TabInfo> categoryList = new ArrayList<TabInfo>();
		try {
			XmlPullParser parser = createParser(inputStream);
			
			// The first nextTag moves onto the root start tag, and require throws if its name is
			// not tadu.
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "tadu");
			int tabIndex = 0;
			// Steps into the first group element, so each loop iteration below starts on an item
			// start tag and the loop ends at the group's end tag.
			parser.nextTag();
			while (parser.nextTag() != XmlPullParser.END_TAG) 
			{
				TabInfo tabInfo = new TabInfo();
				
				parser.require(XmlPullParser.START_TAG, null, null);
				
				while (parser.nextTag() != XmlPullParser.END_TAG)
				{
					parser.require(XmlPullParser.START_TAG, null, null);
					
					String tagName = parser.getName();
		
					// nextText returns the element's text and leaves the parser on that element's
					// end tag, so the next nextTag reaches the following sibling. A child that has
					// nested elements makes it throw.
					String tagText = parser.nextText();
					
					if (tagName.equals("title")) 
					{
						tagText = tagText.trim();
						tabInfo.setTitle(tagText);
						// Worked example: with three items in the first group, they get tab_0,
						// tab_1 and tab_2, and tabIndex ends at 3.
						tabInfo.setTabPath("/examplecorp/page/tab_"+tabIndex+".html");
						tabIndex++;
						
						// Each preset tab gets id -1 and the flush-page flag, set only when a
						// title element is present.
						tabInfo.setId(-1);
						
						tabInfo.setFlushPage(true);
					} 
					else if (tagName.equals("itemUrl"))
					{
						tabInfo.setTabUrl(tagText.trim());
					} else if (tagName.equals("itemBg")) {
						tabInfo.setIconUrl(tagText.trim());
					}
					else if (tagName.equals("itemBgH"))
					{
						tabInfo.setSelectedIconUrl(tagText.trim());
					}
				}
		
				hotTabList.add(tabInfo);
			}
			
			pageDetail.setPhotos(hotTabList);
			
			// the second group reuses the index reached after the first group
			parser.nextTag();
			while (parser.nextTag() != XmlPullParser.END_TAG) 
			{
				TabInfo tabInfo = new TabInfo();
				
				parser.require(XmlPullParser.START_TAG, null, null);
				
				while (parser.nextTag() != XmlPullParser.END_TAG)
				{
					parser.require(XmlPullParser.START_TAG, null, null);
					
					String tagName = parser.getName();
		
					String tagText = parser.nextText();
					
					if (tagName.equals("title")) 
					{
						tagText = tagText.trim();
						tabInfo.setTitle(tagText);
						// tabIndex is not advanced in this loop. With three first-group items,
						// every item here gets tab_3.html.
						tabInfo.setTabPath("/examplecorp/page/tab_"+tabIndex+".html");
						
						tabInfo.setId(-1);
						
						tabInfo.setFlushPage(true);
					} 
					else if (tagName.equals("itemUrl"))
					{
						tabInfo.setTabUrl(tagText.trim());
					} else if (tagName.equals("itemBg")) {
						tabInfo.setIconUrl(tagText.trim());
					}
					else if (tagName.equals("itemBgH"))
					{
						tabInfo.setSelectedIconUrl(tagText.trim());
					}
				}
		
				categoryList.add(tabInfo);
			}
			
			pageDetail.setComments(categoryList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageDetail;
	}

	private static List parseDirectories(InputStream inputStream) {
		ArrayList<Revision> revisions = new ArrayList<Revision>();
		
		try {
			XmlPullParser parser = createParser(inputStream);
			
			parser.nextTag();
			// Unlike the history and favorites parsers, this one checks the root element name.
			parser.require(XmlPullParser.START_TAG, null, "directorys");
			while (parser.nextTag() != XmlPullParser.END_TAG)
			{
				Revision revision = new Revision();
				
				parser.require(XmlPullParser.START_TAG, null, null);
				
				while (parser.nextTag() != XmlPullParser.END_TAG)
				{
					parser.require(XmlPullParser.START_TAG, null, null);
					
					String tagName = parser.getName();
		
					String tagText = parser.nextText();
					
					if (tagName.equals("bookId"))
					{
						tagText = tagText.trim();
						revision.setName(tagText);
					} else if (tagName.equals("chapterId"))
					{
						// A non-numeric value throws NumberFormatException, which ends the whole
						// parse at the outer catch and returns only the revisions completed so
						// far.
						int chapterId = Integer.valueOf(tagText.trim()).intValue();
						revision.setVersion(chapterId);
					}
					else if (tagName.equals("chapterNum")) {
						// ignored
					}
					else if (tagName.equals("chapterName"))
					{
						revision.setNote(tagText.trim());
					}
					else if (tagName.equals("chapterSize"))
					{
						int chapterSize = Integer.valueOf(tagText.trim()).intValue();
						revision.setLevel(chapterSize);
					}
					else if (tagName.equals("chapterAbsoluteOffset"))
					{
						// The absolute offset is stored as an int, so the value in the file must
						// fit in the int range or parsing stops at the catch.
						int cao = Integer.valueOf(tagText.trim()).intValue();
						revision.setWeight(cao);
					}
					else if (tagName.equals("chapterUrl"))
					{	
						revision.setSuffix(tagText.trim());
					}
				}
				revisions.add(revision);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return revisions;
	}
	
	private static Digest parseFavorites(InputStream inputStream) {
		Digest digest = new Digest();
		List<ExtraInfo> recent = new ArrayList<ExtraInfo>();
		try {
			XmlPullParser parser = createParser(inputStream);
			
			// The root element is entered without checking its name, so any root is accepted as
			// long as its children are book elements.
			parser.nextTag();
			while (parser.nextTag() != XmlPullParser.END_TAG) 
			{
				ExtraInfo recentBook = new ExtraInfo();
				
				parser.require(XmlPullParser.START_TAG, null, null);
				
				while (parser.nextTag() != XmlPullParser.END_TAG)
				{
					parser.require(XmlPullParser.START_TAG, null, null);
					
					String tagName = parser.getName();
		
					String tagText = parser.nextText();
					
					if (tagName.equals("bookId")) 
					{
						tagText = tagText.trim();
						recentBook.setQuery(tagText);
					} 
					else if (tagName.equals("bookName"))
					{
						tagText = tagText.trim();
						recentBook.setRegion(tagText);
					} 
					else if (tagName.equals("bookAuthor"))
					{
						tagText = tagText.trim();
						recentBook.setLanguage(tagText);
					}
					else if (tagName.equals("bookCoverUrl"))
					{
						tagText = tagText.trim();
						recentBook.setSortOrder(tagText);
					}
					else if (tagName.equals("bookCoverPageUrl"))
					{
						tagText = tagText.trim();
						recentBook.setKeyword(tagText);
					}
					else if (tagName.equals("bookStatus"))
					{
						tagText = tagText.trim();
						// Boolean.valueOf yields true only for "true" in any case; any other text,
						// including an empty one, gives false.
						recentBook.setActive(Boolean.valueOf(tagText).booleanValue());
					}
					else if (tagName.equals("isSerial"))
					{
						tagText = tagText.trim();
						recentBook.setPaged(Boolean.valueOf(tagText).booleanValue());
					}
				}
				recent.add(recentBook);
			}
			// setRecent runs only if the loop completes. After an exception, the Digest comes back
			// without the list and the caller receives whatever getRecent then returns.
			digest.setRecent(recent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digest;
	}

	private static Digest parseHistories(InputStream inputStream) {
		Digest digest = new Digest();
		List<AccountInfo> recent = new ArrayList<AccountInfo>();
		try {
			XmlPullParser parser = createParser(inputStream);
			
			parser.nextTag();
			while (parser.nextTag() != XmlPullParser.END_TAG) 
			{
				AccountInfo recentBook = new AccountInfo();
				
				parser.require(XmlPullParser.START_TAG, null, null);
				
				while (parser.nextTag() != XmlPullParser.END_TAG)
				{
					parser.require(XmlPullParser.START_TAG, null, null);
					
					String tagName = parser.getName();
		
					String tagText = parser.nextText();
					
					if (tagName.equals("bookId")) 
					{
						tagText = tagText.trim();
						recentBook.setQuery(tagText);
					} 
					else if (tagName.equals("bookName"))
					{
						tagText = tagText.trim();
						recentBook.setRegion(tagText);
					} 
					else if (tagName.equals("bookAuthor"))
					{
						tagText = tagText.trim();
						recentBook.setLanguage(tagText);
					}
					else if (tagName.equals("bookCoverUrl"))
					{
						tagText = tagText.trim();
						recentBook.setSortOrder(tagText);
					}
					else if (tagName.equals("bookStatus"))
					{
						tagText = tagText.trim();
						recentBook.setActive(Boolean.valueOf(tagText).booleanValue());
					}
					else if (tagName.equals("isSerial"))
					{
						tagText = tagText.trim();
						recentBook.setPaged(Boolean.valueOf(tagText).booleanValue());
					}
					else if (tagName.equals("chapterName"))
					{
						// Chapter fields go into the nested object returned by getProfile, not
						// onto the AccountInfo itself.
						recentBook.getProfile().setNote(tagText.trim());
					}
					else if (tagName.equals("chapterId"))
					{
						recentBook.getProfile().setLabel(tagText.trim());
					}
					else if (tagName.equals("chapterNum"))
					{
						// The chapterNum text is ignored, and version is always set to 1 whenever
						// the tag is present.
						recentBook.getProfile().setVersion(1);
					}
					else if (tagName.equals("lineText"))
					{
						// The lineText content is discarded, and a fixed value is stored instead.
						recentBook.setAvatar("");
					}
					else if (tagName.equals("totalSize"))
					{

						// totalSize maps to pageSize and chapterTotalSize to maxResults. A
						// non-numeric value ends parsing at the outer catch.
						int totalSize = Integer.valueOf(tagText.trim()).intValue();
						recentBook.setPageSize(totalSize);
					}
					else if (tagName.equals("chapterTotalSize"))
					{
						int chapterSize = Integer.valueOf(tagText.trim()).intValue();
						recentBook.setMaxResults(chapterSize);
					}
					else if (tagName.equals("bookCoverPageUrl"))
					{
						recentBook.setKeyword(tagText.trim());
					}
				}
				recent.add(recentBook);
			}
			// The list is stored with setPopular, which the history block in initPresets reads
			// through getPopular.
			digest.setPopular(recent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digest;
	}
}
