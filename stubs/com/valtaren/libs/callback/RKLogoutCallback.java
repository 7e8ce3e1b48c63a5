/* Stand-in for the maker's platform SDK: the answer to rkLogout. */
package com.valtaren.libs.callback;

public interface RKLogoutCallback {

    void onSuccess(String msg);

    void onFail(String failMsg);
}
