/*
 * Payload of the choice-options response, holding the answers list mapped from the JSON key named
 * answers.
 */
package com.telvivo.sdk.android.model.question;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.submission.Filter.PFQuestionChoiceOption;

import java.util.ArrayList;

public class GetQuestionChoiceOptionsResponseData {
    @Key
    public ArrayList<PFQuestionChoiceOption> answers;
}
