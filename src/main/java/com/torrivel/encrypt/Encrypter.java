/*
 * Encrypts text with DES in two passes, using a key pair returned by native methods. The caller's
 * flag chooses the debug or the release pair. Each pass runs DES/CBC/PKCS5 and Base64-encodes the
 * cipher bytes, and the second pass encrypts the encoded string from the first. A failure in
 * either pass yields null.
 */
package com.torrivel.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encrypter {

    static {
        // Runs when the class is first used; the native key getters below can be called only if
        // this load succeeds.
        System.loadLibrary("tgsdk");
    }

    public static String encrypt(String text, boolean isDebug) {
        String key1 = isDebug ? Encrypter.getDebugKey1() : Encrypter.getReleaseKey1();
        String ret1 = des(text, key1);
        // A failed first pass stops here instead of passing null to the second.
        if(ret1 == null) return null;
        String key2 = isDebug ? Encrypter.getDebugKey2() : Encrypter.getReleaseKey2();
        String ret2 = des(ret1, key2);
        return ret2;
    }

    /**
     * One IV is shared by every call, so the same text and key always give the same output.
     */
    private static byte[] iv = "12345678".getBytes();

    private static String des(String text, String key) {
        String resultText = null;
        try {
            IvParameterSpec skipSpec = new IvParameterSpec(iv);
            SecretKeySpec skipKey = new SecretKeySpec(key.getBytes("UTF-8"), "DES");
            Cipher ecipher;

            ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // PKCS5 padding rounds up to whole 8-byte blocks and adds a full block when the input
            // is already aligned: 5 bytes become 8, and 8 bytes become 16.
            ecipher.init(Cipher.ENCRYPT_MODE, skipKey, skipSpec);

            // Encode the string into bytes
            byte[] utf8 = text.getBytes();

            // Encrypt
            byte[] enc = ecipher.doFinal(utf8);

            // Encode bytes to base64 to get a string
            resultText = Base64.encodeBytes(enc);

        } catch (GeneralSecurityException e) {
            // Security failures, such as a key DES rejects, are only printed and leave resultText
            // null.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultText;
    }

    private static native String getReleaseKey1();
    private static native String getReleaseKey2();
    private static native String getDebugKey1();
    private static native String getDebugKey2();
}
