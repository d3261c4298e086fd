/*
 * Runs ApiClient's HTTP calls over HttpURLConnection. get, both post forms and download go through
 * send. send adds the session Cookie from AccountManager, writes a POST body when one is given and
 * requires status 200. It also saves a changed Set-Cookie value as the new session and logs the
 * call with its duration. convertText takes its own path, with no cookie or logging, and returns
 * the error body too. open refuses to connect when the app reports no connected network, and
 * failure maps IOExceptions to the app's network exceptions.
 */
package com.galdarix.android.common.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.exception.AppException;
import com.galdarix.android.common.exception.NetworkTimeoutException;
import com.galdarix.android.common.exception.NetworkUnavailableException;
import com.galdarix.android.common.log.AccountManager;
import com.galdarix.android.common.log.EventLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;

/**
 * HTTP请求：ApiClient的GET、表单POST、文件上传和下载。会话保存在Cookie里，每个请求都带上。
 * 网络失败以NetworkUnavailableException、NetworkTimeoutException或AppException抛出，由DataLoadTask显示。
 */
public final class RequestHelper {

    /**
     * Shared by all instances and only incremented in send; its value tags each request in the
     * event log.
     */
    private static int requestCount = 0;

    /** 正在进行的连接，abort断开它 */
    private volatile HttpURLConnection connection;

    public RequestHelper() {
    }

    /**
     * GET请求，参数拼在地址后面
     */
    public String get(String url, List<NameValuePair> params) {
        if (params != null && params.size() > 0) {
            // Picks '?' or '&' by whether the URL already has a query, e.g. "a?x=1" with y=2
            // becomes "a?x=1&y=2".
            url = url + (url.indexOf('?') < 0 ? "?" : "&") + encode(params);
        }
        // A null body keeps this a GET; the encoded parameters are passed again only as the text
        // to log.
        return toText(send(url, null, null, encode(params), true));
    }

    /**
     * 表单POST
     */
    public String post(String url, List<NameValuePair> params) {
        String form = encode(params);
        // getBytes uses the default charset, but encode has already turned every character into
        // ASCII or a percent escape.
        return toText(send(url, form.getBytes(), "application/x-www-form-urlencoded", form, true));
    }

    /**
     * 上传文件内容
     */
    @SneakyThrows
    public String post(String url, String filePath) {
        // The whole file is read into memory before sending, and the path is what gets logged.
        byte[] data = readAll(new FileInputStream(filePath));
        return toText(send(url, data, "application/octet-stream", filePath, false));
    }

    /**
     * 下载
     */
    public byte[] download(String url) {
        // With a null body and api=false, the call is logged as a "download" file request.
        return send(url, null, null, null, false);
    }

    /**
     * 微博接口：POST正文，出错时也返回服务器的文本
     */
    @SneakyThrows
    public String convertText(String url, String body) {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Codes below 400 read the normal stream and others the error stream, so the server's
            // error text is returned rather than thrown; a null stream gives "".
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            return in == null ? "" : toText(readAll(in));
        } catch (IOException e) {
            throw failure(e);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 中止当前请求
     */
    public void abort() {
        // Read into a local once, since send may set the field to null between the check and the
        // disconnect.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * 浏览器页面请求带的头：会话Cookie
     */
    public static Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String session = AccountManager.INSTANCE.getSessionKey();
        // A missing or empty session key sends no Cookie header.
        if (session != null && session.length() > 0) {
            headers.put("Cookie", session);
        }
        return headers;
    }

    @SneakyThrows
    private byte[] send(String url, byte[] body, String contentType, String params, boolean api) {
        long start = System.currentTimeMillis();
        int reqId = ++requestCount;
        HttpURLConnection conn = open(url);
        // Set before any I/O, so abort can cut off a request blocked on connect or read.
        connection = conn;
        try {
            for (Map.Entry<String, String> header : getRequestHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status but 200, other 2xx codes included, becomes an AppException whose message
            // is the code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new AppException(String.valueOf(code));
            }
            String cookie = conn.getHeaderField("Set-Cookie");
            // Only the part before the first ';' is kept, and it is saved only when it differs
            // from the stored key, e.g. "sid=abc; Path=/" stores "sid=abc".
            if (cookie != null && !cookie.split(";")[0].equals(AccountManager.INSTANCE.getSessionKey())) {
                AccountManager.INSTANCE.saveSessionKey(cookie.split(";")[0]);
            }
            byte[] data = readAll(conn.getInputStream());
            if (api) {
                // The logged time runs from before the connectivity check to after the body is
                // read.
                EventLogger.INSTANCE.logApiRequest(url, params, String.valueOf(code), reqId, System.currentTimeMillis() - start);
            } else {
                EventLogger.INSTANCE.logFileRequest(url, params, body == null ? "download" : "upload", reqId, System.currentTimeMillis() - start);
            }
            return data;
        } catch (IOException e) {
            throw failure(e);
        } finally {
            conn.disconnect();
            // Clearing the field once the request ends leaves abort nothing to disconnect.
            connection = null;
        }
    }

    @SneakyThrows
    private static HttpURLConnection open(String url) {
        // Without an application instance the connectivity check is skipped and the connection is
        // tried anyway.
        if (ApplicationData.instance != null) {
            ConnectivityManager cm = (ConnectivityManager) ApplicationData.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                throw new NetworkUnavailableException();
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 20 s to connect and 30 s per read; a timeout surfaces as SocketTimeoutException, which
        // failure turns into NetworkTimeoutException.
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static Exception failure(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return new NetworkTimeoutException();
        }
        // A refused connection or an unresolved host is reported the same as having no network.
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new NetworkUnavailableException();
        }
        return new AppException(e.getMessage());
    }

    @SneakyThrows
    private static String encode(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Null values are sent as empty, e.g. [(a, "x y"), (b, null)] gives "a=x+y&b=".
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Reads to the end in 8 KB chunks, closes the stream and returns all bytes.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @SneakyThrows
    private static String toText(byte[] data) {
        return new String(data, "UTF-8");
    }
}
