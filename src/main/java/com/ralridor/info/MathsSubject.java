package com.ralridor.info;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * One node of the maths catalogue (grade, book, term, group or knowledge point). subNodeList
 * keeps the children as the raw JSON array. statusList has one slot per question (1 = picked),
 * selectQuestionIds the picked ids joined with commas and number the count chosen for this point.
 */
public class MathsSubject {
    private long subjectId;//知识点ID
    private String subjectName;//名称
    private long parentId;//上级ID
    private String parentAll;//上级全称
    private JSONArray subNodeList = new JSONArray();//子节点
    private int questionCount;//题目数量
    private int lastSelectCount;//上次选择的数量
    private ArrayList<Integer> statusList = new ArrayList<>();//题目选中状态
    private String selectQuestionIds;//选中的题目ID
    private String parentName;//上级名称
    private int number;//选择的数量

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentAll() {
        return parentAll;
    }

    public void setParentAll(String parentAll) {
        this.parentAll = parentAll;
    }

    public JSONArray getSubNodeList() {
        return subNodeList;
    }

    public void setSubNodeList(JSONArray subNodeList) {
        this.subNodeList = subNodeList;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getLastSelectCount() {
        return lastSelectCount;
    }

    public void setLastSelectCount(int lastSelectCount) {
        this.lastSelectCount = lastSelectCount;
    }

    public ArrayList<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(ArrayList<Integer> statusList) {
        this.statusList = statusList;
    }

    public String getSelectQuestionIds() {
        return selectQuestionIds;
    }

    public void setSelectQuestionIds(String selectQuestionIds) {
        this.selectQuestionIds = selectQuestionIds;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
