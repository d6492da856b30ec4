/*
 * Filter list response: the shared status plus a data payload mapped by @Key.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.submission.Filter.PFGetFilterListResponseData;

public class GetFilterListResponse extends PFApiResponse {

  @Key public PFGetFilterListResponseData data;

}
