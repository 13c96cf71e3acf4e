/*
 * Keeps a list of recommended apps cached on disk. fetchRecommendApps downloads the JSON list and
 * every icon on a new thread. It writes each icon as <MD5 of its key>.pdata and writes the list
 * last as recommend_apps.pdata; getRecommendApps later reads and parses that file. Both calls
 * share the static folder and address settings, which fall back to the context's cache folder and
 * a string resource.
 */
package org.cyvirix.lib.recommend;

import android.app.Activity;
import android.content.Context;

import com.mirino.collagemaker.R;

import org.cyvirix.lib.encode.Encoder;
import org.cyvirix.lib.recapp.RecommendApp;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The recommended-apps list: fetched as JSON from the list address (the app's
 * recommend_list_url string unless setListUrl gave another), kept with its icons in the cache folder.
 */
public class RecommendAppManager {

	private static final String LIST_FILE = "recommend_apps.pdata";
	/**
	 * When set, replaces the context's cache folder for both reading and writing. Set it before
	 * fetching, because the fetch fixes its folder at the moment it is called.
	 */
	private static String cacheDir;
	private static String listUrl;

	public static void setCacheDir(String dir) {
		cacheDir = dir;
	}

	public static void setListUrl(String url) {
		listUrl = url;
	}

	/** The cached list, or null when there is none. */
	public static List<RecommendApp> getRecommendApps(Context context) {
		File file = new File(dir(context), LIST_FILE);
		if (!file.exists())
			return null;
		try {
			InputStream in = new java.io.FileInputStream(file);
			try {
				// Any read or parse failure, including an entry without packageName or iconKey,
				// yields null and never a partial list.
				return parse(new String(readAll(in), "UTF-8"));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Downloads the list for appName and its icons in the background; the cache changes only when
	 * all of them arrived. Returns the worker thread.
	 */
	public static Thread fetchRecommendApps(final String appName, Activity activity) {
		// Resolved on the calling thread because getString needs the activity; a listUrl set
		// through setListUrl takes precedence over the resource.
		final String url = listUrl != null ? listUrl : activity.getString(R.string.recommend_list_url);
		final File dir = dir(activity);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL base = new URL(url + "?app=" + appName);
					String json = new String(download(base), "UTF-8");
					// Icons are held in memory until every download succeeds, so a failed download
					// skips all writes. Keys are the MD5 of each icon key, so duplicate icon keys
					// collapse to one file.
					Map<String, byte[]> icons = new LinkedHashMap<String, byte[]>();
					for (RecommendApp app : parse(json))
						icons.put(Encoder.encode(app.getIconKey()), download(new URL(base, app.getIconKey())));
					dir.mkdirs();
					for (Map.Entry<String, byte[]> icon : icons.entrySet())
						write(new File(dir, icon.getKey() + ".pdata"), icon.getValue());
					// The list is written after its icons, so a newly cached list only names icons
					// that are already on disk.
					write(new File(dir, LIST_FILE), json.getBytes("UTF-8"));
				} catch (Exception e) {
					// nothing written: the cached list stays
				}
			}
		});
		thread.start();
		return thread;
	}

	private static File dir(Context context) {
		return cacheDir != null ? new File(cacheDir) : context.getCacheDir();
	}

	private static List<RecommendApp> parse(String json) throws Exception {
		JSONArray array = new JSONArray(json);
		List<RecommendApp> apps = new ArrayList<RecommendApp>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// packageName and iconKey are required, since getString throws when they are missing;
			// the other fields default to empty strings.
			apps.add(new RecommendApp(o.getString("packageName"), o.optString("className"), o.optString("name"),
					o.getString("iconKey"), o.optString("description")));
		}
		return apps;
	}

	private static byte[] download(URL url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			// Any status other than 200 throws, so an error body is never parsed or cached; both
			// timeouts are 10 s.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
			return readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads until read reports the end of the stream.
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void write(File file, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
