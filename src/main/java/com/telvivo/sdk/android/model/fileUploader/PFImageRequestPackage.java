/*
 * Prepares one file for upload and carries its settings. setFilePath moves the file into place,
 * gives it a random numeric prefix, writes a thumbnail, resizes the file in place and records
 * name, size, thumbnail path and conduct ID in the success JSON. getCompletionScript later splices
 * that JSON into a script template, so it should run after setFilePath. Both parcel methods depend
 * on one shared field order.
 */
package com.telvivo.sdk.android.model.fileUploader;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.util.FileUtils;
import com.telvivo.sdk.android.util.MCImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PFImageRequestPackage implements Parcelable {

    private String mFileUri;
    private String mThumbImageURL;
    private String mFileName;
    private String mFileSize;
    private String mContentType;
    private int mReduceSize;
    private int mMaxWidth;
    private int mMaxHeight;
    private JSONObject mSuccessParamsJSON;
    private String mCompletionScript;
    private Long mMaxFileSize;
    private String mFormId;
    private String mConductId;

    /**
     * The success JSON is stored by reference, and setFilePath later adds keys to that same
     * object; the path, name, size and thumbnail fields stay null until setFilePath runs.
     */
    public PFImageRequestPackage(JSONObject aSuccessParamJSON, String aCompletionScript, Long theMaxFileSize, String theContentType, int theMaxWidth, int theMaxHeight) {
        mMaxFileSize = theMaxFileSize;
        mContentType = theContentType;
        mCompletionScript = aCompletionScript;
        mSuccessParamsJSON = aSuccessParamJSON;
        mMaxWidth = theMaxWidth;
        mMaxHeight = theMaxHeight;
    }

    public void setFormIds(String aFormId, String aConductId) {
        setFormId(aFormId);
        setConductId(aConductId);
    }

    public void setFormId(String aFormId) {
        mFormId = aFormId;
    }

    public String getFormId() {
        return mFormId;
    }

    public void setConductId(String aConductId) {
        mConductId = aConductId;
    }

    public String getConductId() {
        return mConductId;
    }

    public String getContentTypeString() {
        return mContentType;
    }

    public String getCompletionScript() {
        // Replaces every <successJSON> placeholder with the current success JSON text, so it
        // includes the file keys only after setFilePath.
        return mCompletionScript.replace("<successJSON>", mSuccessParamsJSON.toString());
    }

    public String setFilePath(String targetPath, String uri, boolean okToNamePicture) throws IOException {

        File myFile = new File(uri);
        // When uri names an existing file, it is moved into targetPath under its own last path
        // segment, and that new location becomes targetPath.
        if (myFile.exists()) {
            String lookingForFileName = uri.substring(uri.lastIndexOf("/")+1);

            //Move the file into targetPath
            MCUtils.moveFile(uri, new File(targetPath+"/"+lookingForFileName), false);
            targetPath = targetPath+"/"+lookingForFileName;
        }

        mFileUri = targetPath;
        File originalFile = new File(mFileUri);
        mFileName = originalFile.getName();
        if ( originalFile.exists() ) {
            String originalPath = originalFile.getParent();
            // The prefix is Math.random()*1000 printed as a double, so photo.jpg becomes something
            // like 427.0183...-photo.jpg; this name is both returned and written to fileName.
            mFileName = String.format(Locale.US, "%s-%s", Math.random() * 1000.0, mFileName);
            mFileUri = String.format(Locale.US, "%s/%s", originalPath, mFileName);
            mThumbImageURL = String.format(Locale.US, "%s/thumb_%s", originalPath, mFileName);
            File newFile = new File(mFileUri);

            FileUtils.moveFile(originalFile, newFile);


            // The 200x200 thumbnail is written only when the file exists at this point; otherwise
            // mThumbImageURL keeps its earlier value.
            MCImageUtils.processImage(mFileUri, mThumbImageURL, 200, 200, true, true);
        }

        // Resizes the main file onto itself within mMaxWidth by mMaxHeight, compressing it unless
        // the type is text-file, and stores the returned size as a decimal string.
        MCImageUtils.Size fileSize = MCImageUtils.processImage(mFileUri, mFileUri, mMaxWidth, mMaxHeight, true, shouldCompressImage());
        mFileSize = String.format(Locale.US, "%d", fileSize.size);
        // A JSONException is only printed, so the name is still returned even if the JSON was not
        // fully updated.
        try {
            mSuccessParamsJSON.put("fileName", mFileName);
            mSuccessParamsJSON.put("fileSize", mFileSize);
            mSuccessParamsJSON.put("thumbImageURL", mThumbImageURL);
            mSuccessParamsJSON.put("conductId", mConductId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mFileName;
    }

    private boolean shouldCompressImage() {
        boolean shouldCompress = true;
        // Only the exact content type text-file turns compression off.
        if ( mContentType.equals("text-file") ) {
            shouldCompress = false;
        }
        return shouldCompress;
    }

    /**
     * Resolves the URI to a local path in a callback, moves that file into aRawFileUri, runs
     * setFilePath on it and passes the randomized name on. A null or empty path, or any
     * IOException, is caught and printed inside the callback, so getFilenameCallback is then not
     * called.
     */
    public void setRawUriToParse(String aRawFileUri, Uri uri, Context context, PFImageRequestPackage.GetFilenameCallback getFilenameCallback) throws IOException {
        FileUtils.getPathFromURI(uri, context, (filename) -> {
            try {
                if ( filename == null || filename.length() == 0) {
                    throw new IOException("Unsupported file type");
                }
                String lookingForFileName = filename.substring(filename.lastIndexOf("/")+1);

                boolean isSrcFileInCache = filename.contains(context.getCacheDir().getAbsolutePath());
                /*
                Move the src file to dest(if src is in cache, remove it after copy, else keep it)
                 */
                MCUtils.moveFile(filename, new File(aRawFileUri+"/"+lookingForFileName), isSrcFileInCache);
                // uri.toString() is the second argument, so setFilePath's first move happens only
                // if that string is an existing file path.
                String theFileName = setFilePath(aRawFileUri+"/"+lookingForFileName, uri.toString(), false);
                getFilenameCallback.onFilenameGot(theFileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * File.length returns 0 for a missing file, so a missing file never counts as too large.
     */
    public Boolean fileTooLarge() {
        File theFile = new File(mFileUri);
        //Check if file is too large to upload
        if ( theFile.length() > mMaxFileSize) {
            return true;
        }

        return false;
    }

    /**
     * Reads fields in the order writeToParcel writes them, so changing one side shifts every later
     * field. Empty JSON text becomes {}, and a JSONException leaves the success JSON null.
     */
    protected PFImageRequestPackage(Parcel in) {
        mFileUri = in.readString();
        mThumbImageURL = in.readString();
        mFileName = in.readString();
        mFileSize = in.readString();
        mContentType = in.readString();
        mReduceSize = in.readInt();
        mMaxWidth = in.readInt();
        mMaxHeight = in.readInt();
        try {
            String readPacket = in.readString();
            if (TextUtils.isEmpty(readPacket)) {
                readPacket = "{}";
            }
            mSuccessParamsJSON = new JSONObject(readPacket);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCompletionScript = in.readString();
        // A presence byte of 0 means no limit was written, and 1 means a long follows.
        if (in.readByte() == 0) {
            mMaxFileSize = null;
        } else {
            mMaxFileSize = in.readLong();
        }
        mFormId = in.readString();
        mConductId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFileUri);
        dest.writeString(mThumbImageURL);
        dest.writeString(mFileName);
        dest.writeString(mFileSize);
        dest.writeString(mContentType);
        dest.writeInt(mReduceSize);
        dest.writeInt(mMaxWidth);
        dest.writeInt(mMaxHeight);
        String toWriteString = mSuccessParamsJSON.toString();
        if (TextUtils.isEmpty(toWriteString)) {
            toWriteString = "{}";
        }
        dest.writeString(toWriteString);
        dest.writeString(mCompletionScript);
        if (mMaxFileSize == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(mMaxFileSize);
        }
        dest.writeString(mFormId);
        dest.writeString(mConductId);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PFImageRequestPackage> CREATOR = new Parcelable.Creator<PFImageRequestPackage>() {
        @Override
        public PFImageRequestPackage createFromParcel(Parcel in) {
            return new PFImageRequestPackage(in);
        }

        @Override
        public PFImageRequestPackage[] newArray(int size) {
            return new PFImageRequestPackage[size];
        }
    };

    /**
     * Divides bytes by 1000 twice, so 2,500,000 gives 2.5.
     */
    public float getMaxFileSizeMB() {
        return (float)mMaxFileSize / 1000 / 1000;
    }

    /**
     * Receives the randomized file name once setRawUriToParse has prepared the file.
     */
    public interface GetFilenameCallback {
        void onFilenameGot(String filename);
    }
}
