/*
 * Holds the parsed reply of the friend list, with one DataBean per friend.
 */
package com.ralridor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson bean of friend/listMyFriends: data is the list of friends.
 */
public class Friends {
    private boolean success;
    private String msg;
    /**
     * Starts empty, so a reply with no data key gives an empty list rather than null; an explicit
     * null still replaces it.
     */
    private List<DataBean> data = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String name;
        private String userHeaderAUrl;//头像
        /**
         * Compare with 1 to tell students apart from other users.
         */
        private int userType;//1 学生
        private String schoolName;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getUserHeaderAUrl() {
            return userHeaderAUrl;
        }

        public int getUserType() {
            return userType;
        }

        public String getSchoolName() {
            return schoolName;
        }
    }
}
