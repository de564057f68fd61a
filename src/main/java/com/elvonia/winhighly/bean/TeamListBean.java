package com.elvonia.winhighly.bean;

/**
 * One member of Members/myTeam.
 */
public class TeamListBean {
    private String head;
    private String mobile;
    private String nickname;
    private String team_num;
    private String used_rice;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTeam_num() {
        return team_num;
    }

    public void setTeam_num(String team_num) {
        this.team_num = team_num;
    }

    public String getUsed_rice() {
        return used_rice;
    }

    public void setUsed_rice(String used_rice) {
        this.used_rice = used_rice;
    }
}
