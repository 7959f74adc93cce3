/*
 * Holds one question: its scalar fields, its full option list, a separate list of correct options
 * and the student's submitted answer, all kept through plain getters and setters with nothing
 * derived from anything else.
 */
package com.ralridor.info;

import java.util.ArrayList;

/**
 * One question. rightAnsers holds the options whose isright is 2; userSubmietAnswer is the
 * student's answer and stays null when the response has none. The lists start empty.
 */
public class QuestionInfo {
    private long questionID;//题目ID
    private String content;//题目内容
    private int typeID;//题型 1 选择 3 填空
    private int accuracy;//正确率
    private long subjectId;//知识点ID
    private int hardId;//难度
    /**
     * The getter hands out this list itself, so options added to it through getAnswers become part
     * of the question without calling setAnswers.
     */
    private ArrayList<AnswerInfo> answers = new ArrayList<>();//全部选项
    /**
     * Kept apart from answers: replacing or changing answers leaves this list untouched, so
     * whoever builds the question fills both.
     */
    private ArrayList<AnswerInfo> rightAnsers = new ArrayList<>();//正确选项
    private AnswerInfo userSubmietAnswer;//学生提交的答案
    private ArrayList<SelectContent> selectContentList = new ArrayList<>();//选择内容

    public long getQuestionID() {
        return questionID;
    }

    public void setQuestionID(long questionID) {
        this.questionID = questionID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public int getHardId() {
        return hardId;
    }

    public void setHardId(int hardId) {
        this.hardId = hardId;
    }

    public ArrayList<AnswerInfo> getAnswers() {
        return answers;
    }

    /**
     * Replaces the list reference; passing null makes getAnswers return null instead of the empty
     * starting list.
     */
    public void setAnswers(ArrayList<AnswerInfo> answers) {
        this.answers = answers;
    }

    public ArrayList<AnswerInfo> getRightAnsers() {
        return rightAnsers;
    }

    public void setRightAnsers(ArrayList<AnswerInfo> rightAnsers) {
        this.rightAnsers = rightAnsers;
    }

    public AnswerInfo getUserSubmietAnswer() {
        return userSubmietAnswer;
    }

    public void setUserSubmietAnswer(AnswerInfo userSubmietAnswer) {
        this.userSubmietAnswer = userSubmietAnswer;
    }

    public ArrayList<SelectContent> getSelectContentList() {
        return selectContentList;
    }

    /**
     * Like the other list setters, this keeps the caller's list itself, so later changes the
     * caller makes to it show through getSelectContentList.
     */
    public void setSelectContentList(ArrayList<SelectContent> selectContentList) {
        this.selectContentList = selectContentList;
    }
}
