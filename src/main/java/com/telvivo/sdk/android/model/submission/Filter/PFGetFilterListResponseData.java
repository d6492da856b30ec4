package com.telvivo.sdk.android.model.submission.Filter;

import com.google.api.client.util.Key;

import java.util.ArrayList;

/**
 * The model class of response data from the server for `Get Filter List` function.
 *
 * Result
 * {
 *   "status": "success",
 *   "data": {
 *     "filters": [
 *       {
 *         "id": 3,
 *         "userId": 1,
 *         "optionName": "ljlk",
 *         "optionsJson": "{\"answerOperator\":\"And\",\"completeness\":\"Any\",\"end\":\"11/1/2016 12:00 AM\",\"form\":\"1805\",\"formName\":\"\",\"order\":\"Latest First\",\"reference\":\"\",\"start\":\"8/1/2016 12:00 AM\",\"title\":\"\",\"user\":\"\",\"isFromInbox\":false,\"answers\":[{\"questionId\":\"\",\"matchOperator\":\"\",\"value\":\"\",\"values\":[\"\"]}]}"
 *       },
 *     ]
 *   }
 * }
 */
public class PFGetFilterListResponseData {
    /**
     * Each optionsJson arrives as an escaped string. It is parsed only when
     * PFFilter.getFilterOption is first called.
     */
    @Key
    public ArrayList<PFFilter> filters;

}
