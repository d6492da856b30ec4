/*
 * Asynchronous contract for branch, stamp-card and stamp-redemption requests; each method reports
 * its outcome only through the Callback it is given, not through a return value.
 */
package com.belvinor.API.network.stamps;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.stamps.response.BranchesResponse;
import com.belvinor.API.network.stamps.response.StampsInfo;

public interface StampService {

  void getBranchesRequest(String restID, int index, Callback<BranchesResponse> responseCallback);

  void getStampsRequest(String restID, String branchID, String deviceID, int index,
                        Callback<StampsInfo> responseCallback);

  /**
   * Redemption answers with the same StampsInfo type as a card lookup.
   */
  void redeemStampRequest(String passCode, String restID, String branchID, String cardID, String deviceID,
                          int index, Callback<StampsInfo> responseCallback);
}
