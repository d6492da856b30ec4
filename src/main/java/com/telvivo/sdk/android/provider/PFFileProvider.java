/*
 * Empty subclass of the support library FileProvider that adds no behaviour.
 */
package com.telvivo.sdk.android.provider;

import android.support.v4.content.FileProvider;

public class PFFileProvider extends FileProvider {

}
