// Stand-in for the image chooser library's (com.kbeanie:image-chooser-library) FileChooserManager,
// which Maven Central does not serve. Only the restore step the app calls is kept.
package com.kbeanie.imagechooser.api;

import android.support.v4.app.Fragment;

/**
 * Chooser for files of any type.
 */
public class FileChooserManager {

    private final Fragment mFragment;
    private final String mFolderName;
    private String mFilePath;

    public FileChooserManager(Fragment fragment, String folderName) {
        mFragment = fragment;
        mFolderName = folderName;
    }

    /** Restores the file path after the fragment was recreated. */
    public void reinitialize(String path) {
        mFilePath = path;
    }
}
