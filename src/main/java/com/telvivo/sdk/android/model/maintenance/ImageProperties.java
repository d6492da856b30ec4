/*
 * Holds the max_height and max_width limits parsed from JSON.
 */
package com.telvivo.sdk.android.model.maintenance;

import com.google.api.client.util.Key;

public class ImageProperties {

    @Key
    public int max_height;

    @Key
    public int max_width;

}
