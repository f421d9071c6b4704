/*
 * Builds ConsultationMember records from the three bean types the member picker returns, so
 * ConsultationMemberActivity can send them to the backend and add them to its list. Each method
 * returns null for a null bean or a blank trimmed user id. Otherwise it copies trimmed fields,
 * maps that type's field names onto the shared member fields, and sets the opinion text and
 * opinion time to empty strings.
 */
package com.elviro.annetconsultation.activity.consultationmembers;

import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.util2.AppUtils;

public class MemberConverter {
    /**
     * trim is called on every copied field with no null check, so each getter used here must
     * return non-null. This bean type carries no department number, so it is set to "".
     */
    public static ConsultationMember fromUserBaseInfo(UserBaseInfoBean user) {
        if (user == null || AppUtils.isEmpty(user.getUserId().trim()))
            return null;

        ConsultationMember member = new ConsultationMember();
        member.setUserId(user.getUserId().trim());
        member.setDepartmentName(user.getDepartmentName().trim());
        member.setOrgName(user.getOrgName().trim());
        member.setDepartmentNo("");
        member.setOrgCode(user.getOrgCode().trim());
        member.setRole(user.getRole().trim());
        member.setGender(user.getGender().trim());
        member.setName(user.getName().trim());
        member.setConsultationOpinion("");
        member.setOpinionTime("");

        return member;
    }

    /**
     * Organisation friends supply a department code, and their office becomes the role.
     */
    public static ConsultationMember fromOrgFriend(OrgFriendBean orgFriendBean) {
        if (orgFriendBean == null || AppUtils.isEmpty(orgFriendBean.getUserId().trim()))
            return null;

        ConsultationMember member = new ConsultationMember();
        member.setUserId(orgFriendBean.getUserId().trim());
        member.setDepartmentName(orgFriendBean.getDeptName().trim());
        member.setOrgName(orgFriendBean.getOrgName().trim());
        member.setDepartmentNo(orgFriendBean.getDeptCode().trim());
        member.setOrgCode(orgFriendBean.getOrgCode().trim());
        member.setRole(orgFriendBean.getOffice().trim());
        member.setGender(orgFriendBean.getGender().trim());
        member.setName(orgFriendBean.getName().trim());
        member.setConsultationOpinion("");
        member.setOpinionTime("");

        return member;
    }

    /**
     * Experts map hospital name and code onto organisation, and professional title onto role. Of
     * the three converters, only this one sets a phone number.
     */
    public static ConsultationMember fromExpert(ExpertBean expert) {
        if (expert == null || AppUtils.isEmpty(expert.getUserId().trim()))
            return null;

        ConsultationMember member = new ConsultationMember();
        member.setUserId(expert.getUserId().trim());
        member.setDepartmentName(expert.getDepartment().trim());
        member.setOrgName(expert.getHospitalName().trim());
        member.setDepartmentNo(expert.getDepartCode().trim());
        member.setOrgCode(expert.getHospitalCode().trim());
        member.setRole(expert.getProfessional().trim());
        member.setGender(expert.getGender().trim());
        member.setName(expert.getName().trim());
        member.setConsultationOpinion("");
        member.setPhone(expert.getPhone().trim());
        member.setOpinionTime("");

        return member;
    }
}
