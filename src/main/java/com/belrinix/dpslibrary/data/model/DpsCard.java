/*
 * Immutable card record holding a holder name, a card number and a billing id. It can pass between
 * Android components as a Parcel or be written with Java serialization. Two cards count as equal
 * by name and number alone.
 */
package com.belrinix.dpslibrary.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.Serializable;

public class DpsCard implements Parcelable, Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes cards serialized earlier fail
     * to read back.
     */
    private static final long serialVersionUID = 1234236435027630159L;

    public static final Creator<DpsCard> CREATOR = new Creator<DpsCard>() {
        @Override
        public DpsCard createFromParcel(Parcel in) {
            return new DpsCard(in);
        }

        @Override
        public DpsCard[] newArray(int size) {
            return new DpsCard[size];
        }
    };
    @NonNull
    public final String name;
    @NonNull
    public final String number;
    @NonNull
    public final String billingId;

    public DpsCard(@NonNull String name, @NonNull String number, @NonNull String billingId) {
        this.name = name;
        this.number = number;
        this.billingId = billingId;
    }

    /**
     * Reads fields in the order writeToParcel writes them (billingId, then name, then number), so
     * the two methods must stay in step.
     */
    protected DpsCard(Parcel in) {
        billingId = in.readString();
        name = in.readString();
        number = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billingId);
        dest.writeString(name);
        dest.writeString(number);
    }

    @Override
    public boolean equals(Object obj) {
        // billingId is ignored, so one card under two billing ids compares equal; the exact-class
        // check stops subclasses from matching.
        return obj != null
                && obj.getClass() == DpsCard.class
                && ((DpsCard) obj).name.equals(name)
                && ((DpsCard) obj).number.equals(number);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal cards hash alike.
        return 31 * name.hashCode() + number.hashCode();
    }
}
