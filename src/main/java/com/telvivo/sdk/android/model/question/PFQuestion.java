/*
 * Question record mapped from JSON through its Key fields and passed between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must visit the eight fields in the same
 * order and with matching types, because Parcel data carries no field names. CREATOR rebuilds
 * instances through that constructor.
 */
package com.telvivo.sdk.android.model.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

@SuppressWarnings("unused")
public class PFQuestion implements Parcelable {
    @Key
    public String mode;

    @Key
    public String format;

    @Key
    public long id;

    @Key
    public String type;

    @Key
    public long questionId;

    @Key
    public int pageId;

    @Key
    public String title;

    @Key
    public int version;

    /**
     * Any new field must be written here and read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mode);
        dest.writeString(this.format);
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeLong(this.questionId);
        dest.writeInt(this.pageId);
        dest.writeString(this.title);
        dest.writeInt(this.version);
    }

    public PFQuestion() {
    }

    /**
     * Reads strings, longs and ints in exactly the order writeToParcel wrote them, so a single
     * mismatch shifts every later field.
     */
    protected PFQuestion(Parcel in) {
        this.mode = in.readString();
        this.format = in.readString();
        this.id = in.readLong();
        this.type = in.readString();
        this.questionId = in.readLong();
        this.pageId = in.readInt();
        this.title = in.readString();
        this.version = in.readInt();
    }

    public static final Creator<PFQuestion> CREATOR = new Creator<PFQuestion>() {
        @Override
        public PFQuestion createFromParcel(Parcel source) {
            return new PFQuestion(source);
        }

        @Override
        public PFQuestion[] newArray(int size) {
            return new PFQuestion[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
