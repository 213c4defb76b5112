/*
 * Holds one permission name as a compile-time string constant for other code to reference.
 */
package com.garrilor.Eng2TelDict;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garrilor.Eng2TelDict.permission.C2D_MESSAGE";
    }
}
