/*
 * Stand-in for a Play in-app billing purchase (see IabHelper); the stand-in never makes one.
 */
package com.np.epilepsydiagnosis.billing.util;

public class Purchase {

    private String sku;
    private String developerPayload;

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
