/*
 * Holds nine endpoint strings read from JSON through Gson's SerializedName keys, and carries them
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * move the fields in one fixed order. Five getters return their field with every '@' turned into
 * 's', while the stored value keeps the '@'.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WPAPI implements Parcelable {
	@SerializedName("API_Version")
	private String apiVersion;
	@SerializedName("Server")
	private String server;
	@SerializedName("Latest")
	private String latest;
	@SerializedName("Search")
	private String search;
	@SerializedName("Categories")
	private String categories;
	@SerializedName("Articles")
	private String articles;
	@SerializedName("ArticleDetail")
	private String articleDetail;
	@SerializedName("Comments")
	private String comments;
	@SerializedName("PostComment")
	private String postComment;

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getLatest() {
		// The substitution happens on each read, e.g. "a@b" returns "asb". The field must be
		// non-null first, since replace on a null field throws NullPointerException.
		return latest.replace('@', 's');
	}

	public void setLatest(String latest) {
		this.latest = latest;
	}

	public String getSearch() {
		// Same '@' to 's' rewrite as getLatest; the articles, article detail and comments getters
		// apply it too.
		return search.replace('@', 's');
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getArticles() {
		return articles.replace('@', 's');
	}

	public void setArticles(String articles) {
		this.articles = articles;
	}

	public String getArticleDetail() {
		return articleDetail.replace('@', 's');
	}

	public void setArticleDetail(String articleDetail) {
		this.articleDetail = articleDetail;
	}

	public String getComments() {
		return comments.replace('@', 's');
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getPostComment() {
		return postComment;
	}

	public void setPostComment(String postComment) {
		this.postComment = postComment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor. Fields are
		// matched by position only, so swapping two lines shifts values into the wrong fields.
		dest.writeString(apiVersion);
		dest.writeString(server);
		dest.writeString(latest);
		dest.writeString(search);
		dest.writeString(categories);
		dest.writeString(articles);
		dest.writeString(articleDetail);
		dest.writeString(comments);
		dest.writeString(postComment);
	}

	/**
	 * Android uses this CREATOR to rebuild single instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<WPAPI> CREATOR = new Creator<WPAPI>() {

		@Override
		public WPAPI createFromParcel(Parcel source) {
			return new WPAPI(source);
		}

		@Override
		public WPAPI[] newArray(int size) {
			return new WPAPI[size];
		}
	};

	private WPAPI(Parcel in) {
		apiVersion = in.readString();
		server = in.readString();
		latest = in.readString();
		search = in.readString();
		categories = in.readString();
		articles = in.readString();
		articleDetail = in.readString();
		comments = in.readString();
		postComment = in.readString();
	}
	
	public WPAPI() {		
	}	
}
