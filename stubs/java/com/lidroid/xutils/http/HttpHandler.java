// Stand-in for xUtils' running request (com.lidroid.xutils.http.HttpHandler): does one request over
// HttpURLConnection (answer as text, or saved to a file) and can be cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpHandler<T> implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<Object> callBack;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
            boolean autoResume, RequestCallBack<Object> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.callBack = callBack;
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private void post(Runnable r) {
        MAIN.post(() -> {
            if (!cancelled) {
                r.run();
            }
        });
    }

    @Override
    public void run() {
        // Once cancel() is called, every posted callback is dropped, so the caller hears nothing
        // more, unlike xUtils, which calls RequestCallBack.onCancelled.
        post(callBack::onStart);
        int status = 0;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setRequestMethod(method.name());
            long have = target != null && autoResume && target.exists() ? target.length() : 0;
            if (have > 0) {
                c.setRequestProperty("Range", "bytes=" + have + "-");
            }
            if (params != null && method == HttpRequest.HttpMethod.POST) {
                byte[] body = params.encodeBody().getBytes(StandardCharsets.UTF_8);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            status = c.getResponseCode();
            // When a resumed download is already whole, this stub reports success with the file,
            // unlike xUtils, which reports a 416 failure saying the file may be fully downloaded.
            if (status == 416 && have > 0) {
                // The file already holds everything the server has.
                Object file = target;
                post(() -> callBack.onSuccess(new ResponseInfo<>(file, 416)));
                return;
            }
            if (status >= 300) {
                throw new HttpException(status, c.getResponseMessage(), null);
            }
            Object result;
            try (InputStream in = c.getInputStream()) {
                if (target == null) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    copy(in, buf, 0, c.getContentLengthLong());
                    result = buf.toString("UTF-8");
                } else {
                    boolean append = status == HttpURLConnection.HTTP_PARTIAL;
                    File dir = target.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(target, append)) {
                        long done = append ? have : 0;
                        long length = c.getContentLengthLong();
                        copy(in, out, done, length < 0 ? -1 : done + length);
                    }
                    result = target;
                }
            }
            int code = status;
            post(() -> callBack.onSuccess(new ResponseInfo<>(result, code)));
        } catch (HttpException e) {
            post(() -> callBack.onFailure(e, e.getMessage()));
        } catch (IOException e) {
            HttpException error = new HttpException(status, e.toString(), e);
            post(() -> callBack.onFailure(error, error.getMessage()));
        } finally {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void copy(InputStream in, OutputStream out, long done, long total) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        long last = 0;
        while (!cancelled && (n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            done += n;
            long now = System.currentTimeMillis();
            // Progress is reported at most every 200 ms, and again when the byte count reaches the
            // known total, while xUtils uses the callback's configurable rate.
            if (now - last >= 200 || done == total) {
                // Progress goes out at most five times a second.
                last = now;
                long current = done;
                post(() -> callBack.onLoading(total, current, false));
            }
        }
        if (cancelled) {
            throw new IOException("cancelled");
        }
    }
}
