package com.belvinor.API.network;

import com.belrinix.membership.network.RestServiceGenerator;

public class RestClientMembership {

    /**
     * Creates interface to the target service API on the membership server (/v1/member/...),
     * the same server and Gson setup the membership module uses.
     * @param serviceClass - actually interface that holds all declared endpoints
     * @return implemented interface to get access to targeted service API endpoints
     */
    public static <S> S getApiService(Class<S> serviceClass) {
        return RestServiceGenerator.getApiService(serviceClass);
    }

}
