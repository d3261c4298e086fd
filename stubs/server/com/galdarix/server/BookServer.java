/*
 * Replacement of the bookstore's server (the real one can't be had here): a plain JDK HTTP server
 * that tests and the start run in-process. It keeps real state (accounts and their sessions,
 * books and chapters from its own small data set in Books, comments, digests, favourites,
 * backups, pushes, uploads) and answers the /api4/ endpoints in the XML that ApiClient
 * parses, serves the store's pages, covers, icons, chapters (.TDZ), whole books (.tdzip), a font
 * and the logo, and holds a Weibo stand-in under /weibo/. Billing answers unpaid: nothing is
 * bought unless a test's own call adds it to an account's paid set.
 */
package com.galdarix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class BookServer {
	public static final int DEFAULT_PORT = 8765;
	/** How long start waits for a port that another process holds. */
	private static final long PORT_WAIT_MS = 10 * 60 * 1000L;
	private static final String FONT_NAME = "DejaVuSansMono";
	/** The store's merchant id in its payment orders. */
	private static final String MERCHANT_ID = "898000000000001";
	private static BookServer running;

	// ---- state, public for tests to read ----
	public static final class Account {
		public final String username;
		public String password;
		public String nickname;
		/** Bound phone number, or null. */
		public String phone;
		public final Set<String> paid = new LinkedHashSet<String>();
		public final List<String> favorites = new ArrayList<String>();
		/** Last bookshelf backup (the uploaded document, ungzipped), or null. */
		public String backup;

		Account(String username, String password, String nickname) {
			this.username = username;
			this.password = password;
			this.nickname = nickname;
			this.phone = username.matches("\\d{11}") ? username : null;
		}
	}

	public static final class Chapter {
		public final String id;
		public final int num;
		public final String name;
		public final String text;

		Chapter(String id, int num, String name, String text) {
			this.id = id;
			this.num = num;
			this.name = name;
			this.text = text;
		}

		/** Size in characters, as the reader counts a .TDZ. */
		public int size() {
			return (name + "\r\n" + text).length();
		}
	}

	public static final class Book {
		public final String id, name, author, category, intro, musicId;
		public final boolean serial;
		/** Chapters up to this number are free; -1: the whole book is free. */
		public final int freeChapters;
		public final int price;
		public final List<Chapter> chapters = new ArrayList<Chapter>();

		Book(String[] row) {
			id = row[0];
			name = row[1];
			author = row[2];
			category = row[3];
			intro = row[4];
			serial = Boolean.parseBoolean(row[5]);
			freeChapters = Integer.parseInt(row[6]);
			price = Integer.parseInt(row[7]);
			musicId = row[8];
		}

		public boolean isVip(Chapter chapter) {
			return freeChapters >= 0 && chapter.num > freeChapters;
		}

		public boolean hasVip() {
			return freeChapters >= 0 && chapters.size() > freeChapters;
		}

		public int totalSize() {
			int size = 0;
			for (Chapter c : chapters) {
				size += c.size();
			}
			return size;
		}

		int offsetOf(Chapter chapter) {
			int offset = 0;
			for (Chapter c : chapters) {
				if (c == chapter) {
					break;
				}
				offset += c.size();
			}
			return offset;
		}

		Chapter byId(String chapterId) {
			for (Chapter c : chapters) {
				if (c.id.equals(chapterId)) {
					return c;
				}
			}
			return null;
		}
	}

	/** A comment on a book, or on a digest (then id, top and replies are unused). */
	public static final class Comment {
		public final String id, author, time, text;
		public final boolean top;
		/** Replies: author, time, text. */
		public final List<String[]> replies = new ArrayList<String[]>();

		Comment(String id, String author, String text, boolean top) {
			this.id = id;
			this.author = author;
			this.time = now();
			this.text = text;
			this.top = top;
		}
	}

	public static final class Digest {
		public final String id, bookId, chapterId, author, content;
		public final List<Comment> comments = new ArrayList<Comment>();

		Digest(String id, String bookId, String chapterId, String author, String content) {
			this.id = id;
			this.bookId = bookId;
			this.chapterId = chapterId;
			this.author = author;
			this.content = content;
		}
	}

	public static final class Push {
		public final int id;
		/** null for a public push, else the account it is for. */
		public final String username;
		public final String title, info, url;

		Push(int id, String username, String title, String info, String url) {
			this.id = id;
			this.username = username;
			this.title = title;
			this.info = info;
			this.url = url;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Book> books = new LinkedHashMap<String, Book>();
	private final Map<String, List<Comment>> comments = new HashMap<String, List<Comment>>();
	private final Map<String, Digest> digests = new LinkedHashMap<String, Digest>();
	private final List<Push> pushes = new ArrayList<Push>();
	private final List<String[]> feedback = new ArrayList<String[]>();
	private final List<String> passwordSms = new ArrayList<String>();
	private final List<String> uploads = new ArrayList<String>();
	private final List<String> requestLog = new ArrayList<String>();
	private final Map<String, Boolean> weiboCodes = new HashMap<String, Boolean>();
	private final Set<String> weiboTokens = new LinkedHashSet<String>();
	private final List<String> weiboStatuses = new ArrayList<String>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private long pushInterval = 60 * 60 * 1000L;
	private String updateMessage;
	private boolean updateForced;
	private long logoStart = System.currentTimeMillis() - 24 * 3600 * 1000L;
	private long logoStop = System.currentTimeMillis() + 365 * 24 * 3600 * 1000L;
	private int nextId = 10001;

	private final SecureRandom random = new SecureRandom();
	private final int port;
	private HttpServer http;
	private ExecutorService executor;

	private BookServer(int port) {
		this.port = port;
		for (int i = 0; i < Books.BOOKS.length; i++) {
			Book book = new Book(Books.BOOKS[i]);
			for (String[] ch : Books.CHAPTERS[i]) {
				int num = book.chapters.size() + 1;
				book.chapters.add(new Chapter(chapterId(book.id, num), num, ch[0], ch[1]));
			}
			books.put(book.id, book);
			comments.put(book.id, new ArrayList<Comment>());
		}
		for (String[] a : Books.ACCOUNTS) {
			accounts.put(a[0], new Account(a[0], a[1], a[2]));
		}
		for (String[] c : Books.COMMENTS) {
			Comment comment = new Comment(newId(), c[1], c[2], Boolean.parseBoolean(c[3]));
			for (int i = 4; i + 1 < c.length; i += 2) {
				comment.replies.add(new String[] { c[i], now(), c[i + 1] });
			}
			comments.get(c[0]).add(comment);
		}
		for (String[] d : Books.DIGESTS) {
			Digest digest = new Digest(newId(), d[0], chapterId(d[0], Integer.parseInt(d[1])), d[2], d[3]);
			digest.comments.add(new Comment(newId(), d[2], d[4], false));
			digests.put(digest.id, digest);
		}
	}

	// ---- start and stop ----

	/** Starts a fresh server on the port of the app's server_url (res/values/config.xml). */
	public static BookServer start() {
		return start(configuredPort());
	}

	/**
	 * Starts a fresh server on the port, stopping one this JVM runs already. A port that another
	 * process holds is retried every second for up to ten minutes.
	 */
	public static synchronized BookServer start(int port) {
		if (running != null) {
			running.stop();
		}
		BookServer server = new BookServer(port);
		long deadline = System.currentTimeMillis() + PORT_WAIT_MS;
		boolean told = false;
		while (true) {
			try {
				server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
				break;
			} catch (BindException e) {
				// A copy of this class in another class loader of this JVM is asked to stop.
				if (!stopOtherInThisProcess(port) && System.currentTimeMillis() > deadline) {
					throw new IllegalStateException("port " + port + " stays busy", e);
				}
				if (!told) {
					System.err.println("BookServer: port " + port + " is busy, waiting for it");
					told = true;
				}
				sleep(1000);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		server.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "BookServer");
			t.setDaemon(true);
			return t;
		});
		server.http.setExecutor(server.executor);
		server.http.createContext("/", server::handle);
		server.http.start();
		running = server;
		return server;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
		synchronized (BookServer.class) {
			if (running == this) {
				running = null;
			}
		}
	}

	static int configuredPort() {
		File config = new File("src/main/res/values/config.xml");
		try {
			if (config.exists()) {
				String xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("name=\"server_url\"[^>]*>\\s*https?://[^:/<]+:(\\d+)").matcher(xml);
				if (m.find()) {
					return Integer.parseInt(m.group(1));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return DEFAULT_PORT;
	}

	private static boolean stopOtherInThisProcess(int port) {
		try {
			long pid = ProcessHandle.current().pid();
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/__server/stop?pid=" + pid)
					.openConnection();
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);
			return conn.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- state API for tests and the start ----

	/** "http://localhost:PORT" */
	public String baseUrl() {
		return "http://localhost:" + port;
	}

	public String url(String path) {
		return baseUrl() + path;
	}

	public synchronized Account account(String username) {
		return accounts.get(username);
	}

	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accounts.values());
	}

	public synchronized Book book(String bookId) {
		return books.get(bookId);
	}

	/** Grows (with short new chapters) or cuts a book to the given number of chapters. */
	public synchronized void setChapterCount(String bookId, int count) {
		Book book = books.get(bookId);
		while (book.chapters.size() > count) {
			book.chapters.remove(book.chapters.size() - 1);
		}
		while (book.chapters.size() < count) {
			int num = book.chapters.size() + 1;
			book.chapters.add(new Chapter(chapterId(bookId, num), num, "第" + num + "章", Books.addedChapter(book.name, num)));
		}
	}

	/** Adds a push: a public one when username is null, else one for that account. */
	public synchronized Push addPush(String username, String title, String info, String url) {
		Push push = new Push(pushes.size() + 1, username, title, info, url);
		pushes.add(push);
		return push;
	}

	/** Offers an update (update/ answers 100); a null message withdraws it. */
	public synchronized void offerUpdate(String message, boolean force) {
		updateMessage = message;
		updateForced = force;
	}

	/** Newest first, pinned ones ahead. */
	public synchronized List<Comment> comments(String bookId) {
		return sortedComments(bookId);
	}

	public synchronized List<Digest> digests(String bookId) {
		List<Digest> list = new ArrayList<Digest>();
		for (Digest d : digests.values()) {
			if (d.bookId.equals(bookId)) {
				list.add(d);
			}
		}
		return list;
	}

	/** Feedback received: contact, text, username ("" without a session). */
	public synchronized List<String[]> feedback() {
		return new ArrayList<String[]>(feedback);
	}

	/** Phone numbers find_password sent a password to. */
	public synchronized List<String> passwordSms() {
		return new ArrayList<String>(passwordSms);
	}

	/** Uploaded logs, each "client_log: text" or "user_behavior: text". */
	public synchronized List<String> uploads() {
		return new ArrayList<String>(uploads);
	}

	/** Every request, "GET /api4/login/" or "POST /api4/push/" (path only). */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requestLog);
	}

	/** Texts posted to the Weibo stand-in. */
	public synchronized List<String> weiboStatuses() {
		return new ArrayList<String>(weiboStatuses);
	}

	// ---- HTTP ----

	private static final class Request {
		String method, path;
		final Map<String, String> params = new HashMap<String, String>();
		byte[] body = new byte[0];
		final List<String> cookies = new ArrayList<String>();
		String host;

		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	private static final class Response {
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] data;
		String cookie;

		Response(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Response res;
		try {
			Request r = new Request();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			r.host = ex.getRequestHeaders().getFirst("Host");
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			r.body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
			}
			List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
			if (cookieHeaders != null) {
				for (String header : cookieHeaders) {
					for (String part : header.split(";")) {
						// "JSESSIONID=id", or "Cookie=JSESSIONID=id" as a WebView cookie: the id is last.
						r.cookies.add(part.trim().substring(part.trim().lastIndexOf('=') + 1));
					}
				}
			}
			if (r.path.equals("/__server/stop")) {
				res = stopRequest(r);
			} else {
				synchronized (this) {
					requestLog.add(r.method + " " + r.path);
					res = route(r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = text(500, "text/plain; charset=utf-8", String.valueOf(e));
		}
		if (res.cookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", res.cookie);
		}
		ex.getResponseHeaders().add("Content-Type", res.type);
		ex.sendResponseHeaders(res.status, res.data.length == 0 ? -1 : res.data.length);
		OutputStream out = ex.getResponseBody();
		out.write(res.data);
		out.close();
	}

	private Response stopRequest(Request r) {
		if (!String.valueOf(ProcessHandle.current().pid()).equals(r.p("pid"))) {
			return text(403, "text/plain", "");
		}
		new Thread(() -> {
			sleep(200);
			stop();
		}).start();
		return text(200, "text/plain", "stopping");
	}

	private Response route(Request r) throws IOException {
		String path = r.path;
		if (path.startsWith("/api4/")) {
			String name = path.substring(6).replace("/", "");
			return api(name, r);
		}
		if (path.startsWith("/weibo/")) {
			return weibo(path.substring(6), r);
		}
		if (path.startsWith("/pages/")) {
			return pages(path.substring(6), r);
		}
		if (path.startsWith("/files/")) {
			return files(path.substring(6), r);
		}
		return text(404, "text/plain", "not found");
	}

	private Response api(String name, Request r) throws IOException {
		Account me = sessionAccount(r);
		switch (name) {
		case "login":
			return login(r);
		case "register":
			return register(r);
		case "get_loading_logo":
			return xml(100, "", new Xml().open("x").leaf("logoUrl", abs(r, "/files/logo.png"))
					.leaf("logoStartTime", logoStart).leaf("logoStopTime", logoStop).close("x"));
		case "update":
			if (updateMessage == null) {
				return xml(101, "当前已是最新版本", null);
			}
			return xml(100, "", new Xml().open("x").leaf("updateMesssage", updateMessage)
					.leaf("downloadUrl", abs(r, "/files/update.apk")).leaf("isForceUpdate", updateForced).close("x"));
		case "get_comments":
			return getComments(r);
		case "get_chapters":
			return getChapters(r, me);
		case "get_childComments":
			return getChildComments(r);
		case "get_digest_comments":
			return getDigestComments(r);
		case "get_chapter_tdz":
		case "get_chapterCache_tdz":
		case "jump_tdz":
			return chapter(name, r, me);
		case "get_bookCover": {
			Book book = books.get(r.p("book_id"));
			if (book == null) {
				return xml(101, "书籍不存在", null);
			}
			return xml(100, "", new Xml().leaf("bookDetailURL", abs(r, "/pages/book/" + book.id + ".html")));
		}
		case "book_update_info": {
			Xml list = new Xml().open("list");
			for (String id : r.p("book_id_list").split("\\|")) {
				Book book = books.get(id.trim());
				if (book != null) {
					list.open("b").leaf("bookId", book.id).leaf("bookName", book.name).leaf("bookAuthor", book.author)
							.leaf("bookTotalSize", book.totalSize()).leaf("bookChapterTotalNum", book.chapters.size())
							.leaf("bookDetailUrl", abs(r, "/pages/book/" + book.id + ".html"))
							.leaf("bookCoverUrl", abs(r, "/files/cover/" + book.id + ".png")).leaf("bookStatus", !book.serial)
							.leaf("serial", book.serial).close("b");
				}
			}
			return xml(100, "", list.close("list"));
		}
		case "get_font":
			return xml(100, "", new Xml().open("list").open("f").leaf("fontId", "1").leaf("fontname", FONT_NAME)
					.leaf("bitmapUrl", abs(r, "/files/font/" + FONT_NAME + ".png")).leaf("size", fontBytes().length)
					.leaf("downloadUrl", abs(r, "/files/font/" + FONT_NAME + ".ttf")).close("f").close("list"));
		case "find_password": {
			String phone = r.p("phone_number").trim();
			for (Account a : accounts.values()) {
				if (phone.equals(a.phone)) {
					passwordSms.add(phone);
					return xml(100, "密码已发送到您的手机", null);
				}
			}
			return xml(147, "该手机号尚未绑定账号", null);
		}
		case "feedback":
			if (r.p("text").trim().isEmpty()) {
				return xml(101, "反馈内容不能为空", null);
			}
			feedback.add(new String[] { r.p("contact"), r.p("text"), me == null ? "" : me.username });
			return xml(100, "感谢您的反馈", null);
		case "push":
			return push(r);
		case "client_log":
		case "user_behavior":
			uploads.add(name + ": " + new String(ungzip(r.body), StandardCharsets.UTF_8));
			return xml(100, "", null);
		default:
			break;
		}
		// Everything below belongs to an account: without a session the client registers or logs
		// in again (152) and retries.
		if (me == null) {
			return xml(152, "请先登录", null);
		}
		switch (name) {
		case "change_password":
			return changePassword(r, me);
		case "add_comment":
		case "add_childComment":
		case "add_digest_comment":
			return addComment(name, r, me);
		case "add_digest": {
			Book book = books.get(r.p("book_id"));
			if (book == null || r.p("content").trim().isEmpty()) {
				return xml(101, book == null ? "书籍不存在" : "摘要内容不能为空", null);
			}
			Digest digest = new Digest(newId(), book.id, r.p("chapter_id"), me.nickname, r.p("content"));
			if (!r.p("comments").trim().isEmpty()) {
				digest.comments.add(new Comment(newId(), me.nickname, r.p("comments"), false));
			}
			digests.put(digest.id, digest);
			return xml(100, "分享成功", null);
		}
		case "add_favorite": {
			Book book = books.get(r.p("book_id"));
			if (book == null) {
				return xml(101, "书籍不存在", null);
			}
			if (!me.favorites.contains(book.id)) {
				me.favorites.add(book.id);
			}
			return xml(100, "收藏成功", new Xml().open("book").leaf("bookId", book.id).leaf("bookName", book.name)
					.leaf("bookAuthor", book.author).leaf("bookTotalSize", book.totalSize())
					.leaf("bookChapterTotalNum", book.chapters.size()).leaf("bookDetailUrl", abs(r, "/pages/book/" + book.id + ".html"))
					.leaf("bookCoverUrl", abs(r, "/files/cover/" + book.id + ".png")).leaf("serial", book.serial).close("book"));
		}
		case "book_subscribe":
			return bookSubscribe(r, me);
		case "zone_subscribe": {
			String zone = r.p("zone_id");
			if (!zone.equals("1")) {
				return subscribeReply(r, 101, "包月专区不存在", "");
			}
			if (!me.paid.contains("zone" + zone)) {
				return subscribeReply(r, 141, "余额不足，请充值", "开通包月需要1000书币");
			}
			return subscribeReply(r, 100, "", "您已开通包月");
		}
		case "chapter_subscribe": {
			Book book = books.get(r.p("book_id"));
			Chapter chapter = book == null ? null : book.byId(r.p("chapter_ID"));
			if (chapter == null) {
				return subscribeReply(r, 101, "章节不存在", "");
			}
			if (book.isVip(chapter) && !me.paid.contains(book.id)) {
				return subscribeReply(r, 141, "余额不足，请充值", "订购本章需要10书币");
			}
			return subscribeReply(r, 100, "", book.isVip(chapter) ? "已订购" : "本章免费");
		}
		case "restore":
			if (me.backup == null) {
				return xml(101, "没有找到备份", null);
			}
			return text(200, "text/xml; charset=utf-8", me.backup);
		case "backup": {
			String doc = new String(ungzip(r.body), StandardCharsets.UTF_8);
			if (!doc.contains("<tadu") || !doc.contains("<bookshelf")) {
				return xml(101, "备份数据有误", null);
			}
			me.backup = doc;
			return xml(100, "备份成功", null);
		}
		case "cupPayment": {
			String orderId = newOrder("cupPayment");
			return xml(100, "", new Xml().open("x").leaf("merchantId", MERCHANT_ID).leaf("merchantOrderId", orderId)
					.leaf("merchantOrderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).close("x"));
		}
		case "ldysSmsApk": {
			String orderId = newOrder("ldysSmsApk");
			return xml(100, "", new Xml().open("x").leaf("merId", "9000").leaf("goodsId", r.p("code")).leaf("orderId", orderId)
					.leaf("merdate", new SimpleDateFormat("yyyyMMdd").format(new Date())).leaf("amount", r.p("money"))
					.leaf("merpriv", me.username).leaf("expand", "").close("x"));
		}
		case "mmPayment":
			return xml(141, "订单未支付", null);
		default:
			return text(404, "text/plain", "unknown endpoint " + name);
		}
	}

	// ---- accounts ----

	private Response login(Request r) {
		// An order's login (PayOrderTask: the merchant id and an order id): no order is ever paid here.
		if (r.p("username").equals(MERCHANT_ID)) {
			return xml(101, "订单未支付", null);
		}
		Account a = accounts.get(r.p("username"));
		if (a == null) {
			return xml(152, "用户不存在", null);
		}
		if (!a.password.equals(decodePassword(r.p("password")))) {
			return xml(113, "用户名或密码错误", null);
		}
		return loggedIn(r, a, false);
	}

	private Response register(Request r) {
		String name = r.p("username").trim();
		String password = decodePassword(r.p("password"));
		Account a;
		if (name.isEmpty()) {
			String num = newId();
			a = new Account("u" + num, String.valueOf(100000 + random.nextInt(900000)), "读者" + num);
		} else if (accounts.containsKey(name)) {
			return xml(101, "该用户名已被注册", null);
		} else if (password.isEmpty()) {
			return xml(101, "密码不能为空", null);
		} else {
			a = new Account(name, password, name);
		}
		accounts.put(a.username, a);
		return loggedIn(r, a, true);
	}

	/** Login and register's reply: a new session cookie, the user, the tabs and the music plug-in. */
	private Response loggedIn(Request r, Account a, boolean register) {
		String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		sessions.put(session, a.username);
		Xml x = new Xml().open("user").leaf("username", a.username);
		if (register) {
			x.leaf("password", Base64.getEncoder().encodeToString((a.password + "reed").getBytes(StandardCharsets.UTF_8)));
		}
		x.leaf("nickname", a.nickname).leaf("myAccountUrl", abs(r, "/pages/space/account.html")).close("user");
		String bg = register ? "itemIcon" : "itemBg";
		String[][] tabs = { { "推荐", "recommend" }, { "分类", "category" }, { "排行", "rank" }, { "免费", "free" } };
		x.open("tabs");
		for (String[] tab : tabs) {
			x.open("tab").leaf("title", tab[0]).leaf("itemUrl", "/pages/tab/" + tab[1] + ".html")
					.leaf(bg, "/files/icon/" + tab[1] + ".png").leaf(bg + "H", "/files/icon/" + tab[1] + "_h.png").close("tab");
		}
		x.close("tabs").open("subTabs").open("tab").leaf("title", "我的空间").leaf("itemUrl", "/pages/space/index.html")
				.leaf(bg, "/files/icon/space.png").leaf(bg + "H", "/files/icon/space_h.png").close("tab").close("subTabs");
		x.open("plugin").open("headerInfo").leaf("isOpenPlugin", true).leaf("garvoLioPackageSize", (musicApk().length + 1023) / 1024) // in KB, as the client reads it
				.leaf("garvoLioDownloadUrl", abs(r, "/files/garvolio.apk")).close("headerInfo");
		for (String[] list : Books.SONG_LISTS) {
			x.open("songSingleInfo").leaf("songSingleId", list[0]).leaf("songSingleName", list[1]).close("songSingleInfo");
		}
		x.close("plugin");
		Response res = xml(100, "", x);
		res.cookie = "JSESSIONID=" + session + "; Path=/";
		return res;
	}

	private Response changePassword(Request r, Account me) {
		if (!me.password.equals(decodePassword(r.p("old_password")))) {
			return xml(101, "原密码错误", null);
		}
		String password = decodePassword(r.p("new_password"));
		if (password.isEmpty()) {
			return xml(101, "新密码不能为空", null);
		}
		me.password = password;
		boolean bound = me.phone != null;
		return xml(100, "密码修改成功", new Xml().open("x").leaf("isBinding", bound)
				.leaf("content", bound ? "密码修改成功" : "绑定手机后可以用手机找回密码")
				.leaf("bindUrl", abs(r, "/pages/space/bind.html")).close("x"));
	}

	/** Base64(password + "reed") as ApiClient sends it; an empty value stays empty. */
	private static String decodePassword(String sent) {
		if (sent.isEmpty()) {
			return "";
		}
		try {
			String plain = new String(Base64.getMimeDecoder().decode(sent), StandardCharsets.UTF_8);
			return plain.endsWith("reed") ? plain.substring(0, plain.length() - 4) : plain;
		} catch (IllegalArgumentException e) {
			return sent;
		}
	}

	private Account sessionAccount(Request r) {
		List<String> ids = new ArrayList<String>(r.cookies);
		ids.add(r.p("sid"));
		for (String id : ids) {
			String username = sessions.get(id);
			if (username != null && accounts.containsKey(username)) {
				return accounts.get(username);
			}
		}
		return null;
	}

	private String sessionOf(Account a) {
		for (Map.Entry<String, String> e : sessions.entrySet()) {
			if (e.getValue().equals(a.username)) {
				return e.getKey();
			}
		}
		return "";
	}

	// ---- comments and digests ----

	private List<Comment> sortedComments(String bookId) {
		List<Comment> list = new ArrayList<Comment>();
		List<Comment> all = comments.get(bookId);
		if (all != null) {
			for (int i = all.size() - 1; i >= 0; i--) {
				if (all.get(i).top) {
					list.add(all.get(i));
				}
			}
			for (int i = all.size() - 1; i >= 0; i--) {
				if (!all.get(i).top) {
					list.add(all.get(i));
				}
			}
		}
		return list;
	}

	private Response getComments(Request r) {
		Book book = books.get(r.p("book_id"));
		if (book == null) {
			return xml(101, "书籍不存在", null);
		}
		List<Comment> all = sortedComments(book.id);
		int[] range = range(r, all.size());
		Xml x = new Xml().open("info").leaf("bookId", book.id).leaf("bookName", book.name)
				.leaf("bookCommentTotalNum", all.size()).leaf("startIndex", range[0]).leaf("endIndex", range[1] - 1)
				.close("info").open("list");
		for (Comment c : all.subList(range[0], range[1])) {
			x.open("c").leaf("name", c.author).leaf("time", c.time).leaf("commentText", c.text).leaf("commentId", c.id)
					.leaf("isShowTopIcon", c.top).leaf("isShowRewardIcon", false).leaf("childCommentTotal", c.replies.size())
					.close("c");
		}
		return xml(100, "", x.close("list"));
	}

	private Comment findComment(String bookId, String commentId) {
		List<Comment> list = comments.get(bookId);
		if (list != null) {
			for (Comment c : list) {
				if (c.id.equals(commentId)) {
					return c;
				}
			}
		}
		return null;
	}

	private Response getChildComments(Request r) {
		Comment c = findComment(r.p("book_id"), r.p("comment_id"));
		if (c == null) {
			return xml(101, "评论不存在", null);
		}
		int[] range = range(r, c.replies.size());
		Xml x = new Xml().open("info").leaf("commentId", c.id).leaf("commentText", c.text).leaf("name", c.author)
				.leaf("time", c.time).leaf("childCommentTotal", c.replies.size()).leaf("startIndex", range[0])
				.leaf("endIndex", range[1] - 1).close("info").open("list");
		for (String[] reply : c.replies.subList(range[0], range[1])) {
			x.open("r").leaf("childCommentText", reply[2]).leaf("childCommentName", reply[0])
					.leaf("childCommentTime", reply[1]).close("r");
		}
		return xml(100, "", x.close("list"));
	}

	private Response getDigestComments(Request r) {
		Digest d = digests.get(r.p("digest_id"));
		if (d == null) {
			return xml(101, "摘要不存在", null);
		}
		int[] range = range(r, d.comments.size());
		Xml x = new Xml().open("info").leaf("digestCommentTotalNum", d.comments.size()).leaf("digestId", d.id)
				.leaf("startIndex", range[0]).leaf("endIndex", range[1] - 1).close("info").open("list");
		for (Comment c : d.comments.subList(range[0], range[1])) {
			x.open("c").leaf("name", c.author).leaf("time", c.time).leaf("commentText", c.text).close("c");
		}
		return xml(100, "", x.close("list"));
	}

	/** Adds a comment, a reply or a digest comment; a link or an over-long text is refused (142). */
	private Response addComment(String name, Request r, Account me) {
		boolean child = name.equals("add_childComment");
		String text = r.p(child ? "child_comment" : "comment");
		String echoTag = child ? "childComment" : "comment";
		if (text.trim().isEmpty()) {
			return xml(101, "评论内容不能为空", null);
		}
		String lower = text.toLowerCase(Locale.ROOT);
		if (lower.contains("http") || lower.contains("www.")) {
			return xml(142, "评论中不能包含链接", new Xml().leaf(echoTag, text));
		}
		if (text.length() > 500) {
			return xml(142, "评论不能超过500字", new Xml().leaf(echoTag, text));
		}
		if (name.equals("add_digest_comment")) {
			Digest d = digests.get(r.p("digest_id"));
			if (d == null) {
				return xml(101, "摘要不存在", null);
			}
			d.comments.add(new Comment(newId(), me.nickname, text, false));
		} else if (child) {
			Comment c = findComment(r.p("book_id"), r.p("comment_id"));
			if (c == null) {
				return xml(101, "评论不存在", null);
			}
			c.replies.add(new String[] { me.nickname, now(), text });
		} else {
			if (!books.containsKey(r.p("book_id"))) {
				return xml(101, "书籍不存在", null);
			}
			comments.get(r.p("book_id")).add(new Comment(newId(), me.nickname, text, false));
		}
		return xml(100, "发表成功", null);
	}

	/** [start, end) of a page from start_index (0-based) and index_count. */
	private static int[] range(Request r, int total) {
		int start = Math.max(0, parseInt(r.p("start_index"), 0));
		int count = Math.max(0, parseInt(r.p("index_count"), 50));
		start = Math.min(start, total);
		return new int[] { start, Math.min(total, start + count) };
	}

	// ---- books and chapters ----

	private Response getChapters(Request r, Account me) {
		Book book = books.get(r.p("book_id"));
		if (book == null) {
			return xml(101, "书籍不存在", null);
		}
		int[] range = range(r, book.chapters.size());
		Xml x = new Xml().open("info").leaf("bookId", book.id).leaf("bookName", book.name)
				.leaf("bookChapterTotalNum", book.chapters.size()).leaf("startIndex", range[0])
				.leaf("endIndex", range[1] - 1).close("info").open("list");
		boolean paid = me != null && me.paid.contains(book.id);
		for (Chapter c : book.chapters.subList(range[0], range[1])) {
			x.open("ch").leaf("chapterNum", c.num).leaf("chapterID", c.id).leaf("chapterName", c.name)
					.leaf("isVipChapter", book.isVip(c)).leaf("isPay", paid).close("ch");
		}
		return xml(100, "", x.close("list"));
	}

	private Xml bookInfo(Request r, Book book) {
		return new Xml().open("book").leaf("bookId", book.id).leaf("bookName", book.name).leaf("bookAuthor", book.author)
				.leaf("bookTotalSize", book.totalSize()).leaf("bookChapterTotalNum", book.chapters.size())
				.leaf("bookDetailUrl", abs(r, "/pages/book/" + book.id + ".html"))
				.leaf("bookCoverUrl", abs(r, "/files/cover/" + book.id + ".png")).leaf("serial", book.serial)
				.leaf("musicid", book.musicId).leaf("adType1", "").leaf("adType2", "");
	}

	/**
	 * get_chapter_tdz, get_chapterCache_tdz and jump_tdz: 104 for an unknown book, 121 just past
	 * the last chapter, 120 further on (the book was cut: the client clears it and reopens the
	 * last chapter), 149 for a VIP chapter the account has not bought, else 100 with the chapter.
	 */
	private Response chapter(String name, Request r, Account me) {
		Book book = books.get(r.p("book_id"));
		if (book == null) {
			return xml(104, "本书已下架", null);
		}
		Chapter chapter;
		int offset;
		if (name.equals("jump_tdz")) {
			float percent = Math.max(0f, Math.min(100f, parseFloat(r.p("percent"))));
			int total = book.totalSize();
			int position = Math.min(Math.max(total - 1, 0), (int) (total * percent / 100f));
			chapter = book.chapters.get(book.chapters.size() - 1);
			for (Chapter c : book.chapters) {
				if (position < book.offsetOf(c) + c.size()) {
					chapter = c;
					break;
				}
			}
			offset = position - book.offsetOf(chapter);
		} else {
			int num = Math.max(1, parseInt(r.p("chapter_num"), 1));
			if (num == book.chapters.size() + 1) {
				return xml(121, "", new Xml().open("p").leaf("title", book.serial ? "未完待续" : "全书完")
						.leaf("content", book.serial ? "作者正在努力更新中，敬请期待。" : "本书已经读完，感谢阅读。")
						.leaf("isCopyRight", true).leaf("rewardUrl", abs(r, "/pages/book/" + book.id + ".html"))
						.leaf("bookEndAdInfo", "").close("p"));
			}
			if (num > book.chapters.size()) {
				return xml(120, "章节已更新", bookInfo(r, book).close("book"));
			}
			chapter = book.chapters.get(num - 1);
			offset = Math.max(0, Math.min(chapter.size() - 1, parseInt(r.p("chapter_offset"), 0)));
		}
		boolean vip = book.isVip(chapter);
		if (vip && (me == null || !me.paid.contains(book.id))) {
			return xml(149, "本章为VIP章节，请订购后阅读", new Xml().open("x")
					.leaf("orderUrl", abs(r, "/pages/book/" + book.id + "/order.html?chapter=" + chapter.num)).close("x"));
		}
		int index = book.chapters.indexOf(chapter);
		Chapter pre = index > 0 ? book.chapters.get(index - 1) : null;
		Chapter next = index + 1 < book.chapters.size() ? book.chapters.get(index + 1) : null;
		String url = "/files/chapter/" + book.id + "/" + chapter.num + ".TDZ" + (vip ? "?sid=" + sessionOf(me) : "");
		Xml x = bookInfo(r, book).close("book").open("chapter").leaf("chapterId", chapter.id).leaf("chapterNum", chapter.num)
				.leaf("chapterName", chapter.name).leaf("chapterSize", chapter.size())
				.leaf("chapterAbsoluteOffset", book.offsetOf(chapter)).leaf("chapterOffset", offset)
				.leaf("chapterUrl", abs(r, url)).leaf("preChapterNum", pre == null ? "" : pre.num)
				.leaf("preChapterId", pre == null ? "" : pre.id).leaf("nextChapterNum", next == null ? "" : next.num)
				.leaf("nextChapterId", next == null ? "" : next.id).leaf("chapterPreAdUrl", "").leaf("chapterEndAdUrl", "")
				.leaf("adId", "").leaf("isCleanAd", true).close("chapter");
		return xml(100, "", x);
	}

	private Response bookSubscribe(Request r, Account me) throws IOException {
		Book book = books.get(r.p("book_id"));
		if (book == null) {
			return subscribeReply(r, 101, "书籍不存在", "");
		}
		if (book.hasVip() && !me.paid.contains(book.id)) {
			return subscribeReply(r, 141, "余额不足，请充值", "订购本书需要" + book.price + "书币");
		}
		Xml x = new Xml().open("x").leaf("rechargeUrl", abs(r, "/pages/recharge.html")).leaf("tip", "订购成功，开始下载")
				.close("x");
		x.sb.append(bookInfo(r, book).leaf("downloadURL", abs(r, "/files/book/" + book.id + ".tdzip?sid=" + sessionOf(me)))
				.leaf("downloadSize", bookZip(book).length).close("book").sb);
		return xml(100, "", x);
	}

	private Response subscribeReply(Request r, int code, String message, String tip) {
		return xml(code, message, new Xml().open("x").leaf("rechargeUrl", abs(r, "/pages/recharge.html")).leaf("tip", tip)
				.close("x"));
	}

	private String newOrder(String endpoint) {
		return endpoint.substring(0, 2).toUpperCase(Locale.ROOT) + newId();
	}

	/** A chapter file as GzipChapterLoader reads it: "tadu", 4 bytes, 8 bytes (no header block), 16 bytes, gzip(UTF-16LE). */
	static byte[] tdz(Chapter chapter) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("tadu".getBytes(StandardCharsets.UTF_8));
		out.write(new byte[4 + 8 + 16]);
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write((chapter.name + "\r\n" + chapter.text).getBytes(StandardCharsets.UTF_16LE));
		gz.close();
		return out.toByteArray();
	}

	/** A whole book as DownloadManager unpacks it: directorys.xml and id_n.TDZ per chapter. */
	private byte[] bookZip(Book book) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		Xml list = new Xml().open("list");
		for (Chapter c : book.chapters) {
			list.open("chapter").leaf("bookId", book.id).leaf("chapterNum", c.num).leaf("chapterName", c.name)
					.leaf("chapterSize", c.size()).leaf("chapterAbsoluteOffset", book.offsetOf(c)).close("chapter");
			zip.putNextEntry(new ZipEntry(book.id + "_" + c.num + ".TDZ"));
			zip.write(tdz(c));
			zip.closeEntry();
		}
		zip.putNextEntry(new ZipEntry("directorys.xml"));
		zip.write(envelope(100, "", list.close("list")).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	// ---- push ----

	private Response push(Request r) {
		Account a = accounts.get(r.p("username"));
		if (a == null) {
			return xml(152, "用户不存在", null);
		}
		int publicSeen = parseInt(r.p("publicTime"), 0);
		int privateSeen = parseInt(r.p("privateTime"), 0);
		Xml x = new Xml().open("x").leaf("pushSpaceTime", pushInterval).close("x").open("list");
		for (Push p : pushes) {
			boolean mine = p.username == null ? p.id > publicSeen : p.username.equals(a.username) && p.id > privateSeen;
			if (mine) {
				x.open("p").leaf("pushType", p.username == null ? "public" : "private").leaf("pushTime", p.id)
						.leaf("pushTitle", p.title).leaf("pushInfo", p.info).leaf("pushUrl", p.url).close("p");
			}
		}
		return xml(100, "", x.close("list"));
	}

	// ---- pages ----

	private Response pages(String path, Request r) {
		Account me = sessionAccount(r);
		StringBuilder b = new StringBuilder();
		String title;
		Matcher book = Pattern.compile("/book/(\\w+)(\\.html|/order\\.html)").matcher(path);
		if (path.startsWith("/tab/")) {
			String tab = path.substring(5).replace(".html", "");
			title = tab.equals("recommend") ? "推荐" : tab.equals("category") ? "分类" : tab.equals("rank") ? "排行" : "免费";
			List<Book> list = new ArrayList<Book>(books.values());
			if (tab.equals("rank")) {
				list.sort((x, y) -> comments.get(y.id).size() - comments.get(x.id).size());
			} else if (tab.equals("free")) {
				list.removeIf(Book::hasVip);
			} else if (tab.equals("category")) {
				list.sort((x, y) -> x.category.compareTo(y.category));
			}
			for (Book bk : list) {
				b.append("<p><a href=\"/pages/book/").append(bk.id).append(".html\"><img src=\"/files/cover/").append(bk.id)
						.append(".png\">").append(esc(bk.name)).append("</a> ").append(esc(bk.author)).append(" [")
						.append(esc(bk.category)).append("]</p>");
			}
		} else if (book.matches() && books.containsKey(book.group(1))) {
			Book bk = books.get(book.group(1));
			title = bk.name;
			if (book.group(2).equals(".html")) {
				b.append("<p><img src=\"/files/cover/").append(bk.id).append(".png\"></p><p>作者：").append(esc(bk.author))
						.append("</p><p>").append(esc(bk.intro)).append("</p><p>共").append(bk.chapters.size()).append("章，")
						.append(bk.serial ? "连载中" : "已完结").append(bk.hasVip() ? "，VIP书籍" : "，免费").append("</p>")
						.append(action("openbook?bookId=" + bk.id + "&chapterNum=1&chapterID=" + bk.chapters.get(0).id + "&musicId="
								+ bk.musicId + "&offset=0&chapterTotalSize=" + bk.chapters.size() + "&isReadWithMusic=false", "阅读"))
						.append(action("purchasebook?controller=" + bk.id + "&isUpdate=false&isReset=false", "订阅"))
						.append(action("favoritedialog?controller=" + bk.id, "收藏"))
						.append("<p><a href=\"/pages/book/").append(bk.id).append("/order.html\">订购全本</a></p>");
				for (Comment c : sortedComments(bk.id)) {
					b.append("<p>").append(esc(c.author)).append("：").append(esc(c.text)).append(" <a href=\"galdarix://comment?bookid=")
							.append(bk.id).append("&amp;commentid=").append(c.id).append("\">").append(c.replies.size())
							.append("回复</a></p>");
				}
			} else {
				b.append("<p>订购《").append(esc(bk.name)).append("》需要").append(bk.price).append("书币。</p>");
				if (me != null && me.paid.contains(bk.id)) {
					b.append("<p>您已订购本书。</p>");
				} else {
					// Each way to pay; the reader's order page (149) also offers the chapter, and a
					// purchase made there fetches the chapter again.
					String back = URLEncoder.encode(abs(r, "/pages" + path), StandardCharsets.UTF_8);
					b.append("<p>余额不足。<a href=\"/pages/recharge.html\">去充值</a></p>");
					if (!r.p("chapter").isEmpty()) {
						b.append(action("fetchdata?controller=" + bk.id + "&typeId=" + chapterId(bk.id, parseInt(r.p("chapter"), 1))
								+ "&isUpdate=false&isReset=false&isShowDialog=true", "订购本章"));
					}
					b.append(action("purchasebook?controller=" + bk.id + "&isUpdate=false&isReset=true", "书币订购全本"))
							.append(action("fetchitems?controller=1&isUpdate=false&isReset=true", "开通包月"))
							.append(action("mmpay?paycode=3000" + bk.id + "&id=" + bk.id + "&name="
									+ URLEncoder.encode(bk.name, StandardCharsets.UTF_8) + "&price=" + bk.price, "话费支付"))
							.append(action("unionpay?goodsId=" + bk.price + "&imeiCode=" + bk.id + "&comment=" + back, "银联卡支付"))
							.append(action("huafubaopay?goodsId=3000" + bk.id + "&imeiCode=" + bk.price + "&comment=" + back, "话付宝支付"))
							.append(action("payorder?id=" + MERCHANT_ID + "&comment=" + newOrder("payOrder"), "订单支付"));
				}
			}
		} else if (path.equals("/recharge.html")) {
			title = "充值";
			b.append("<p>充值服务在此不可用，订单不会被支付。</p>");
			if (me != null) {
				b.append(action("rechargeunfinished?uid="
						+ Base64.getEncoder().encodeToString(me.username.getBytes(StandardCharsets.UTF_8)), "未完成的充值"));
			}
		} else if (path.startsWith("/space/")) {
			title = "我的空间";
			if (me == null) {
				b.append("<p><a href=\"galdarix://login\">请先登录</a></p>");
			} else {
				b.append("<p>").append(esc(me.nickname)).append("（").append(esc(me.username)).append("）</p>");
				if (path.equals("/space/bind.html")) {
					b.append(me.phone == null ? "<p>尚未绑定手机。</p>" : "<p>已绑定手机 " + me.phone + "</p>");
				} else {
					b.append(action("updateinfo", "检查新版本")).append("<p>我的收藏：</p>");
					for (String id : me.favorites) {
						b.append("<p><a href=\"/pages/book/").append(id).append(".html\">").append(esc(books.get(id).name))
								.append("</a></p>");
					}
				}
			}
		} else {
			return text(404, "text/html; charset=utf-8", "<html><body>页面不存在</body></html>");
		}
		return text(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h3>" + esc(title) + "</h3>" + b + "</body></html>");
	}

	// ---- files ----

	private Response files(String path, Request r) throws IOException {
		Matcher m;
		if ((m = Pattern.compile("/chapter/(\\w+)/(\\d+)\\.TDZ").matcher(path)).matches()) {
			Book book = books.get(m.group(1));
			int num = Integer.parseInt(m.group(2));
			if (book == null || num < 1 || num > book.chapters.size()) {
				return text(404, "text/plain", "no chapter");
			}
			Chapter chapter = book.chapters.get(num - 1);
			Account me = sessionAccount(r);
			if (book.isVip(chapter) && (me == null || !me.paid.contains(book.id))) {
				return text(403, "text/plain", "not bought");
			}
			return new Response("application/octet-stream", tdz(chapter));
		}
		if ((m = Pattern.compile("/book/(\\w+)\\.tdzip").matcher(path)).matches()) {
			Book book = books.get(m.group(1));
			Account me = sessionAccount(r);
			if (book == null) {
				return text(404, "text/plain", "no book");
			}
			if (book.hasVip() && (me == null || !me.paid.contains(book.id))) {
				return text(403, "text/plain", "not bought");
			}
			return new Response("application/zip", bookZip(book));
		}
		if ((m = Pattern.compile("/cover/(\\w+)\\.png").matcher(path)).matches() && books.containsKey(m.group(1))) {
			int i = new ArrayList<String>(books.keySet()).indexOf(m.group(1));
			return new Response("image/png", png("cover" + i, 90, 120, new Color[] { new Color(0x3d6e9e),
					new Color(0x2e7d5b), new Color(0x9a5b2e) }[i % 3]));
		}
		if ((m = Pattern.compile("/icon/(\\w+?)(_h)?\\.png").matcher(path)).matches()) {
			Color color = new Color(Math.abs(m.group(1).hashCode()) % 0xffffff);
			return new Response("image/png", png(path, 48, 48, m.group(2) != null ? color.brighter() : color.darker()));
		}
		switch (path) {
		case "/logo.png":
			return new Response("image/png", png(path, 240, 120, new Color(0xc0392b)));
		case "/font/" + FONT_NAME + ".png":
			return new Response("image/png", png(path, 120, 30, new Color(0x555555)));
		case "/font/" + FONT_NAME + ".ttf":
			return new Response("application/octet-stream", fontBytes());
		case "/garvolio.apk":
			return new Response("application/vnd.android.package-archive", musicApk());
		case "/update.apk":
			return new Response("application/vnd.android.package-archive", standInApk("update"));
		default:
			return text(404, "text/plain", "no file");
		}
	}

	/** A plain placeholder image: one solid colour with a lighter frame. */
	private byte[] png(String key, int w, int h, Color color) throws IOException {
		byte[] data = images.get(key);
		if (data == null) {
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(color.brighter());
			g.fillRect(0, 0, w, h);
			g.setColor(color);
			g.fillRect(3, 3, w - 6, h - 6);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			data = out.toByteArray();
			images.put(key, data);
		}
		return data;
	}

	private static byte[] fontBytes() {
		for (String path : new String[] { "stubs/server/data/" + FONT_NAME + ".ttf",
				"/usr/share/fonts/truetype/dejavu/" + FONT_NAME + ".ttf" }) {
			File file = new File(path);
			if (file.exists()) {
				try {
					return Files.readAllBytes(file.toPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return new byte[0];
	}

	private byte[] musicApk() {
		return standInApk("music");
	}

	/** A downloadable package stand-in: a zip holding one line that says what it stands for. */
	private static byte[] standInApk(String what) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write(("stand-in " + what + " package of the bookstore server's replacement\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- Weibo stand-in ----

	private Response weibo(String path, Request r) {
		switch (path) {
		case "/oauth2/authorize": {
			String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			weiboCodes.put(code, Boolean.TRUE);
			String redirect = r.p("redirect_uri") + (r.p("redirect_uri").contains("?") ? "&" : "?") + "code=" + code;
			return text(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>微博授权</title></head>"
					+ "<body><p>授权阅读应用访问你的微博账号</p><p><a id=\"approve\" href=\"" + esc(redirect)
					+ "\">授权</a></p></body></html>");
		}
		case "/oauth2/access_token":
			// Weibo's access_token call also requires client_id, client_secret, grant_type and
			// redirect_uri. Here only the code is checked, and a code works once because remove
			// drops it.
			if (weiboCodes.remove(r.p("code")) == null) {
				return text(400, "application/json", "{\"error\":\"invalid_grant\",\"error_code\":21325,"
						+ "\"error_description\":\"invalid authorization code\"}");
			}
			String token = "2.00" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
			weiboTokens.add(token);
			// remind_in, expires_in and uid are fixed values here. Weibo returns the token
			// lifetime granted to the app and the uid of the user who approved.
			return text(200, "application/json", "{\"access_token\":\"" + token
					+ "\",\"remind_in\":\"157679999\",\"expires_in\":157679999,\"uid\":\"1000001\"}");
		case "/2/statuses/update.json": {
			String status = r.p("status");
			if (!weiboTokens.contains(r.p("access_token"))) {
				return text(401, "application/json", "{\"error\":\"invalid_access_token\",\"error_code\":21332,"
						+ "\"request\":\"/2/statuses/update.json\"}");
			}
			if (status.trim().isEmpty() || status.length() > 140) {
				return text(400, "application/json", "{\"error\":\"" + (status.trim().isEmpty() ? "content is null!"
						: "text too long, please input text less than 140 characters!") + "\",\"error_code\":"
						+ (status.trim().isEmpty() ? 20008 : 20012) + "}");
			}
			weiboStatuses.add(status);
			return text(200, "application/json", "{\"created_at\":\""
					+ new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()) + "\",\"id\":"
					+ weiboStatuses.size() + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
		}
		default:
			return text(404, "application/json", "{\"error\":\"not found\"}");
		}
	}

	// ---- helpers ----

	/** Builds XML without whitespace between tags, as ApiClient's pull parsers need. */
	static final class Xml {
		final StringBuilder sb = new StringBuilder();

		Xml open(String tag) {
			sb.append('<').append(tag).append('>');
			return this;
		}

		Xml close(String tag) {
			sb.append("</").append(tag).append('>');
			return this;
		}

		Xml leaf(String tag, Object value) {
			return open(tag).text(String.valueOf(value)).close(tag);
		}

		Xml text(String value) {
			sb.append(esc(value));
			return this;
		}
	}

	private static String envelope(int code, String message, Xml body) {
		return "<tadu><response><code>" + code + "</code><message>" + esc(message) + "</message></response>"
				+ (body == null ? "" : body.sb) + "</tadu>";
	}

	private static Response xml(int code, String message, Xml body) {
		return text(200, "text/xml; charset=utf-8", envelope(code, message, body));
	}

	private static Response text(int status, String type, String text) {
		Response res = new Response(type, text.getBytes(StandardCharsets.UTF_8));
		res.status = status;
		return res;
	}

	/** An absolute address on this server, as the client reached it. */
	private String abs(Request r, String path) {
		return "http://" + (r.host == null ? "localhost:" + port : r.host) + path;
	}

	/** A paragraph with a link to the app's action (galdarix://action?parameters). */
	private static String action(String href, String label) {
		return "<p><a href=\"galdarix://" + esc(href) + "\">" + label + "</a></p>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private String newId() {
		return String.valueOf(nextId++);
	}

	private static String chapterId(String bookId, int num) {
		return bookId + String.format("%03d", num);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static int parseInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static float parseFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The upload's bytes, ungzipped when they are gzip. */
	private static byte[] ungzip(byte[] data) throws IOException {
		if (data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
			return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
		}
		return data;
	}
}
