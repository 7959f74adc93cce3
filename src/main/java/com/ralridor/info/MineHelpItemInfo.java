package com.ralridor.info;

import java.util.ArrayList;

/**
 * One group of the help page: its title and its questions.
 */
public class MineHelpItemInfo {
    private String title;//标题
    private ArrayList<HelpQuestionInfo> arrayList = new ArrayList<>();//问题列表

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<HelpQuestionInfo> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<HelpQuestionInfo> arrayList) {
        this.arrayList = arrayList;
    }
}
