/*
 * Plain data holder for one class group, in which every field has a getter and a setter and
 * nothing is checked or derived.
 */
package com.ralridor.info;

/**
 * One of the teacher's class groups, as listed for choosing where homework goes. isCheck marks
 * the groups picked on the choose-class screen.
 */
public class ClassInfo {
    /**
     * uuid and teamId name the same group twice, by its class-group number and by its IM team
     * number, so both must come from the same reply.
     */
    private String uuid;//班群编号
    private String teamId;//云信群号
    private int status;
    /**
     * createTime and updateTime are stored exactly as given, and nothing here converts them.
     */
    private long createTime;//创建时间
    private long updateTime;//更新时间
    private String createUserUuid;//创建者
    private String name;//班群名称
    private String headerUrl;//班群头像
    /**
     * textbookId and gradeId hold ids only, and the textbook and grade names are not kept here.
     */
    private long textbookId;//教材ID
    private long gradeId;//年级ID
    private int totalCount;//人数
    /**
     * Starts false, so every group begins unpicked; the accessors for it are isCheck and
     * setIsCheck.
     */
    private boolean isCheck;//是否选中

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateUserUuid() {
        return createUserUuid;
    }

    public void setCreateUserUuid(String createUserUuid) {
        this.createUserUuid = createUserUuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public long getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(long textbookId) {
        this.textbookId = textbookId;
    }

    public long getGradeId() {
        return gradeId;
    }

    public void setGradeId(long gradeId) {
        this.gradeId = gradeId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Only this object's flag changes, and other copies of the same group keep their own.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
