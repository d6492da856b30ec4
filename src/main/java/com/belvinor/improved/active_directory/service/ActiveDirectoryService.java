/*
 * Process-wide holder of the signed-in user's profile, persisted as JSON in shared preferences so
 * it survives restarts. getInstance creates the single instance, injects its two network
 * interfaces and then restores the saved profile, so mAlcNetwork is set before
 * registerDeviceIfNeeded can use it. A user counts as logged in only while both the profile and a
 * TokenService token exist, and clear drops both.
 */
package com.belvinor.improved.active_directory.service;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvinor.API.network.alc_core_app.AlcCoreAPIV3;
import com.belvinor.GlobalVariables;
import com.belvinor.improved.active_directory.di.DaggerActiveDirectoryComponent;
import com.belvinor.improved.active_directory.network.ActiveDirectoryNetwork;
import com.belvinor.improved.active_directory.network.response.MeResponse;
import com.belvinor.improved.booking.network.DefaultApiCallback;
import com.belvinor.improved.booking.network.request.response.ApiResponse;
import com.belvinor.service.AzureNotificationService;
import com.belvinor.util.ALCUtils;
import com.google.gson.Gson;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

public class ActiveDirectoryService {
    /**
     * The preference key is the class's simple name plus "userId", but it stores the whole profile
     * JSON.
     */
    private static String PREF_USER_PROFILE = ActiveDirectoryService.class.getSimpleName() + "userId";

    @Inject
    ActiveDirectoryNetwork mActiveDirectoryNetwork;
    @Inject
    AlcCoreAPIV3 mAlcNetwork;

    private MeResponse mProfile;
    private static ActiveDirectoryService sInstance;

    public static ActiveDirectoryService getInstance() {
        if (sInstance == null) {
            sInstance = new ActiveDirectoryService();
            DaggerActiveDirectoryComponent.builder().build().inject(sInstance);
            sInstance.restore();
        }
        return sInstance;
    }

    public void registerDeviceIfNeeded() {
        // Registration needs the notification device id, the profile's user id and a stored token;
        // if any of these is missing, the method returns without doing anything.
        if (AzureNotificationService.deviceId() == null || mProfile == null) {
            return;
        }
        if (TokenService.getToken() == null) {
            return;
        }
        // Asynchronous call whose success reply the override leaves unused.
        mAlcNetwork.registerDevice(ALCUtils.getTicketingUserAgent(),
                GlobalVariables.getInstance().getRestaurantId(),
                mProfile.getId(),
                AzureNotificationService.deviceId(),
                "android")
                .enqueue(new DefaultApiCallback<ApiResponse>() {

                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    }
                });
    }

    public void updateProfile(MeResponse me) {
        if (mProfile != null && !mProfile.getId().equals(me.getId())) {
        }
        mProfile = me;
        save();
    }

    /**
     * A null profile writes null, which SharedPreferences treats as removing the key; apply writes
     * to disk asynchronously.
     */
    private void save() {
        String data = null;
        if (mProfile != null) {
            data = new Gson().toJson(mProfile);
        }
        SharedPreferences.Editor editor = ALCUtils.getSharedPreference().edit();
        editor.putString(PREF_USER_PROFILE, data);
        editor.apply();
    }

    private void restore() {
        SharedPreferences sp = ALCUtils.getSharedPreference();
        String data = sp.getString(PREF_USER_PROFILE, null);
        // isEmpty covers both a missing key and an empty string, and in either case mProfile stays
        // null.
        if (!TextUtils.isEmpty(data)) {
            mProfile = new Gson().fromJson(data, MeResponse.class);
        }
    }

    /**
     * Clears the token first, then saves the null profile, so a later restore starts logged out.
     */
    public void clear() {
        mProfile = null;
        TokenService.getInstance().clear();
        save();
    }

    public String getUserId() {
        return mProfile == null ? null : mProfile.getId();
    }

    public MeResponse getProfile() {
        return mProfile;
    }

    public boolean isLoggedIn() {
        return mProfile != null && TokenService.getToken() != null;
    }
}
