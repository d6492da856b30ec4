/*
 * A SpiceManager bound to Jackson2GoogleHttpClientSpiceService whose performRequest runs each
 * MCRequest under that request's own cache key.
 */
package com.telvivo.sdk.android.data;

import com.belrinix.network.MCRequest;
import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

public class PFSpiceManager extends SpiceManager {
        public PFSpiceManager() {
            super(Jackson2GoogleHttpClientSpiceService.class);
        }

        public <T> void performRequest(MCRequest<T> aRequest, RequestListener<T> requestListener)
        {
            // A null retry policy makes a failed request fail once, with no retry.
            aRequest.setRetryPolicy(null);
            this.execute(aRequest, aRequest.createCacheKey(), -1L, requestListener);
        }
    }
