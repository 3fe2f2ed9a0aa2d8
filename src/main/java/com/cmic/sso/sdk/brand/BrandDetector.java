/*
 * Turns the device's Build.BRAND string into a small integer code: detectBrand matches the name
 * case-insensitively to a Brand, and toBrandCode maps that Brand to 0, 1 or -1.
 */
package com.cmic.sso.sdk.brand;

import android.annotation.SuppressLint;
import android.os.Build;

@SuppressLint("NewApi")
public class BrandDetector {

    static int getBrandCode() {
        return toBrandCode(detectBrand());
    }

    /**
     * Convert the brand to brand code
     *
     * @param brand Brand
     * @return code of the brand: 0 for Huawei, 1 for Samsung, -1 otherwise
     */
    private static int toBrandCode(Brand brand) {
        switch (brand) {
            case HUAWEI:
                return 0;
            case SAMSUNG:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Detect the brand of the device(phone) that we are on.
     *
     * @return the detected Brand
     */
    private static Brand detectBrand() {
        String brandName = Build.BRAND;
        // Matching ignores case, so a BRAND of "SAMSUNG" or "samsung" both yield SAMSUNG.
        if (brandName.equalsIgnoreCase("samsung")) {
            return Brand.SAMSUNG;
        } else if (brandName.equalsIgnoreCase("Huawei")) {
            return Brand.HUAWEI;
        }
        // Any other brand name falls through to UNKNOWN, which toBrandCode maps to -1.
        return Brand.UNKNOWN;
    }

    /**
     * Phone brands told apart by this class.
     */
    public enum Brand {
        /**
         * The codes come from the switch in toBrandCode, not from the order of these constants.
         */
        UNKNOWN, SAMSUNG, HUAWEI
    }

}
