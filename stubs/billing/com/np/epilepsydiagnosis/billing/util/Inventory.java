/*
 * Stand-in for the Play in-app billing inventory (see IabHelper): it holds no purchase.
 */
package com.np.epilepsydiagnosis.billing.util;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }
}
