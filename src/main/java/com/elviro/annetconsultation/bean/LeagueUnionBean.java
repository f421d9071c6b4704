/*
 * Names a union and lists its LeagueMemberBean members; both fields are read-only here and are
 * filled reflectively.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class LeagueUnionBean {
    private List<LeagueMemberBean> members;
    private String unionName;

    public List<LeagueMemberBean> getMembers() {
        return members;
    }

    public String getUnionName() {
        return unionName;
    }
}
