package com.ralridor.activity.login_register.other;

/**
 * One row of a letter-sorted list (schools or friends). sortLetters is the upper-case first letter
 * of the name's pinyin, or "#".
 */
public class SortModel {
    private String name;//名称
    private String areaCode;//学校编号
    private String uUid;//好友编号
    private String userHeader;//好友头像
    private String sortLetters;//首字母

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getuUid() {
        return uUid;
    }

    public void setuUid(String uUid) {
        this.uUid = uUid;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public void setUserHeader(String userHeader) {
        this.userHeader = userHeader;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
