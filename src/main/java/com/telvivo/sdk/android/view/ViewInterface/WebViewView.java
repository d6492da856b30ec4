/*
 * Submission view contract for a web view that loads URLs, runs JavaScript and takes or picks
 * images.
 */
package com.telvivo.sdk.android.view.ViewInterface;

import com.telvivo.sdk.android.model.fileUploader.PFImageRequestPackage;

public interface WebViewView extends SubmissionViewView{

    void loadUrl(String url);

    void loadJavaScript(String js);

    void takeImage(PFImageRequestPackage package_);

    void showImagePickerDialog(PFImageRequestPackage package_);
}
