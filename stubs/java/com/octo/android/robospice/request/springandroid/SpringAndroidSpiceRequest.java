// Stand-in for robospice-spring-android's SpringAndroidSpiceRequest, which Maven Central does not
// serve at a usable version. The SpiceRequest base comes from the robospice jar on the class path.
package com.octo.android.robospice.request.springandroid;

import com.octo.android.robospice.request.SpiceRequest;

import org.springframework.web.client.RestTemplate;

/**
 * SpiceRequest that does its network work with a Spring RestTemplate.
 */
public abstract class SpringAndroidSpiceRequest<RESULT> extends SpiceRequest<RESULT> {

    private RestTemplate restTemplate;

    public SpringAndroidSpiceRequest(Class<RESULT> clazz) {
        super(clazz);
    }

    /** The RestTemplate for this request, made on first use. */
    public RestTemplate getRestTemplate() {
        if (restTemplate == null) {
            restTemplate = new RestTemplate();
        }
        return restTemplate;
    }
}
