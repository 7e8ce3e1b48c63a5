/* Stand-in for the maker's platform SDK: the answer to rkInit. */
package com.valtaren.libs.callback;

public interface RKLibInitCallback {

    void onInitSuccess();

    void onInitFailed(String msg);
}
