package com.alnetia.tf.billingv1;

/**
 * Values of the market's v1 billing protocol.
 */
public class Consts {
    public enum PurchaseState { PURCHASED, CANCELED, REFUNDED }

    /** In the order of their numbers in the market's RESPONSE_CODE. */
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        /** Unknown numbers count as RESULT_ERROR. */
        public static ResponseCode fromCode(int code) {
            ResponseCode[] all = values();
            // The code is the enum's ordinal: 2 gives RESULT_SERVICE_UNAVAILABLE, while -1 or 7
            // give RESULT_ERROR.
            return code >= 0 && code < all.length ? all[code] : RESULT_ERROR;
        }
    }
}
