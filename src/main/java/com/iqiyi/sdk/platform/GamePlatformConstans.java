/*
 * Holds a mutable default Country, null until assigned; China is its only value.
 */
package com.iqiyi.sdk.platform;

public class GamePlatformConstans {
    public static Country defaultCountry;

    public enum Country {
        China
    }
}
