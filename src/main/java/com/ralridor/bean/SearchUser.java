/*
 * Holds the parsed result of looking up one user by phone number: uuid, name, phone, avatar and
 * school.
 */
package com.ralridor.bean;

/**
 * Gson bean of user/getPublicInfo: data is the one user found by phone.
 */
public class SearchUser {
    private boolean success;
    private String msg;
    /**
     * This is null when the reply carries no data, so check it before reading the fields.
     */
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uuid;
        private String name;
        private String phone;
        private String userHeaderAUrl;//头像
        private String schoolName;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserHeaderAUrl() {
            return userHeaderAUrl;
        }

        public String getSchoolName() {
            return schoolName;
        }
    }
}
