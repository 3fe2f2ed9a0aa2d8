// Stand-in for com.igexin.sdk.GetuiPushException (Getui push SDK, not on Maven Central).
package com.igexin.sdk;

public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
