/*
 * Reads and writes small cache files in the app's internal storage, saves bitmaps as PNG, and
 * keeps a serialized favorites list. Files can be deleted singly, by name prefix or all at once.
 * Writes go through getFileOutputStream, which appends for two promotion history files and
 * overwrites every other file. Reads go through getFileInputStream, either on a background
 * AsyncTask or directly. Most methods swallow I/O failures and report them only as a null, false
 * or empty result.
 */
package com.belvinor.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import belrinix.utils.MCLog;

public class FileLoader {

	private static final String LOGID = "FileLoader";
	private static final boolean DEBUG = false;

	/**
	 * Stores the string's bytes in the platform default charset; a failed open or write is
	 * ignored, so callers get no sign that the cache was not written.
	 */
	public static void cacheJSONResponseAsFile(String data, String fileName) {
		FileOutputStream fos;
		try {
			fos = getFileOutputStream(fileName);
			fos.write(data.getBytes());
			fos.close();

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	public static FileOutputStream getFileOutputStream(String fileName) throws FileNotFoundException, IOException {
		// Promotion history files are appended to instead of overwritten
		if(fileName.equalsIgnoreCase(ALCCoreApplication.getAppContext().getString(R.string.redeemed_promotions))
				|| fileName.equalsIgnoreCase(ALCCoreApplication.getAppContext().getString(R.string.shared_promotions))){
			// Both names come from string resources and are compared ignoring case.
			return ALCCoreApplication.getAppContext().openFileOutput(fileName, Context.MODE_APPEND);
		}else{
			return ALCCoreApplication.getAppContext().openFileOutput(fileName, Context.MODE_PRIVATE);
		}
	}

	public static String getCacheJSONResponseFileAsString(String fileName) {
		String data = null;
		try {
			// get() blocks the calling thread until the background read finishes, so the caller
			// gets the contents synchronously. Null means the file is missing, unreadable or the
			// wait was interrupted.
			data = new FileReadTask().execute(fileName).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return data;
	}

	public static FileInputStream getFileInputStream(String fileName) throws FileNotFoundException, IOException {
		return ALCCoreApplication.getAppContext().openFileInput(fileName);

	}

	public static void storeImage(Bitmap image, File pictureFile) {

		if (pictureFile == null) {
			Log.d(LOGID, "Error creating media file, check storage permissions: ");
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			// PNG is lossless, so the quality value 90 has no effect on the output.
			image.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.d(LOGID, "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d(LOGID, "Error accessing file: " + e.getMessage());
		}
	}

	private static class FileReadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String data = null;
			int charData;
			try {
				InputStream fis = FileLoader.getFileInputStream(params[0]);
				ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bufStream);
				// Copies one byte at a time until read returns -1 at end of stream, then decodes
				// the bytes with the platform default charset.
				while ((charData = fis.read()) != -1) {
					dos.write(charData);
				}
				dos.close();
				byte[] buf = bufStream.toByteArray();
				bufStream.close();
				fis.close();
				data = new String(buf, 0, buf.length);

			} catch (FileNotFoundException e) {
				// A missing file is logged and null is returned.
				MCLog.e(LOGID, "File Not Exits in Cache, Creating it");
			} catch (IOException e) {
				MCLog.e(LOGID, "IOException");
			}

			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

	public static String getFilePath(String fileName) {
		return "file://" + ALCCoreApplication.getAppContext().getFileStreamPath(fileName).getAbsolutePath();
	}

	public static boolean isFileAvailable(String fileName) {
		boolean isAvailable = false;
		try {
			// Checks existence by opening and closing the file, so any open failure also reads as
			// absent.
			FileInputStream fis = ALCCoreApplication.getAppContext().openFileInput(fileName);
			fis.close();
			isAvailable = true;
		} catch (FileNotFoundException e) {
			isAvailable = false;
		} catch (IOException e) {
			isAvailable = false;
		}
		return isAvailable;

	}

	public static String convertInputStreamToString(InputStream is) {

		String jsonResponse = null;
		int ch;
		ByteArrayOutputStream bufStream = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bufStream);
		try {
			// The given stream is closed after a full read. On an IOException the method returns
			// null and leaves the stream open.
			while ((ch = is.read()) != -1) {
				dos.write(ch);
			}

			dos.close();
			byte[] buf = bufStream.toByteArray();
			bufStream.close();
			is.close();

			jsonResponse = new String(buf, 0, buf.length);

		} catch (IOException e1) {
		}
		return jsonResponse;
	}

	public static boolean deleteCacheJSONFile(String fileName) {
		MCLog.e("Deleted : " + fileName);
		return ALCCoreApplication.getAppContext().deleteFile(fileName);
	}

	public static void deleteCacheJSONHasFileNameStr(String fileStr) {
		String[] files = ALCCoreApplication.getAppContext().fileList();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				String name = files[i];

				// Matches by prefix, so "menu_" deletes "menu_12.json" and any other name starting
				// with it.
				if (name.startsWith(fileStr))
					deleteCacheJSONFile(files[i]);
			}
		}
	}

