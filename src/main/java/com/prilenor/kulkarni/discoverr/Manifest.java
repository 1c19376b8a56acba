/*
 * Exposes a permission name string as a constant in a nested class.
 */
package com.prilenor.kulkarni.discoverr;

public final class Manifest {
    public static final class permission {
        /**
         * Compile-time constant, so callers embed this literal value directly.
         */
        public static final String C2D_MESSAGE="com.prilenor.sample.discoverr.permission.C2D_MESSAGE";
    }
}
