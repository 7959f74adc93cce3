// Stand-in for the IM SDK's sign-in service: signs in any non-empty account with a non-empty token.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {

    /** The code onFailed gets for an empty account or token. */
    public static final int CODE_BAD_ACCOUNT_OR_TOKEN = 302;

    private LoginInfo signedIn;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return InvocationFuture.failed(CODE_BAD_ACCOUNT_OR_TOKEN);
        }
        signedIn = info;
        return InvocationFuture.succeeded(info);
    }

    public void logout() {
        signedIn = null;
    }
}
