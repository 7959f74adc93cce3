/*
 * Holds class-wide figures for one homework question: the question itself, head counts of total,
 * right, wrong and unsubmitted students, text forms of three of those counts, and the correct
 * answer options. Every field is an independent bean property, and the setters do not check that
 * right, wrong and unsubmitted add up to totalHuman.
 */
package com.ralridor.info;

import java.util.ArrayList;

public class HomeWorkDetailInfo {
    private QuestionInfo question;//题目信息
    private int totalHuman;//总人数
    private int rightHuman;//答对人数
    private int errorHuman;//答错人数
    /**
     * The text fields are not derived from the int counts here, so setting a count does not change
     * its text and the two can disagree.
     */
    private String rightHumanText;//答对人数文本
    private String errorHumanText;//答错人数文本
    private String nosubmitHumanText;//未提交人数文本
    private int nosubmitHuman;//未提交人数
    /**
     * Held by reference as passed in; unset, it is null, and the int counts above read as 0.
     */
    private ArrayList<SelectContent> rightSelectContentList;//正确答案

    public QuestionInfo getQuestion() {
        return question;
    }

    public void setQuestion(QuestionInfo question) {
        this.question = question;
    }

    public int getTotalHuman() {
        return totalHuman;
    }

    public void setTotalHuman(int totalHuman) {
        this.totalHuman = totalHuman;
    }

    public int getRightHuman() {
        return rightHuman;
    }

    public void setRightHuman(int rightHuman) {
        this.rightHuman = rightHuman;
    }

    public int getErrorHuman() {
        return errorHuman;
    }

    public void setErrorHuman(int errorHuman) {
        this.errorHuman = errorHuman;
    }

    public String getRightHumanText() {
        return rightHumanText;
    }

    public void setRightHumanText(String rightHumanText) {
        this.rightHumanText = rightHumanText;
    }

    public String getErrorHumanText() {
        return errorHumanText;
    }

    public void setErrorHumanText(String errorHumanText) {
        this.errorHumanText = errorHumanText;
    }

    public String getNosubmitHumanText() {
        return nosubmitHumanText;
    }

    public void setNosubmitHumanText(String nosubmitHumanText) {
        this.nosubmitHumanText = nosubmitHumanText;
    }

    public int getNosubmitHuman() {
        return nosubmitHuman;
    }

    public void setNosubmitHuman(int nosubmitHuman) {
        this.nosubmitHuman = nosubmitHuman;
    }

    public ArrayList<SelectContent> getRightSelectContentList() {
        return rightSelectContentList;
    }

    public void setRightSelectContentList(ArrayList<SelectContent> rightSelectContentList) {
        this.rightSelectContentList = rightSelectContentList;
    }
}
