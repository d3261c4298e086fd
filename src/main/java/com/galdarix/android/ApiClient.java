/*
 * Client for the app's XML-over-HTTP API, plus the file and table helpers around it. Each request
 * method builds a URL from AppUtils.getBaseUrl(), sends name-value pairs by GET or POST through
 * the shared RequestHelper, and passes the response text to a private static parser that returns a
 * model object. Every parser follows one pull sequence: createParser wraps the text, parseHeader
 * checks the root element and reads the status block, and later blocks are read only for the
 * status codes that parser handles. Parse failures become WrappedException, which many methods let
 * out undeclared through rethrowUnchecked. The static methods near the end manage local storage:
 * writing and finding files, trimming page caches, saving tabs, pages and records, AES helpers and
 * key data loading.
 */
package com.galdarix.android;

import com.RequestEncryption;
import com.galdarix.android.model.Address;
import com.galdarix.android.model.Item;
import com.galdarix.android.model.ContactCard;
import com.galdarix.android.model.Feed;
import com.galdarix.android.model.PageDetail;
import com.galdarix.android.model.Status;
import com.galdarix.android.model.Request;
import com.galdarix.android.model.TabInfo;
import com.galdarix.android.model.Screen;
import com.galdarix.android.model.Banner;
import com.galdarix.android.model.Profile;
import com.galdarix.android.model.ItemGroup;
import com.galdarix.android.model.Card;
import com.galdarix.android.model.Section;
import com.galdarix.android.model.Option;
import com.galdarix.android.model.Prompt;
import com.galdarix.android.model.SearchParams;
import com.galdarix.android.model.Listing;
import com.galdarix.android.model.Flagged;
import com.galdarix.android.model.Revision;
import com.galdarix.android.model.Choice;
import com.galdarix.android.model.Pair;
import com.galdarix.android.model.ExtraInfo;
import com.galdarix.android.model.StatusInfo;
import com.galdarix.android.model.FontInfo;
import com.galdarix.android.model.BookListResult;
import com.galdarix.android.model.AccountInfo;
import com.galdarix.android.model.ShareContent;
import com.galdarix.android.model.CommentInfo;
import com.galdarix.android.model.Bookmark;
import com.galdarix.android.model.Bundle2;
import com.galdarix.android.model.PageInfo;
import com.galdarix.android.model.Digest;
import com.galdarix.android.common.task.RequestHelper;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.database.TabTable;
import com.galdarix.android.common.database.TabMessageDao;
import com.galdarix.android.common.database.OrderTable;
import com.galdarix.android.common.database.GarvolioDao;
import com.galdarix.android.common.database.ChapterCache;
import com.galdarix.android.common.exception.WrappedException;
import com.galdarix.android.common.exception.CodedException;
import com.galdarix.android.common.exception.ResultException;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * API客户端：访问网络接口并解析返回的数据
 *
 */
public final class ApiClient {
	
	/**
	 * Performs every network call of this instance. The static helpers such as downloadFile
	 * construct a fresh ApiClient, so they use their own RequestHelper rather than this one.
	 */
	public RequestHelper httpClient = new RequestHelper();
	
	public ApiClient(){		
	}

	/**
	 * 登录
	 * @param account 账户名
	 * @param password 密码
	 * @return PageDetail
	 */
	public PageDetail login(String account,String password) {
		// The whole body is guarded by a catch of Throwable, so checked exceptions from the
		// request or from parseLoginResult leave this method through rethrowUnchecked even though
		// none is declared.
		try {
			String url = AppUtils.getBaseUrl()+"/api4/login/";

			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			// A non-empty password is sent as Base64Util.encode of the password followed by a
			// fixed four-character suffix, read back as UTF-8 text. The empty-string test comes
			// first and does not dereference password; a null then fails the null check, so null
			// and "" are both sent unchanged.
			String enc = !"".equals(password) && password != null ? new String(Base64Util.encode((password+"reed").getBytes()),"utf-8") : password;
			params.add(new BasicNameValuePair("username", account));
			params.add(new BasicNameValuePair("password", enc));

			// The parser fills the profile, the two tab lists and the plugin data only when the
			// header code is 100. For any other code the result holds just the status.
			return parseLoginResult(httpClient.post(url,params));
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * 注册结果解析
	 * @param xml
	 */
	private static PageDetail parseRegisterResult(String xml) throws WrappedException {
		PageDetail result = null;
		try {
			// xml.getBytes() and the reader in createParser both use the platform default charset,
			// so the text round-trips. A null xml throws NullPointerException here, and that
			// exception is wrapped below.
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new PageDetail();
			// If factory setup fails, createParser returns null. parseHeader then fails on that
			// null, and the failure is wrapped, so this method returns a non-null PageDetail or
			// throws.
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setHeader(header);
			// Only code 100 carries a body. Any other code returns a PageDetail whose profile,
			// photo list, comment list and stats are left unset.
			if(header.getCode() == 100) {
				// parseHeader leaves the parser on the closing tag of the status block, so this
				// single nextTag lands on the opening tag of the profile block. The loop then
				// visits each child leaf until that block's end tag.
				parser.nextTag();

				Profile applyState = new Profile();
				while(parser.nextTag() != XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					// nextText returns the leaf's text and moves to its end tag. The getBytes/new
					// String pair re-decodes with the default charset, which leaves the text
					// unchanged when that default is UTF-8, as on Android.
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("username")) {
						applyState.setRealName(value.trim());
					}else if(name.equals("password")){
						try {
							// 去掉密码末尾附加的4个字符
							String enc = new String(Base64Util.decode(value.trim()),"utf-8");
							// This reverses the encoding register applies. The value is decoded
							// from Base64, and the last four characters, which are the suffix
							// appended on sending, are cut off. For example, a decoded "secret"
							// plus the suffix yields "secret".
							applyState.setPassword(enc.substring(0, enc.length()-4));
						} catch (Exception e) {
							// A bad Base64 value, or decoded text shorter than four characters,
							// lands here. The profile is kept without a password and parsing
							// continues with the next leaf.
							e.printStackTrace();
						}
					}else if (name.equals("nickname")) {
						applyState.setNickname(value.trim());
					}else if(name.equals("myAccountUrl")){
						applyState.setSignature(value.trim());
					}
				}
				result.setProfile(applyState);


				// Second block: a list whose children are item elements, each holding leaves. The
				// inner loop fills one TabInfo per item, unknown leaf names are ignored, and
				// setPhotos receives the list even when it is empty.
				parser.nextTag();
				List<TabInfo> listMyNews = new ArrayList<TabInfo>();
				while(parser.nextTag() != XmlPullParser.END_TAG){
					TabInfo mn = new TabInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag() != XmlPullParser.END_TAG){
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("title")) {
							mn.setTitle(value.trim());
						}else if(name.equals("itemUrl")){
							mn.setTabUrl(value.trim());
						}else if (name.equals("itemIcon")) {
							mn.setIconUrl(value.trim());
						}else if(name.equals("itemIconH")){
							mn.setSelectedIconUrl(value.trim());
						}
					}
					listMyNews.add(mn);
				}
				result.setPhotos(listMyNews);

				// Third block has the same shape as the second, and it is stored through
				// setComments.
				parser.nextTag();
				List<TabInfo> listMyComment = new ArrayList<TabInfo>();
				while(parser.nextTag() != XmlPullParser.END_TAG){
					TabInfo mc = new TabInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag() != XmlPullParser.END_TAG){
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("title")) {
							mc.setTitle(value.trim());
						}else if(name.equals("itemUrl")){
							mc.setTabUrl(value.trim());
						}else if (name.equals("itemIcon")) {
							mc.setIconUrl(value.trim());
						}else if(name.equals("itemIconH")){
							mc.setSelectedIconUrl(value.trim());
						}
					}
					listMyComment.add(mc);
				}
				result.setComments(listMyComment);


				// Fourth block mixes two child kinds. headerInfo leaves fill the Choice fields,
				// and each songSingleInfo child adds one Pair of id and name to mc, in document
				// order.
				Choice check = new Choice();
				List<Pair> mc = new ArrayList<Pair>();
				parser.nextTag();
				while(parser.nextTag() != XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					if(parser.getName().equals("headerInfo")){
						while(parser.nextTag() != XmlPullParser.END_TAG){
							parser.require(XmlPullParser.START_TAG, null, null);
							String name = parser.getName();
							String value = new String(parser.nextText().getBytes("utf-8"));
							if(name.equals("isOpenPlugin")){
								try {
									// Boolean.valueOf yields true only for "true" in any letter
									// case. Empty or other text gives false.
									check.setEnabled(Boolean.valueOf(value.trim()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else if(name.equals("garvoLioPackageSize")){
								check.setName(value.trim());
							}else if (name.equals("garvoLioDownloadUrl")) {
								check.setDescription(value.trim());
							}

						}
					}else if(parser.getName().equals("songSingleInfo")){
						Pair versions = new Pair();
						while(parser.nextTag() != XmlPullParser.END_TAG){
							parser.require(XmlPullParser.START_TAG, null, null);
							String name = parser.getName();
							String value = new String(parser.nextText().getBytes("utf-8"));
							if(name.equals("songSingleId")){
								versions.setFirst(value.trim());
							}else if (name.equals("songSingleName")) {
								versions.setSecond(value.trim());
							}
						}
						mc.add(versions);
					}
				}
				check.setItems(mc);
				result.setStats(check);
			}
		} catch (Exception e) {
			// Any failure, including a tag that does not match what require expects, discards the
			// partly filled result. The caller receives it as WrappedException.
			throw new WrappedException(e);
		}
		return result;
	}

	/**
	 * 注册
	 * @param accountTel 账户名
	 * @param passwordTel 密码
	 * @return PageDetail
	 */
	public PageDetail register(String accountTel,String passwordTel,boolean isAgainRegister) {
		try {
			// Uses the same password encoding as login. isAgainRegister is sent as the text true
			// or false, and the reply is decoded by parseRegisterResult, which also recovers the
			// password.
			String url = AppUtils.getBaseUrl()+"/api4/register/";
			List<NameValuePair> params = new ArrayList<NameValuePair>(3);
			String enc = !"".equals(passwordTel) && passwordTel != null ? new String(Base64Util.encode((passwordTel+"reed").getBytes()),"utf-8") : passwordTel;
			params.add(new BasicNameValuePair("username", accountTel));
			params.add(new BasicNameValuePair("password", enc));
			params.add(new BasicNameValuePair("isAgainRegister", isAgainRegister+""));
			return parseRegisterResult(httpClient.post(url,params));
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * 登录结果解析
	 * @param xml
	 */
	private static PageDetail parseLoginResult(String xml) throws WrappedException {
		PageDetail result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new PageDetail();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setHeader(header);
			// Reads the same four-block layout as parseRegisterResult, except that the profile
			// block here has no password leaf.
			if(header.getCode() == 100) {
				parser.nextTag();

				Profile applyState = new Profile();
				while(parser.nextTag() != XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("username")) {
						applyState.setRealName(value.trim());
					}else if (name.equals("nickname")) {
						applyState.setNickname(value.trim());
					}else if(name.equals("myAccountUrl")){
						applyState.setSignature(value.trim());
					}
				}
				result.setProfile(applyState);


				parser.nextTag();
				List<TabInfo> listMyNews = new ArrayList<TabInfo>();
				while(parser.nextTag() != XmlPullParser.END_TAG){
					TabInfo mn = new TabInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("title")) {
							mn.setTitle(value.trim());
						} else if (name.equals("itemUrl")) {
							mn.setTabUrl(value.trim());
						} else if (name.equals("itemBg")) {
							mn.setIconUrl(value.trim());
						} else if (name.equals("itemBgH")) {
							mn.setSelectedIconUrl(value.trim());
						}
					}
					listMyNews.add(mn);
				}
				result.setPhotos(listMyNews);

				parser.nextTag();
				List<TabInfo> listMyComment = new ArrayList<TabInfo>();
				while(parser.nextTag() != XmlPullParser.END_TAG){
					TabInfo mc = new TabInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("title")) {
							mc.setTitle(value.trim());
						} else if (name.equals("itemUrl")) {
							mc.setTabUrl(value.trim());
						} else if (name.equals("itemBg")) {
							mc.setIconUrl(value.trim());
						} else if (name.equals("itemBgH")) {
							mc.setSelectedIconUrl(value.trim());
						}
					}
					listMyComment.add(mc);
				}
				result.setComments(listMyComment);


