/*
 * Holds one article's details as Simple XML parses them from an article element, and lets them
 * travel between Android components as a Parcelable. Parsing fills the private fields through
 * their annotations, and the getters and setters expose them. writeToParcel and the Parcel
 * constructor copy the same eight fields in one fixed order.
 */
package com.belvinor.API.network.wordpress.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict=false lets parsing skip XML elements and attributes that have no matching field instead
 * of failing.
 */
@Root(name="article",strict=false)
public class WPArticleDetailResponse implements Parcelable{

	@Element(name = "api_version", required = false)
    private String apiVersion;

	@Element(name = "title", required = false)
    private String title;

    @Element(name = "webLink", required = false)
    private String webLink;

	@Element(name="description",required=false)
	private String description;

	/**
	 * Because required=false, this stays null when the galleryimages element is absent, and the
	 * Parcel round trip keeps that null.
	 */
	@ElementList(name = "galleryimages", required = false)
	private List<WPImage> galleryImages;

	/**
	 * A missing commentCount element leaves the int at its default of 0, so 0 does not tell an
	 * absent count from a real zero.
	 */
	@Element(name="commentCount",required=false)
	private int commentCount;

	@Element(name="error",required=false)
	private String error;

	@Element(name="errorMessage",required=false)
	private String errorMessage;


	public WPArticleDetailResponse() {
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWebLink() {
		return webLink;
	}

	public void setWebLink(String webLink) {
		this.webLink = webLink;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<WPImage> getGalleryImages() {
		return galleryImages;
	}

	public void setGalleryImages(List<WPImage> galleryImages) {
		this.galleryImages = galleryImages;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor field for
		// field, because a Parcel stores values without names.
		dest.writeString(this.apiVersion);
		dest.writeString(this.title);
		dest.writeString(this.webLink);
		dest.writeString(this.description);
		dest.writeTypedList(this.galleryImages);
		dest.writeInt(this.commentCount);
		dest.writeString(this.error);
		dest.writeString(this.errorMessage);
	}

	protected WPArticleDetailResponse(Parcel in) {
		this.apiVersion = in.readString();
		this.title = in.readString();
		this.webLink = in.readString();
		this.description = in.readString();
		this.galleryImages = in.createTypedArrayList(WPImage.CREATOR);
		this.commentCount = in.readInt();
		this.error = in.readString();
		this.errorMessage = in.readString();
	}

	/**
	 * Android finds this static field by name to rebuild the object from a Parcel and to create
	 * typed arrays of it.
	 */
	public static final Parcelable.Creator<WPArticleDetailResponse> CREATOR = new Parcelable.Creator<WPArticleDetailResponse>() {
		@Override
		public WPArticleDetailResponse createFromParcel(Parcel source) {
			return new WPArticleDetailResponse(source);
		}

		@Override
		public WPArticleDetailResponse[] newArray(int size) {
			return new WPArticleDetailResponse[size];
		}
	};
}
