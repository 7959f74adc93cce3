/*
 * Holds the parsed reply of discuss/getDiscussInfo: the success flag, its message, and one class
 * group's details in DataBean.
 */
package com.ralridor.bean;

/**
 * Gson bean of discuss/getDiscussInfo: data is one class group.
 */
public class ClusteredInfo {
    private boolean success;
    private String msg;
    /**
     * This stays null when the reply carries no data, so check isSuccess or null before reading
     * it.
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
        /**
         * uuid and teamId name the same group twice, once by its class-group number and once by
         * its IM team number.
         */
        private String uuid;//班群编号
        private String teamId;//云信群号
        private String name;
        private String headerUrl;//群头像
        private String textbookName;
        private String gradeName;
        private int totalCount;//人数
        /**
         * The value is in milliseconds, so it can go straight into a Date or a millisecond
         * formatter.
         */
        private long createTime;//创建时间 (ms)
        private int allowJoin;//1 允许加入

        public String getUuid() {
            return uuid;
        }

        public String getTeamId() {
            return teamId;
        }

        public String getName() {
            return name;
        }

        public String getHeaderUrl() {
            return headerUrl;
        }

        public String getTextbookName() {
            return textbookName;
        }

        public String getGradeName() {
            return gradeName;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getAllowJoin() {
            return allowJoin;
        }
    }
}
