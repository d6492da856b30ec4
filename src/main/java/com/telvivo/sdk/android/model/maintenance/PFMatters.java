/*
 * Pairs a numeric id with a name, parsed from JSON and exposed to Gson.
 */
package com.telvivo.sdk.android.model.maintenance;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;

public class PFMatters {

    @Key
    @Expose
    public int id;

    @Key
    @Expose
    public String name;
}
