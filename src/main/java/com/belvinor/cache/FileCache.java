/*
 * Picks a per-app cache directory and builds file names and paths for cached downloads and for
 * photos saved to the shared Pictures folder. The constructor stores the chosen directory in a
 * static field that getFile, the static getFilePath and clear all read. An instance must therefore
 * exist before getFilePath gives a path inside the cache. The remaining static helpers only turn
 * URLs or ids into file names and hold no state.
 */
package com.belvinor.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileCache {

	/**
	 * Every instance shares this field, and each construction replaces it with the directory for
	 * the context it was given.
	 */
	private static File cacheDir;

	public FileCache(Context context) {
		// With external storage mounted, the directory sits under the app's folder in shared
		// storage; otherwise it is an igallery folder in internal cache, and mkdirs creates any
		// missing parents.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "/Android/data/" + context.getPackageName() + "/igallery");
		else
			cacheDir = new File(context.getCacheDir(), "/igallery");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public File getFile(String fileName) {
		return new File(cacheDir, fileName);
	}
	
	public static Uri getGuestbookImageLocationPathUri() {
		Uri filePath = null;

		try {
			// Names have one-second resolution, so two calls within the same second yield the same
			// file.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
			File file = new File(getDeviceGalleryDirectory(), timeStamp + ".jpg");
			filePath = Uri.fromFile(file);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return filePath;
	}
	@SuppressLint("NewApi")
	public static File getDeviceGalleryDirectory() {
		File deviceGalleryPath;

		deviceGalleryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// mkdir creates only the last folder level, and setWritable(true, false) grants write
		// access to every user rather than only the owner.
		if (!deviceGalleryPath.exists())
			deviceGalleryPath.mkdir();
		deviceGalleryPath.setWritable(true, false);
		return deviceGalleryPath;
	}
	
	
	public static String getFilePath(String fileName) {
		// Before any FileCache exists cacheDir is null, and File(null, name) resolves to the bare
		// name.
		File f = new File(cacheDir, fileName);
		return f.getAbsolutePath();

	}

	public static String createFileName(String url) {
		int pos;
		String fileName;

		fileName = "";
		if (url != null && url.length() > 0) {
			pos = url.lastIndexOf("/") + 1;
			if (pos > -1) {
				fileName = url.substring(pos);
			}
		}
		return fileName;
	}

	public static String createRssFileName(String url) {
		return createFileNameFromUrl(url);
	}

	public static String createFileNameFromUrl(String url) {
		int pos;
		String fileName;

		fileName = "";
		if (url != null && url.length() > 0) {
			pos = url.indexOf("/") + 1;
			if (pos > -1) {
				fileName = url.substring(pos);
				if (fileName.length() > 0) {
					fileName = fileName.replaceAll("/", "_");
				}
			}
		}
		return fileName;
	}

	public void clear() {
		// listFiles returns null when the directory is missing or unreadable. Only entries
		// directly inside are deleted, and File.delete leaves non-empty subdirectories in place.
		File[] files = cacheDir.listFiles();
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}

	public static String EVENT_JSON(int resId) {
		return "events_" + resId + ".json";
	}
    public static String INSTALLATION_JSON() {
        return ALCCoreApplication.getAppContext().getString(R.string.json_installation);
    }
	public static String MENU_JSON(int resId) {
		return "menu_" + resId + ".json";
	}

	public static String SUB_DIRECTORY_JSON(int restId) {
		// The returned name still contains the literal %s placeholder ahead of the id.
		return "directorycat%s_" + restId + ".json";
	}
	public static String ABOUTUS_HTML(int resId) {
		return "aboutus_" + resId + ".html";
	}
	public static String ABOUTUS_JSON(int resId) {
		return "aboutus_" + resId + ".json";
	}
	public static String NOTIFICATION_JSON(int resId) {
		return "notification_" + resId + ".json";
	}
	public static String RSS_JSON(int resId) {
		return "rss_" + resId + ".json";
	}
	public static String LINKS_JSON(int resId) {
		return "links_" + resId + ".json";
	}
	public static String PROMOTION_JSON(int resId) {
		return "promotions_" + resId + ".json";
	}
	public static String BRANCHES_JSON(int resId) {
		return "branches_" + resId + ".json";
	}
	public static String WPAPI_JSON(int resId) {
		return "wpapis_" + resId + ".json";
	}
	public static String ARTICLE_XML() {
		return ALCCoreApplication.getAppContext().getString(R.string.xml_articles);
	}
	public static String GALLERY_JSON(int resId) {
		return "igallery_" + resId + ".json";
	}

	public static String BANNERS_JSON(int resId) {
		return "banner_" + resId + ".json";
	}

	public static String LOGIN_RESTID() {
		return "login_restId.txt";
	}

	public static String SHOPPING_BAG(int restId) {
		return "shopping_bag" + restId + ".json";
	}
	
	public static String ORDER_SETTINGS(int restId) {
		return "order_settings" + restId + ".json";
	}

	public static String PREVIEW_APPS() {
		return "preview_app.json";
	}

	public static String CACHE_THEME_JSON() {
		return ALCCoreApplication.getAppContext().getString(R.string.json_theme);
	}
	
	public static String CONTACTS_JSON(int restId) {
		return "contact" + restId + ".json";
	}
	public static String GUESTBOOK_POSTS_JSON(int restId) {
		return "guestbook_post_" + restId + ".json";
	}
	
	public static String DIRECTORY_JSON(int restId) {
		return "directory_" +  restId + ".json";
	}
	
	public static String FREESTYLE_JSON() {
		return ALCCoreApplication.getAppContext().getString(R.string.json_freestyle);
	}
	
	public static String ECOMMERCE_REFINE_SER(String name) {
		return String.format("%s_refine.ser", name);
	}
}
