/*
 * Keeps the restaurant's freestyle layout current and pushes new layouts to one registered
 * listener. A version request is compared with the cached layout, and the full layout is fetched
 * only when nothing is cached or the versions differ. A fetched layout clears the matching image
 * cache directory, is saved to the local cache under the current restaurant id, and is then passed
 * to the listener. Both requests are asynchronous and their failures are ignored, so the listener
 * hears nothing when one fails. The singleton holds the API service and the listener; register
 * replaces the listener, and unregister clears it only for the same object.
 */
package com.belvinor.improved.freestyle;

import android.support.annotation.NonNull;

import com.belvinor.ALCCoreApplication;
import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.freestyle.FreeStyleAPI;
import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.API.network.freestyle.response.FreestyleVersionResponse;
import com.belvinor.GlobalVariables;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.freestyle.OrmliteFreestyleInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.booking.utils.MemberUtils;

public class FreestyleManager {
    
    private static FreestyleManager sInstance;
    
    private FreeStyleAPI mFreestyleApi;

    private Freestylable freestylable;
    
    public interface Freestylable {
        void onFreestyleUpdate(FreestyleInfo freestyle);
    }
    
    /**
     * Creates the singleton on first call and attaches the API service before returning it.
     */
    public static FreestyleManager getInstance() {
        if (sInstance == null) {
            sInstance = new FreestyleManager();
            sInstance.mFreestyleApi = RestClientV2.getApiService(FreeStyleAPI.class);
        }
        return sInstance;
    }
    
    /**
     * Builds a new cache object on every call, using the application context.
     */
    private OrmliteFreestyleInfoCache getCache() {
        return new OrmliteFreestyleInfoCache(ALCCoreApplication.getAppContext());
    }
    
    /**
     * true fetches the layout without the version check; false checks the version first.
     */
    public void requestFreestyleIfNeeded(boolean reloadFreestyle) {
        if (reloadFreestyle)
            requestFreestyle();
        else
            requestFreestyleIfNeeded();
    }
    
    public void requestFreestyleIfNeeded() {
        // Reads the cache with the same restaurant id and 0 that requestFreestyle saves under, so
        // both address one entry; the read happens before the request, so the callback compares
        // against the state at request time.
        final FreestyleInfo freestyleInfo = getCache().get(GlobalVariables.getInstance().getRestaurantId(), 0);
        
        mFreestyleApi.getFreestyleVersionRequest(
                GlobalVariables.getInstance().getRestaurantId(),
                "mobile",
                "T",
                MemberUtils.memberIdOrNull())
                .enqueue(
                        new CustomRetrofitCallback<FreestyleVersionResponse>() {
                            @Override
                            public void onSuccess(@NonNull FreestyleVersionResponse result) {
                                // For example, a cached version "3" against server "4" triggers a
                                // fetch; matching versions or a null result do not.
                                boolean requestFreestyle = result != null &&
                                        (freestyleInfo == null ||
                                                !freestyleInfo.getVersion().equals(result.getVersion()));
                                if (requestFreestyle)
                                    requestFreestyle();
                            }
                            
                            // Failure leaves the cached layout in place and notifies no one.
                            @Override
                            public void onFail(@NonNull PuttiException error) {
                            }
                        });
    }
    
    private void requestFreestyle() {
        mFreestyleApi.getFreestyleLayoutRequest(
                GlobalVariables.getInstance().getRestaurantId(),
                "mobile",
                MemberUtils.memberIdOrNull())
                .enqueue(
                        new CustomRetrofitCallback<FreestyleInfo>() {
                            @Override
                            public void onSuccess(@NonNull FreestyleInfo result) {
                                // The swiping flag picks the directory to clear: swiping clears
                                // DIR_FREESTYLE_M, otherwise DIR_FREESTYLE_G.
                                ImageLoader.getInstance().clearCacheFromSpecifiedDirectory(
                                        result.isSwiping() ? ImageLoader.DIR_FREESTYLE_M : ImageLoader.DIR_FREESTYLE_G);
                                // Saved before notifying, so a listener that reads the cache sees
                                // the new layout.
                                getCache().save(result, GlobalVariables.getInstance().getRestaurantId(), 0);
                                updateFreestyle(result);
                            }
                            
                            @Override
                            public void onFail(@NonNull PuttiException error) {
                            
                            }
                        });
    }
    
    private void updateFreestyle(FreestyleInfo freestyle) {
        // With no registered listener the update is dropped, but it stays in the cache.
        if (freestylable != null) {
            freestylable.onFreestyleUpdate(freestyle);
        }
    }
    
    /**
     * Only one listener is held; registering another replaces the previous one.
     */
    public void register(Freestylable activity) {
        freestylable = activity;
    }
    
    public void unregister(Freestylable activity) {
        // The identity check stops an old listener from removing a newer one that replaced it.
        if (activity == freestylable) {
            freestylable = null;
        }
    }
}
