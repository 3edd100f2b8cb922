/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.cynorel.asadorgordo;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.cynorel.asadorgordo.permission.C2D_MESSAGE";
    }
}
