/*
 * Exposes the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.academy.coupling;

public final class Manifest {
    public static final class permission {
		/**
		 * For push notification
		 */
		public static final String C2D_MESSAGE="com.academy.coupling.permission.C2D_MESSAGE";
    }
}
