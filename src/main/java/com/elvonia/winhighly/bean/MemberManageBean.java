/*
 * Holds three strings, level, team_num and referee, each null until set; team_num, being a String,
 * needs parsing before any arithmetic.
 */
package com.elvonia.winhighly.bean;

public class MemberManageBean {


    private String level;
    private String team_num;
    private String referee;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTeam_num() {
        return team_num;
    }

    public void setTeam_num(String team_num) {
        this.team_num = team_num;
    }

    public String getReferee() {
        return referee;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }
}
