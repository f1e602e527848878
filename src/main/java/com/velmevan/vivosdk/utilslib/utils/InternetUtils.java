/*
 * Performs blocking HTTP GET and POST requests over HttpURLConnection, returning response streams,
 * strings or content sizes, downloads a URL to a file, checks whether any network is connected,
 * and loads remote settings into Parms on a background thread. Each instance keeps its latest
 * connection in a field: the stream-returning methods leave it open, so the caller reads the
 * stream and then calls closeConnect, as getString and loadWebProperties do. Download progress is
 * published through two static counters that any thread can poll, file_down_size against
 * file_size. The static helpers create a fresh instance per call, so their connections do not
 * share that field.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

public class InternetUtils {
    private final static String TAG = "Internet_Xyz";
    /**
     * Holds the most recent connection opened by this instance; each request replaces it, so
     * closeConnect disconnects only the last one, and calling it before any request lands in its
     * caught null case.
     */
    private HttpURLConnection conn = null;

    /**
     * Returns the Content-Length of a GET response, or 0 when the status is not 200 or the request
     * fails; a 200 reply without the header yields -1. The body is never read, and the connection
     * is dropped before returning.
     */
    public long getResponseSize(String url) {
        long size = 0;

        try {
            URL target = new URL(url);
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5 * 1000);//设置超时为5秒
            conn.setConnectTimeout(10 * 1000);//设置链接超时
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                size = conn.getContentLength();
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            return size;
        }
        return size;
    }

    /**
     * Bytes written so far by the current download_file call; it is reset to 0 at the start of
     * each call and is static, so all instances share one counter.
     */
    public static long file_down_size = 0;
    /**
     * Content-Length of the latest 200 response seen by getInputStream or download_file, shared
     * across instances; e.g. progress is file_down_size * 100 / file_size when file_size is
     * positive.
     */
    public static long file_size = 0;

    /**
     * Returns the body stream of a GET with a 200 status, or null otherwise; the connection stays
     * open until closeConnect, which must follow reading the stream.
     */
    public InputStream getInputStream(String url) {
        InputStream is = null;
        try {
            URL target = new URL(url);
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5 * 1000);//设置超时为5秒
            conn.setConnectTimeout(10 * 1000);//设置链接超时
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                // The body length from Content-Length, -1 when the server sends none.
                file_size = conn.getContentLength();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Treats the device as online when any network the manager lists is in the CONNECTED state; a
     * missing manager or an empty list gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        Context c = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.e(TAG, "网络连接正常~~~");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Downloads fileurl to path with GET, skipping the transfer when a file already sits at path
     * with exactly the Content-Length; an empty URL returns at once. Errors are printed, not
     * thrown.
     */
    public void download_file(String fileurl, String path) {
        if (fileurl.equals("")) return;
        InputStream is = null;
        FileOutputStream out = null;
        // Reset before any checks, so a skipped download leaves the counter at 0 and a failed one
        // at the bytes written before the failure.
        file_down_size = 0;
        try {
            File file_target = new File(path);
            // Creates missing parent directories so the FileOutputStream below can open the file.
            if (!file_target.getParentFile().exists())
                file_target.getParentFile().mkdirs();
            URL target = new URL(fileurl);
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5 * 1000);//设置超时为5秒
            conn.setConnectTimeout(10 * 1000);//设置链接超时
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                file_size = conn.getContentLength();
                // When the server sends no Content-Length, file_size is -1 and never matches a
                // file length, so the file is fetched again; a truncated file from a failed run
                // also differs in length and is replaced.
                if (file_target.exists() && (file_size == file_target.length())) {
                    conn.disconnect();
                    return;
                }
                is = conn.getInputStream();
                if (is != null) {
                    // Opening the stream truncates any existing file before the new bytes arrive.
                    out = new FileOutputStream(file_target);
                    byte[] b = new byte[2048];
                    int len = 0;
                    // Copies in 2048-byte chunks; e.g. a 5000-byte body may arrive as reads of
                    // 2048, 2048 and 904 bytes, and file_down_size reaches 5000 after the last
                    // one.
                    while ((len = is.read(b)) > 0) {
                        out.write(b, 0, len);
                        out.flush();
                        file_down_size += len;
                    }
                    out.close();
                    is.close();
                }
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases whatever was opened before the failure; each close is guarded because the
            // failure may come before the stream or file was opened.
            try {
                if (is != null) is.close();
                if (out != null) out.close();
                if (conn != null) conn.disconnect();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * POSTs body as a URL-encoded form with the given headers and returns the 200 response stream,
     * leaving the connection open for closeConnect; any other status or failure returns null. Keys
     * and values in both maps must be Strings, or the cast throws and the caught path returns
     * null.
     */
    public InputStream getInputStreamByPost(String url, HashMap httpHeader, HashMap body) {
        try {
            URL target = new URL(url);
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod("POST");
            for (Object anKey : httpHeader.keySet()) {
                String key = (String) anKey;
                String value = (String) httpHeader.get(anKey);
                conn.setRequestProperty(key, value);
            }
            String params = "";
            for (Object anKey : body.keySet()) {
                // Values are URL-encoded and pairs follow the map's iteration order.
                params += anKey + "=" + URLEncoder.encode((String) body.get(anKey)) + "&";
            }
            // Appending a marker and then removing "&" plus the marker strips the trailing
            // separator: "a=1&b=2&" becomes "a=1&b=2". An empty body sends an empty payload.
            params += "111111111111";
            params = params.equals("111111111111") ? "" : params.replace("&111111111111", "");
            conn.setDoOutput(true);
            conn.setInstanceFollowRedirects(true);
            // The body must be written before getResponseCode, which sends the request; the output
            // stream cannot be opened after that. writeBytes keeps only the low byte of each char.
            DataOutputStream printout = new DataOutputStream(conn.getOutputStream());
            printout.writeBytes(params);
            printout.flush();
            printout.close();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return conn.getInputStream();
            } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String newUrl = conn.getHeaderField("Location");
                conn.disconnect();
                return getInputStreamByPost(newUrl, httpHeader, body);
            } else {
                System.out.println("网络请求失败 : " + responseCode + "\n请求链接 : " + url);
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) conn.disconnect();
        }
        return null;
    }

    /**
     * Fetches a properties file on a new thread and overrides two Parms settings from it; the
     * method returns at once and the values change later, whenever the request completes.
     */
    public static void loadWebProperties(Context context, String url) {
        final String reqUrl = url;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Properties pr = new Properties();
                    MainUtils.show_log(TAG, reqUrl);
                    InternetUtils internet = new InternetUtils();
                    InputStream is = internet.getInputStream(reqUrl);
                    if (is == null) {
                        internet.closeConnect();
                        return;
                    }
                    try {
                        pr.load(is);
                    } finally {
                        internet.closeConnect();
                    }
                    // A missing key keeps the current value, while a missing rate falls back to
                    // 20; the key is assigned first, so a rate that fails to parse still leaves
                    // the new key in place.
                    Parms.QQGROUP_KEY = pr.getProperty("QQGROUP_KEY", Parms.QQGROUP_KEY).trim();
                    Parms.QGROUP_CLOSE_UNUSE_RATE = Integer.parseInt(pr.getProperty("QGROUP_CLOSE_UNUSE_RATE", "20").trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns the GET body as text, or an empty string when the status is not 200 or reading
     * fails, and closes the connection afterwards in both cases.
     */
    public String getString(String url) {
        InputStream is = getInputStream(url);
        String ret = "";
        if (is != null) {
            try {
                ret = getStringFromInputStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        closeConnect();
        return ret;
    }

    /**
     * Reads the stream to its end into memory and closes it; ByteArrayOutputStream.toString
     * decodes with the platform default charset.
     */
    private static String getStringFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = is.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        is.close();
        String ret = out.toString();
        out.close();
        return ret;
    }

    /**
     * Any exception from disconnect, including a null field when no request has run, is caught and
     * printed.
     */
    public void closeConnect() {
        MainUtils.show_log(TAG, "关闭网络连接.....");
        try {
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a game by package name at a catalog endpoint and builds a details page address from
     * the last path segment of data.gameInfo.shareUrl. A non-200 errCode, an empty response or a
     * JSON error falls back to a store details URL keyed by the package name.
     */
    public static String getXiaoMiGameCenterDetailUrl(String package_name) {
        String url = "http://app.knights.mi.com/knights/contentapi/game/v2?package=" + package_name;
        InternetUtils lib_net = new InternetUtils();
        String ret = lib_net.getString(url);
        String detail_url;
        if (!ret.equals("")) {
            try {
                JSONObject json = new JSONObject(ret);
                if (json.getInt("errCode") == 200) {
                    detail_url = json.getJSONObject("data").getJSONObject("gameInfo").getString("shareUrl");
                    int pos = detail_url.lastIndexOf("/");
                    // lastIndexOf keeps the leading slash, so a share URL ending in /123 yields
                    // the fixed base followed by /123; a URL with no slash gives -1, substring
                    // throws, and the catch leads to the fallback.
                    detail_url = detail_url.substring(pos);
                    return "https://game.wali.com/game" + detail_url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "http://app.mi.com/details?id=" + package_name;
    }

    /**
     * The request runs on a background thread, and this waits for it to end, so the caller gets
     * the stream (null on failure) and must close it.
     */
    public static InputStream threadPostRequest(final String reqUrl, final HashMap headerMap, final HashMap dataMap) {
        // A one-element array lets the anonymous thread hand its result back through a final
        // local.
        final InputStream[] is = {null};
        final InternetUtils internetUtils = new InternetUtils();
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                is[0] = internetUtils.getInputStreamByPost(reqUrl, headerMap, dataMap);
            }
        };
        thread.start();
        try {
            // join blocks the caller until the request ends; if the wait is interrupted, the
            // current value, possibly null, is returned while the request may still be running.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return is[0];
    }

    /**
     * Returns the raw JSON from a public IP geolocation endpoint, or an empty string on failure.
     */
    public static String getUserLocationInfo() {
        String url = "http://ip-api.com/json/";
        InternetUtils lib_net = new InternetUtils();
        return lib_net.getString(url);
    }

    /**
     * Runs a single download when started as a plain Java program.
     */
    public static void main(String[] args) {
        InternetUtils internet = new InternetUtils();
        internet.download_file("https://coding.net/u/exampleuser/p/ConfigAnyThing/git/raw/master/cfg/img/diy_ads/diy_ads_1.png", "D:\\tmp\\1123\\diy_ads_1.png");
    }
}
