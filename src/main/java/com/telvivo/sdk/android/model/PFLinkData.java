/*
 * Describes one navigation target: Jackson fills it from JSON, and it is passed between Android
 * components as a Parcelable. getUrl builds the address from either url or host plus path.
 * getContentType turns the strContentType string into a ContentType and caches the result in
 * mContentType, which needPrint then reads. The Parcel constructor and writeToParcel must handle
 * the fields in the same order. mContentType and data are not written to the parcel, so a rebuilt
 * instance works out its type again from strContentType.
 */
package com.telvivo.sdk.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telvivo.sdk.android.model.maintenance.GetLoginAPIResponse;

import java.util.LinkedHashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * JSON keys with no matching field are skipped instead of failing the whole deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PFLinkData implements Parcelable {
    public String host;
    public String path;
    public String url;
    public String conductID;
    public String title;
    public String formID;
    public String funcName;
    public String complete;
    @JsonProperty(value = "upload-success")
    public String uploadSuccess;
    @JsonProperty(value = "submit-later")
    public String submitLater;
    @JsonProperty(value = "content-type")
    public String strContentType;
    @JsonProperty(value = "reload-previous")
    public String reload_previous_view;




    /**
     * Cache for getContentType; NOT_DEFINED_YET means the string has not been mapped yet. The
     * field is not parcelled, so an unparcelled copy starts again from this value.
     */
    private ContentType mContentType = ContentType.NOT_DEFINED_YET;

    public String filename;
    public String completionFunction;

    public String submissionID;
    public String completionUrl;
    public String[] questionIds;
    public int success;

    public String userID;
    public PFChatInfo chat_info;
    public String message;

    // Extra content data for the page
    public LinkedHashMap<String, Object> data;
    public GetLoginAPIResponse loginAPIResponse;
    public boolean isEditForm;

    /**
     * getContentType never produces MESSAGE or ONLINE_EDIT; those values reach mContentType only
     * through setmContentType.
     */
    public enum ContentType {
        NOT_DEFINED_YET,
        UNKNOWN,
        HTML,
        MSWORD,
        PDF,
        FORM,
        OFFLINE_FORM,
        CONDUCT_FORM,
        FORM_PENDING_SUBMISSION,
        FORM_LISTING,
        NOTIFICATION,
        MESSAGE,
        ONLINE_EDIT,
        ALERT
    }


    public static final String LOCAL_URL_CONDUCT_PREVIEW = "forms_conduct_preview.html";
    public static final String LOCAL_URL_CONDUCT_FORM = "forms_conduct.html";
    public static final String LOCAL_URL_PENDING_LIST = "pending_submissions_list.html";
    public static final String LOCAL_URL_FORM_LIST = "forms_list.html";
    /**
     * These two values are also case labels in getContentType, so changing them changes which
     * strings map to CONDUCT_FORM and OFFLINE_FORM.
     */
    public static final String CONTENT_FORM_CONDUCT = "form-conduct";
    public static final String CONTENT_OFFLINE_FORM_PREVIEW = "offline-form-preview";

    public String getUrl() {

        // An explicit url always wins. Otherwise the two parts are joined as strings, and a null
        // part shows up as the text "null", e.g. host null and path "a.html" give "nulla.html".
        if (url != null) {
            return url;
        } else {
            return (host + path);
        }
    }

    public void setStrContentType(String strContentType) {
        this.strContentType = strContentType;
    }

    /**
     * The override only holds while strContentType is non-empty, because getContentType then maps
     * only when the cache is NOT_DEFINED_YET.
     */
    public void setmContentType(ContentType mContentType) {
        this.mContentType = mContentType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * An empty or null string resets the cache to UNKNOWN on every call; otherwise the string is
     * mapped only once. Example: "pdf" gives PDF; a later setStrContentType("html") still returns
     * PDF. After "" gives UNKNOWN, a later "html" also stays UNKNOWN because the cache is no
     * longer NOT_DEFINED_YET.
     */
    public ContentType getContentType() {

        // Return UNKNOWN if strContentType is not defined
        if (TextUtils.isEmpty(strContentType)) {
            mContentType = ContentType.UNKNOWN;

        } else if (mContentType == ContentType.NOT_DEFINED_YET) {
            // Matching is exact and case-sensitive: "PDF" or "Html" fall to the default and become
            // UNKNOWN.
            switch (strContentType) {
                case "html":
                    mContentType = ContentType.HTML;
                    break;
                case "msword":
                    mContentType = ContentType.MSWORD;
                    break;
                case "pdf":
                    mContentType = ContentType.PDF;
                    break;
                case "form":
                    mContentType = ContentType.FORM;
                    break;
                case CONTENT_OFFLINE_FORM_PREVIEW:
                    mContentType = ContentType.OFFLINE_FORM;
                    break;
                case CONTENT_FORM_CONDUCT:
                    mContentType = ContentType.CONDUCT_FORM;
                    break;
                case "pending-submissions":
                    mContentType = ContentType.FORM_PENDING_SUBMISSION;
                    break;
                case "form-listing":
                    mContentType = ContentType.FORM_LISTING;
                    break;

                case "notification":
                    mContentType = ContentType.NOTIFICATION;
                    break;
                case "alert":
                    mContentType = ContentType.ALERT;
                    break;

                default:
                    mContentType = ContentType.UNKNOWN;
            }
        }

        return mContentType;
    }

    /**
     * True only for PDF or MSWORD, so it also triggers the lazy mapping in getContentType; the
     * result is a boxed Boolean.
     */
    public Boolean needPrint() {
        return (getContentType() == ContentType.PDF) || (getContentType() == ContentType.MSWORD);
    }

    /**
     * Always false regardless of content.
     */
    public Boolean needTimer() {
        return false;
    }

    // Navigation Callbacks
    public interface NavigationCallbacks {
        void load(PFLinkData link_data);

        void push(PFLinkData link_data, boolean load_first);

        void pop(PFLinkData link_data);

        void openModalActivity(PFLinkData link_data);

        void dismissModalActivity(boolean animated);

        void setHeaderTitle(CharSequence title);
    }

    public PFLinkData() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both methods, or later values are read into the wrong fields.
     */
    protected PFLinkData(Parcel in) {
        host = in.readString();
        path = in.readString();
        url = in.readString();
        conductID = in.readString();
        title = in.readString();
        formID = in.readString();
        funcName = in.readString();
        complete = in.readString();
        uploadSuccess = in.readString();
        submitLater = in.readString();
        strContentType = in.readString();
        reload_previous_view = in.readString();
        filename = in.readString();
        completionFunction = in.readString();
        submissionID = in.readString();
        completionUrl = in.readString();
        questionIds = in.createStringArray();
        success = in.readInt();
        userID = in.readString();
        // Nested Parcelables are read with their own class's loader so the framework can
        // instantiate them.
        chat_info = in.readParcelable(PFChatInfo.class.getClassLoader());
        message = in.readString();
        loginAPIResponse = in.readParcelable(GetLoginAPIResponse.class.getClassLoader());
        // The boolean travels as a byte: 1 for true, 0 for false.
        isEditForm = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeString(conductID);
        dest.writeString(title);
        dest.writeString(formID);
        dest.writeString(funcName);
        dest.writeString(complete);
        dest.writeString(uploadSuccess);
        dest.writeString(submitLater);
        dest.writeString(strContentType);
        dest.writeString(reload_previous_view);
        dest.writeString(filename);
        dest.writeString(completionFunction);
        dest.writeString(submissionID);
        dest.writeString(completionUrl);
        dest.writeStringArray(questionIds);
        dest.writeInt(success);
        dest.writeString(userID);
        dest.writeParcelable(chat_info, flags);
        dest.writeString(message);
        dest.writeParcelable(loginAPIResponse, flags);
        dest.writeByte((byte) (isEditForm ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    /**
     * The Android framework looks up this static CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<PFLinkData> CREATOR = new Parcelable.Creator<PFLinkData>() {
        @Override
        public PFLinkData createFromParcel(Parcel in) {
            return new PFLinkData(in);
        }

        @Override
        public PFLinkData[] newArray(int size) {
            return new PFLinkData[size];
        }
    };

    /**
     * True only for the exact string "1"; null, "true" or "01" all give false.
     */
    public boolean shouldReloadPreviousView() {
        return (reload_previous_view != null &&
                reload_previous_view.equals("1"));
    }
}
