package com.soltator.checkout.enums;

/**
 * Shipping countries whose address forms differ, by their lowercase country code.
 */
public enum CountryCode {
    GERMANY("de"),
    GREAT_BRITAIN("gb"),
    HONG_KONG("hk"),
    NETHERLANDS("nl"),
    SWITZERLAND("ch");

    public final String code;

    CountryCode(String code) {
        this.code = code;
    }
}
