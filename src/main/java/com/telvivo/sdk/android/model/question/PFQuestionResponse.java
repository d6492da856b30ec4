/*
 * Response envelope for a question list, with a factory that builds one locally from questions
 * already in hand.
 */
package com.telvivo.sdk.android.model.question;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

import java.util.ArrayList;

public class PFQuestionResponse extends PFApiResponse {
    @Key
    public PFQuestionResponseData data;

    /**
     * The list is not copied, so the response shares the caller's ArrayList reference.
     */
    public static PFQuestionResponse responseWithQuestions(ArrayList<PFQuestion> questions) {
        PFQuestionResponseData data = new PFQuestionResponseData();
        data.questions = questions;

        PFQuestionResponse response = new PFQuestionResponse();
        response.data = data;
        return response;
    }
}
