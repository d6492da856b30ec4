/*
 * Process-wide holder of the current OAuth token, persisted as JSON in shared preferences and
 * restored when the instance is first created. update stamps the token with an absolute expiry and
 * saves it, and clear removes it. getToken goes through getInstance, so it works before any
 * explicit setup.
 */
package com.belvinor.improved.active_directory.service;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belvinor.improved.active_directory.network.response.TokenResponse;
import com.belvinor.util.ALCUtils;
import com.google.gson.Gson;

import java.util.Calendar;

public class TokenService {
    private static final String PREF_TOKEN = TokenService.class.getSimpleName() + "token";
    private TokenResponse token;

    private static TokenService sInstance;

    public static TokenService getInstance() {
        if (sInstance == null) {
            sInstance = new TokenService();
            sInstance.restore();
        }
        return sInstance;
    }

    /**
     * token and its expiresIn must be non-null or this throws; for example, expires_in 3600 sets
     * the expiry one hour from now.
     */
    public void update(TokenResponse token) {
        this.token = token;
        Calendar calendar = Calendar.getInstance();
        //add expiration time to current time
        calendar.add(Calendar.SECOND, token.getExpiresIn());
        this.token.setExpiryDate(calendar.getTime());
        save();
    }

    /**
     * Only Gson-visible fields are saved, so the transient expiry date is not stored.
     */
    private void save() {
        String data = null;
        if (token != null) {
            data = new Gson().toJson(token);
        }
        SharedPreferences.Editor editor = ALCUtils.getSharedPreference().edit();
        editor.putString(PREF_TOKEN, data).apply();
    }

    private void restore() {
        SharedPreferences sp = ALCUtils.getSharedPreference();
        String data = sp.getString(PREF_TOKEN, null);
        if (!TextUtils.isEmpty(data)) {
            token = new Gson().fromJson(data, TokenResponse.class);
        }
    }

    public void clear() {
        token = null;
        save();
    }

    public boolean IsValidToken() {
        return token.hasExpired();
    }

    public static TokenResponse getToken() {
        return getInstance().token;
    }
}
