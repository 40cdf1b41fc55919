/*
 * Declares one string constant naming a custom app permission.
 */
package com.dorlebex.sdb;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dorlebex.sdb.permission.JPUSH_MESSAGE";
    }
}