				Choice check = new Choice();
				List<Pair> mc = new ArrayList<Pair>();
				parser.nextTag();
				while(parser.nextTag() != XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					if(parser.getName().equals("headerInfo")){
						while(parser.nextTag() != XmlPullParser.END_TAG){
							parser.require(XmlPullParser.START_TAG, null, null);
							String name = parser.getName();
							String value = new String(parser.nextText().getBytes("utf-8"));
							if(name.equals("isOpenPlugin")){
								try {
									check.setEnabled(Boolean.valueOf(value.trim()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else if(name.equals("garvoLioPackageSize")){
								check.setName(value.trim());
							}else if (name.equals("garvoLioDownloadUrl")) {
								check.setDescription(value.trim());
							}
						}
					}else if(parser.getName().equals("songSingleInfo")){
						Pair versions = new Pair();
						while(parser.nextTag() != XmlPullParser.END_TAG){
							parser.require(XmlPullParser.START_TAG, null, null);
							String name = parser.getName();
							String value = new String(parser.nextText().getBytes("utf-8"));
							if(name.equals("songSingleId")){
								versions.setFirst(value.trim());
							}else if (name.equals("songSingleName")) {
								versions.setSecond(value.trim());
							}
						}
						mc.add(versions);
					}
				}
				check.setItems(mc);
				result.setStats(check);
			}
		} catch (Exception e) {
			throw new WrappedException(e);
		}
		return result;
	}

	/**
	 * 修改密码
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 * @return Flagged
	 */
	public Flagged changePassword(String oldPassword,String newPassword) {
		try {
			String url = AppUtils.getBaseUrl()+"/api4/change_password/";
			List<NameValuePair> params = new ArrayList<NameValuePair>(2);
			// Both passwords receive the suffix and Base64 without the empty check that login
			// makes. A null argument is concatenated as the text "null" before encoding.
			String oldEnc = new String(Base64Util.encode((oldPassword+"reed").getBytes()),"utf-8");
			String newEnc = new String(Base64Util.encode((newPassword+"reed").getBytes()),"utf-8");
			params.add(new BasicNameValuePair("old_password", oldEnc));
			params.add(new BasicNameValuePair("new_password", newEnc));
			// The reply is read by parseBindingStatus. On code 100 the returned Flagged carries
			// the isBinding flag and the bindUrl text in addition to the status.
			return parseBindingStatus(httpClient.post(url,params));
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	/**
	 * 绑定状态解析
	 * @param xml
	 */
	private static Flagged parseBindingStatus(String xml) throws WrappedException {
		Flagged result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Flagged();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setStatus(header);
			// Only code 100 reads the body block. Its isBinding leaf becomes the flag (true only
			// for "true"), and bindUrl is stored through setName.
			if (header.getCode() == 100) {
				parser.nextTag();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("isBinding")) {
						try{
							result.setFlag(Boolean.valueOf(value.trim()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (name.equals("bindUrl")) {
						result.setName(value.trim());
					}
				}
			}
		} catch (Exception e) {
			throw new WrappedException(e);
		}
		return result;
	}

	/**
	 * 获取启动logo
	 * @return CommentInfo
	 */
	public CommentInfo getLoadingLogo() throws WrappedException{
		// A GET with no parameters. Unlike the methods wrapped in try blocks, this one declares
		// WrappedException to its callers.
		String url = AppUtils.getBaseUrl()+"/api4/get_loading_logo/";
		return parseLoadingLogo(httpClient.get(url, (List<NameValuePair>)null));
	}

	/**
	 * 启动logo解析
	 * @param xml
	 */
	private static CommentInfo parseLoadingLogo(String xml) throws WrappedException {
		CommentInfo result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new CommentInfo();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setUser(header);

			// Unlike most parsers, this one steps onto the body block before checking the code.
			// For a non-100 code only the status is kept, and the body is not read.
			parser.nextTag();

			if(header.getCode() == 100) {
				while(parser.nextTag() != XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					// The logo URL and its start and stop times are stored as plain strings in
					// title, author and content. No time parsing happens here.
					if (name.equals("logoUrl")) {
						result.setTitle(value.trim());
					}else if (name.equals("logoStartTime")) {
						result.setAuthor(value.trim());
					}else if (name.equals("logoStopTime")) {
						result.setContent(value.trim());
					}
				}
			}
		} catch (Exception e) {
			throw new WrappedException(e);
		}
		return result;
	}

	/**
	 * 获取软件升级信息
	 * @return Banner
	 */
	public Banner checkUpdate() throws WrappedException{
		String url = AppUtils.getBaseUrl()+"/api4/update/";
		return parseUpdateInfoBanner(httpClient.get(url, (List<NameValuePair>)null));
	}

	/**
	 * 升级信息解析
	 * @param xml
	 */
	private static Banner parseUpdateInfoBanner(String xml) throws WrappedException {
		Banner result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Banner();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setBadge(header);

			parser.nextTag();

			// Only code 100 reads the body. updateMesssage becomes the caption, downloadUrl the
			// link, and isForceUpdate the visible flag. Element names must match exactly as
			// written, spelling included.
			if(header.getCode() == 100) {
				while(parser.nextTag() != XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					if (name.equals("updateMesssage")) {
						result.setCaption(value.trim());
					}else if (name.equals("downloadUrl")) {
						result.setLink(value.trim());
					}else if (name.equals("isForceUpdate")) {
						try{
							result.setVisible(Boolean.valueOf(value.trim()));
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			throw new WrappedException(e);
		}

		return result;
	}
	
	/**
	 * 获取书籍评论
	 * @param bookId 书籍ID
	 * @param start 起始评论
	 * @param end 评论数量
	 * @return Section
	 */
	public Section getComments(String bookId,int start,int end){
		// end is sent as index_count, a count rather than a closing index. For example, start 0
		// and end 20 asks for 20 comments beginning at the first.
		String url = AppUtils.getBaseUrl()+"/api4/get_comments/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("book_id", bookId));
        params.add(new BasicNameValuePair("start_index", start+""));
        params.add(new BasicNameValuePair("index_count", end+""));
         
		return parseComments(httpClient.get(url, params));
	}
	
	
	/**
	 * 评论列表解析
	 * @param xml
	 */
	private static Section parseComments(String xml)  {
		Section result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Section();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setStatus(header);
			
			if(header.getCode() == 100) {
				parser.nextTag();
				while(parser.nextTag()!= XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					// Branches that store nothing still matter. nextText above has already
					// consumed the leaf, which keeps the parser aligned on the next sibling.
					if (name.equals("bookId")) {
					}else if (name.equals("bookName")) {
					}else if (name.equals("bookCommentTotalNum")) {
						// From the summary block only the total comment count is kept, as text in
						// the Section name.
						result.setName(value.trim());
					}else if (name.equals("startIndex")) {
					}else if (name.equals("endIndex")) {
					}
				}
				
				
				// Second block: one Card per child element, filled from its leaves. The list is
				// stored even if it is empty.
				parser.nextTag();
				List<Card> listCard = new ArrayList<Card>();
				while(parser.nextTag()!= XmlPullParser.END_TAG){
					Card card = new Card();
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag()!= XmlPullParser.END_TAG){
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("name")) {
							card.setLabel(value.trim());
						}else if (name.equals("time")) {
							card.setHint(value.trim());
						}else if (name.equalsIgnoreCase("commentText")) {
							card.setCaption(value.trim());
						}else if(name.equals("commentId")){
							card.setTitle(value.trim());
						}else if(name.equals("isShowTopIcon")){
							try{
								card.setVisible(Boolean.valueOf(value.trim()));
							}catch (Exception e) {
								e.printStackTrace();
							}
						}else if(name.equals("isShowRewardIcon")){
							try{
								card.setEnabled(Boolean.valueOf(value.trim()));
							}catch (Exception e) {
								e.printStackTrace();
							}
						}else if(name.equals("childCommentTotal")){
							card.setSubtitle(value.trim());
						}
					}
					listCard.add(card);
				}
				result.setItems(listCard);			}
		} catch (Exception e) {
			// WrappedException is a checked exception. rethrowUnchecked lets it leave this method
			// even though no throws clause names it, so callers must catch it as a generic
			// exception to handle it.
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}
	
	/**
	 * 获取章节列表
	 * @param bookId 书籍ID
	 * @param start 起始章节
	 * @param end 章节数量
	 * @return Bundle2
	 */
	public Bundle2 getChapters(String bookId,int start,int end){
		String url = AppUtils.getBaseUrl()+"/api4/get_chapters/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("book_id", bookId));
        params.add(new BasicNameValuePair("start_index", start+""));
        params.add(new BasicNameValuePair("index_count", end+""));
         
		// Sends the same paging pair as getComments, with end again meaning a count. The reply
		// goes to parseChapterList.
		return parseChapterList(httpClient.get(url, params));
	}
	
	
	/**
	 * 章节列表解析
	 * @param xml
	 */
	private static Bundle2 parseChapterList(String xml) {
		Bundle2 result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Bundle2();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setPayload(header);
			
			if(header.getCode() == 100) {
				parser.nextTag();
				while(parser.nextTag()!= XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8")).trim();
					if (name.equals("bookId")) {
					}else if (name.equals("bookName")) {
					}else if (name.equals("bookChapterTotalNum")) {
						// Only the total chapter count survives from the summary block, stored as
						// text in name.
						result.setName(value.trim());
					}else if (name.equals("startIndex")) {
					}else if (name.equals("endIndex")) {
					}
				}
				
				parser.nextTag();
				List<Option> listChapter = new ArrayList<Option>();
				while(parser.nextTag()!= XmlPullParser.END_TAG){
					Option chapterInfo = new Option();
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag()!= XmlPullParser.END_TAG){
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("chapterNum")) {
							// A chapterNum that is empty or not an integer throws
							// NumberFormatException here. Nothing catches it locally, so the whole
							// chapter list call fails.
							chapterInfo.setCount(Integer.valueOf(value.trim()));
						}else if (name.equals("chapterID")) {
							chapterInfo.setNote(value.trim());
						}else if (name.equals("chapterName")) {
							chapterInfo.setLabel(value.trim());
						}else if(name.equals("isVipChapter")){
							try{
								// isVipChapter is stored as the selected flag, and isPay as the
								// expanded flag. chapterID goes to note and chapterName to label.
								chapterInfo.setSelected(Boolean.valueOf(value.trim()));
							}catch (Exception e) {
								e.printStackTrace();
							}
						}else if(name.equals("isPay")){
							try{
								chapterInfo.setExpanded(Boolean.valueOf(value.trim()));
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					listChapter.add(chapterInfo);
				}
				result.setEntries(listChapter);
			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}
	
	/**
	 * 获取子评论
	 * @param bookId 书籍ID
	 * @param commentId 评论ID
	 * @param start 起始
	 * @param end 数量
	 * @return ItemGroup
	 */
	public ItemGroup getChildComments(String bookId,String commentId,int start,int end){
		String url = AppUtils.getBaseUrl()+"/api4/get_childComments/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(4);
        params.add(new BasicNameValuePair("book_id", bookId));
        params.add(new BasicNameValuePair("comment_id", commentId));
        params.add(new BasicNameValuePair("start_index", start+""));
        // Sends the same paging pair as getComments, plus the id of the parent comment whose
        // replies are wanted.
        params.add(new BasicNameValuePair("index_count", end+""));
         
		return parseChildComments(httpClient.get(url, params));
	}
	
	
	/**
	 * 子评论解析
	 * @param xml
	 */
	private static ItemGroup parseChildComments(String xml)  {
		ItemGroup result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new ItemGroup();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setStatus(header);
			
			if(header.getCode() == 100) {
				parser.nextTag();
				while(parser.nextTag()!= XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					// The summary block echoes the parent comment. Its text goes to name, its
					// author to kind, and its reply total to key; the other leaves are read and
					// dropped.
					if (name.equals("commentId")) {
					}else if (name.equals("commentText")) {
						result.setName(value.trim());
					}else if (name.equals("name")) {
						result.setKind(value.trim());
					}else if (name.equals("time")) {
					}else if (name.equals("childCommentTotal")) {
						result.setKey(value.trim());
					}else if (name.equals("startIndex")) {
					}else if (name.equals("endIndex")) {
					}
				}
				
				parser.nextTag();
				List<Bookmark> listCard = new ArrayList<Bookmark>();
				while(parser.nextTag()!= XmlPullParser.END_TAG){
					Bookmark card = new Bookmark();
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag()!= XmlPullParser.END_TAG){
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						// Each reply maps its text to title, its author to url and its time to
						// summary. The time leaf name is matched ignoring letter case.
						if (name.equals("childCommentText")) {
							card.setTitle(value.trim());
						}else if (name.equals("childCommentName")) {
							card.setUrl(value.trim());
						}else if(name.equalsIgnoreCase("childCommentTime") ){
							card.setSummary(value.trim());
						}
					}
					listCard.add(card);
				}
				result.setItems(listCard);	
			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}
	
	/**
	 * 添加评论
	 * @param bookId 书籍ID
	 * @param comment 评论内容
	 * @return Card
	 */
	public Card addComment(String bookId,String comment){
		String url = AppUtils.getBaseUrl()+"/api4/add_comment/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
        params.add(new BasicNameValuePair("book_id", bookId));
        params.add(new BasicNameValuePair("comment", comment));
         
		// A POST. The reply is decoded by parseCommentDetail, which treats code 142 as success.
		return parseCommentDetail(httpClient.post(url, params));
	}
	
	/**
	 * 添加子评论
	 * @param bookId 书籍ID
	 * @param commentId 评论ID
	 * @param childComment 子评论内容
	 * @return Bookmark
	 */
	public Bookmark addChildComment(String bookId,String commentId,String childComment){
		String url = AppUtils.getBaseUrl()+"/api4/add_childComment/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("book_id", bookId));
        params.add(new BasicNameValuePair("comment_id", commentId));
        params.add(new BasicNameValuePair("child_comment", childComment));
         
		// A POST whose reply is decoded by parseChildCommentResult. That parser also treats 142 as
		// success, but it expects a childComment element.
		return parseChildCommentResult(httpClient.post(url, params));
	}
	
	
	
	/**
	 * 评论提交结果解析
	 * @param xml
	 */
	private static Card parseCommentDetail(String xml)  {
		Card result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Card();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setStatus(header);
			
			// Posting replies report success as 142 rather than 100. Any other code returns a Card
			// with only the status set.
			if(header.getCode() == 142) {
				parser.nextTag();
				// require throws unless the next element is named comment, so a 142 reply with a
				// different first element makes the whole call fail. The stored caption is the
				// trimmed text of that element.
				parser.require(XmlPullParser.START_TAG, null, "comment");
				String value = new String(parser.nextText().getBytes("utf-8")).trim();
				result.setCaption(value);
			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}
	
	
	/**
	 * 子评论提交结果解析
	 * @param xml
	 */
	private static Bookmark parseChildCommentResult(String xml)  {
		Bookmark result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Bookmark();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setDetail(header);
			
			if(header.getCode() == 142) {
				parser.nextTag();
				// This parser mirrors parseCommentDetail, but its success element must be named
				// childComment, and the text goes to the Bookmark title.
				parser.require(XmlPullParser.START_TAG, null, "childComment");
				String value = new String(parser.nextText().getBytes("utf-8")).trim();
				result.setTitle(value);
			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}
	
	/**
	 * 获取摘要评论
	 * @param digestId 摘要id
	 * @param startIndex 开始位置
	 * @param endIndex 数量
	 * @return Section
	 */
	public Section getDigestComments(String digestId,int startIndex,int endIndex){
		String url = AppUtils.getBaseUrl()+"/api4/get_digest_comments/";
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("digest_id", digestId));
		params.add(new BasicNameValuePair("start_index", startIndex+""));
		params.add(new BasicNameValuePair("index_count", endIndex+""));
		// Paging works as in getComments: startIndex is the first position and endIndex the count
		// sent as index_count.
		return parseDigestComments(httpClient.get(url, params));
	}
	
	/**
	 * 摘要评论解析
	 * @param xml
	 * @return
	 */
	private static Section parseDigestComments(String xml) {
		Section result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Section();
			XmlPullParser parser = createParser(is);
			Status resStatus = parseHeader(parser);
			result.setStatus(resStatus);
			if(resStatus.getCode() == 100) {
				parser.nextTag();
				
				while(parser.nextTag()!= XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					
					// Only digestCommentTotalNum is kept from the summary block. The other leaves
					// are consumed and ignored.
					if(name.equals("digestCommentTotalNum")) {
						result.setName(value.trim());
					}
				}
				
				parser.nextTag();
				List<Card> listCard = new ArrayList<Card>();
				while(parser.nextTag()!= XmlPullParser.END_TAG){
					Card card = new Card();
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag()!= XmlPullParser.END_TAG){
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						// Digest comment items carry only name, time and commentText. They fill
						// the same Card fields as in parseComments, and the remaining Card fields
						// stay unset.
						if (name.equals("name")) {
							card.setLabel(value.trim());
						}else if (name.equals("time")) {
							card.setHint(value.trim());
						}else if (name.equalsIgnoreCase("commentText")) {
							card.setCaption(value.trim());
						}
					}
					listCard.add(card);
				}
				result.setItems(listCard);			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}
	
	/**
	 * 获取章节内容
	 * @param bookId 书籍唯一id
	 * @param chapterNum 章节位置
	 * @param chapterID 章节唯一id
	 * @param chapterOffset 章节位置偏移
	 * @param isPre 是否获取前章缓存
	 * @param chapterNumSide 前章位置
	 * @param chapterIDSide 前章唯一id
	 * @return Screen
	 */
	public Screen getChapter(String bookId,int chapterNum,String chapterID,int chapterOffset,
			boolean isPre,int chapterNumSide,String chapterIDSide,
			String adType1,String adType2,int adTypeNum,String adId){
		// Sends eleven query parameters. Integers and the boolean are sent as their decimal or
		// true/false text. The reply goes through parseChapter, which getChapterCache and
		// jumpToPercent also use.
		String url = AppUtils.getBaseUrl()+"/api4/get_chapter_tdz/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(11);
        params.add(new BasicNameValuePair("book_id", bookId));
        params.add(new BasicNameValuePair("chapter_num", chapterNum+""));
        params.add(new BasicNameValuePair("chapter_id", chapterID));
        params.add(new BasicNameValuePair("chapter_offset", chapterOffset+""));
        params.add(new BasicNameValuePair("ispre", isPre+""));
        params.add(new BasicNameValuePair("chapternum_side", chapterNumSide+""));
        params.add(new BasicNameValuePair("chapterid_side", chapterIDSide));
        
        //广告相关信息
        params.add(new BasicNameValuePair("ad_type1", adType1));
        params.add(new BasicNameValuePair("ad_type2", adType2));
        params.add(new BasicNameValuePair("ad_typenum", adTypeNum+""));
        params.add(new BasicNameValuePair("ad_id", adId));
         
		return parseChapter(httpClient.get(url, params));
	}
	
    /**
     * 获取章节缓存内容
	 * @param bookId 书籍唯一id
	 * @param chapterNum 章节位置
	 * @param chapterID 章节唯一id
	 * @param chapterOffset 章节位置偏移
	 * @param chapterNumSide 前章位置
	 * @param chapterIDSide 前章唯一id
     * @return Screen
     */
    public Screen getChapterCache(String bookId, int chapterNum,
            String chapterID, int chapterOffset, int chapterNumSide,
            String chapterIDSide,String adType1,String adType2,int adTypeNum,String adId) {
    	String url = AppUtils.getBaseUrl()+"/api4/get_chapterCache_tdz/";
    	
		List<NameValuePair> params = new ArrayList<NameValuePair>(11);
        params.add(new BasicNameValuePair("book_id", bookId));
        params.add(new BasicNameValuePair("chapter_num", chapterNum+""));
        params.add(new BasicNameValuePair("chapter_id", chapterID));
        params.add(new BasicNameValuePair("chapter_offset", chapterOffset+""));
        // The cache variant always sends ispre as true. Every other parameter is built exactly as
        // in getChapter.
        params.add(new BasicNameValuePair("ispre", "true"));
        params.add(new BasicNameValuePair("chapternum_side", chapterNumSide+""));
        params.add(new BasicNameValuePair("chapterid_side", chapterIDSide));
        
        //广告相关信息
        params.add(new BasicNameValuePair("ad_type1", adType1));
        params.add(new BasicNameValuePair("ad_type2", adType2));
        params.add(new BasicNameValuePair("ad_typenum", adTypeNum+""));
        params.add(new BasicNameValuePair("ad_id", adId));
         
		return parseChapter(httpClient.get(url, params));
    }
    
    
    /**
     * 章节内容解析
     * @param xml
     */
   	private static Screen parseChapter(String xml)  {
   		Screen result = null;
   		try {
   			InputStream is = new ByteArrayInputStream(xml.getBytes());
   			result = new Screen();
   			XmlPullParser parser = createParser(is);
   			Status header = parseHeader(parser);
   			result.setMeta(header);
   			
   			// Codes 100 and 120 both start with a book block. Code 121 has a prompt block, and 149
   			// has an order link. Any other code returns a Screen holding only the status.
   			if(header.getCode() == 100 || header.getCode() == 120) {
   				SearchParams bookInfo = new SearchParams();
   				parser.nextTag();
   				while(parser.nextTag()!= XmlPullParser.END_TAG){
   					parser.require(XmlPullParser.START_TAG, null, null);
   					String name = parser.getName();
   					String value = new String(parser.nextText().getBytes("utf-8")).trim();
   					if(name.equals("bookId")){
   						bookInfo.setQuery(value);
   					}else if(name.equals("bookName")){
   						bookInfo.setRegion(value);
   					}else if(name.equals("bookAuthor")){
   						bookInfo.setLanguage(value);
   					}else if(name.equals("bookTotalSize")){
   						// The two totals are parsed only when non-empty, so an empty leaf leaves
   						// the default in place. Non-numeric text still throws and fails the whole
   						// parse.
   						if(value != null && !"".equals(value)){
   							bookInfo.setPageSize(Integer.parseInt(value));
   						}
   					}else if(name.equals("bookChapterTotalNum")){
   						if(value != null && !"".equals(value)){
   							bookInfo.setMaxResults(Integer.parseInt(value));
   						}
   					}else if(name.equals("bookDetailUrl")){
   						// URL leaves pass through AppUtils.normalizeUrl before being stored, here
   						// and in the other book parsers.
   						bookInfo.setKeyword(AppUtils.normalizeUrl(value));
   					}else if(name.equals("bookCoverUrl")){
   						bookInfo.setSortOrder(AppUtils.normalizeUrl(value));
   					}else if(name.equals("serial")){
   						try{
   							if(value != null && !"".equals(value)){
   								bookInfo.setPaged(Boolean.valueOf(value));
   							}
   						}catch (Exception e) {
							e.printStackTrace();
						}
   					}else if(name.equals("musicid")){
   						bookInfo.setFilter(value);
   					}else if(name.equals("adType1")){
   						bookInfo.setScope(value);
   					}else if(name.equals("adType2")){
   						bookInfo.setCursor(value);
   					}
   				}
   				result.setParams(bookInfo);
   				
   				// Code 120 stops after the book block and returns without chapter details. Only
   				// code 100 goes on to read the chapter block.
   				if(header.getCode() != 120){
   					Revision chapterInfo = new Revision();
   					// The chapter record is named after the book id read above, so the book block
   					// must precede the chapter block.
   					chapterInfo.setName(bookInfo.getQuery());
   					parser.nextTag();
   					while(parser.nextTag()!= XmlPullParser.END_TAG){
   						parser.require(XmlPullParser.START_TAG, null, null);
   						String name = parser.getName();
   						String value = new String(parser.nextText().getBytes("utf-8")).trim();
   						if(name.equals("chapterId")){
   							chapterInfo.setLabel(value);
   						}else if(name.equals("chapterNum")){
   							// An empty chapterNum defaults the version to 1. Other numeric chapter
   							// leaves are skipped when empty.
   							if(value != null && value.length() != 0)
   								chapterInfo.setVersion(Integer.valueOf(value));
   							else
   								chapterInfo.setVersion(1);
   						}else if(name.equals("chapterName")){
   							chapterInfo.setNote(value);
   						}else if (name.equals("chapterSize")) {
   							if(value != null && !"".equals(value)){
   								chapterInfo.setLevel(Integer.valueOf(value));
   							}
   						}else if(name.equals("chapterAbsoluteOffset")){
   							if(value != null && !"".equals(value)){
   								chapterInfo.setWeight(Integer.valueOf(value.trim()));
   							}
   						}else if(name.equals("chapterOffset")){
   							if(value != null && !"".equals(value)){
   								chapterInfo.setDepth(Integer.valueOf(value.trim()));
   							}
   						}else if(name.equals("chapterUrl")){
   							chapterInfo.setSuffix(AppUtils.normalizeUrl(value));
   						}else if(name.equals("preChapterNum")){
   							if(value != null && !"".equals(value)){
   								Integer.valueOf(value.trim());
   							}
   						}else if(name.equals("preChapterId")){
   							// The neighbour chapter ids are stored directly on the Screen: the
   							// previous chapter's id into subtitle and the next one's into body.
   							result.setSubtitle(value);
   						}else if(name.equals("nextChapterNum")){
   							if(value != null && !"".equals(value)){
   								Integer.valueOf(value.trim());
   							}
   						}else if(name.equals("nextChapterId")){
   							result.setBody(value);
   						}else if(name.equals("chapterPreAdUrl")){
   							// The ad URLs before and after the chapter go to icon and url, and the
   							// adId goes to footer.
   							result.setIcon(value);
   						}else if(name.equals("chapterEndAdUrl")){
   							result.setUrl(value);
   						}else if(name.equals("adId")){
   							result.setFooter(value);
   						}else if(name.equals("isCleanAd")){
   							if(value != null){
   								try {
									if(!"".equals(value)){
										// isCleanAd is applied only when non-empty. An empty leaf
										// leaves the enabled flag at its previous value.
										result.setEnabled(Boolean.valueOf(value.trim()));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
   							}
   						}
   					}
   					result.setOptions(chapterInfo);
   				}
   			}else if(header.getCode() == 121){
   				Prompt freeDate = new Prompt();
   				parser.nextTag();
   				while(parser.nextTag() != XmlPullParser.END_TAG){
   					parser.require(XmlPullParser.START_TAG, null, null);
   					String name = parser.getName();
   					String value = new String(parser.nextText().getBytes("utf-8")).trim();
   					if(name.equals("title")){
   						freeDate.setPrimary(value);
   					}else if(name.equals("content")){
   						freeDate.setSecondary(value);
   					}else if (name.equals("isCopyRight")) {
   						try {
   							freeDate.setEnabled(Boolean.valueOf(value).booleanValue());
   						} catch (Exception e) {
							e.printStackTrace();
						}
   					}else if (name.equals("rewardUrl")) {
   						freeDate.setHint(value);
   					}else if (name.equals("bookEndAdInfo")) {
   						freeDate.setCaption(value);
   					}
   				}
   				result.setFilter(freeDate);
   			}else if(header.getCode() == 149){
   			 parser.nextTag();
             while(parser.nextTag() != XmlPullParser.END_TAG){
               parser.require(XmlPullParser.START_TAG, null, null);
               String name = parser.getName();
               String value = new String(parser.nextText().getBytes("utf-8")).trim();
               if(name.equals("orderUrl")) {
            	   result.setTitle(value);
		       }
      		}
      	}
   		} catch (Exception e) {
   			throw rethrowUnchecked(new WrappedException(e));
   		}
   		return result;
   	}
   	
   	
   	/**
	 * 添加摘要
	 * @param bookId 书籍唯一id
	 * @param chapterId 章节id
	 * @param content 内容
	 * @param comments 评论
	 * @return Status
	 */
	public Status addDigest(String bookId,String chapterId,String content,String comments) {
        String url = AppUtils.getBaseUrl()+"/api4/add_digest/";
        
        List<NameValuePair> params = new ArrayList<NameValuePair>(4);
        params.add(new BasicNameValuePair("book_id", bookId));
        params.add(new BasicNameValuePair("chapter_id", chapterId));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("comments", comments));
         
        // Only the status block of the reply is read, through parseResponse.
        return parseResponse(httpClient.post(url, params));
	}

	/**
	 * 添加摘要评论
	 * @param digestId 摘要id
	 * @param comment 评论内容
	 * @return Card
	 */
	public Card addDigestComment(String digestId,String comment){
		String url = AppUtils.getBaseUrl()+"/api4/add_digest_comment/";

		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("digest_id", digestId));
		params.add(new BasicNameValuePair("comment", comment));

		// Shares parseCommentDetail with addComment, so success is code 142 and the reply must
		// contain a comment element.
		return parseCommentDetail(httpClient.post(url, params));
	}
    
    /**
     * 百分比跳转
     * @param bookId 书籍ID
     * @param precent 百分比
     * @return Screen
     */
    public Screen jumpToPercent(String bookId,float precent){
    	String url = AppUtils.getBaseUrl()+"/api4/jump_tdz/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("book_id", bookId));
        // A float is turned into Java decimal text; for example, 0.25f is sent as "0.25". The
        // reply is parsed like a chapter reply.
        params.add(new BasicNameValuePair("percent", precent+""));
         
		return parseChapter(httpClient.get(url, params));
    }
	
	/**
	 * 获取书籍封面
	 * @param bookId 书籍ID
	 * @return SearchParams
	 */
	public SearchParams getBookCover(String bookId){
		String url = AppUtils.getBaseUrl()+"/api4/get_bookCover/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("book_id", bookId));
         
		return parseBookDetailUrl(httpClient.get(url, params));
	}
	
	/**
	 * 书籍封面解析
	 * @param xml
	 */
	private static SearchParams parseBookDetailUrl(String xml)  {
		SearchParams result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new SearchParams();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setStatus(header);
			
			// Any code other than 100 aborts the parse by throwing ResultException, which carries
			// the status.
			if(header.getCode() != 100) {
				throw new ResultException(header);
			}
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, null);
			String name = parser.getName();
			String value = new String(parser.nextText().getBytes("utf-8"));
			// Only the first element after the status block is read. When it is named
			// bookDetailURL, its untrimmed text becomes keyword; otherwise keyword stays unset.
			if("bookDetailURL".equals(name)){
				result.setKeyword(value);
			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}
	
	/**
	 * 添加收藏
	 * @param bookId 书籍ID
	 * @return SearchParams
	 */
	public SearchParams addFavorite(String bookId){
		String url = AppUtils.getBaseUrl()+"/api4/add_favorite/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("book_id", bookId));
         
		return parseBookInfo(httpClient.get(url, params));
	}
	
	/**
	 * 书籍信息解析
	 * @param xml
	 */
	private static SearchParams parseBookInfo(String xml)  {
		SearchParams result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new SearchParams();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setStatus(header);
			
			// A non-100 code aborts the parse with ResultException, as in parseBookDetailUrl. Note
			// that addFavorite sends its request by GET.
			if(header.getCode() != 100) {
				throw new ResultException(header);
			}
			parser.nextTag();
			// Checks the body block's opening tag. The loop then reads that block's leaves.
			parser.require(XmlPullParser.START_TAG, null, null);
			while(parser.nextTag() != XmlPullParser.END_TAG){
				parser.require(XmlPullParser.START_TAG, null, null);
				String name = parser.getName();
				String value = new String(parser.nextText().getBytes("utf-8"));
				if(name.equals("bookId")){
					result.setQuery(value.trim());
				}else if(name.equals("bookName")){
					result.setRegion(value.trim());
				}else if(name.equals("bookAuthor")){
					result.setLanguage(value.trim());
				}else if(name.equals("bookTotalSize")){
					// Unlike parseChapter, the totals are parsed without an empty check. An empty
					// or non-numeric leaf throws and fails the call.
					result.setPageSize(Integer.parseInt(value.trim()));
				}else if(name.equals("bookChapterTotalNum")){
					result.setMaxResults(Integer.parseInt(value.trim()));
				}else if(name.equals("bookDetailUrl")){
					result.setKeyword(AppUtils.normalizeUrl(value));
				}else if(name.equals("bookCoverUrl")){
					result.setSortOrder(AppUtils.normalizeUrl(value));
				}else if(name.equals("serial")){
					try{
						result.setPaged(Boolean.valueOf(value.trim()));
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}
	
	/**
	 * 书籍是否有更新
	 * @param bookId 书籍ID组
	 * @return Listing
	 */
	public Listing getBookUpdateInfo(String bookId){
		String url = AppUtils.getBaseUrl()+"/api4/book_update_info/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        // The caller's string is sent by POST as a single book_id_list value. This method does not
        // split or format it.
        params.add(new BasicNameValuePair("book_id_list", bookId));
         
		return parseBookUpdateList(httpClient.post(url, params));
	}
	
	/**
	 * 书籍更新列表解析
	 * @param xml
	 */
	private static Listing parseBookUpdateList(String xml)  {
		Listing result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Listing();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setHeader(header);
			
			if(header.getCode() == 100) {
				List<SearchParams> bookItems = new ArrayList<SearchParams>();
				parser.nextTag();
				// Each child of the body block describes one book, and its leaves fill one
				// SearchParams. bookStatus becomes the active flag and serial the paged flag.
				while(parser.nextTag() != XmlPullParser.END_TAG){
					SearchParams bookInfo = new SearchParams();
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag() != XmlPullParser.END_TAG){
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if(name.equals("bookId")){
							bookInfo.setQuery(value.trim());
						}else if(name.equals("bookName")){
							bookInfo.setRegion(value.trim());
						}else if(name.equals("bookAuthor")){
							bookInfo.setLanguage(value.trim());
						}else if(name.equals("bookTotalSize")){
							bookInfo.setPageSize(Integer.parseInt(value.trim()));
						}else if(name.equals("bookChapterTotalNum")){
							bookInfo.setMaxResults(Integer.parseInt(value.trim()));
						}else if(name.equals("bookDetailUrl")){
							bookInfo.setKeyword(AppUtils.normalizeUrl(value));
						}else if(name.equals("bookCoverUrl")){
							bookInfo.setSortOrder(AppUtils.normalizeUrl(value));
						}else if(name.equals("bookStatus")){
							try{
								bookInfo.setActive(Boolean.valueOf(value.trim()));
							}catch (Exception e) {
								e.printStackTrace();
							}
						}else if(name.equals("serial")){
							bookInfo.setPaged(Boolean.valueOf(value.trim()));
						}
					}
					bookItems.add(bookInfo);
				}
				result.setItems(bookItems);
			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}
	
	/**
	 * 订购书籍
	 * @param bookId 书籍唯一id
	 * @return Request
	 */
	public Request bookSubscribe(String bookId){
		String url = AppUtils.getBaseUrl()+"/api4/book_subscribe/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("book_id", bookId));
         
		return parseBookSubscribeResult(httpClient.get(url, params));
	}
	
	/**
	 * 书籍订购结果解析
	 * @param xml
	 */
	private static Request parseBookSubscribeResult(String xml) {
		Request result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Request();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setStatus(header);
			
			// Code 152 returns only the status. Every other code reads a block whose rechargeUrl
			// and tip leaves fill source and tag.
			if(152 != header.getCode()){
				parser.nextTag();
				
				while(parser.nextTag()!= XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8")).trim();
					if ("rechargeUrl".equals(name)){
						result.setSource(AppUtils.normalizeUrl(value));
					} else if ("tip".equals(name)){
						result.setTag(value);
					}
				}
				
				// Only code 100 has a second block. It carries the book fields plus download data
				// for the Request itself.
				if(100 == header.getCode()){
					SearchParams bookInfo = new SearchParams();
					parser.nextTag();
					while(parser.nextTag() != XmlPullParser.END_TAG){
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8")).trim();
						if(name.equals("bookId")){
							bookInfo.setQuery(value);
						}else if(name.equals("bookName")){
							bookInfo.setRegion(value);
						}else if(name.equals("bookAuthor")){
							bookInfo.setLanguage(value);
						}else if(name.equals("bookTotalSize")){
							if(value != null && !"".equals(value)){
								bookInfo.setPageSize(Integer.parseInt(value));
							}
						}else if(name.equals("bookChapterTotalNum")){
							if(value != null && !"".equals(value)){
								bookInfo.setMaxResults(Integer.parseInt(value));
							}
						}else if(name.equals("bookDetailUrl")){
							bookInfo.setKeyword(AppUtils.normalizeUrl(value));
						}else if(name.equals("bookCoverUrl")){
							bookInfo.setSortOrder(AppUtils.normalizeUrl(value));
						}else if(name.equals("serial")){
							try{
								if(value != null && !"".equals(value)){
									bookInfo.setPaged(Boolean.valueOf(value));
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
						}else if(name.equals("musicid")){
							bookInfo.setFilter(value);
						}else if(name.equals("adType1")){
							bookInfo.setScope(value);
						}else if(name.equals("adType2")){
							bookInfo.setCursor(value);
						}else if("downloadURL".equals(name)){
		   					// downloadURL and downloadSize sit among the book leaves but are
		   					// stored on the Request, as target and timestamp.
		   					result.setTarget(AppUtils.normalizeUrl(value));
		   				}else if("downloadSize".equals(name)){		   					
		   					if(value != null && !"".equals(value)){
		   						// downloadSize is parsed as a long only when non-empty.
		   						// Non-numeric text fails the parse.
		   						result.setTimestamp(Long.valueOf(value));
		   					}
		   				}
					}
					result.setQuery(bookInfo);
				}
			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}
	
	/**
	 * 分区订购
	 * @param zoneId 分区ID
	 * @return Request
	 */
	public Request zoneSubscribe(String zoneId){
		String url = AppUtils.getBaseUrl()+"/api4/zone_subscribe/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("zone_id", zoneId));
         
		return parseZoneSubscribeResult(httpClient.get(url, params));
	}
	
	/**
	 * 分区订购结果解析
	 * @param xml
	 */
	private static Request parseZoneSubscribeResult(String xml)  {
		Request result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Request();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setStatus(header);
			
			// Same first block as parseBookSubscribeResult. A zone order has no book block to
			// follow.
			if(152 != header.getCode()){
				parser.nextTag();
				
				while(parser.nextTag()!= XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8")).trim();
					if ("rechargeUrl".equals(name)){
						result.setSource(AppUtils.normalizeUrl(value));
					} else if ("tip".equals(name)){
						result.setTag(value);
					}
				}
			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}
	
    /**
     * Http请求，返回结果集字符串
     * 
     * @param url    请求的URL地址
     * @return 返回结果字符串
     */
	public String fetchText(String url) throws UnsupportedEncodingException {
		// Downloads the raw bytes from the helper and decodes them as UTF-8, with no XML parsing.
		return new String(httpClient.download(url),"UTF-8");
	}
	
	/**
	 * 订购章节
	 * @param bookId 书籍唯一id
	 * @param chapterId 章节唯一id
	 * @param isNotip 是否提示
	 * @return Request
	 */
	public Request chapterSubscribe(String bookId,String chapterId,boolean isNotip){
		String url = AppUtils.getBaseUrl()+"/api4/chapter_subscribe/";
		
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("book_id", bookId));
        params.add(new BasicNameValuePair("chapter_ID", chapterId));
        // isNotip is sent as true/false text. The chapter key is spelled chapter_ID, with
        // capitals, unlike the other methods.
        params.add(new BasicNameValuePair("is_notip", isNotip+""));
         
		return parseSubscribeResult(httpClient.get(url, params));
	}
	
	/**
	 * 订购结果解析
	 * @param xml
	 */
	private static Request parseSubscribeResult(String xml) {
		Request result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Request();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setStatus(header);
			// For code 152 no step is taken, so the loop below starts just after the status block.
			// When the root closes there, the loop ends at once. For other codes, nextTag enters
			// the body block and the loop reads its rechargeUrl and tip leaves.
			if(152 != header.getCode()){
				parser.nextTag();
			}
            while(parser.nextTag() != XmlPullParser.END_TAG){
                parser.require(XmlPullParser.START_TAG, null, null);
                String name = parser.getName();
                String value = new String(parser.nextText().getBytes("utf-8")).trim();
                if ("rechargeUrl".equals(name)){
                	result.setSource(AppUtils.normalizeUrl(value));
                } else if ("tip".equals(name)){
                	result.setTag(value);
                }
            }
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
        return result;
    }
	
	/**
	 * 恢复同步
	 * @return Digest
	 */
	public Digest restore() throws WrappedException{
		String url = AppUtils.getBaseUrl()+"/api4/restore/";
		// A GET with no parameters that declares WrappedException instead of rethrowing it
		// unchecked.
		return parseRestoreResult(httpClient.get(url, (List<NameValuePair>)null));
	}
	
	/**
	 * 同步结果解析
	 * @param xml
	 */
	private static Digest parseRestoreResult(String xml) throws WrappedException{
		Digest result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Digest();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setHeader(header);
			if (header.getCode() == 100) {
				// Steps onto the wrapper element that holds the four lists. Each section below
				// then moves onto its own list element with nextTag and require, so the sections
				// must appear in this order: history, shelf, folders, bookmarks.
				parser.nextTag();

				List<ExtraInfo> listBooksHistory = new ArrayList<ExtraInfo>();
				//获取阅读书籍信息
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, null);
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					ExtraInfo booksHistory = new ExtraInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("bookId")) {
							booksHistory.setQuery(value.trim());
						} else if (name.equals("bookName")) {
							booksHistory.setRegion(value.trim());
						} else if (name.equals("bookAuthor")) {
							booksHistory.setLanguage(value.trim());
						}else if(name.equals("bookCoverUrl")){
							booksHistory.setSortOrder(AppUtils.normalizeUrl(value));
						}else if(name.equals("bookCoverPageUrl")){
							booksHistory.setKeyword(AppUtils.normalizeUrl(value));
						}else if (name.equals("bookStatus")) {
							try{
								booksHistory.setActive(Boolean.valueOf(value.trim()));
							}catch (Exception e) {
								e.printStackTrace();
							}
						}else if(name.equals("isSerial")){
							try {
								booksHistory.setPaged(Boolean.valueOf(value.trim()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if(name.equals("time")){
							// time and folderId are kept as plain strings, in message and status.
							booksHistory.setMessage(value.trim());
						}else if(name.equals("folderId")){
							booksHistory.setStatus(value.trim());
						}
					}
					listBooksHistory.add(booksHistory);
				}
				result.setRecent(listBooksHistory);



				//获取书架书籍信息
				List<AccountInfo> listBooksShelf = new ArrayList<AccountInfo>();
				// Shelf section: one AccountInfo per book.
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, null);
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					AccountInfo deskBookInfo = new AccountInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("bookId")) {
							deskBookInfo.setQuery(value.trim());
						} else if (name.equals("bookName")) {
							deskBookInfo.setRegion(value.trim());
						} else if (name.equals("bookAuthor")) {
							deskBookInfo.setLanguage(value.trim());
						} else if (name.equals("bookStatus")) {
							try{
								deskBookInfo.setActive(Boolean.valueOf(value.trim()));
							}catch (Exception e) {
								e.printStackTrace();
							}
						} else if (name.equals("chapterName")) {
							// Chapter data goes into the nested object from getProfile.
							// chapterName becomes note, chapterId is parsed as the integer version
							// (1 when empty), and chapterNum is kept as the text label.
							deskBookInfo.getProfile().setNote(value.trim());
						} else if (name.equals("chapterId")) {
							String chapNum = value.trim();
							if(chapNum != null && chapNum.length() != 0)
								deskBookInfo.getProfile().setVersion(Integer.valueOf(chapNum));
							else
								deskBookInfo.getProfile().setVersion(1);
						} else if (name.equals("chapterNum")) {
							deskBookInfo.getProfile().setLabel(value.trim());
						}else if(name.equals("bookCoverUrl")){
							deskBookInfo.setSortOrder(AppUtils.normalizeUrl(value));
						}else if(name.equals("bookCoverPageUrl")){
							deskBookInfo.setKeyword(AppUtils.normalizeUrl(value));
						}else if(name.equals("lineText")){
							deskBookInfo.setAvatar(value.trim());
						}else if(name.equals("isSerial")){
							try {
								deskBookInfo.setPaged(Boolean.valueOf(value.trim()));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}else if(name.equals("time")){
							deskBookInfo.setNickname(value.trim());
						}else if(name.equals("offset")){
							// offset, bookTotalSize and chapterTotalSize are parsed without an
							// empty check. Bad text in any of them fails the whole restore.
							deskBookInfo.getProfile().setDepth(Integer.valueOf(value.trim()));
						}else if(name.equals("bookTotalSize")){
							deskBookInfo.setPageSize(Integer.valueOf(value.trim()));
						}else if(name.equals("chapterTotalSize")){
							deskBookInfo.setMaxResults(Integer.valueOf(value.trim()));
						}
					}
					listBooksShelf.add(deskBookInfo);
				}
				result.setPopular(listBooksShelf);


				//获取书籍目录
				List<StatusInfo> listBooksFolder = new ArrayList<StatusInfo>();
				parser.nextTag();
				parser.require(XmlPullParser.START_TAG, null, null);
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					StatusInfo folder = new StatusInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						if (name.equals("folderId")) {
							// folderId must be an integer. It becomes the StatusInfo code, and
							// folderName becomes its message.
							folder.setCode(Integer.valueOf(value.trim()));
						} else if (name.equals("folderName")) {
							folder.setMessage(value.trim());
						}
					}
					listBooksFolder.add(folder);
				}
				result.setFeatured(listBooksFolder);

				//获取书签信息
				List<PageInfo> listBooksMarks = new ArrayList<PageInfo>();
				// The bookmark section has its own try. A failure there, or a reply that ends
				// before it, is printed and leaves the three earlier lists intact.
				try {
					parser.nextTag();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						PageInfo booksMarks = new PageInfo();
						parser.require(XmlPullParser.START_TAG, null, null);
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							parser.require(XmlPullParser.START_TAG, null, null);
							String name = parser.getName();
							String value = new String(parser.nextText().getBytes("utf-8"));
							if (name.equals("bookId")) {
								booksMarks.setLabel(value.trim());
							} else if (name.equals("chapterId")) {
								booksMarks.setTotal(Integer.valueOf(value.trim()));
							} else if(name.equals("chapterNum")){
								booksMarks.setPrefix(value.trim());
							} else if (name.equals("chapterName")) {
								booksMarks.setSuffix(value.trim());
							} else if (name.equals("lineText")) {
								booksMarks.setFormat(value.trim());
							} else if (name.equals("offset")) {
								booksMarks.setLimit(Integer.valueOf(value.trim()));
							} else if(name.equals("time")){
								booksMarks.setPattern(value.trim());
							}
						}
						listBooksMarks.add(booksMarks);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set even after a failure above, so the list holds every bookmark completed
				// before the error. An absent section gives an empty list.
				result.setArchived(listBooksMarks);
			}
		}catch (Exception e) {
			throw new WrappedException(e);
		}
		return result;
	}
	
	/**
	 * 备份
	 * @param syncInfo 同步信息
	 * @return Status
	 */
	public Status backup(String syncInfo) {
		String url = AppUtils.getBaseUrl()+"/api4/backup/";
		// Sends syncInfo by POST as the raw request body through the String overload, not as
		// name-value pairs. Only the status is read back.
		return parseResponse(httpClient.post(url, syncInfo));
	}

	/**
	 * 获取字体
	 * @return BookListResult
	 */
	public BookListResult getFont() throws WrappedException{
		String url = AppUtils.getBaseUrl()+"/api4/get_font/";
		// A GET with no parameters. The reply lists the downloadable fonts.
		return parseFontList(httpClient.get(url, (List<NameValuePair>)null));
	}
	
	/**
	 * 字体列表解析
	 * @param xml
	 */
	private static BookListResult parseFontList(String xml) throws WrappedException {
		BookListResult result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new BookListResult();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setStatus(header);
			if(header.getCode() == 100) {
				parser.nextTag();

				FontInfo font = null;
				List<FontInfo> listFont = new ArrayList<FontInfo>();
				while(parser.nextTag() != XmlPullParser.END_TAG){
					font = new FontInfo();
					parser.require(XmlPullParser.START_TAG, null, null);
					while(parser.nextTag() != XmlPullParser.END_TAG){
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8")).trim();
						if (name.equals("fontId")) {
							font.setName(value);
						} else if (name.equals("fontname")) {
							font.setCoverUrl(value);
						} else if (name.equalsIgnoreCase("bitmapUrl")) {
							font.setUrl(value);
						}else if (name.equalsIgnoreCase("size")) {
							// size is read as an int and then widened to long. A value outside int
							// range or an empty leaf throws, which fails the whole font list.
							font.setSize((long) Integer.valueOf(value).intValue());
						}else if (name.equalsIgnoreCase("downloadUrl")) {
							font.setPath(value);
						}
					}
					listFont.add(font);
				}
				result.setItems(listFont);

			}
		} catch (Exception e) {
			throw new WrappedException(e);
		}
		return result;
	}

	/**
	 * CUP支付
	 * @param billingIndex 金额
	 * @param sign 签名信息
	 * @return Item
	 */
	public Item cupPayment(String billingIndex,String sign){
		String url = AppUtils.getBaseUrl()+"/api4/cupPayment/";

		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		// The argument order is crossed on the wire: sign goes under code and billingIndex under
		// money.
		params.add(new BasicNameValuePair("code", sign));
		params.add(new BasicNameValuePair("money", billingIndex));

		return parseCupPaymentResult(httpClient.post(url, params));
	}

	/**
	 * CUP支付结果解析
	 * @param xml
	 */
	private static Item parseCupPaymentResult(String xml) {
		Item result = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			result = new Item();
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setPayload(header);
			// On code 100 the merchant id, order id and order time are stored as title, subtitle
			// and link strings.
			if(header.getCode() == 100) {
				parser.nextTag();
				while(parser.nextTag() != XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8")).trim();
					if (name.equals("merchantId")) {
						result.setTitle(value);
					}else if (name.equals("merchantOrderId")) {
						result.setSubtitle(value);
					}else if (name.equals("merchantOrderTime")) {
						result.setLink(value);
					}
				}
			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}


	/**
	 * MM支付
	 * @param money
	 * @param orderNum
	 * @return
	 */
	public Status mmPayment(String money,String orderNum){
		String url = AppUtils.getBaseUrl()+"/api4/mmPayment/";

		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("money", money));
		params.add(new BasicNameValuePair("orderNum", orderNum));
		// A fresh orderId from AppUtils.createOrderId is added on each call, so repeated calls
		// send different ids. Only the status is parsed.
		params.add(new BasicNameValuePair("orderId", AppUtils.createOrderId()));

		return parseResponse(httpClient.get(url, params));
	}

	/**
	 * 短信支付
	 * @param code 支付代码
	 * @param money 金额
	 * @return ShareContent
	 */
	public ShareContent requestSmsPayment(String code,String money){
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("money", money));
		String url = AppUtils.getBaseUrl()+"/api4/ldysSmsApk/";

		// Sent by GET, with the parameters built before the URL. The reply fields arrive only on
		// code 100.
		return parseSmsPaymentResult(httpClient.get(url, params));
	}

	/**
	 * 短信支付结果解析
	 * @param xml
	 */
	private static ShareContent parseSmsPaymentResult(String xml) {
		// Created before the try, but any failure still throws, so callers receive either a filled
		// object or an exception.
		ShareContent result = new ShareContent();
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			XmlPullParser parser = createParser(is);
			Status header = parseHeader(parser);
			result.setUser(header);
			if(header.getCode() == 100) {
				parser.nextTag();
				while(parser.nextTag() != XmlPullParser.END_TAG){
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8")).trim();
					// The payment leaves are stored as strings in unrelated-sounding setters:
					// merId goes to title, goodsId to summary, orderId to imageUrl, merdate to
					// targetUrl, amount to author, merpriv to category and expand to tag.
					if (name.equals("merId")) {
						result.setTitle(value);
					}else if (name.equals("goodsId")) {
						result.setSummary(value);
					}else if (name.equals("orderId")) {
						result.setImageUrl(value);
					}else if (name.equals("merdate")) {
						result.setTargetUrl(value);
					}else if (name.equals("amount")) {
						result.setAuthor(value);
					}else if (name.equals("merpriv")) {
						result.setCategory(value);
					}else if (name.equals("expand")) {
						result.setTag(value);
					}
				}
			}
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
		return result;
	}

	/**
	 * 找回密码
	 * @param phoneNumber 手机号
	 * @return Status
	 */
	public Status findPassword(String phoneNumber){
		String url = AppUtils.getBaseUrl()+"/api4/find_password/";

		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("phone_number", phoneNumber));

		// Sends the phone number by POST and reads back only the status.
		return parseResponse(httpClient.post(url, params));
	}

	/**
	 * 意见反馈
	 * @param contact 联系方式
	 * @param text 反馈内容
	 * @return Status
	 */
	public Status sendFeedback(String contact,String text){
		String url = AppUtils.getBaseUrl()+"/api4/feedback/";

		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("contact", contact));
		params.add(new BasicNameValuePair("text", text));

		// Sends the contact and text by POST and reads back only the status.
		return parseResponse(httpClient.post(url, params));
	}
	
	/**
	 * 下载
	 * @param addr 下载地址
	 * @return byte数组
	 */
	public byte[] fetchBytes(String addr) {
		// Returns whatever the helper downloads, with no decoding. downloadFile treats a null or
		// empty result as nothing to save.
		return httpClient.download(addr);
	}
	
	// 不声明地抛出受检异常
	private static <T extends Throwable> RuntimeException rethrowUnchecked(
			Throwable t) throws T {
		// The cast to T is unchecked under generic erasure, so any Throwable, checked or not, is
		// thrown as is. The RuntimeException return type lets callers write "throw
		// rethrowUnchecked(t)" so the compiler sees that the branch ends; the method itself never
		// returns.
		throw (T) t;
	}
	
	// 解析返回的状态信息
	public static Status parseResponse(String xml) {
		try {
			Status res = null;
			InputStream is = null;
			is = new ByteArrayInputStream(xml.getBytes());

			XmlPullParser parser = createParser(is);
			// Only the root element and status block are read; any body after them is ignored.
			// This is why the request methods that need nothing but success use it.
			res = parseHeader(parser);
			return res;
		} catch (Exception e) {
			throw rethrowUnchecked(new WrappedException(e));
		}
	}

	/**
	 * 推送信息解析
	 * @param xml
	 * @return Feed
	 */
	public static Feed parsePushInfo(String xml) throws WrappedException {
		try {
			Feed result = new Feed();
			InputStream is = new ByteArrayInputStream(xml.getBytes());
			XmlPullParser parser = createParser(is);
			// Pushed text is parsed here without parseHeader, but the first steps are the same:
			// the root element must have the fixed name checked by require, and the next tag is
			// the status block.
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "tadu");
			parser.nextTag();

			Status header = new Status();
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				parser.require(XmlPullParser.START_TAG, null, null);
				String name = parser.getName();
				String value = new String(parser.nextText().getBytes("utf-8"));
				if (name.equals("code")) {
					// Unlike parseHeader, only a code leaf is accepted here, not state, and both
					// values are trimmed before use.
					header.setCode(Integer.valueOf(value.trim()));
				} else if (name.equals("message")) {
					header.setLabel(value.trim());
				}
			}
			result.setHeader(header);
			if (header.getCode() == 100) {
				parser.nextTag();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					parser.require(XmlPullParser.START_TAG, null, null);
					String name = parser.getName();
					String value = new String(parser.nextText().getBytes("utf-8"));
					// An empty pushSpaceTime is skipped. Any other non-numeric value throws and
					// fails the parse.
					if (name.equals("pushSpaceTime") && value.length() > 0) {
						result.setTimestamp(Long.valueOf(value.trim()));
					}
				}

				parser.nextTag();
				List<ContactCard> pushList = new ArrayList<ContactCard>();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					ContactCard push = new ContactCard();
					parser.require(XmlPullParser.START_TAG, null, null);
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						parser.require(XmlPullParser.START_TAG, null, null);
						String name = parser.getName();
						String value = new String(parser.nextText().getBytes("utf-8"));
						// Each push item maps pushType to address, pushTime to phone, pushTitle to
						// name, pushInfo to email and pushUrl to website.
						if (name.equals("pushType")) {
							push.setAddress(value.trim());
						} else if (name.equals("pushTime")) {
							push.setPhone(value.trim());
						} else if (name.equals("pushTitle")) {
							push.setName(value.trim());
						} else if (name.equals("pushInfo")) {
							push.setEmail(value.trim());
						} else if (name.equals("pushUrl")) {
							push.setWebsite(value.trim());
						}
					}
					pushList.add(push);
				}
				result.setItems(pushList);
			}
			return result;
		} catch (Exception e) {
			throw new WrappedException(e);
		}
	}
	
	/**
	 * 初始化解析器
	 * @param in
	 * @return XmlPullParser
	 */
	private static XmlPullParser createParser(InputStream in) {
		XmlPullParser parser = null;
		try {
			// A new factory and parser are made per call. The InputStreamReader uses the platform
			// default charset, matching the getBytes() calls that produced the stream.
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new InputStreamReader(in));// 设置输入流，解析器将从该输入流中读取解析的内容
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns null if setup failed. The caller's first parser call then throws
		// NullPointerException, which parseHeader turns into WrappedException.
		return parser;
	}
	
	/**
	 * 解析返回的状态信息
	 * @param parser
	 * @return Status
	 */
	private static Status parseHeader(XmlPullParser parser) throws WrappedException {
		Status header = null;
		try {
			// Moves from the document start to the first tag, which must be the fixed root
			// element; require throws for any other name. The second nextTag lands on the status
			// block, whose leaves the loop reads.
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "tadu");
			parser.nextTag();

			header = new Status();
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				parser.require(XmlPullParser.START_TAG, null, null);
				String name = parser.getName().trim();
				String value = new String(parser.nextText().getBytes("utf-8"));

				if (name.equals("code") || name.equals("state")) {
					// code and state are treated as synonyms. The value is not trimmed, so
					// surrounding whitespace or empty text throws NumberFormatException, and that
					// becomes WrappedException.
					header.setCode(Integer.valueOf(value));
				} else if (name.equals("message")) {
					header.setLabel(value);
				}
			}
		} catch (Exception e) {
			throw new WrappedException(e);
		}
		// On return, the parser sits on the status block's end tag. That is why the callers call
		// nextTag once before looping over a body block.
		return header;
	}

	public String convertText(String st, String key) {
		// Passes straight through to the shared RequestHelper with no local processing.
		return httpClient.convertText(st,key);
	}

	/**
	 * 跳过输入流中指定长度的数据
	 * @param in 输入流
	 * @param length 跳过的字节数
	 */
	public static void skipBytes(DataInputStream in, int length) {
		// Zero or negative lengths do nothing. Smaller lengths are read into one buffer. Lengths
		// of 16384 or more are read in 16384-byte chunks followed by the remainder, which keeps
		// each buffer small.
		if (length > 0) {
			if (16384 > length) {
				byte[] buffer = new byte[length];
				try {
					in.read(buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Example: length 40000 gives 2 blocks of 16384, and 40000 - (2 << 14) = 40000 -
				// 32768 = 7232 bytes for the last read. A length of exactly 32768 leaves a
				// zero-length final read.
				int blocks = length / 16384;
				for (int i = 0; i < blocks; i++) {
					byte[] buffer = new byte[16384];
					try {
						in.read(buffer);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				byte[] buffer = new byte[length - (blocks << 14)];
				try {
					in.read(buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Requests a collection after the discarded buffers are dropped. It runs only when
			// something was read.
			System.gc();
		}
	}

	/**
	 * 保存标签页信息，并下载缺少的图标
	 * @param tabList 标签列表
	 */
	public static void saveTabs(List<TabInfo> tabList) {
		try {
			List<TabInfo> newList = new ArrayList<TabInfo>();
			for (int i = 0; i < tabList.size(); i++) {
				TabInfo tab = tabList.get(i);
				String icon = tab.getIconUrl();
				// Icons whose value starts with "Skin:" are kept as is and nothing is downloaded.
				// A null icon value throws here and, through the outer catch, abandons the whole
				// save.
				if (!icon.startsWith("Skin:")) {
					if (!icon.trim().toLowerCase().contains("http://")) {
						icon = AppUtils.getBaseUrl() + icon;
					}
					// The local file name is AppUtils.md5 of the full URL plus .png, so the same
					// URL always maps to the same cached file.
					String iconName = AppUtils.md5(icon) + ".png";
					if (AppUtils.isSdCardMounted()) {
						String iconPath = findFile(AppPaths.iconDir + iconName);
						// The download happens only when findFile finds no file under either root.
						// Otherwise the cached icon is reused.
						if (iconPath == null || !new File(iconPath).exists()) {
							downloadFile(icon, AppPaths.iconDir, iconName);
						}
					} else {
						String iconPath = findFile("/haier/page/icon/" + iconName);
						if (iconPath == null || !new File(iconPath).exists()) {
							downloadFile(icon, "/haier/page/icon/", iconName);
						}
					}
				}
				// The selected-state icon goes through the same steps as the normal icon.
				String selectedIcon = tab.getSelectedIconUrl();
				if (!selectedIcon.startsWith("Skin:")) {
					if (!selectedIcon.trim().toLowerCase().contains("http://")) {
						selectedIcon = AppUtils.getBaseUrl() + selectedIcon;
					}
					String iconName = AppUtils.md5(selectedIcon) + ".png";
					if (AppUtils.isSdCardMounted()) {
						String iconPath = findFile(AppPaths.iconDir + iconName);
						if (iconPath == null || !new File(iconPath).exists()) {
							downloadFile(selectedIcon, AppPaths.iconDir, iconName);
						}
					} else {
						String iconPath = findFile("/haier/page/icon/" + iconName);
						if (iconPath == null || !new File(iconPath).exists()) {
							downloadFile(selectedIcon, "/haier/page/icon/", iconName);
						}
					}
				}
				String title = tab.getTitle();
				String url = tab.getTabUrl();
				if (!url.trim().toLowerCase().contains("http://")) {
					url = AppUtils.getBaseUrl() + url;
				}
				String extra = tab.getLastFlushTime();
				// Each tab gets its own page file, tab_<index>.html. For example, the third tab
				// (index 2) is stored as tab_2.html.
				String pagePath = AppUtils.isSdCardMounted()
						? AppPaths.pageDir + "tab_" + i + ".html" : "/haier/page/tab_" + i + ".html";
				// The list position becomes the tab id. The stored icon fields hold the resolved
				// URLs, not the local file paths.
				newList.add(new TabInfo(Integer.valueOf(i), title, icon, selectedIcon, pagePath, url, true, extra));
			}
			TabMessageDao tabDao = new TabMessageDao();
			// All tabs are saved in one call after the loop. A failure on any tab, such as a
			// download error, skips the save entirely, because the whole loop sits in one try.
			tabDao.saveAll(newList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存子标签页信息（共用tab_4页面），并下载缺少的图标
	 * @param tabList 标签列表
	 */
	public static void saveSubTabs(List<TabInfo> tabList) {
		try {
			List<TabInfo> newList = new ArrayList<TabInfo>();
			for (int i = 0; i < tabList.size(); i++) {
				TabInfo tab = tabList.get(i);
				String icon = tab.getIconUrl();
				if (!icon.startsWith("Skin:")) {
					if (!icon.trim().toLowerCase().contains("http://")) {
						icon = AppUtils.getBaseUrl() + icon;
					}
					String iconName = AppUtils.md5(icon) + ".png";
					if (AppUtils.isSdCardMounted()) {
						String iconPath = findFile(AppPaths.iconDir + iconName);
						if (iconPath == null || !new File(iconPath).exists()) {
							downloadFile(icon, AppPaths.iconDir, iconName);
						}
					} else {
						String iconPath = findFile("/haier/page/icon/" + iconName);
						if (iconPath == null || !new File(iconPath).exists()) {
							downloadFile(icon, "/haier/page/icon/", iconName);
						}
					}
				}
				String selectedIcon = tab.getSelectedIconUrl();
				if (!selectedIcon.startsWith("Skin:")) {
					if (!selectedIcon.trim().toLowerCase().contains("http://")) {
						selectedIcon = AppUtils.getBaseUrl() + selectedIcon;
					}
					String iconName = AppUtils.md5(selectedIcon) + ".png";
					if (AppUtils.isSdCardMounted()) {
						String iconPath = findFile(AppPaths.iconDir + iconName);
						if (iconPath == null || !new File(iconPath).exists()) {
							downloadFile(selectedIcon, AppPaths.iconDir, iconName);
						}
					} else {
						String iconPath = findFile("/haier/page/icon/" + iconName);
						if (iconPath == null || !new File(iconPath).exists()) {
							downloadFile(selectedIcon, "/haier/page/icon/", iconName);
						}
					}
				}
				String title = tab.getTitle();
				String url = tab.getTabUrl();
				if (!url.trim().toLowerCase().contains("http://")) {
					url = AppUtils.getBaseUrl() + url;
				}
				// Unlike saveTabs, every sub-tab points at the same tab_4.html page.
				String pagePath = AppUtils.isSdCardMounted() ? AppPaths.pageDir + "tab_4.html"
						: "/haier/page/tab_4.html";
				String extra = tab.getLastFlushTime();
				newList.add(new TabInfo(Integer.valueOf(i), title, icon, selectedIcon, pagePath, url, true, extra));
			}
			TabTable tabTable = new TabTable();
			// Sub-tabs are stored through TabTable, not through the TabMessageDao that saveTabs
			// uses.
			tabTable.saveTabs(newList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向存储卡写文件
	 * @param data 数据
	 * @param dir 目录
	 * @param fileName 文件名
	 * @param gzip 是否gzip压缩
	 * @param append 是否追加
	 */
	public static synchronized void writeFile(byte[] data, String dir, String fileName, boolean gzip, boolean append)
			throws CodedException {
		// The method is static synchronized, so calls from different threads write one at a time.
		// The path is built by plain concatenation of storage root, dir and fileName, so dir must
		// begin and end with a separator.
		GZIPOutputStream gzipOut = null;
		FileOutputStream out = null;
		try {
			String root = AppUtils.getExternalStoragePath();
			File dirFile = new File(root + dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// Fails with code 3 when free space is not strictly greater than the data size. For
			// example, 1000 bytes free and 1000 bytes of data fails. A null data array throws
			// NullPointerException here, which is reported as code 2.
			if (AppUtils.getAvailableSpace(root) <= data.length) {
				throw new CodedException("\u5b58\u50a8\u5361\u5df2\u6ee1", 3);
			}
			File file = new File(root + dir + fileName);
			// Append mode keeps an existing file and creates one if absent. Otherwise any old file
			// is deleted and a new empty one is created.
			if (append) {
				if (!file.exists()) {
					file.createNewFile();
				}
			} else {
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
			}
			// Code 1 means the file could not be created or is not writable.
			if (!file.exists() || !file.canWrite()) {
				throw new CodedException("\u5b58\u50a8\u5361\u9519\u8bef", 1);
			}
			out = new FileOutputStream(file, append);
			if (!gzip) {
				out.write(data);
				out.flush();
			} else {
				// With gzip, the data is compressed into the same stream. In append mode this adds
				// a separate gzip member after the existing content.
				gzipOut = new GZIPOutputStream(out);
				gzipOut.write(data);
				gzipOut.flush();
			}
		} catch (CodedException e) {
			// Coded errors pass through unchanged. Any other failure is reported as code 2, and
			// its cause is dropped.
			throw e;
		} catch (Exception e) {
			throw new CodedException("\u5b58\u50a8\u5361\u8bfb\u5199\u9519\u8bef", 2);
		} finally {
			try {
				// Closing gzipOut writes the gzip trailer and closes out as well, so the second
				// close is for the non-gzip path.
				if (gzipOut != null) {
					gzipOut.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断章节是否已缓存
	 * @param bookId 书籍ID
	 * @param chapterNum 章节位置
	 * @return 是否已缓存
	 */
	public static boolean isChapterCached(String bookId, int chapterNum) {
		// A chapter counts as cached only when a non-empty file exists and ChapterCache also has a
		// record for the current account. Any exception during the file checks gives false.
		boolean state = false;
		try {
			String path;
			if (AppUtils.isSdCardMounted()) {
				// Example: book "123", chapter 5 is looked up as booksDir + "123/123_5.TDZ", with
				// "123/123_5.txt" tried when the first is absent.
				path = findFile(AppPaths.booksDir + bookId + "/" + bookId + "_" + chapterNum + ".TDZ");
				if (path == null) {
					path = findFile(AppPaths.booksDir + bookId + "/" + bookId + "_" + chapterNum + ".txt");
					if (path == null) {
						return state;
					}
				}
			} else {
				path = findFile("/haier/books/" + bookId + "/" + bookId + "_" + chapterNum + ".TDZ");
				if (path == null) {
					path = findFile("/haier/books/" + bookId + "/" + bookId + "_" + chapterNum + ".txt");
					if (path == null) {
						return state;
					}
				}
			}
			File file = new File(path);
			// A zero-length file is deleted and reported as not cached, so the chapter will be
			// fetched again.
			if (file.length() <= 0L) {
				file.delete();
				return state;
			}
		} catch (Exception e) {
			return state;
		}
		// The record lookup is keyed by book, chapter number and the current account's real name.
		// The same file therefore counts as cached for one account and not for another.
		state = ChapterCache.chapterExists(bookId, chapterNum, AccountManager.INSTANCE.getAccount().getRealName());
		return state;
	}

	/**
	 * AES解密
	 * @param data 密文
	 * @param key 密钥
	 * @return 明文
	 */
	public static byte[] decryptAes(byte[] data, String key) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The key bytes come from key.getBytes() in the platform default charset. AES accepts only
		// 16, 24 or 32 key bytes; any other length throws InvalidKeyException.
		SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "AES");
		// "AES" alone uses the provider's default mode and padding, so encryptAes and decryptAes
		// interoperate only on providers with the same defaults.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, spec);
		return cipher.doFinal(data);
	}

	/**
	 * AES加密
	 * @param text 明文
	 * @param key 密钥
	 * @return 密文
	 */
	public static byte[] encryptAes(String text, String key) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES");
		// The text is encoded as UTF-8, while the key uses the default charset. Decrypted bytes
		// must be decoded as UTF-8 to get the text back.
		byte[] bytes = text.getBytes("utf-8");
		cipher.init(Cipher.ENCRYPT_MODE, spec);
		return cipher.doFinal(bytes);
	}

	/**
	 * 下载文件并保存
	 * @param url 下载地址
	 * @param dir 目录
	 * @param fileName 文件名
	 */
	public static void downloadFile(String url, String dir, String fileName) throws CodedException {
		// Uses a throwaway ApiClient for the download. A null or empty download writes nothing and
		// throws nothing; a write failure surfaces as CodedException.
		byte[] data = new ApiClient().fetchBytes(url);
		if (data != null && data.length > 0) {
			writeFile(data, dir, fileName, false, false);
		}
	}

	/**
	 * 读取密钥数据，本地没有时从资源中读取并保存
	 * @return 密钥数据
	 */
	public static byte[] getKeyData() {
		InputStream in = null;
		try {
			// Once the array is filled, later calls return it directly and never touch the file or
			// the asset again.
			if (ApplicationData.data != null && ApplicationData.data.length > 0) {
				return ApplicationData.data;
			}
			ApplicationData.data = null;
			// A fixed 512-byte buffer is allocated, and each read below fills it from offset 0.
			ApplicationData.data = new byte[512];
			// The first run has no tk file in the data directory, so the bytes come from the
			// bundled asset.
			if (!new File(AppPaths.dataDir + "tk").exists()) {
				in = ApplicationData.instance.getAssets().open("pages/bg.png");
				in.read(ApplicationData.data, 0, ApplicationData.data.length);
				if (ApplicationData.data != null && ApplicationData.data.length > 0) {
					// The asset bytes are handed to RequestEncryption.setTdcn with the data
					// directory and the name tk, the same name the other branch reads.
					RequestEncryption.setTdcn(AppPaths.dataDir, "tk", ApplicationData.data);
				}
			} else {
				in = new FileInputStream(AppPaths.dataDir + "tk");
				in.read(ApplicationData.data, 0, ApplicationData.data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returned even when a read failed, since the array was already allocated before the try's
		// reads.
		return ApplicationData.data;
	}

	/**
	 * 保存页面，页面中的资源地址替换为本地文件名
	 * @param html 页面内容
	 * @param fileName 保存的文件名
	 * @return 需要下载的资源列表
	 */
	public static List<Map<String, String>> saveHtmlPage(String html, String fileName) throws CodedException {
		List<Map<String, String>> resList = new ArrayList<Map<String, String>>();
		StringBuffer buffer = new StringBuffer();
		Matcher matcher = Pattern.compile("(http://|/){1}[\\w\\.\\-/:]*\\.(js|png|gif|jpg|jpeg|css)(\\?){0,1}[\\w=&]*")
				.matcher(html);
		while (matcher.find()) {
			String url = matcher.group();
			// A root-relative match is made absolute with the base URL before hashing, so the same
			// resource gets the same name whether it was written relative or absolute.
			if (url.indexOf("http://") == -1) {
				url = AppUtils.getBaseUrl() + url;
			}
			String resName = AppUtils.md5(url);
			Map<String, String> map = new HashMap<String, String>();
			map.put("url", url);
			map.put("fileName", resName);
			resList.add(map);
			// Each match is replaced in the page by "image/" plus the AppUtils.md5 of its full
			// URL. The same pair is added to resList, and a resource referenced twice appears
			// twice.
			matcher.appendReplacement(buffer, "image/" + resName);
		}
		// Copies the rest of the page after the last match, so the rewritten text is complete.
		matcher.appendTail(buffer);
		// The page is written with the default charset and replaces any old file. Then the
		// directory is trimmed to its 300 newest files.
		if (AppUtils.isSdCardMounted()) {
			writeFile(buffer.toString().getBytes(), AppPaths.pageDir, fileName, false, false);
			trimCacheDir(AppPaths.pageDir);
		} else {
			writeFile(buffer.toString().getBytes(), "/haier/page/", fileName, false, false);
			trimCacheDir("/haier/page/");
		}
		// Nothing is downloaded here. The caller is expected to fetch each url and save it under
		// its fileName so the rewritten page can find it.
		return resList;
	}

	/**
	 * 在存储根目录中查找文件
	 * @param path 相对路径
	 * @return 存在时返回完整路径，否则返回null
	 */
	public static String findFile(String path) {
		try {
			// The external storage root is tried first, then the app data directory. The first
			// existing full path wins, and null means neither has the file.
			if (new File(AppUtils.getExternalStoragePath() + path).exists()) {
				return AppUtils.getExternalStoragePath() + path;
			}
			if (new File(AppPaths.dataDir + path).exists()) {
				return AppPaths.dataDir + path;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 目录中文件超过300个时，删除较旧的文件
	 * @param dirPath 目录
	 */
	private static void trimCacheDir(String dirPath) {
		try {
			File[] files = new File(dirPath).listFiles();
			// Nothing happens at 300 files or fewer. Above that, every entry in the directory,
			// including subdirectories, is ranked by modification time.
			if (files != null && files.length > 300) {
				List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
				for (File file : files) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("filePath", file.getPath());
					map.put("fileLastModifiedTime", file.lastModified());
					fileList.add(map);
				}
				List<Map<String, Object>> sortedList = sortByModifiedTime(fileList);
				// After the newest-first sort, everything from index 300 on is deleted, keeping
				// the 300 newest. For example, 305 files lose the 5 oldest.
				for (int i = 300; i < sortedList.size(); i++) {
					new File((String) sortedList.get(i).get("filePath")).delete();
				}
				System.gc();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 按修改时间从新到旧排序
	private static List<Map<String, Object>> sortByModifiedTime(List<Map<String, Object>> fileList) {
		// A bubble sort that puts the newest time first. It works in place and returns the same
		// list. Only strictly older entries move, so files with equal times keep their order.
		for (int i = 0; i < fileList.size(); i++) {
			for (int j = 0; j < fileList.size() - i - 1; j++) {
				// The times are stored as boxed Long values and are unboxed for this comparison.
				if ((Long) fileList.get(j).get("fileLastModifiedTime")
						< (Long) fileList.get(j + 1).get("fileLastModifiedTime")) {
					Map<String, Object> map = fileList.get(j);
					fileList.set(j, fileList.get(j + 1));
					fileList.set(j + 1, map);
				}
			}
		}
		return fileList;
	}
	
	//保存购买记录
	public static void saveEncryptedRecord(String phone,String consumption,String payCode){
		try {
			Address orderInfo = new Address();
			
			// Joins the phone, a fixed marker and AppUtils.getCurrentTime(). The AppUtils.md5 of
			// that text becomes the record's country field.
			String consumptionInfo = phone +"Re2013ed"+AppUtils.getCurrentTime();
			orderInfo.setCountry(AppUtils.md5(consumptionInfo));
			
			// AppUtils.crypt is applied twice, with a Base64Util.encode step between the two
			// passes.
			String username = AppUtils.crypt(consumptionInfo,false);
			username = AppUtils.crypt(new String(Base64Util.encode(username.getBytes()),"utf-8"),false);
			
			// The result is split in half: the first half goes to line2, and zip receives the text
			// left after removing every occurrence of that first half.
			String firstHalf = username.substring(0, username.length()/2);
			orderInfo.setLine2(firstHalf);
			orderInfo.setZip(username.replace(firstHalf, ""));
			
			//账号
			String accountNum = new String(Base64Util.encode(AccountManager.INSTANCE.getAccount().getRealName()
					.getBytes()),"utf-8");
			// line1 holds the Base64 form of the current account's real name, the same value used
			// as the delete key below.
			orderInfo.setLine1(accountNum);
			
			//消费额
			orderInfo.setCity(new String(Base64Util.encode(consumption.getBytes()),"utf-8"));
			
			//支付代码
			orderInfo.setState(new String(Base64Util.encode(payCode.getBytes()),"utf-8"));
			
			List<Address> orderInfoList = new ArrayList<Address>();
			orderInfoList.add(orderInfo);

			OrderTable orderTable = new OrderTable();
			// Existing rows for this account are deleted before the single new record is saved, so
			// this method leaves at most one such record per account.
			orderTable.deleteOrders(accountNum);
			orderTable = new OrderTable();
			orderTable.saveOrders(orderInfoList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 获取记录(只判断是否有)
	 */
	public static boolean hasRecords(String accountNum){
		boolean state = false;
		OrderTable orderTable = new OrderTable();
		List<Address> list = orderTable.queryOrders(accountNum);
		// True when queryOrders returns any row. Rows written by saveEncryptedRecord are stored
		// and deleted under the Base64 account name, so a lookup meant to find them needs that
		// form.
		if (list.size() != 0) {
			state = true;
		}
		return state;
	}

	//保存歌单记录
	public static void saveRecords(List<Pair> recordList) {
		try {
			//组织新记录
			List<Pair> newList = new ArrayList<Pair>();
			// The old records are loaded only to check whether any exist.
			List<Pair> oldList = GarvolioDao.loadAll();
			//新记录
			for (int i = 0; i < recordList.size(); i++) {
				Pair record = recordList.get(i);
				newList.add(record);
			}
			
			//删除所有旧记录
			if(oldList.size() > 0){
				// Old records are deleted before the new ones are inserted. If the insert then
				// fails, the catch prints the error and the table stays without the old records.
				// An empty recordList clears the table.
				GarvolioDao.deleteAll();
			}
			//插入所有新记录
			GarvolioDao.insertAll(newList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
