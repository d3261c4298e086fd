/*
 * Wraps Android's Base64 with fixed flags: encode gives a single line with no breaks (NO_WRAP),
 * and both decode overloads read the standard alphabet (DEFAULT).
 */
package com.galdarix.android.common.util;

import android.util.Base64;

/**
 * Standard Base64 of bytes and text.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
