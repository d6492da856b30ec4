/*
 * Session data carrying the user id, names and company list, filled by matching JSON keys to its
 * @Key fields.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class PFSession extends PFApiResponse {

    @Key
    public String userId;

    @Key
    public String firstName;

    @Key
    public String lastName;

    @Key
    public ArrayList<String> companyList;

    public PFSession() {

    }
}
