/*
 * Carries the inbox totals and form list from the form-list response, mapped by @Key, marked
 * @Expose for Gson, and passed between components as a Parcelable. Forms are written as a typed
 * list and rebuilt through PFSubmissionForm.CREATOR, so each form's own parcel order applies
 * inside this one.
 */
package com.telvivo.sdk.android.model.submission.SubmissionList;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PFSubmissionListSummary implements Parcelable {
    @Expose
    @Key
    public int totalSubCount;

    @Expose
    @Key
    public int inboxUnreadCount;

    @Expose
    @Key
    public ArrayList <PFSubmissionForm> forms;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is both counts, then the forms; the Parcel constructor reads in the same order. A null
     * list is written as a -1 length, and createTypedArrayList turns that back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalSubCount);
        dest.writeInt(this.inboxUnreadCount);
        dest.writeTypedList(this.forms);
    }

    public PFSubmissionListSummary() {
    }

    protected PFSubmissionListSummary(Parcel in) {
        this.totalSubCount = in.readInt();
        this.inboxUnreadCount = in.readInt();
        this.forms = in.createTypedArrayList(PFSubmissionForm.CREATOR);
    }

    public static final Parcelable.Creator<PFSubmissionListSummary> CREATOR = new Parcelable.Creator<PFSubmissionListSummary>() {
        @Override
        public PFSubmissionListSummary createFromParcel(Parcel source) {
            return new PFSubmissionListSummary(source);
        }

        @Override
        public PFSubmissionListSummary[] newArray(int size) {
            return new PFSubmissionListSummary[size];
        }
    };
}
