/*
 * Downloads one URL with OkHttp into a file under the app-specific external Download folder, then
 * opens the file with a view intent. Callers set the url, MIME type and content disposition, then
 * call start once. start fixes the file and the progress bar, and the later steps share both as
 * fields. Network and disk work run on OkHttp's callback thread, while each progress-bar,
 * notification and toast update is posted to the main thread. A saved file ends in finish and any
 * IOException ends in fail.
 */
package downloader;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.fh.lib.h5lib.download.DownloadProvider;
import com.fh.lib.util.Lg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file a page offers into the app's Download folder, showing the progress in the
 * page's progress bar (and in a notification when asked), then opens it through DownloadProvider.
 */
public class DownloadBuilder {

    private static final String TAG = "DownloadBuilder";
    private static final String CHANNEL_ID = "tt_download";
    /**
     * One client serves every instance, so all downloads share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Activity activity;
    /**
     * Posts UI work from the OkHttp callback thread back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private String mimeType;
    private String contentDisposition;
    private boolean showNotification;
    private ProgressBar progressBar;
    private File file;

    public DownloadBuilder(Activity activity) {
        this.activity = activity;
    }

    public DownloadBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public DownloadBuilder setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    /**
     * Needs url set first. The bar may be null, and then only the notification, when enabled,
     * shows progress.
     */
    public void start(ProgressBar progressBar) {
        this.progressBar = progressBar;
        // The name comes from the URL, the Content-Disposition value and the MIME type, and a
        // later download to the same name overwrites the file.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        // This touches the bar directly, so start must run on the main thread; the bar shows 0
        // before any byte arrives.
        showProgress(0);
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Closing the body here frees the connection whether the save succeeds or throws.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply takes the same path as a network failure.
                        throw new IOException("HTTP " + response.code());
                    }
                    save(body);
                    mainHandler.post(DownloadBuilder.this::finish);
                } catch (IOException e) {
                    fail(e);
                }
            }
        });
    }

    private void save(ResponseBody body) throws IOException {
        // contentLength is -1 when the server sends no length, and then percent stays 0 until
        // finish.
        long total = body.contentLength();
        long done = 0;
        int shown = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Example: a total of 20000 and 8192 done give 819200 / 20000 = 40; done is a
                // long, so the product cannot overflow an int on large files.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // The page hears each new percent once, not every chunk.
                if (percent > shown) {
                    shown = percent;
                    // percent is a fresh local on each pass, so each posted update carries its own
                    // value.
                    mainHandler.post(() -> showProgress(percent));
                }
            }
        }
    }

    private void showProgress(int percent) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(percent);
        }
        notifyProgress(percent, file.getName());
    }

    private void finish() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Runs on the main thread after save returned, so the notification reaches 100 with the
        // finished text.
        notifyProgress(100, file.getName() + " 下载完成");
        // The file lives in app storage, so the viewer gets it only as a content URI under the
        // authority DownloadProvider gives, with read access granted by the intent flag.
        Uri uri = FileProvider.getUriForFile(activity, DownloadProvider.getAuthor(activity), file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles this MIME type, so the person gets a toast and the file
            // stays saved.
            Toast.makeText(activity, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private void fail(IOException e) {
        Lg.e(TAG, "download failed: " + url + ", " + e.getMessage());
        // fail is reached on the OkHttp thread, so its UI part is posted.
        mainHandler.post(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            notifyProgress(0, file.getName() + " 下载失败");
            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
        });
    }

    private void notifyProgress(int percent, String text) {
        if (!showNotification) {
            return;
        }
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on; the channel is created on first use and reused after
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // The id is url.hashCode(), so every update for one URL replaces the same notification.
        manager.notify(url.hashCode(), new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(text)
                .setProgress(100, percent, false)
                .build());
    }
}
