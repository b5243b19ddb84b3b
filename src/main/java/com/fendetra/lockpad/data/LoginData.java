/*
 * Static fields shared process-wide: masterKey and a pinActive flag defaulting to false.
 */
package com.fendetra.lockpad.data;

public class LoginData {
    public static String masterKey;
    public static boolean pinActive = false;
}
