/*
 * Holds the parsed reply that lists the teacher's own class groups, each reduced to team id, name,
 * avatar, grade and head count.
 */
package com.ralridor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson bean of discuss/listQcDiscussionGroupsByCreateUuid: data is the list of my class groups.
 */
public class ClusteredList {
    private boolean success;
    private String msg;
    /**
     * Starts empty, and Gson builds the object through its no-argument constructor, so a reply
     * without a data key leaves an empty list; a data key set to null still replaces it with null.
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
        private String teamId;//云信群号
        private String name;
        private String headerUrl;//群头像
        private String gradeName;
        private int totalCount;//人数

        public String getTeamId() {
            return teamId;
        }

        public String getName() {
            return name;
        }

        public String getHeaderUrl() {
            return headerUrl;
        }

        public String getGradeName() {
            return gradeName;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
