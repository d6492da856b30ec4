/*
 * Contract mapping an email address to a stored business ID string.
 */
package com.belvinor.cache.busimessID;

import android.support.annotation.Nullable;

public interface BusinessIDCache {

    @Nullable
    String getBusinessID(String email);

    boolean save(String email, String businessID);
}
