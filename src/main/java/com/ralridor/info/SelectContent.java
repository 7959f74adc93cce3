/*
 * Holds one answer option: its id as a string, an HTML form of the content and a plain content
 * string, each with a getter and setter.
 */
package com.ralridor.info;

public class SelectContent {
    /**
     * A String, not a number, so ids must be compared with equals rather than ==.
     */
    private String answerID;//多选ID
    private String answerContentHtml;//多选内容
    private String answerContent;//答案内容

    public String getAnswerID() {
        return answerID;
    }

    public void setAnswerID(String answerID) {
        this.answerID = answerID;
    }

    public String getAnswerContentHtml() {
        return answerContentHtml;
    }

    public void setAnswerContentHtml(String answerContentHtml) {
        this.answerContentHtml = answerContentHtml;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }
}
