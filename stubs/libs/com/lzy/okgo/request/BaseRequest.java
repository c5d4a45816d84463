// Stand-in for OkGo's BaseRequest (com.lzy.okgo.request): a tagged request run asynchronously on
// the shared okhttp3 client, with every callback delivered on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {

    protected String url;
    protected Object tag;

    public BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Only the URL and tag go into the request in this stub; OkGo's headers, params and cache
     * options are absent.
     */
    protected abstract Request generateRequest();

    public <T> void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
        Runnable start = new Runnable() {
            @Override
            public void run() {
                callback.onBefore(BaseRequest.this);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call c, IOException e) {
                        postError(main, callback, c, null, e);
                    }

                    @Override
                    public void onResponse(final Call c, final Response response) {
                        if (!response.isSuccessful()) {
                            response.close();
                            postError(main, callback, c, response,
                                    new IOException("HTTP " + response.code()));
                            return;
                        }
                        try {
                            final T result = callback.convertResponse(response, main);
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!c.isCanceled()) {
                                        callback.onSuccess(result, c, response);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            postError(main, callback, c, response, e);
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            main.post(start);
        }
    }

    private static void postError(Handler main, final AbsCallback<?> callback, final Call call,
                                  final Response response, final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.onError(call, response, e);
                }
            }
        });
    }
}
