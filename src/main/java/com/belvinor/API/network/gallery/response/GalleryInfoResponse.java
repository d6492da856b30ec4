/*
 * Holds one page of a photo album decoded by Gson. It also carries paging totals so a caller can
 * decide whether to request more pages. It is Parcelable so a page can move between Android
 * components. The Parcel constructor and writeToParcel must keep the same field order: four
 * strings, then the photo list, then four ints. Each photo is rebuilt through Photo.CREATOR.
 */
package com.belvinor.API.network.gallery.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GalleryInfoResponse implements Parcelable {
    @SerializedName("API_Version")
    private String apiVersion;
    @SerializedName("Version")
    private String version;
    @SerializedName("album_name")
    private String albumName;
    @SerializedName("album_id")
    private String albumID;
    @SerializedName("photo")
    private ArrayList<Photo> photoList = new ArrayList<>();
    /**
     * Like the other three paging ints, this reads as 0 when its key is missing from the JSON.
     */
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("total_image_count")
    private int totalImageCount;
    @SerializedName("total_page_count")
    private int totalPageCount;
    @SerializedName("photo_per_page")
    private int photoPerPage;

    public GalleryInfoResponse() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Any change to one method
     * must be mirrored in the other.
     */
    protected GalleryInfoResponse(Parcel in) {
        apiVersion = in.readString();
        version = in.readString();
        albumName = in.readString();
        albumID = in.readString();
        // readTypedList appends into the list it receives, so a fresh empty list is needed here. A
        // null list written on the other side comes back empty.
        photoList = new ArrayList<>();
        in.readTypedList(photoList, Photo.CREATOR);
        // The four ints follow the photo list. Reading them in a different order would silently
        // swap paging values, for example the current page with the total image count.
        currentPage = in.readInt();
        totalImageCount = in.readInt();
        totalPageCount = in.readInt();
        photoPerPage = in.readInt();
    }

    /**
     * Android calls this to rebuild instances from a Parcel. newArray only allocates an array of
     * nulls.
     */
    public static final Creator<GalleryInfoResponse> CREATOR = new Creator<GalleryInfoResponse>() {
        @Override
        public GalleryInfoResponse createFromParcel(Parcel source) {
            return new GalleryInfoResponse(source);
        }

        @Override
        public GalleryInfoResponse[] newArray(int size) {
            return new GalleryInfoResponse[size];
        }
    };

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public ArrayList<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<Photo> photoList) {
        this.photoList = photoList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalImageCount() {
        return totalImageCount;
    }

    public void setTotalImageCount(int totalImageCount) {
        this.totalImageCount = totalImageCount;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public int getPhotoPerPage() {
        return photoPerPage;
    }

    public void setPhotoPerPage(int photoPerPage) {
        this.photoPerPage = photoPerPage;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.apiVersion);
        dest.writeString(this.version);
        dest.writeString(this.albumName);
        dest.writeString(this.albumID);
        // Each Photo writes itself through its own writeToParcel. The list sits between the
        // strings and the ints, and the read side expects it there.
        dest.writeTypedList(this.photoList);
        dest.writeInt(this.currentPage);
        dest.writeInt(this.totalImageCount);
        dest.writeInt(this.totalPageCount);
        dest.writeInt(this.photoPerPage);
    }
}
