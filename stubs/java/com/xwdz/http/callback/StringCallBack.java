// Stand-in for QuietOkHttp's text callback (com.xwdz.http.callback.StringCallBack): okhttp3's
// answer is read as text and handed to a(call, body), or the error to onFailure(call, e), both on
// the main looper, as the callers touch views there.
package com.xwdz.http.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class StringCallBack implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void a(Call call, String response);

    public abstract void onFailure(Call call, Exception e);

    @Override
    public final void onFailure(Call call, IOException e) {
        MAIN.post(() -> onFailure(call, (Exception) e));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try (Response r = response) {
            if (!r.isSuccessful()) {
                throw new IOException("HTTP " + r.code() + " " + r.message());
            }
            String body = r.body() == null ? "" : r.body().string();
            MAIN.post(() -> a(call, body));
        } catch (IOException e) {
            onFailure(call, e);
        }
    }
}
