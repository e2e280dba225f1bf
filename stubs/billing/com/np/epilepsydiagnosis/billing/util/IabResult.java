/*
 * Stand-in for the Play in-app billing result (see IabHelper): a success flag and a message.
 */
package com.np.epilepsydiagnosis.billing.util;

public class IabResult {

    private final boolean success;
    private final String message;

    public IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