	public static void clearJSONFileCache() {
		String[] files = ALCCoreApplication.getAppContext().fileList();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				// Deletes every file in internal file storage, including favorites.json and the
				// appended promotion history files, not only JSON caches.
				deleteCacheJSONFile(files[i]);
			}
		}
	}
	
    /**
     * Reads the saved list, appends the item and rewrites the whole list. Duplicates are not
     * checked, and the returned size counts the new item even if saving failed.
     */
    public int addToFavorites(SubMenu mSubMenu) {
        ArrayList <MultiTierMenu> subMenuList = getFavorites();
        subMenuList.add(mSubMenu);
        FileLoader.saveToFavorites(subMenuList);
        return subMenuList.size();
    }

    public static boolean saveToFavorites(ArrayList <MultiTierMenu> mSubMenuList) {
        boolean saveToFavorites = false;
        try {
            // Despite the .json name, the list is written with Java object serialization and
            // replaces any earlier contents, so every element must be Serializable.
            FileOutputStream fos = ALCCoreApplication.getAppContext().openFileOutput("favorites.json", Context.MODE_PRIVATE);
            ObjectOutput objectOut = new ObjectOutputStream(fos);
            objectOut.writeObject(mSubMenuList);
            objectOut.close();
            saveToFavorites = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return saveToFavorites;
    }

    public static ArrayList <MultiTierMenu> getFavorites() {
        ArrayList <MultiTierMenu> mSubMenuList = new ArrayList <MultiTierMenu>();
        FileInputStream fis = null;
        try {
            fis = ALCCoreApplication.getAppContext().openFileInput("favorites.json");
            ObjectInputStream objectIn = new ObjectInputStream(fis);
            // Any open, read or class failure leaves the empty list created above, so a missing or
            // unreadable file yields an empty list rather than an exception.
            mSubMenuList = (ArrayList <MultiTierMenu>) objectIn.readObject();
            objectIn.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return mSubMenuList;
    }

    public static int getFavoritesCount() {
        ArrayList <MultiTierMenu> mSubMenuList = getFavorites();
        return mSubMenuList.size();
    }

    public static boolean isMenuInFavorites(String menuID) {
        boolean fIsMenuInFavorites = false;
        ArrayList <MultiTierMenu> mSubMenuList = getFavorites();
        for (int i = 0; i < mSubMenuList.size(); i++) {
            // Each stored entry is cast to SubMenu, so any other MultiTierMenu type in the list
            // would throw ClassCastException. IDs are compared ignoring case.
            if (((SubMenu) mSubMenuList.get(i)).getMenuID().equalsIgnoreCase(menuID)) {
                fIsMenuInFavorites = true;
                break;
            }
        }
        return fIsMenuInFavorites;
    }
}
