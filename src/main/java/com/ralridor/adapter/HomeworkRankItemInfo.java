/*
 * Holds one homework ranking entry as plain fields. Each field is read and written through a
 * getter and setter that store and return the value with no checks and no derived results.
 */
package com.ralridor.adapter;

/**
 * Shares its simple name with the class in com.ralridor.info. Code in this package that writes
 * HomeworkRankItemInfo unqualified gets this one unless it imports the other by name.
 */
public class HomeworkRankItemInfo {
    /**
     * Ids are long while the counts are int. Numeric fields stay 0 and the strings stay null until
     * set.
     */
    private long stulogId;   //练习logid
    private long homeworkId; //练习id
    private String userUuid;
    private String headPath; //头像
    private String realName; //姓名
    private int ranking;   //排名
    private int length; //用时
    private int rightCount; //正确数
    private int wrongCount; //错误数
    /**
     * No rule ties rightCount and wrongCount to totalCount; each is set on its own, so callers
     * must keep them consistent.
     */
    private int totalCount; //题目总数

    public long getStulogId() {
        return stulogId;
    }

    public void setStulogId(long stulogId) {
        this.stulogId = stulogId;
    }

    public long getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(long homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
