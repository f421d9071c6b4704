/*
 * Turns several unrelated bean types into one uniform person record, so callers read userId, name,
 * organisation, department, phone, picture URL and related text through a single set of getters.
 * The constructor tests the argument against each known type in turn. For the matching type it
 * copies the shared fields through the private set helper, fills any extra field that type offers,
 * and tags the result in userType. Fields that a source type does not supply stay null.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import java.io.Serializable;

public class DetailUserBean implements Serializable {
    private String userId;
    private String name;
    private String orgName;
    private String deptName;
    private String introduction;
    private String phone;
    private String faceUrl;
    private String profession;
    private String goodAt;
    private String userType;

    // Takes the person shown on the detail screen from whichever bean the caller passed.
    public DetailUserBean(Serializable user) {
        // The checks form an else-if chain, so only the first matching type is used. A null
        // argument, or any type not listed, matches nothing and leaves every field null, userType
        // included.
        if (user instanceof OrgFriendBean) {
            OrgFriendBean b = (OrgFriendBean) user;
            set(b.getUserId(), b.getName(), b.getOrgName(), b.getDeptName(), b.getPhone(), b.getHeadIconUrl(), b.getGoodAt());
            userType = "OrgFriendBean";
        } else if (user instanceof UserBaseInfoBean) {
            UserBaseInfoBean b = (UserBaseInfoBean) user;
            set(b.getUserId(), b.getName(), b.getOrgName(), b.getDepartmentName(), b.getPhone(), b.getHeadIconUrl(), b.getGoodAt());
            // Only this branch and the copy branch fill introduction; here it comes from the
            // signature.
            introduction = b.getSignature();
            userType = "UserBaseInfoBean";
        } else if (user instanceof ExpertBean) {
            // getHospitalName() feeds orgName and getDepartment() feeds deptName, so callers read
            // them through the same getters as for the other types.
            ExpertBean b = (ExpertBean) user;
            set(b.getUserId(), b.getName(), b.getHospitalName(), b.getDepartment(), b.getPhone(), b.getHeadImageUrl(), b.getGoodAt());
            profession = b.getProfessional();
            userType = "ExpertBean";
        } else if (user instanceof TIMUserProfileBean) {
            // This source passes null for phone and goodAt, and its identifier becomes userId.
            TIMUserProfileBean b = (TIMUserProfileBean) user;
            set(b.getIdentifier(), b.getName(), b.getOrgName(), b.getDepartmentName(), null, b.getFaceUrl(), null);
            profession = b.getProfessional();
            userType = "TIMUserProfileBean";
        } else if (user instanceof ConsultationMember) {
            ConsultationMember b = (ConsultationMember) user;
            set(b.getUserId(), b.getName(), b.getOrgName(), b.getDepartmentName(), b.getPhone(), null, null);
            userType = "ConsultationMember";
        } else if (user instanceof ConsultationCenterExpertBean) {
            ConsultationCenterExpertBean b = (ConsultationCenterExpertBean) user;
            set(b.getUserId(), b.getName(), b.getOrgName(), b.getDepartmentName(), b.getPhone(), b.getFaceUrl(), null);
            profession = b.getPosition();
            userType = "ConsultationCenterExpertBean";
        } else if (user instanceof DetailUserBean) {
            // Copying another DetailUserBean keeps that bean's userType, so the tag still names
            // the first source type, for example "ExpertBean", rather than "DetailUserBean".
            DetailUserBean b = (DetailUserBean) user;
            set(b.userId, b.name, b.orgName, b.deptName, b.phone, b.faceUrl, b.goodAt);
            introduction = b.introduction;
            profession = b.profession;
            userType = b.userType;
        }
    }

    /**
     * Writes the seven shared fields in one call; introduction, profession and userType are left
     * to the calling branch.
     */
    private void set(String userId, String name, String orgName, String deptName, String phone, String faceUrl, String goodAt) {
        this.userId = userId;
        this.name = name;
        this.orgName = orgName;
        this.deptName = deptName;
        this.phone = phone;
        this.faceUrl = faceUrl;
        this.goodAt = goodAt;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPhone() {
        return phone;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getProfession() {
        return profession;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getUserType() {
        return userType;
    }
}
