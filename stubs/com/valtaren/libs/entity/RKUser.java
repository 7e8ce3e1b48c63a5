/* Stand-in for the maker's platform SDK: the signed-in user. */
package com.valtaren.libs.entity;

public class RKUser {

    private final String mUid;
    private final String mUserName;
    private final String mToken;

    public RKUser(String uid, String userName, String token) {
        mUid = uid;
        mUserName = userName;
        mToken = token;
    }

    public String getUid() {
        return mUid;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getToken() {
        return mToken;
    }
}
