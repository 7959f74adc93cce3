/*
 * Pairs a student's homework summary with the list of per-question results, each held as a plain
 * bean field with a getter and setter and no checks.
 */
package com.ralridor.info;

import java.util.ArrayList;

public class HomeWorkDetailForStudentInfo {

    private HomeworkBackInfo homeworkBackInfo;//作业返回信息
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through this
     * object; unset, it is null rather than empty.
     */
    private ArrayList<QuestionInfo> questionResultList;//题目结果

    public HomeworkBackInfo getHomeworkBackInfo() {
        return homeworkBackInfo;
    }

    public void setHomeworkBackInfo(HomeworkBackInfo homeworkBackInfo) {
        this.homeworkBackInfo = homeworkBackInfo;
    }

    public ArrayList<QuestionInfo> getQuestionResultList() {
        return questionResultList;
    }

    public void setQuestionResultList(ArrayList<QuestionInfo> questionResultList) {
        this.questionResultList = questionResultList;
    }

}
