package com.ralridor.info;

/**
 * One question of the help page with its answer.
 */
public class HelpQuestionInfo {
    private String question;//问题
    private String answer;//回答

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
