/* Stand-in for the maker's platform SDK: the answer to rkLogin. */
package com.valtaren.libs.callback;

import com.valtaren.libs.entity.RKUser;

public interface RKLoginCallback {

    void onSuccess(RKUser user);

    void onFail(String failMsg);

    void onCancel();
}
