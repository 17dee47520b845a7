/*
 * Static getters returning the device's android.os.Build identification strings as they are, with
 * no caching or formatting, so callers read hardware and build identity through one class.
 */
package app.util;

import android.os.Build;

public class DeviceInfo {

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getBoard() {
        return Build.BOARD;
    }
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }


}
