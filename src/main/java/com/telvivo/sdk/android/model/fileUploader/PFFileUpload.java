/*
 * Bundles one upload: the request package that describes the file, the progress tracker and a
 * string ID for the upload. All three start null and are filled only through their setters.
 */
package com.telvivo.sdk.android.model.fileUploader;

public class PFFileUpload {

    private PFImageUploadProgress mProgressObject;
    private PFImageRequestPackage mFileObject;
    private String mUploadUID;

    public PFFileUpload() {
    }

    public void setProgressObject( PFImageUploadProgress aProgressObject ) {
        mProgressObject = aProgressObject;
    }

    public PFImageUploadProgress getProgressObject() {
        return mProgressObject;
    }

    public void setFileObject( PFImageRequestPackage fileObject ) {
        this.mFileObject = fileObject;
    }

    public PFImageRequestPackage getFileObject() {
        return this.mFileObject;
    }

    public void setUploadUID( String theUploadUID ) {
        mUploadUID = theUploadUID;
    }

    public String getUploadUID() {
        return mUploadUID;
    }
}
