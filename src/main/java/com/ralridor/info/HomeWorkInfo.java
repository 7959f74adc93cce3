/*
 * Describes one assigned homework: its id, name, aim, class, submitted and total head counts,
 * number of questions and a date held as a long. Each field is a mutable bean property with no
 * validation.
 */
package com.ralridor.info;

public class HomeWorkInfo {
    /**
     * Unset numeric fields read as 0, so a 0 id cannot be told apart from one never set.
     */
    private long homeWorkId;//作业ID
    private String workName;//作业名称
    private String want;//考察目标
    private String classGroup;//班级
    /**
     * submitHuman and totalHuman are set separately, and nothing keeps submitHuman at or below
     * totalHuman.
     */
    private int submitHuman;//提交人数
    private int totalHuman;//总人数
    private int questionCount;//题目数量
    private long indate;//题目日期


    public long getHomeWorkId() {
        return homeWorkId;
    }

    public void setHomeWorkId(long homeWorkId) {
        this.homeWorkId = homeWorkId;
    }

    public String getWorkName() {
        return workName;
    }

    public void setWorkName(String workName) {
        this.workName = workName;
    }

    public String getWant() {
        return want;
    }

    public void setWant(String want) {
        this.want = want;
    }

    public String getClassGroup() {
        return classGroup;
    }

    public void setClassGroup(String classGroup) {
        this.classGroup = classGroup;
    }

    public int getSubmitHuman() {
        return submitHuman;
    }

    public void setSubmitHuman(int submitHuman) {
        this.submitHuman = submitHuman;
    }

    public int getTotalHuman() {
        return totalHuman;
    }

    public void setTotalHuman(int totalHuman) {
        this.totalHuman = totalHuman;
    }

    public long getIndate() {
        return indate;
    }

    public void setIndate(long indate) {
        this.indate = indate;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }
}
