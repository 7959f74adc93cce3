package com.ralridor.info;

import java.util.ArrayList;

/**
 * One knowledge point of the homework being assigned, with its questions. questionList starts
 * empty and is changed in place when questions are replaced or removed.
 */
public class HomeWorkQuestionListInfo {
    private String subjectName;//知识点名称
    private long subjectId;//知识点ID
    private String parentAll;//上级名称
    private ArrayList<QuestionInfo> questionList = new ArrayList<>();//题目列表

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getParentAll() {
        return parentAll;
    }

    public void setParentAll(String parentAll) {
        this.parentAll = parentAll;
    }

    public ArrayList<QuestionInfo> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<QuestionInfo> questionList) {
        this.questionList = questionList;
    }
}
