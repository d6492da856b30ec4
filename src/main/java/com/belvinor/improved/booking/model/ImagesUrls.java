/*
 * Holds up to three URLs for one image, which Gson reads and Parcels pass along; bestAvailable
 * picks the largest one that is set.
 */
package com.belvinor.improved.booking.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImagesUrls implements Parcelable {
    private String url;
    private String mid;
    private String thumb;

    public String getUrl() {
        return url;
    }

    public String getMid() {
        return mid;
    }

    public String getThumb() {
        return thumb;
    }

    public String bestAvailable() {
        // Prefers url, then mid, then thumb; if all three are null, the result is null.
        return url != null ? url : (mid !=null ? mid : thumb);
    }



    public ImagesUrls() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of url, mid and thumb must match the Parcel constructor.
        dest.writeString(this.url);
        dest.writeString(this.mid);
        dest.writeString(this.thumb);
    }

    protected ImagesUrls(Parcel in) {
        this.url = in.readString();
        this.mid = in.readString();
        this.thumb = in.readString();
    }

    public static final Parcelable.Creator<ImagesUrls> CREATOR = new Parcelable.Creator<ImagesUrls>() {
        @Override
        public ImagesUrls createFromParcel(Parcel source) {
            return new ImagesUrls(source);
        }

        @Override
        public ImagesUrls[] newArray(int size) {
            return new ImagesUrls[size];
        }
    };
}
