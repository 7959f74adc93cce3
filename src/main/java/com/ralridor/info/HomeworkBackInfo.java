package com.ralridor.info;

/**
 * Summary of a student's own homework. The fields are package-private, so other classes in
 * com.ralridor.info can read and write them without the setters. Unset numeric fields read as 0, so
 * 0 cannot be told apart from missing.
 */
public class HomeworkBackInfo {
    long homeworkId;//作业ID
    String homeworkName;//作业名称
    long indate;//发布日期
    int length;//总耗时
    int rightCount;//作业答对次数
    int errorCount;//作业答错次数
    int sort;//答案被选的序号

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public long getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(long homeworkId) {
        this.homeworkId = homeworkId;
    }

    public long getIndate() {
        return indate;
    }

    public void setIndate(long indate) {
        this.indate = indate;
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

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
