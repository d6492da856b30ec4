/*
 * Runs the three stamp-card requests by turning each one into a Retrofit Call from StampAPI and
 * enqueuing it, so every method returns at once and the result arrives later. Each anonymous
 * CustomRetrofitCallback forwards a parsed body to the caller's onSuccess and a PuttiException to
 * its onFailure. The class keeps no state beyond the API proxy made in the constructor.
 */
package com.belvinor.API.network.stamps;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.API.network.stamps.response.BranchesResponse;
import com.belvinor.API.network.stamps.response.StampsInfo;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitStampService implements StampService {
  /**
   * Retrofit proxy for the stamp endpoints, built once per service instance and shared by all
   * three methods.
   */
  private StampAPI mStampAPI;

  public RetrofitStampService() {
    mStampAPI = RestClientV2.getApiService(StampAPI.class);
  }


  @Override
  public void getBranchesRequest(String restID, int index,
                                 final Callback<BranchesResponse> responseCallback) {
    // A fresh Call is made for each request, since a Retrofit Call can be enqueued only once.
    Call<BranchesResponse> call = mStampAPI.getBranchesRequest(restID, index);
    call.enqueue(new CustomRetrofitCallback<BranchesResponse>() {
      @Override
      public void onSuccess(@NonNull BranchesResponse branchesResponse) {
        responseCallback.onSuccess(branchesResponse);
      }

      // The name changes here: CustomRetrofitCallback reports failures through onFail, the shared
      // Callback through onFailure.
      @Override
      public void onFail(@NonNull PuttiException exception) {
        responseCallback.onFailure(exception);
      }
    });
  }

  @Override
  public void getStampsRequest(String restID, String branchID, String deviceID, int index,
                               final Callback<StampsInfo> responseCallback) {
    Call<StampsInfo> call = mStampAPI.getStampsRequest(restID, branchID, deviceID, index);
    call.enqueue(new CustomRetrofitCallback<StampsInfo>() {
      @Override
      public void onSuccess(@NonNull StampsInfo stampsInfo) {
        responseCallback.onSuccess(stampsInfo);
      }

      @Override
      public void onFail(@NonNull PuttiException exception) {
        responseCallback.onFailure(exception);
      }
    });
  }

  @Override
  public void redeemStampRequest(String passCode, String restID, String branchID, String cardID,
                                 String deviceID, int index,
                                 final Callback<StampsInfo> responseCallback) {
    // Arguments pass in the order StampAPI declares them, becoming the pcode, rid, bid, cid, udid
    // and no query parameters.
    Call<StampsInfo> call = mStampAPI.redeemStampRequest(passCode, restID, branchID, cardID,
        deviceID, index);
    call.enqueue(new CustomRetrofitCallback<StampsInfo>() {
      @Override
      public void onSuccess(@NonNull StampsInfo stampsInfo) {
        responseCallback.onSuccess(stampsInfo);
      }

      @Override
      public void onFail(@NonNull PuttiException exception) {
        responseCallback.onFailure(exception);
      }
    });
  }
}
