// Stand-in for the image chooser library's (com.kbeanie:image-chooser-library) listener, which Maven
// Central does not serve.
package com.kbeanie.imagechooser.api;

/**
 * Told the outcome of an {@link ImageChooserManager} pick.
 */
public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
