/*
 * Link list contract with no Retrofit types; the result comes back through the Callback instead of
 * a return value.
 */
package com.belvinor.API.network.links;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.links.response.LinkListResponse;

public interface LinkService {

    void getLinkListRequest(String restID,
                            int index,
                            Callback<LinkListResponse> responseCallback);
}
