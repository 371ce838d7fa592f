// Replacement of PDFViewPager's DownloadFileUrlConnectionImpl, written for this project: HttpURLConnection on a worker thread into
// a temporary file that replaces the destination when complete; progress, success and failure on the handler's thread.
package es.voghdev.pdfviewpager.library.remote;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileUrlConnectionImpl implements DownloadFile {
    private final Handler handler;
    private final Listener listener;

    public DownloadFileUrlConnectionImpl(Context context, Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void download(String url, String destinationPath) {
        new Thread(() -> {
            File dest = new File(destinationPath);
            File part = new File(dest.getParentFile(), dest.getName() + "." + Thread.currentThread().getId() + ".part");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    int total = connection.getContentLength(), done = 0;
                    handler.post(() -> listener.onProgressUpdate(0, total));
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        int progress = done += n;
                        handler.post(() -> listener.onProgressUpdate(progress, total));
                    }
                } finally {
                    connection.disconnect();
                }
                if (!part.renameTo(dest)) throw new IOException("cannot write " + destinationPath);
                handler.post(() -> listener.onSuccess(url, destinationPath));
            } catch (Exception e) {
                part.delete();
                handler.post(() -> listener.onFailure(e));
            }
        }).start();
    }
}
