// Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback): turns a successful response into T;
// the on... methods are called on the main thread.
package com.lzy.okgo.callback;

import android.os.Handler;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    // Runs on okhttp's worker thread; main is the main-thread handler for progress reports.
    public abstract T convertResponse(Response response, Handler main) throws Exception;

    public void onBefore(BaseRequest request) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }
}
