// Stand-in for the IM SDK's user profile service: keeps the fields it is given.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.EnumMap;
import java.util.Map;

public class UserService {

    private final Map<UserInfoFieldEnum, Object> userInfo = new EnumMap<>(UserInfoFieldEnum.class);

    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        userInfo.putAll(fields);
        return InvocationFuture.succeeded(null);
    }
}
