/*
 * Describes one form in the submission summary, parsed from JSON by @Key names and passed between
 * Android components as a Parcelable. The statistics link falls back to a URL built from the form
 * id when the server sends none.
 */
package com.telvivo.sdk.android.model.submission.SubmissionList;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.api.client.util.Key;

public class PFSubmissionForm implements Parcelable {
    @Key("FormsId")
    public String id;

    @Key("Title")
    public String name;

    @Key
    public int submissionCount;

    @Key
    public int notificationCount;

    @Key("FormImageUrl")
    public String iconURL;

    @Key("StatisticUrl")
    private String statisticUrl;

    @Key("viewReportPermission")
    public boolean hasViewReportPermission;

    public PFSubmissionForm() {
    }

    /**
     * Builds the URL only when the stored value is null or empty, then caches it in the field, so
     * later calls and parceling reuse it; a null id makes %s print "null".
     */
    public String getStatisticUrl() {
        if (TextUtils.isEmpty(statisticUrl)) {
            statisticUrl= String.format("https://forms.example/company/dashboard/submissions/statistics?formsId=%s", id);
        }
        return statisticUrl;
    }

    public void setStatisticUrl(String statisticUrl) {
        this.statisticUrl = statisticUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, iconURL, the permission flag, statisticUrl, notificationCount and
     * submissionCount in this order, which the Parcel constructor reads back exactly, so a new
     * field must go in the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.iconURL);
        // The boolean travels as one byte, 1 for true, and reading treats any nonzero byte as
        // true.
        dest.writeByte(hasViewReportPermission ? (byte) 1 : (byte) 0);
        dest.writeString(this.statisticUrl);
        dest.writeInt(this.notificationCount);
        dest.writeInt(this.submissionCount);
    }

    protected PFSubmissionForm(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.iconURL = in.readString();
        this.hasViewReportPermission = in.readByte() != 0;
        this.statisticUrl = in.readString();
        this.notificationCount = in.readInt();
        this.submissionCount = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR, and PFSubmissionListSummary uses it to rebuild its
     * typed list of forms.
     */
    public static final Creator<PFSubmissionForm> CREATOR = new Creator<PFSubmissionForm>() {
        @Override
        public PFSubmissionForm createFromParcel(Parcel source) {
            return new PFSubmissionForm(source);
        }

        @Override
        public PFSubmissionForm[] newArray(int size) {
            return new PFSubmissionForm[size];
        }
    };
}
