/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.dalsavia.games.mobiusunityjavawrapper;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalsavia.games.mobiusunityjavawrapper.permission.C2D_MESSAGE";
    }
}
