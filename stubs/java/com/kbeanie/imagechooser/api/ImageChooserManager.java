// Stand-in for the image chooser library's (com.kbeanie:image-chooser-library) ImageChooserManager,
// which Maven Central does not serve. It starts the system picker or camera and, on submit, reports
// the chosen image's file path to the listener. No thumbnails are made.
package com.kbeanie.imagechooser.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery (type 291) or takes a photo (type 294). The chooser type is also
 * the request code of the started activity.
 */
public class ImageChooserManager {

    /** Pick an image from the gallery. */
    public static final int CHOOSE_IMAGE = 291;
    /** Take a photo with the camera. */
    public static final int CAPTURE_PICTURE = 294;

    private final Fragment mFragment;
    private final int mType;
    private final String mFolderName;
    private String mFilePath;
    private ImageChooserListener mListener;

    /**
     * @param fragment   the fragment that starts the picker and receives its result
     * @param type       {@link #CHOOSE_IMAGE} or {@link #CAPTURE_PICTURE}
     * @param folderName folder under external storage where images are put
     */
    public ImageChooserManager(Fragment fragment, int type, String folderName) {
        mFragment = fragment;
        mType = type;
        mFolderName = folderName;
    }

    public ImageChooserManager(Fragment fragment, int type, String folderName, boolean shouldCreateThumbnails) {
        this(fragment, type, folderName);
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        mListener = listener;
    }

    /** Restores the photo path returned by {@link #choose()} after the fragment was recreated. */
    public void reinitialize(String path) {
        mFilePath = path;
    }

    /**
     * Starts the picker. For a photo returns the path the camera writes to; for a gallery pick
     * returns null, the path only being known once the result arrives.
     */
    public String choose() throws Exception {
        if (mType == CHOOSE_IMAGE) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            mFragment.startActivityForResult(intent, CHOOSE_IMAGE);
            return null;
        } else if (mType == CAPTURE_PICTURE) {
            File file = new File(getFolder(), System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            mFilePath = file.getAbsolutePath();
            mFragment.startActivityForResult(intent, CAPTURE_PICTURE);
            return mFilePath;
        }
        throw new IllegalArgumentException("Unknown chooser type " + mType);
    }

    /**
     * Hands the activity result to the listener as a {@link ChosenImage}. A gallery image given as
     * a content URI is copied into the folder first.
     */
    public void submit(int requestCode, Intent data) {
        if (mListener == null) {
            return;
        }
        try {
            String path;
            if (requestCode == CAPTURE_PICTURE) {
                path = mFilePath;
            } else if (data != null && data.getData() != null) {
                path = toFile(data.getData());
            } else {
                path = null;
            }
            if (path == null) {
                mListener.onError("No image was chosen");
            } else {
                mListener.onImageChosen(new ChosenImage(path));
            }
        } catch (IOException e) {
            mListener.onError(e.getMessage());
        }
    }

    private File getFolder() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), mFolderName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }
        return folder;
    }

    private String toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = mFragment.getActivity();
        if (context == null) {
            throw new IOException("Fragment is not attached");
        }
        File file = new File(getFolder(), System.currentTimeMillis() + ".jpg");
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
