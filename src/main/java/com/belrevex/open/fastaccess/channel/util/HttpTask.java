/*
 * Runs one form-encoded GET or POST with HttpURLConnection and reports a status and a body. The
 * builder setters choose the method, parameters, URL and whether a progress dialog shows. execute
 * runs request on a new thread and posts the result to the main looper, while executeSync runs
 * request on the caller's thread. request writes its outcome into the status and body fields, and
 * both paths read those fields afterwards, so an instance carries the result of its last run.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A form-encoded HTTP request. {@link #execute()} runs it on a background thread and answers on
 * the main thread; {@link #executeSync()} blocks and returns the body of an HTTP 200 answer.
 */
public class HttpTask {
    /**
     * Applied separately to connecting and to reading.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    private final Context context;
    private final AsyncHttpResponse response;
    private boolean post;
    private Map<String, String> params;
    private String url;
    /**
     * On by default, but a dialog appears only when the context is an Activity.
     */
    private boolean showProgressDialog = true;
    /**
     * 1 for HTTP 200, 5 when request threw, otherwise the raw HTTP code; body holds the matching
     * text.
     */
    private int status;
    private String body;

    public HttpTask(Context context, AsyncHttpResponse response) {
        this.context = context;
        this.response = response;
    }

    public HttpTask setPost(boolean post) {
        this.post = post;
        return this;
    }

    public HttpTask setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpTask setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

    public void execute() {
        final ProgressDialog dialog;
        // A dialog needs an Activity window, so any other context skips the dialog instead of
        // failing.
        if (showProgressDialog && context instanceof Activity) {
            dialog = new ProgressDialog(context);
            // Not cancelable, so it stays up until the answer arrives and dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog = null;
        }
        // Created on the calling thread but bound to the main looper, so the dismissal and the
        // callback run on the main thread whoever calls execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                request();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isShowing guards against a dialog that is already gone, such as one
                        // closed along with its activity.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response != null) {
                            response.getMsg(status, body);
                        }
                    }
                });
            }
        }, "HttpTask");
        thread.start();
    }

    public String executeSync() {
        request();
        // Any status other than 1 gives null; the error body then stays only in the field.
        return status == 1 ? body : null;
    }

    private void request() {
        HttpURLConnection conn = null;
        try {
            String form = encode(params);
            String target = url;
            // Only GET puts the form into the URL, joining with & when a query already exists; for
            // example, url "/p?a=1" with b=2 becomes "/p?a=1&b=2".
            if (!post && form.length() > 0) {
                target += (url.contains("?") ? "&" : "?") + form;
            }
            LogUtil.d("HttpTask " + (post ? "POST " : "GET ") + target);
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            if (post) {
                // POST sends the form as a UTF-8 body with a matching Content-Type, and the stream
                // is closed before the response is read.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // For codes of 400 and above the body comes from the error stream, which can be null;
            // read turns null into an empty body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            body = read(in);
            // Only exactly 200 becomes 1; other codes, such as 201 or 404, pass through unchanged.
            status = code == HttpURLConnection.HTTP_OK ? 1 : code;
        } catch (Exception e) {
            LogUtil.w("HttpTask failed: " + url, e);
            status = 5;
            body = e.toString();
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike.
                conn.disconnect();
            }
        }
    }

    /**
     * Joins key=value pairs with & in the map's iteration order, URL-encoding each part as UTF-8.
     * A null map gives an empty string and a null value becomes empty; for example, {a: "x y", b:
     * null} gives a=x+y&b=.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream in 4096-byte chunks and decodes it as UTF-8; a null stream gives an
     * empty string.
     */
    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
