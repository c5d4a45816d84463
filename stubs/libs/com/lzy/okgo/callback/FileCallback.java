// Stand-in for OkGo's FileCallback (com.lzy.okgo.callback): writes the response body to
// destFileDir/destFileName, reporting progress as it reads.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    /**
     * A null directory or file name gets no default in this stub; OkGo falls back to its download
     * folder and to a name taken from the response or URL.
     */
    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(Response response, Handler main) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        long total = body.contentLength();
        long current = 0;
        long start = SystemClock.elapsedRealtime();
        long lastReport = 0;
        byte[] buf = new byte[8192];
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= 200) {
                    lastReport = now;
                    postProgress(main, current, total, Math.max(now - start, 1));
                }
            }
            postProgress(main, current, total, Math.max(SystemClock.elapsedRealtime() - start, 1));
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private void postProgress(Handler main, final long current, final long total, long elapsedMs) {
        final float progress = total > 0 ? (float) current / total : 0f;
        final long speed = current * 1000 / elapsedMs;
        main.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }
}
