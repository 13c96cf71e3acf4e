/*
 * Fetches the text at a URL on a background thread, stores it in a file under the app's files
 * directory, and records its expiry time in shared preferences keyed by the full URL. Results come
 * back on the main thread through the single listener, and a null result becomes onFailure. A URL
 * whose mode was set to 0 skips the network and answers from the stored file. needsUpdate and
 * canRequest let callers decide whether to call request at all.
 */
package com.mirino.collagemaker.material.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Fetches a URL's text off the main thread and caches it on disk; mode 0 answers from the cache. */
public class CachedUrlRequester {

    public interface OnRequestListener {
        void onFailure();

        void onSuccess(String s);
    }

    private final Context context;
    private OnRequestListener listener;
    /**
     * Per-URL request modes; only the value 0 changes behaviour, and any other value or a missing
     * entry fetches from the network.
     */
    private final Map<String, Integer> modes = new HashMap<String, Integer>();
    /**
     * Bound to the main looper, so deliver runs listener callbacks on the UI thread whichever
     * thread produced the result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CachedUrlRequester(Context context) {
        // Keeping the application context means holding this object does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public void setListener(OnRequestListener listener) {
        this.listener = listener;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("url_cache", Context.MODE_PRIVATE);
    }

    private File cacheFile(String url) {
        // Files are named by the hex of the URL's hashCode, while the expiry is stored under the
        // full URL string.
        return new File(context.getFilesDir(), "url_cache/" + Integer.toHexString(url.hashCode()));
    }

    public boolean needsUpdate(Context context, String url) {
        // A missing expiry reads as 0, so a URL that was never saved always needs updating.
        return !cacheFile(url).exists() || System.currentTimeMillis() >= prefs().getLong(url, 0);
    }

    public boolean canRequest(Context context, String url) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setRequestMode(String url, int mode) {
        modes.put(url, mode);
    }

    public String getCachedContent(String url) {
        File file = cacheFile(url);
        if (!file.exists()) {
            return null;
        }
        try {
            // A read error is reported as null, the same as a missing file.
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /** The fetched text is cached for cacheTime ms; 0 makes the next needsUpdate true. */
    public void request(Context context, final String url, final int cacheTime) {
        // Mode 0 delivers whatever is cached, or onFailure when nothing is.
        Integer mode = modes.get(url);
        if (mode != null && mode == 0) {
            deliver(getCachedContent(url));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Only a 200 response is read and saved; any other status leaves content null
                    // and ends in onFailure.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        content = readAll(connection.getInputStream());
                        // If saving throws after the body was read, the expiry write is skipped,
                        // but content is already set, so the caller still gets onSuccess.
                        save(url, content, cacheTime);
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached on every path, so each request posts exactly one delivery, which reaches
                // the listener if one is set when it runs.
                deliver(content);
            }
        }).start();
    }

    private void save(String url, String content, int cacheTime) throws IOException {
        File file = cacheFile(url);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // Stores an absolute expiry: content saved at time T with a cacheTime of 60000 makes
        // needsUpdate true from T + 60000 on.
        prefs().edit().putLong(url, System.currentTimeMillis() + cacheTime).apply();
    }

    private void deliver(final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, so a listener set after request
                // still gets the result.
                if (listener == null) {
                    return;
                }
                if (content == null) {
                    listener.onFailure();
                } else {
                    listener.onSuccess(content);
                }
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Collects all chunks first and decodes the whole buffer as UTF-8 at once, so
            // multi-byte characters split across chunks stay intact.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }
}
