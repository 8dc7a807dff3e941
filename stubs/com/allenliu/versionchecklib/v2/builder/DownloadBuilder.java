// Stand-in for versionchecklib's DownloadBuilder: fetches the version URL with OkHttp and shows the update dialog
// that the listener asks for; the download itself is left to the browser.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {
    private final String requestUrl;
    private final RequestVersionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    DownloadBuilder(String requestUrl, RequestVersionListener listener) {
        this.requestUrl = requestUrl;
        this.listener = listener;
    }

    public void executeMission(final Context context) {
        new OkHttpClient().newCall(new Request.Builder().url(requestUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    fail("HTTP " + response.code());
                    return;
                }
                final String result = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UIData uiData = listener.onRequestVersionSuccess(DownloadBuilder.this, result);
                        if (uiData != null) {
                            show(context, uiData);
                        }
                    }
                });
            }
        });
    }

    private void fail(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestVersionFailure(message);
            }
        });
    }

    /**
     * The library shows its own update screen and downloads the file itself; this stub shows a
     * plain AlertDialog with fixed labels whose only action opens the URL.
     */
    private void show(final Context context, final UIData uiData) {
        new AlertDialog.Builder(context)
                .setTitle(uiData.title)
                .setMessage(uiData.content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uiData.downloadUrl)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
