/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.a13702150550033610848;

public final class Manifest {
	public static final class permission {
	public static final java.lang.String C2D_MESSAGE="com.belvinor.a13702150550033610848.permission.C2D_MESSAGE";
}
}
