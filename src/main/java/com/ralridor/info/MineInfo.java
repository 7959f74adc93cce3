/*
 * Holds a teacher's profile as plain fields, each read and written only through its own getter and
 * setter with no checking or conversion, so a field no setter has touched reads as Java's default:
 * 0 for the ids, scores and gender, false for the flags and null for the strings.
 */
package com.ralridor.info;

/**
 * The teacher's profile from home/getInfo. userHeaderRUrl holds the response's
 * "userHeaderAUrl".
 */
public class MineInfo {
    private String name;
    /**
     * Nothing here checks the value, so any int is stored; a profile whose gender was never set
     * reads 0, which matches neither code.
     */
    private int gender;//1 男 2 女
    private String phone;
    private String uuid;
    private String userType;
    /**
     * Stays null until setUserHeaderRUrl is called, and a null or empty string passed in is kept
     * as it is.
     */
    private String userHeaderRUrl;//头像
    private long schoolId;
    private String schoolName;
    /**
     * Set separately from schoolName; the class never fills one from the other, so either can be
     * null while the other is set.
     */
    private String fullSchoolName;
    /**
     * Unlike the long schoolId and gradeId, this id is stored as text, so no numeric parsing or
     * range limit applies to it.
     */
    private String textbookId;
    private long gradeId;
    private String gradeName;
    /**
     * Both scores are plain ints with no link between them: setting weekBreakthroughAddScore does
     * not change totalScore.
     */
    private int totalScore;
    private int weekBreakthroughAddScore;
    private long nowBreakthroughId;
    /**
     * Defaults to false, so a profile that never had setComplete called counts as incomplete.
     */
    private boolean complete;//资料是否完善
    /**
     * The three binding flags are independent, so any mix of them can be true; each defaults to
     * false.
     */
    private boolean bindQQ;
    private boolean bindWechat;
    private boolean bindWeibo;
    private String textbookName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserHeaderRUrl() {
        return userHeaderRUrl;
    }

    public void setUserHeaderRUrl(String userHeaderRUrl) {
        this.userHeaderRUrl = userHeaderRUrl;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getFullSchoolName() {
        return fullSchoolName;
    }

    public void setFullSchoolName(String fullSchoolName) {
        this.fullSchoolName = fullSchoolName;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public long getGradeId() {
        return gradeId;
    }

    public void setGradeId(long gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getWeekBreakthroughAddScore() {
        return weekBreakthroughAddScore;
    }

    public void setWeekBreakthroughAddScore(int weekBreakthroughAddScore) {
        this.weekBreakthroughAddScore = weekBreakthroughAddScore;
    }

    public long getNowBreakthroughId() {
        return nowBreakthroughId;
    }

    public void setNowBreakthroughId(long nowBreakthroughId) {
        this.nowBreakthroughId = nowBreakthroughId;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(boolean bindQQ) {
        this.bindQQ = bindQQ;
    }

    public boolean isBindWechat() {
        return bindWechat;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public boolean isBindWeibo() {
        return bindWeibo;
    }

    public void setBindWeibo(boolean bindWeibo) {
        this.bindWeibo = bindWeibo;
    }

    public String getTextbookName() {
        return textbookName;
    }

    public void setTextbookName(String textbookName) {
        this.textbookName = textbookName;
    }
}
