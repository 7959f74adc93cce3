/*
 * Summarises one homework's outcome: its identity, aim and knowledge points, class, assigned and
 * submitted head counts, total right and wrong answer counts, time taken, question count and a
 * date. Like the other info classes, it is a mutable bean with a getter and setter for each field
 * and no validation, so any relation between the counts must be kept by whoever fills it.
 */
package com.ralridor.info;

public  class HomeWorkResult {
    /**
     * The id accessors use the same capital-W spelling as HomeWorkInfo, while HomeworkBackInfo
     * uses homeworkId, so code that maps between them by name must match each spelling.
     */
    private long homeWorkId;//作业id
    private String workName;//作业名称
    private String want;//考察目标
    private String knowledge;//考察知识点
    /**
     * totalHuman and submitHuman are independent ints that default to 0, and nothing here keeps
     * submitHuman at or below totalHuman.
     */
    private int totalHuman;//总布置人数
    private int submitHuman;//提交人数
    private String classGroup;//班级名称
    private int totalRigthCount;//正确次数
    private int totalErrorCount;//错误次数
    private int totalLength;//用时
    private int questionCount;//题目数量
    /**
     * Held as a long and returned unchanged; 0 means either never set or a stored zero.
     */
    private long indate;//提交日期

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

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public int getTotalHuman() {
        return totalHuman;
    }

    public void setTotalHuman(int totalHuman) {
        this.totalHuman = totalHuman;
    }

    public int getSubmitHuman() {
        return submitHuman;
    }

    public void setSubmitHuman(int submitHuman) {
        this.submitHuman = submitHuman;
    }

    public String getClassGroup() {
        return classGroup;
    }

    public void setClassGroup(String classGroup) {
        this.classGroup = classGroup;
    }

    public int getTotalRigthCount() {
        return totalRigthCount;
    }

    public void setTotalRigthCount(int totalRigthCount) {
        this.totalRigthCount = totalRigthCount;
    }

    public int getTotalErrorCount() {
        return totalErrorCount;
    }

    public void setTotalErrorCount(int totalErrorCount) {
        this.totalErrorCount = totalErrorCount;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public long getIndate() {
        return indate;
    }

    public void setIndate(long indate) {
        this.indate = indate;
    }
}
