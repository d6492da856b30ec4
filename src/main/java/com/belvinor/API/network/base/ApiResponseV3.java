package com.belvinor.API.network.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the V3 responses. It holds no fields of its own, so it writes nothing to the parcel;
 * subclasses write theirs after calling super.
 */
public abstract class ApiResponseV3 implements Parcelable {

    public ApiResponseV3() {
    }

    protected ApiResponseV3(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
