// Stand-in for Google Play services' Api (com.google.android.gms:play-services-base), which Maven
// Central does not serve at a usable version.
package com.google.android.gms.common.api;

/**
 * Token for an API that a {@link GoogleApiClient} is built with.
 */
public final class Api {
}
