/*
 * Holds the parsed public profile of one user: name, avatar, breakthrough text and the pk win and
 * total counts.
 */
package com.ralridor.bean;

/**
 * Gson bean of user/getPublicInfoByUuid: data is one user's public profile.
 */
public class RankUserInfo {
    private boolean success;
    private String msg;
    /**
     * This is null when the reply has no data, so read isSuccess first.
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
        private String userHeaderAUrl;//头像
        private String nowBreakthroughStr;//闯关
        private int pkWinCount;//pk 胜场
        /**
         * A win rate is pkWinCount / pkTotalCount, so 3 wins out of 4 gives 75%; a user with no
         * games has a total of 0, which must be checked before dividing.
         */
        private int pkTotalCount;//pk 总场数

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getUserHeaderAUrl() {
            return userHeaderAUrl;
        }

        public String getNowBreakthroughStr() {
            return nowBreakthroughStr;
        }

        public int getPkWinCount() {
            return pkWinCount;
        }

        public int getPkTotalCount() {
            return pkTotalCount;
        }
    }
}
