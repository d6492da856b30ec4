/*
 * Builds a serializable identifier whose key is the Base64 of this device's notification id; type
 * keeps its field default.
 */
package com.belvinor.improved.active_directory.network.request;

import android.util.Base64;

import com.belvinor.service.AzureNotificationService;
import com.google.gson.annotations.Expose;

public class SecurityId {
    @Expose
    private Integer type = 2;
    @Expose
    private String key;

    public static SecurityId forThisDevice() {
        SecurityId id = new SecurityId();
        // Base64.DEFAULT wraps long output and appends a newline, and that newline stays in key.
        byte[] encoded = Base64.encode(AzureNotificationService.deviceId().getBytes(), Base64.DEFAULT);
        id.key = new String(encoded);
        return id;
    }
}
