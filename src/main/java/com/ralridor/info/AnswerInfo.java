package com.ralridor.info;

/**
 * One answer option of a question. isright is 2 for a right option.
 */
public class AnswerInfo {
    private long answerID;//答案ID
    private String content;//答案内容
    private String sign;//选项标号
    private int isright;//2 正确

    public long getAnswerID() {
        return answerID;
    }

    public void setAnswerID(long answerID) {
        this.answerID = answerID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getIsright() {
        return isright;
    }

    public void setIsright(int isright) {
        this.isright = isright;
    }
}
