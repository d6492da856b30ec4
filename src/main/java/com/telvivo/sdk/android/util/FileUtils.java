package com.telvivo.sdk.android.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.belrinix.utils.MCLog;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.provider.PFFileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static file helpers. Most methods catch I/O failures and only print them, so callers see null,
 * an empty string or an empty list rather than an exception.
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();
    private static final int DOWNLOAD_BUFFER_SIZE = 4096;

    /**
     * Stores a JSONArray to internal storage
     *
     * @param arr      JSONArray to write
     * @param path     Path to store in. Should just be  {@code getApplicationContext().getFilesDir();}
     * @param filename name of file with relative path within the given path
     */
    public static void writeJSONArrayToPath(JSONArray arr, String path, String filename) {
        try {
            String arrAsString = arr.toString(3); //Print indent to 3 spaces
            File arrFile = new File(path + "/" + filename);
            // FileOutputStream truncates an existing file, so each write replaces the whole
            // previous content.
            if (!arrFile.exists()) arrFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(arrFile)) {
                fos.write(arrAsString.getBytes());
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing or unreadable, or holds no JSON array. These failures
     * are swallowed without any logging.
     */
    @Nullable
    public static JSONArray readJSONArrayFromPath(String path, String filename) {
        JSONArray arr = null;
        try {
            // The leading slash in the child name does not make it absolute; the file still
            // resolves under path.
            File file = new File(path, "/" + filename);
            FileInputStream fis = new FileInputStream(file);
            int size = fis.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            fis.read(buffer);
            fis.close();
            String jsonString = new String(buffer, "UTF-8");
            arr = new JSONArray(jsonString);
            // get(0) on an empty array throws JSONException, which is caught, so "[]" also yields
            // null.
            if (arr.get(0) == null) {
                arr = null;
            }
        } catch (IOException | JSONException e) {
        }
        return arr;
    }

    /**
     * Saves a byte array to the specified File
     *
     * @param file the File to save to
     * @param data the byte array to save
     */
    public static void saveToFile(File file, byte[] data) {
        try {
            // Parent directories are created only when the file does not exist yet, so a nested
            // filename works on the first save.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the contents of the given file as a String
     *
     * @param file the file to read
     * @return a String with the content of the file
     */
    public static String getFile(File file) {
        // A null file gives "" rather than null, and so does a read failure.
        String string = "";
        if (file == null) {
            return string;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            int size = fis.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            fis.read(buffer);
            fis.close();
            string = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Converts a stored JSON list to a Java list.
     *
     * @param type     The class Type of sub-class to create an ArrayList of
     * @param path     path to read from.
     *                 Should just be {@code getApplicationContext().getFilesDir();}
     * @param filename name of file with relative path within the given path
     * @param <T>      Generic type of the POJO to return
     * @return A list of the given type
     */
    public static <T> ArrayList<T> getListFromFile(Class<T> type, String path, String filename) {
        JSONArray arr = readJSONArrayFromPath(path, filename);
        ArrayList<T> list = new ArrayList<>();

        // A missing or unreadable file gives an empty list, never null.
        if (arr == null) {
            arr = new JSONArray();
        }

        for (int i = 0; i < arr.length(); i++) {
            try {
                // Elements that are not JSON objects, including JSON null, fail the cast below and
                // are skipped.
                Object jsonObj = (arr.get(i)); //Get it as json object
                String objStr = (((JSONObject) jsonObj).toString(0)); //Convert that json object to a string
                if (objStr != null) // (Skipping objects that came over as null
                {
                    // Each object goes through its string form so Gson can map it onto the given
                    // type.
                    T thisObj = new Gson().fromJson(objStr, type);
                    list.add(thisObj);
                }
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Saves an object as a .json to the given file path. If the object is a string, it will be
     * saved verbatim
     *
     * @param filesDir  The base directory of the file. Will be something like getFilesDir() from a fragment.
     * @param filename  the name of the file, without path. Will be created.
     * @param objToSave the Object to save. Will be converted to a JSON string, unless it is already a String, then
     *                  it's saved verbatim.
     */
    public static void saveJsonToFile(String filesDir, Object objToSave, String filename) {

        // Strings are written as they are, so text that already holds JSON is not quoted and
        // escaped a second time by Gson.
        String json = objToSave instanceof String ?
                (String) objToSave :
                new Gson().toJson(objToSave);
        FileUtils.saveToFile(new File(filesDir, filename), json.getBytes());
    }

    /**
     * Gets an object from a .json file.
     */
    public static <T> T getJsonFile(String filesDir, String filename, Class<T> clazz) {
        String cacheFile = FileUtils.getFile(new File(filesDir, filename));
        // True for String and its supertypes, so Object.class also gets the raw text. A missing
        // file reads as "", which Gson turns into null.
        return (clazz.isAssignableFrom(String.class)) ?
                (T) cacheFile :
                new Gson().fromJson(cacheFile, clazz);
    }

    /**
     * Saves an object as a .json to the given file path. If the object is a string, it will be
     * saved verbatim
     *
     * @param filePath  The path of the directory to save to. File name will be appended
     * @param filename  the name of the file, without path. Will be created.
     * @param objToSave the Object to save. Will be converted to a JSON string, unless it is already a String, then
     *                  it's saved verbatim.
     */
    public static void saveJsonToFileWithPath(String filePath, Object objToSave, String filename) {
        // Same behaviour as saveJsonToFile.
        String json = objToSave instanceof String ?
                (String) objToSave :
                new Gson().toJson(objToSave);
        FileUtils.saveToFile(new File(filePath, filename), json.getBytes());
    }

    /**
     * Gets an object from a .json file.
     */
    public static <T> T getJsonFileWithPath(String filePath, String filename, Class<T> clazz) {
        // Same behaviour as getJsonFile.
        String cacheFile = FileUtils.getFile(new File(filePath, filename));
        return (clazz.isAssignableFrom(String.class)) ?
                (T) cacheFile :
                new Gson().fromJson(cacheFile, clazz);
    }

    /**
     * Called on the download worker thread, not the main thread.
     */
    public interface DownloadListener {
        void onFileDownloaded(File theFile);
    }

    /**
     * Downloads the file @ url and passes the downloaded file to the listener
     *
     * @param url String of a full http: or https: url and filename
     * @param listener callback to receive the file after it downloads
     */
    public static void downloadFile(final String url, String filename, final DownloadListener listener) {
        // Files land in a TelviVo folder at the external storage root.
        File root = Environment.getExternalStorageDirectory();

        File dir = new File(root.getAbsolutePath() + "/TelviVo");
        if(!dir.exists())
        {
            dir.mkdirs();
        }

        final File destination = new File(dir, filename);
        // The old copy is removed before downloading, so a failed download leaves no stale file
        // under this name.
        if (destination.exists())
        {
            //noinspection ResultOfMethodCallIgnored
            destination.delete();
        }
        // The network read runs off the calling thread. On any failure the listener is never
        // called.
        new Thread(() -> {
            try {
                URL downloadUrl = new URL(url);
                URLConnection connection = downloadUrl.openConnection();
                try (InputStream fromServer = connection.getInputStream();
                     FileOutputStream toDestination = new FileOutputStream(destination)) {
                    byte data[] = new byte[DOWNLOAD_BUFFER_SIZE];
                    int count;
                    while ((count = fromServer.read(data)) != -1) {
                        toDestination.write(data, 0, count);
                    }
                }

                // The listener is only told about a regular file that exists.
                if(destination.isFile()){
                    listener.onFileDownloaded(destination);
                }
            } catch (MalformedURLException | FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                //noinspection ResultOfMethodCallIgnored
                destination.delete();
            }
        }).start();
    }

    public static void openLocalPDF(Activity activity, File theFile, PFLinkData.ContentType contentType) {
        // A content URI with a read grant lets the external viewer open a file the app owns.
        Uri path = PFFileProvider.getUriForFile(activity, getAuthority(activity), theFile);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (contentType == PFLinkData.ContentType.PDF) {
            intent.setDataAndType(path, "application/pdf");
        } else if (contentType == PFLinkData.ContentType.MSWORD && hasMSWordApp(activity)) {
            intent.setDataAndType(path, "application/msword");
        } else {
            intent.setDataAndType(path, "text/html");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(intent);
    }

    /**
     * The authority is read from the manifest entry for PFFileProvider, so the host app chooses
     * it. Returns "" when the provider is not declared.
     */
    private static String getAuthority(Context context) {
        ComponentName comp = new ComponentName(context, PFFileProvider.class.getName());
        ProviderInfo pi;
        try {
            pi = context.getPackageManager().getProviderInfo(comp, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return pi.authority;
    }

    /**
     * Only checks whether the package is installed.
     */
    private static boolean hasMSWordApp(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.microsoft.office.word", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Delete
     * results are ignored, so the log lines appear even when a delete fails.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
                MCLog.d(TAG, "delete" + child.toString());
            }

        //noinspection ResultOfMethodCallIgnored
        fileOrDirectory.delete();
        MCLog.d(TAG, "delete" + fileOrDirectory.toString());
    }

    /**
     * Logs parents before their children.
     */
    public static void logDirectoriesRecursively(File fileOrDirectory) {
        MCLog.d(TAG, fileOrDirectory.getAbsolutePath());
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                logDirectoriesRecursively(child);
            }
        }
    }

    /**
     * Throws UnsupportedOperationException when the directory cannot be made. Does nothing if
     * something already exists at the path, even a plain file.
     */
    public static void createDirForPathIfNeeded(String forPath) {
        File dirToCheck = new File(forPath);
        if (!dirToCheck.exists()) {
            boolean created = dirToCheck.mkdirs();
            if (!created) {
                throw new UnsupportedOperationException("Unable to create directory " + forPath);
            } else {
                MCLog.d(TAG, "New directory created: " + forPath);
            }
        }
    }

    /**
     * Copies the original file to the destination.
     */
    public static void copyFile(File original, final File destination) {
        copyAndMoveFileShouldDelete(original, destination, false);
    }

    /**
     * Moves the original file to the destination.
     */
    public static void moveFile(File original, final File destination) {
        copyAndMoveFileShouldDelete(original, destination, true);
    }

    /**
     * The original is deleted only after the whole copy finished without an exception, so a failed
     * move keeps the original. Any existing destination is overwritten.
     */
    private static void copyAndMoveFileShouldDelete(File original, File destination,
                                                    boolean delete) {
        try {
            try (InputStream in = new FileInputStream(original);
                 OutputStream out = new FileOutputStream(destination)) {
                // Copy the bits from instream to outstream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

            if (delete) {
                //noinspection ResultOfMethodCallIgnored
                original.delete();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	/**
	 * May be called on the caller's thread or on a worker thread, depending on how the URI is
	 * resolved.
	 */
	public interface GetFilePathCallback {
		void onLocalPathGot(String string);
	}

	/**
	 * A file URI is returned directly only if the file exists; otherwise it falls through to the
	 * content lookups below. The callback may receive null or "".
	 */
	public static void getPathFromURI(final Uri uri, final Context context, @NonNull final GetFilePathCallback callback) {
		String path = null;
		if (uri.toString().contains("file://")) {

			path = uri.getPath();
			File f = new File(path);
			if (f.exists()) {
				callback.onLocalPathGot(path);
				return;
			}
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The length check makes sure the document id has the "type:id" form that
			// parseUriAsPathKitkat splits on.
			if (uri.getAuthority().equals("com.android.providers.media.documents") &&
					uri.getPath().split(":").length > 1) {
				path = parseUriAsPathKitkat(uri, context);
				callback.onLocalPathGot(path);
			} else {
				if (isImageUri(uri, context)) {
					getImageAndSave(uri, context, callback);
				} else {
					getFileAndSave(uri, context, callback);
				}
			}
		} else if (isDownloadsDocument(uri)) {
			// parseId reads the last path segment as a long row id.
			Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), ContentUris.parseId(uri));
			path = parseUriWithPath(contentUri, context);
			callback.onLocalPathGot(path);
		} else {
			path = parseUriWithPath(uri, context);
			callback.onLocalPathGot(path);
		}
	}

	/**
	 * Returns null when the resolver gives no cursor.
	 */
	@Nullable
	public static String parseUriWithPath(Uri uri, Context context) {
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Example: a document id "image:42" looks up row 42 in the external Files table. Returns ""
	 * when no row matches.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String parseUriAsPathKitkat(Uri uri, Context context) {
		String path = "";
		if (isGooglePhotosAppUri(uri)) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					path = cursor.getString(columnIndex);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			String wholeID = DocumentsContract.getDocumentId(uri);
			String id = wholeID.split(":")[1];
			String[] column = { MediaStore.Files.FileColumns.DATA };
			String sel = MediaStore.Files.FileColumns._ID + "=?";
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Files.getContentUri("external"), column, sel, new String[] { id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst()) {
				path = cursor.getString(columnIndex);
			}
			cursor.close();
		}
		return path;
	}

	private static void getFileAndSave(Uri uri, Context context, @NonNull final GetFilePathCallback callback) {
		Thread thread = new Thread(() -> {
			try {

				// This holds an extension, not a MIME type: "application/pdf" gives "pdf". Unknown
				// types give null, and createTempFile then uses ".tmp".
				String mimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));

				// Keep the file extension on the temp copy
				File temp = File.createTempFile("pf-", mimeType != null ? "." + mimeType : null, context.getCacheDir());
				String path = temp.getAbsolutePath();

				// false overwrites the empty temp file that createTempFile just made.
				try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
						BufferedInputStream bis = new BufferedInputStream(inputStream);
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path, false))) {
					byte[] buf = new byte[DOWNLOAD_BUFFER_SIZE];
					int len;
					while ((len = bis.read(buf)) != -1) {
						bos.write(buf, 0, len);
					}
				}

				// Runs on the worker thread. When the URI cannot be opened the callback is never
				// called.
				callback.onLocalPathGot(path);

			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}

		});
		thread.start();
	}

	/**
	 * Always re-encodes as JPEG at quality 100. The source format, transparency and EXIF data are
	 * not kept.
	 */
	private static void getImageAndSave(Uri uri, Context context, @NonNull final GetFilePathCallback callback) {
		Thread thread = new Thread(() -> {
			try {
				Bitmap bitmap;
				try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
					bitmap = BitmapFactory.decodeStream(inputStream);
				}
				if (bitmap == null) {
					return;
				}

				File temp = File.createTempFile("pf-", ".jpg", context.getCacheDir());
				String path = temp.getAbsolutePath();
				try (FileOutputStream outputStream = new FileOutputStream(path)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				}

				callback.onLocalPathGot(path);

			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		thread.start();
	}

	/**
	 * Matches any MIME type containing "image", for example "image/png".
	 */
	private static boolean isImageUri(Uri uri, Context context) {
		String type = context.getContentResolver().getType(uri);
		if (type != null && type.contains("image")) {
			return true;
		}
		return false;
	}

	private static boolean isGooglePhotosAppUri(Uri uri) {
		return uri.getAuthority().equals("com.google.android.apps.photos.contentprovider");
	}

	private static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
}
