package com.ralridor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson bean of friend/listMyFriendsUuidAndJoinTeamIds: data is a list of uuids.
 */
public class ListAccount {
    private boolean success;
    private String msg;
    private List<String> data = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getData() {
        return data;
    }
}
