/* Stand-in for Google Play billing's IabException: a failed billing call. */
package com.android.vending.billing.util;

public class IabException extends Exception {

    public IabException(IabResult result) {
        super(result.toString());
    }
}
