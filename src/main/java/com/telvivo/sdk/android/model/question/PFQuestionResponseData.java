/*
 * Payload holding the questions list mapped from the JSON key named questions.
 */
package com.telvivo.sdk.android.model.question;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class PFQuestionResponseData {
    @Key
    public ArrayList<PFQuestion> questions;
}
