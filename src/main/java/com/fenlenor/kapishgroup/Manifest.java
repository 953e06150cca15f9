/*
 * Holds one permission name constant, the app-scoped C2D_MESSAGE permission string.
 */
package com.fenlenor.kapishgroup;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.fenlenor.kapishgroup.permission.C2D_MESSAGE";
    }
}
