/*
 * Restores locally saved reading history, favorites and chapter directories from three XML files
 * into the app's stores. Each file is looked up under sdCardDir when a card is mounted, otherwise
 * under baseDir, and is read through its own pull parser. The three parse methods walk the parser
 * events, build one model object per record element and return the list. restoreAll hands every
 * parsed record to HistoryDao, FavoriteDao or ChapterCache with a false flag. The per-id methods
 * hand over only the records whose book id matches.
 */
package com.galdarix.android.common.log;

import com.galdarix.android.common.database.ChapterCache;
import com.galdarix.android.common.database.FavoriteDao;
import com.galdarix.android.common.database.HistoryDao;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.Revision;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Instances carry only the two directory paths; the static restoreAll creates one just to read
 * them.
 */
public final class XmlBookStore {
	/**
	 * XML文件存储的默认目录
	 */
	private String baseDir = AppPaths.externalStoragePath + "/haier/xml/";
	
	/**
	 * sd卡存储目录
	 */
	private String sdCardDir = AppPaths.externalStoragePath + AppPaths.appRootDir + "xml/";
	
	/**
	 * 创建一个XML解析器
	 * @return 解析器，失败时为null
	 */
	private static XmlPullParser createParser(InputStream is){
		XmlPullParser parser;
		try {
			 XmlPullParserFactory factory =XmlPullParserFactory.newInstance();
			 parser = factory.newPullParser();
			 // No encoding is given, so the reader decodes the bytes with the platform default
			 // charset.
			 parser.setInput(new InputStreamReader(is));
			 return parser;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failure is only logged. The caller's first getEventType then throws inside its own try
		// block, so the parse method returns null.
		return null;
	}
	
	/**
	 * 还原本地保存的所有数据
	 */
	public static void restoreAll(){
		// One stream variable serves all three sections; each section reopens it and closes it in
		// its own finally block.
		FileInputStream fis = null;
		XmlBookStore xml = new XmlBookStore();
		
		//阅读历史还原
		File file1;
		if(AppUtils.isSdCardMounted()){
			file1 = new File(xml.sdCardDir + "/historys.xml");
		}else{
			file1 = new File(xml.baseDir + "/historys.xml");
		}
		// A missing file skips this section without touching the store, and the next sections
		// still run.
		if(file1.exists()){
			try {
				fis = new FileInputStream(file1);
				List<AccountInfo> his = parseHistory(fis);
				List<AccountInfo> his2 = new ArrayList<AccountInfo>();
				// The null check lets a failed parse produce an empty list here.
				for(int i = 0; his != null && i < his.size();i++){
					AccountInfo ac = his.get(i);
					// Only history entries get prepareForRestore before saving; favorites and
					// directories are saved as parsed.
					ac.prepareForRestore();
					his2.add(ac);
				}
				
				new HistoryDao().saveBooks(his2,false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				try {
					if(fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		//收藏
		File file;
		if(AppUtils.isSdCardMounted()){
			file = new File(xml.sdCardDir + "/favorites.xml");
		}else{
			file = new File(xml.baseDir + "/favorites.xml");
		}
		
		if(file.exists()){
			try {
				fis = new FileInputStream(file);
				List<ExtraInfo> fav = parseFavorites(fis);
				// The parsed list goes to the DAO as is, so a failed parse passes null here.
				new FavoriteDao().upsertAll(fav,false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				try {
					if(fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		//目录
		File fileDirs;
		if(AppUtils.isSdCardMounted()){
			fileDirs = new File(xml.sdCardDir + "/directorys.xml");
		}else{
			fileDirs = new File(xml.baseDir + "/directorys.xml");
		}
		if(fileDirs.exists()){
			try{
				fis = new FileInputStream(fileDirs);
				List<Revision> dirs = parseDirectories(fis);
				new ChapterCache().saveChapters(dirs,false);
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}finally{
				try {
					if(fis != null)fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 本地阅读历史解析
	 * @return 解析结果，失败时为null
	 */
	private static List<AccountInfo> parseHistory(InputStream is){
		XmlPullParser parser = createParser(is);
		List<AccountInfo> list = null;
		AccountInfo book = null;
		try {
			// Any exception while parsing discards the whole result and returns null, including a
			// missing child element or an unparsable number. Callers then treat that null as an
			// empty list.
			int eventType = parser.getEventType();
			// getName returns null on text and document events, but tagName is dereferenced only
			// in the two tag cases.
			while(eventType != XmlPullParser.END_DOCUMENT){
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The root element must open before any record closes, otherwise list is still
					// null when add runs and the whole parse returns null.
					if(tagName.equals("historys")){
						list = new ArrayList<AccountInfo>();
					}else if(tagName.equals("history")){
						// A child tag met before any history element finds book null and throws,
						// which discards the result.
						book = new AccountInfo();
					}else if(tagName.equals("bookId")){
						// nextText reads the element's text and leaves the parser on its end tag.
						// The following next() moves past that tag, so the switch never sees the
						// END_TAG of a child.
						book.setQuery(parser.nextText().trim());
					}else if(tagName.equals("bookName")){
						book.setRegion(parser.nextText().trim());
					}else if(tagName.equals("bookAuthor")){
						book.setLanguage(parser.nextText().trim());
					}else if(tagName.equals("bookStatus")){
						// Boolean.valueOf gives true only for "true" in any letter case; any other
						// text, such as "1" or "yes", gives false.
						book.setActive(Boolean.valueOf(parser.nextText().trim()));
					}else if(tagName.equals("chapterName")){
						book.getProfile().setNote(parser.nextText().trim());
					}else if(tagName.equals("chapterId")){
						// Integer.valueOf("12") gives 12, but text such as "12a" throws
						// NumberFormatException and the whole list is lost.
						book.getProfile().setVersion(Integer.valueOf(parser.nextText().trim()));
					}else if(tagName.equals("bookCoverUrl")){
						// Unlike the other fields, URL text is passed to decodeUrl without trim.
						book.setSortOrder(AppUtils.decodeUrl(parser.nextText()));
					}else if(tagName.equals("bookCoverPageUrl")){
						book.setKeyword(AppUtils.decodeUrl(parser.nextText()));
					}else if(tagName.equals("lineText")){
						book.setAvatar(parser.nextText().trim());
					}else if(tagName.equals("isSerial")){
						book.setPaged(Boolean.valueOf(parser.nextText().trim()));
					}else if(tagName.equals("time")){
						book.setNickname(parser.nextText().trim());
					}else if(tagName.equals("totalSize")){
						book.setPageSize(Integer.valueOf(parser.nextText().trim()));
					}else if(tagName.equals("chapterTotalSize")){
						book.setMaxResults(Integer.valueOf(parser.nextText().trim()));
					}
					break;
				case XmlPullParser.END_TAG:
					if(tagName.equals("history")){
						// A record joins the list only when its closing tag is seen, so each
						// history element adds exactly one entry.
						list.add(book);
					}
					break;
				}
				eventType = parser.next();//进入下一个元素并触发相应事件
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 本地收藏解析
	 * @return 解析结果，失败时为null
	 */
	private static List<ExtraInfo> parseFavorites(InputStream is){
		XmlPullParser parser = createParser(is);
		List<ExtraInfo> list = null;
		ExtraInfo fav = null;
		try {
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if(tagName.equals("favorites")){
						list = new ArrayList<ExtraInfo>();
					}else if(tagName.equals("favorite")){
						fav = new ExtraInfo();
					}else if(tagName.equals("bookId")){
						fav.setQuery(parser.nextText().trim());
					}else if(tagName.equals("bookName")){
						fav.setRegion(parser.nextText().trim());
					}else if(tagName.equals("bookAuthor")){
						fav.setLanguage(parser.nextText().trim());
					}else if(tagName.equals("bookCoverUrl")){
						fav.setSortOrder(AppUtils.decodeUrl(parser.nextText()));
					}else if(tagName.equals("bookCoverPageUrl")){
						fav.setKeyword(AppUtils.decodeUrl(parser.nextText()));
					}else if(tagName.equals("bookStatus")){
						fav.setActive(Boolean.valueOf(parser.nextText().trim()));
					}else if(tagName.equals("isSerial")){
						fav.setPaged(Boolean.valueOf(parser.nextText().trim()));
					}else if(tagName.equals("time")){
						// In this file, time goes to setMessage, whereas history records store it
						// with setNickname.
						fav.setMessage(parser.nextText().trim());
					}
					break;
				case XmlPullParser.END_TAG:
					if(tagName.equals("favorite")){
						// Favorites follow the same rule as history: the root must open first, and
						// each closing favorite tag appends one entry.
						list.add(fav);
					}
					break;
				}
				eventType = parser.next();//进入下一个元素并触发相应事件
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * 本地目录解析
	 * @return 解析结果，失败时为null
	 */
	private static List<Revision> parseDirectories(InputStream is){
		XmlPullParser parser = createParser(is);
		List<Revision> list = null;
		Revision directorys = null;
		try {
			int eventType = parser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if(tagName.equals("directorys")){
						list = new ArrayList<Revision>();
					}else if(tagName.equals("directory")){
						directorys = new Revision();
					}else if(tagName.equals("bookId")){
						// The book id is stored as the name, and removeDirectories matches on that
						// name.
						directorys.setName(parser.nextText().trim());
					}else if(tagName.equals("chapterId")){
						directorys.setVersion(Integer.valueOf(parser.nextText().trim()));
					}else if(tagName.equals("chapterName")){
						directorys.setNote(parser.nextText().trim());
					}else if(tagName.equals("chapterAbsoluteOffset")){
						// Offsets are parsed as int, so any value outside the int range throws and
						// empties the whole result.
						directorys.setWeight(Integer.valueOf(parser.nextText().trim()));
					}else if(tagName.equals("chapterUrl")){
						directorys.setSuffix(AppUtils.decodeUrl(parser.nextText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if(tagName.equals("directory")){
						list.add(directorys);
					}
					break;
				}
				eventType = parser.next();//进入下一个元素并触发相应事件
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * 还原某本书的阅读历史
	 */
	public final void removeHistory(String id){
		File file ;
		if(AppUtils.isSdCardMounted()){
			file = new File(sdCardDir + "/historys.xml");
		}else{
			file = new File(baseDir + "/historys.xml");
		}
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				List<AccountInfo> his = parseHistory(fis);
				List<AccountInfo> his2 = new ArrayList<AccountInfo>();
				for(int i = 0; his != null && i < his.size();i++){
					 // The id is compared with the bookId text. For example, id "42" with entries
					 // whose bookIds are "42", "7" and "42" saves two entries.
					 if(his.get(i).getQuery().equals(id)){
						 AccountInfo ac = his.get(i);
						 ac.prepareForRestore();
						 his2.add(ac);
					 }
				}
				// The save runs even when nothing matches, with an empty list.
				new HistoryDao().saveBooks(his2,false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				try {
					if(fis != null)fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 还原某本书的目录列表
	 */
	public final void removeDirectories(String id){
		File file;
		if(AppUtils.isSdCardMounted()){
			file = new File(sdCardDir + "/directorys.xml");
		}else{
			file = new File(baseDir + "/directorys.xml");
		}
		if(file.exists()){
			FileInputStream fis = null;
			
			try {
				fis = new FileInputStream(file);
				List<Revision> dirs = parseDirectories(fis);
				List<Revision> dirs2 = new ArrayList<Revision>();
				for(int i = 0; dirs != null && i < dirs.size();i++){
					 if(dirs.get(i).getName().equals(id)){
						 // Unlike history, matching chapters are saved without any preparation
						 // call.
						 dirs2.add(dirs.get(i));
					 }
				}
				new ChapterCache().saveChapters(dirs2,false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				try {
					if(fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 还原某本收藏
	 */
	public final void removeFavorites(String id){
		File file;
		if(AppUtils.isSdCardMounted()){
			file = new File(sdCardDir + "/favorites.xml");
		}else{
			file = new File(baseDir + "/favorites.xml");
		}
		if(file.exists()){
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				List<ExtraInfo> fav = parseFavorites(fis);
				List<ExtraInfo> fav2 = new ArrayList<ExtraInfo>();
				for(int i = 0; fav != null && i < fav.size();i++){
					 if(fav.get(i).getQuery().equals(id)){
						 fav2.add(fav.get(i));
					 }
				}
				// Only FileNotFoundException is caught here, so an exception thrown by the DAO
				// propagates after finally closes the stream.
				new FavoriteDao().upsertAll(fav2,false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				try {
					if(fis != null)fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
