// Stand-in for the image chooser library's (com.kbeanie:image-chooser-library) ChosenImage, which
// Maven Central does not serve.
package com.kbeanie.imagechooser.api;

/**
 * A picked or captured image, as a file on the device.
 */
public class ChosenImage {

    private final String mFilePathOriginal;

    ChosenImage(String filePathOriginal) {
        mFilePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return mFilePathOriginal;
    }
}
