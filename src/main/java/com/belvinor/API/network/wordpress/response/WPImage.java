/*
 * Maps one XML image element into an optional caption and path, and lets the object pass between
 * Android components as a Parcelable. writeToParcel writes the two strings, and CREATOR rebuilds
 * the object through the protected constructor, which reads them back in the same order.
 */
package com.belvinor.API.network.wordpress.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One image element of an article's galleryimages.
 */
@Root(name = "image", strict = false)
public class WPImage implements Parcelable {
    @Element(name = "caption", required = false)
    private String caption;

    @Element(name = "path", required = false)
    private String path;

    public WPImage() {
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; swapping either side would put the
     * caption into path and the path into caption.
     */
    protected WPImage(Parcel in) {
        caption = in.readString();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeString(path);
    }

    public static final Parcelable.Creator<WPImage> CREATOR = new Parcelable.Creator<WPImage>() {
        @Override
        public WPImage createFromParcel(Parcel source) {
            return new WPImage(source);
        }

        @Override
        public WPImage[] newArray(int size) {
            return new WPImage[size];
        }
    };
}
