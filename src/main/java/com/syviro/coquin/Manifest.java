/*
 * Exposes the package's custom C2D_MESSAGE permission name as a constant.
 */
package com.syviro.coquin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.syviro.coquin.permission.C2D_MESSAGE";
    }
}
