/*
 * Holds the parsed member list of one class group, with one DataBean per member giving uuid, name,
 * avatar, school and user type.
 */
package com.ralridor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson bean of discuss/getDiscussMembers: data is the list of the group's members.
 */
public class MemberInfo {
    private boolean success;
    private String msg;
    /**
     * Starts empty, so an absent data key reads as no members; only an explicit null makes it
     * null.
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
        private String userUuid;
        private String name;
        private String userHeaderAUrl;//头像
        private String schoolName;
        /**
         * 1 marks a student, so compare with it to tell students from the other members.
         */
        private int userType;//1 学生

        public String getUserUuid() {
            return userUuid;
        }

        public String getName() {
            return name;
        }

        public String getUserHeaderAUrl() {
            return userHeaderAUrl;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public int getUserType() {
            return userType;
        }
    }
}
