/*
 * Holds the user id, email and company list returned by a login call, parsed through its @Key
 * fields, and lets Android pass it between components as a Parcelable. writeToParcel and the
 * Parcel constructor must match field by field: two strings, a one-byte null marker, then the list
 * when one is present.
 */
package com.telvivo.sdk.android.model.maintenance;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

import java.util.ArrayList;

public class GetLoginAPIResponse extends PFApiResponse implements Parcelable {

    @Key
    public String userId;

    @Key
    public String userEmail;

    @Key
    public ArrayList<String> companyList;

    public GetLoginAPIResponse() {
    }

    protected GetLoginAPIResponse(Parcel in) {
        userId = in.readString();
        userEmail = in.readString();
        // A marker of 0x01 means a list follows, and any other byte leaves companyList null. This
        // keeps a null list null after a round trip instead of turning it into an empty one.
        if (in.readByte() == 0x01) {
            companyList = new ArrayList<String>();
            in.readList(companyList, String.class.getClassLoader());
        } else {
            companyList = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userEmail);
        if (companyList == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(companyList);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GetLoginAPIResponse> CREATOR = new Parcelable.Creator<GetLoginAPIResponse>() {
        @Override
        public GetLoginAPIResponse createFromParcel(Parcel in) {
            return new GetLoginAPIResponse(in);
        }

        @Override
        public GetLoginAPIResponse[] newArray(int size) {
            return new GetLoginAPIResponse[size];
        }
    };
}
