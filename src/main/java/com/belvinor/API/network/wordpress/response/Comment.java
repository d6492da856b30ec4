/*
 * Maps one comment element with Simple XML into four text fields and makes it Parcelable, so a
 * comment can be handed between Android components. CommentInfoResponse gathers these from the
 * comment elements of its XML. The parcel constructor reads the four strings in the order
 * writeToParcel writes them: id, author, content, date.
 */
package com.belvinor.API.network.wordpress.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One comment element of a WordPress comments XML response.
 */
@Root(name = "comment", strict = false)
public class Comment implements Parcelable {
    @Element(name = "commentID", required = false)
    private String id;

    @Element(name = "commentAuthor", required = false)
    private String author;

    @Element(name = "commentContent", required = false)
    private String content;

    /**
     * Kept as the element's raw text; no date parsing happens here.
     */
    @Element(name = "commentDate", required = false)
    private String date;

    public Comment() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    protected Comment(Parcel in) {
        id = in.readString();
        author = in.readString();
        content = in.readString();
        date = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(author);
        dest.writeString(content);
        dest.writeString(date);
    }

    /**
     * Rebuilds Comment objects from a Parcel; Android finds it by the name CREATOR.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
