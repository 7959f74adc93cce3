/*
 * Carries one entry of a homework ranking: log and homework ids, userUuid, headPath and realName,
 * the rank, time taken, and right, wrong and total question counts. All fields are plain bean
 * properties with no checks.
 */
package com.ralridor.info;

public class HomeworkRankItemInfo {
    private long stulogId;//日志ID
    private long homeworkId;//作业ID
    private String userUuid;//用户编号
    private String headPath;//用户头像
    private String realName;//用户名
    /**
     * Stored as given; nothing here derives it from rightCount or length, so a ranked list must
     * arrive with its ranks already set.
     */
    private int ranking;//答题名次
    private int length;//答题时间
    private int rightCount;//正确数量
    private int wrongCount;//错误次数
    /**
     * Independent of the right and wrong counts: 10 questions with 7 right and 3 wrong is one
     * consistent set, but the setters accept any values.
     */
    private int totalCount;//题目数量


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
