/*
 * Implements the service on top of the Retrofit interface. Each method builds a Call from its
 * arguments, enqueues it, and passes the outcome to the caller's Callback, mapping onSuccess to
 * onSuccess and onFail to onFailure. Both methods return at once, and results arrive later through
 * the callback.
 */
package com.belvinor.API.network.ecommerce;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.ecommerce.response.EcommerceProductInfo;
import com.belvinor.API.network.ecommerce.response.EcommerceProductListInfo;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitEcommerceService
    implements EcommerceService
{
    /**
     * Obtained once when the service instance is created, then reused for every request that
     * instance makes.
     */
    private EcommerceAPI mEcommerceAPI = RestClientV2.getApiService(EcommerceAPI.class);

    @Override
    public void getEcommerceRequest(String category_path, String rest_id, int pg, String refine_json, String search, int no, final Callback<EcommerceProductListInfo> responseCallback)
    {
        // Arguments are passed through in the same order, so pg becomes the "pg" query and no
        // becomes the "no" query.
        Call<EcommerceProductListInfo> call = this.mEcommerceAPI.getEcommerceRequest(category_path, rest_id, pg, refine_json, search, no);
        // The Call is not stored anywhere, so a request started here cannot be cancelled from this
        // class.
        call.enqueue(new CustomRetrofitCallback<EcommerceProductListInfo>()
        {
            @Override
            public void onSuccess(@NonNull EcommerceProductListInfo ecommerceProductListInfo)
            {
                responseCallback.onSuccess(ecommerceProductListInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException e)
            {
                responseCallback.onFailure(e);
            }
        });
    }

    @Override
    public void getEcommerceItemDetailsRequest(String category_path, String rest_id, String pid, int no, final Callback<EcommerceProductInfo> responseCallback)
    {
        // Works the same way as the list request, but fetches one product identified by pid.
        Call<EcommerceProductInfo> call = this.mEcommerceAPI.getEcommerceItemDetailsRequest(category_path, rest_id, pid, no);
        call.enqueue(new CustomRetrofitCallback<EcommerceProductInfo>()
        {
            @Override
            public void onSuccess(@NonNull EcommerceProductInfo ecommerceProductInfo)
            {
                responseCallback.onSuccess(ecommerceProductInfo);
            }

            @Override
            public void onFail(@NonNull PuttiException e)
            {
                responseCallback.onFailure(e);
            }
        });
    }
}
