/*
 * Holds string key constants, each with a value equal to its name.
 */
package com.cynorel.asadorgordo.helper;

public class TinyDbKeys {
    public static final String LAST_PUSH_NOTIF = "LAST_PUSH_NOTIF";

}
