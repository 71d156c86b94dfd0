package com.torrivel.encrypt;

/**
 * Base64 text of the cipher bytes that Encrypter sends.
 */
public class Base64 {

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
