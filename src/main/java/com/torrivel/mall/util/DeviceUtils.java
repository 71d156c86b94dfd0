/*
 * Reads several device identifiers from Android system services and build properties, then
 * combines them by hashing their concatenation with MD5 into an uppercase hex string. A getter
 * that returns null adds the text "null" to that concatenation.
 */
package com.torrivel.mall.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceUtils {

    /**
     * 获得手机的IMEI
     *
     * @param ctx
     * @return
     */
    static public final String getIMEI(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 获取手机的简短ID
     */
    public static final String getDeviceIdShort() {
        // The parenthesised terms are int additions, so "35" is followed by one number. That
        // number is the sum of 13 lengths, each taken mod 10, so it ranges from 0 to 117. A sum of
        // 42 gives "3542".
        String devIdShort = "35";
        devIdShort +=
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) +
                        (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                        (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                        (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                        (Build.USER.length() % 10);

        return devIdShort;
    }

    /**
     * 获得android的ID
     *
     * @param ctx
     * @return
     */
    static public final String getAndroidID(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获得WIFI MAC地址
     *
     * @param ctx
     * @return
     */
    public static String getMacAddress(Context ctx) {
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    /**
     * 获得BlueTooth MAC地址
     *
     * @return
     */
    public static String getBluetoothMacAddress() {
        // Returns null when there is no Bluetooth adapter or when reading the address throws.
        String mac = null;
        try {
            BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
            if (bta == null) {
                return mac;
            } else {
                mac = bta.getAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 获得设备硬件标识
     *
     * @param ctx
     * @return 设备硬件标识
     */
    static public String getUniqueID(Context ctx) {

        final String longId = getIMEI(ctx) + getDeviceIdShort() + getAndroidID(ctx) + getMacAddress(ctx) + getBluetoothMacAddress();

        MessageDigest messageDigest;
        String uniqueId = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(longId.getBytes(), 0, longId.length());
            byte bytes[] = messageDigest.digest();
            uniqueId = "";
            for (int i = 0; i < bytes.length; i++) {
                // Masking to 0–255 and padding values below 0x10 gives two hex digits per byte.
                // The 16-byte MD5 digest therefore becomes 32 characters.
                int v = bytes[i] & 0xFF;
                if (v < 0x10) uniqueId += "0";
                uniqueId += Integer.toHexString(v);
            }

            uniqueId = uniqueId.toUpperCase(Locale.CHINA);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the method returns null.
            e.printStackTrace();
        }

        return uniqueId;
    }
}
