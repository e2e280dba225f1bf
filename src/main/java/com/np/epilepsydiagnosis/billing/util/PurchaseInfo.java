/*
 * Wraps an IabHelper to buy one in-app item and to save a paid flag once the purchase is
 * confirmed. Building the instance starts billing setup, and only a successful setup queries the
 * inventory. If that query finds a purchase of Utils.ITEM_PURCHASE_SKU, IS_PAID is saved as true.
 * buyNow starts a purchase whose outcome arrives through onResult. The purchase listener then
 * saves the same flag. onDestroy disposes the helper, and later callbacks check for that.
 */
package com.np.epilepsydiagnosis.billing.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.np.epilepsydiagnosis.utils.SavePreferenceAndData;
import com.np.epilepsydiagnosis.utils.Utils;

public class PurchaseInfo {
    private  IabHelper mHelper;
    /**
     * One shared instance; the first Activity passed to getInstance stays bound to it, and later
     * calls ignore their argument.
     */
    private static PurchaseInfo purchaseInfo = null;
    private Activity activity;

    /**
     * This Method is used to get Instance for Billing Operations
     * @param activity
     * @return
     */
    public static  PurchaseInfo getInstance(Activity activity)
    {
        if(purchaseInfo==null)
        {
            purchaseInfo=new PurchaseInfo(activity);
        }
        return purchaseInfo;
    }

    /**
     * This is constructor responsible for Billing and Initialize all the billing operations
     * @param activity
     */
    private PurchaseInfo(Activity activity)
    {
        this.activity=activity;
        mHelper = new IabHelper(activity,Utils.base64EncodedPublicKey);
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result)
                {
                    if (!result.isSuccess())
                    {
                        Log.d("InApp","In-app Billing setup failed: " +
                                result);
                    } else {
                        Log.d("InApp","In-app Billing is set up OK");
                        // The inventory is queried only after setup reports success; on failure
                        // the result is only logged and IS_PAID is left unchanged.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });
    }
    /**
     * A failed purchase returns without touching IS_PAID, and a successful purchase of any other
     * SKU is ignored as well.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new
            IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase)
            {
                if (result.isFailure())
                {
                    return;
                } else if (purchase.getSku().equals(Utils.ITEM_PURCHASE_SKU)) {
                    SavePreferenceAndData.getInstance(activity).saveBooleanData(Utils.IS_PAID, true);
                }
            }
        };
    public void buyNow(String SKU) {


        if (mHelper != null)
        {
            // flagEndAsync is called before a new purchase so the helper does not treat an earlier
            // asynchronous step as still running.
            if (mHelper != null) mHelper.flagEndAsync();
        }

        // The hosting activity must pass request code 10001 through onResult so the helper can
        // match the result to this purchase.
        mHelper.launchPurchaseFlow(activity, SKU, 10001, mPurchaseFinishedListener, "mypurchasetoken");
    }
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new
            IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result,
                                                     Inventory inventory) {
                    // After onDestroy has nulled the helper, a late inventory callback returns
                    // here.
                    if (mHelper == null) return;
                    if (result.isFailure())
                    {
                         return;
                    }
                    else
                    {
                        Purchase infiniteGasPurchase = inventory.getPurchase(Utils.ITEM_PURCHASE_SKU);
                        // A null purchase means the item is not owned, and IS_PAID keeps its
                        // stored value; this path can set the flag to true but never to false.
                        boolean verificationResult = infiniteGasPurchase != null && verifyDeveloperPayload(infiniteGasPurchase);
                        if (verificationResult == true)
                        {
                            SavePreferenceAndData.getInstance(activity).saveBooleanData(Utils.IS_PAID, true);

                        }
                    }
                }
            };

    public void onDestroy()
    {

        Toast.makeText(activity, "Distroey",
                Toast.LENGTH_SHORT).show();

        // The helper is disposed and then nulled, which the null check in the inventory listener
        // relies on.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }



    public void onResult(int requestCode, int resultCode, Intent data)
    {

        mHelper.handleActivityResult(requestCode, resultCode, data);

    }

    boolean verifyDeveloperPayload(Purchase p)
    {

        p.getDeveloperPayload();
        // Returns true for any purchase, so at the check above only whether a purchase exists
        // decides the result.
        return true;
    }
}
