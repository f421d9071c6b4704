/*
 * Carries one user's profile and keeps a derived sort key. The @Expose fields are the ones a Gson
 * instance built with excludeFieldsWithoutExposeAnnotation reads and writes. friendType, isSelect,
 * sortName and isNotice lack the annotation, so in that mode they stay local to the app. String
 * fields start as "" and most setters turn null into "". The constructors assign directly, though,
 * so they can store null. getSortName fills sortName lazily from name, then phone, then userId,
 * and keeps the result until sortName is set again.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;
import com.google.gson.annotations.Expose;
import com.tencent.TIMUserProfile;

import java.io.Serializable;

public class UserBaseInfoBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization compatible across class edits. Changing it
     * makes older serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1213790181683165229L;

    @Expose
    private String userId = "";//用户唯一标识
    @Expose
    private String birthday = "";//生日
    @Expose
    private String gender = "";//性别
    @Expose
    private String nickName = "";//昵称
    @Expose
    private String headIconUrl = "";//头像
    @Expose
    private String signature = "";//用户自定义签名
    @Expose
    private String goodAt = "";
    @Expose
    private String orgCode = "";//所属机构ID
    @Expose
    private String orgName = "";//所属机构名称
    @Expose
    private String departmentName = "";//所属部门名称
    @Expose
    private String phone = "";
    @Expose
    private String email = "";//邮箱
    @Expose
    private String openId = "";
    @Expose
    private String name = "";//姓名
    @Expose
    private String city = "";//城市
    @Expose
    private String role = "";//角色
    @Expose
    private String expert = "";//职称

    /**
     * Starts as "0". Unlike most string fields, its setter has no null guard, so it can become
     * null.
     */
    private String friendType = "0";//关系，用于判断是陌生人，好友还是专家库

    private boolean isSelect = false;

    /**
     * Stays "" until getSortName derives it. It holds whatever was chosen first, not a live view
     * of name, phone or userId.
     */
    private String sortName = "";

    private boolean isNotice = false;

    public UserBaseInfoBean() {

    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEmail() {
        return email;
    }

    public String getExpert() {
        return expert;
    }

    public String getFriendType() {
        return friendType;
    }

    public String getGender() {
        return gender;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRole() {
        return role;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * If sortName is empty it picks the first non-empty of name, phone and userId, stores it
     * through setSortName and returns it. Later calls return the cached value. Example: name ""
     * and phone "" with userId "u1" give "u1". Setting name to "Li" afterwards still returns "u1"
     * until setSortName("") clears the cache.
     */
    public String getSortName() {
        if (AppUtils.isEmpty(sortName)) {
            if (AppUtils.isEmpty(name)) {
                if (AppUtils.isEmpty(phone)) {
                    setSortName(getUserId());
                } else {
                    setSortName(getPhone());
                }
            } else {
                setSortName(getName());
            }
            return sortName;
        } else {
            return sortName;
        }
    }

    public String getUserId() {
        return userId;
    }

    public boolean isNotice() {
        return isNotice;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * This null-to-"" guard repeats in most string setters, so values set through them are never
     * null. friendType and sortName have no such guard.
     */
    public void setBirthday(String birthday) {
        if (birthday == null) {
            this.birthday = "";
            return;
        }
        this.birthday = birthday;
    }

    public void setCity(String city) {
        if (city == null) {
            this.city = "";
            return;
        }
        this.city = city;
    }

    public void setDepartmentName(String departmentName) {
        if (departmentName == null) {
            this.departmentName = "";
            return;
        }
        this.departmentName = departmentName;
    }

    public void setEmail(String email) {
        if (email == null) {
            this.email = "";
            return;
        }
        this.email = email;
    }

    public void setExpert(String expert) {
        if (expert == null) {
            this.expert = "";
            return;
        }
        this.expert = expert;
    }

    public void setFriendType(String friendType) {
        this.friendType = friendType;
    }

    public void setGender(String gender) {
        if (gender == null) {
            this.gender = "";
            return;
        }
        this.gender = gender;
    }

    public void setGoodAt(String goodAt) {
        if (goodAt == null) {
            this.goodAt = "";
            return;
        }
        this.goodAt = goodAt;
    }

    public void setHeadIconUrl(String headIconUrl) {
        if (headIconUrl == null) {
            this.headIconUrl = "";
            return;
        }
        this.headIconUrl = headIconUrl;
    }

    public void setName(String name) {
        if (name == null) {
            this.name = "";
            return;
        }
        this.name = name;
    }

    public void setNickName(String nickName) {
        if (nickName == null) {
            this.nickName = "";
            return;
        }
        this.nickName = nickName;
    }

    public void setNotice(boolean notice) {
        isNotice = notice;
    }

    public void setOpenId(String openId) {
        if (openId == null) {
            this.openId = "";
            return;
        }
        this.openId = openId;
    }

    public void setOrgCode(String orgCode) {
        if (orgCode == null) {
            this.orgCode = "";
            return;
        }
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        if (orgName == null) {
            this.orgName = "";
            return;
        }
        this.orgName = orgName;
    }

    public void setPhone(String phone) {
        if (phone == null) {
            this.phone = "";
            return;
        }
        this.phone = phone;
    }

    public void setRole(String role) {
        if (role == null) {
            this.role = "";
            return;
        }
        this.role = role;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSignature(String signature) {
        if (signature == null) {
            this.signature = "";
            return;
        }
        this.signature = signature;
    }

    /**
     * Stores the value as given. Passing "" makes the next getSortName derive the key again.
     */
    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setUserId(String userId) {
        if (userId == null) {
            this.userId = "";
            return;
        }
        this.userId = userId;
    }

    /**
     * Reads the sortName field directly rather than calling getSortName, so it prints "" if the
     * key has not been derived yet.
     */
    @Override
    public String toString() {
        return "UserBaseInfoBean{" +
                "userId='" + userId + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender='" + gender + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headIconUrl='" + headIconUrl + '\'' +
                ", signature='" + signature + '\'' +
                ", goodAt='" + goodAt + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", openId='" + openId + '\'' +
                ", name='" + name + '\'' +
                ", city='" + city + '\'' +
                ", role='" + role + '\'' +
                ", expert='" + expert + '\'' +
                ", friendType='" + friendType + '\'' +
                ", isSelect=" + isSelect +
                ", sortName='" + sortName + '\'' +
                ", isNotice=" + isNotice +
                '}';
    }

    /**
     * Sets only userId and sortName, with no null check. All other fields keep their defaults.
     */
    public UserBaseInfoBean(String userId, String sortName) {
        this.userId = userId;
        this.sortName = sortName;
    }

    /**
     * Assigns every argument directly, bypassing the setters' null-to-"" rule, so null arguments
     * are stored as null. friendType, sortName and isNotice keep their defaults.
     */
    public UserBaseInfoBean(String userId, String birthday, String gender,
                            String nickName, String headIconUrl, String signature, String goodAt,
                            String orgCode, String orgName, String departmentName, String phone,
                            String email, String openId, String name, String city, String role,
                            String expert, boolean isSelect) {
        this.userId = userId;
        this.birthday = birthday;
        this.gender = gender;
        this.nickName = nickName;
        this.headIconUrl = headIconUrl;
        this.signature = signature;
        this.goodAt = goodAt;
        this.orgCode = orgCode;
        this.orgName = orgName;
        this.departmentName = departmentName;
        this.phone = phone;
        this.email = email;
        this.openId = openId;
        this.name = name;
        this.city = city;
        this.role = role;
        this.expert = expert;
        this.isSelect = isSelect;
    }

    /**
     * Copies the profile's nick name into both name and nickName, so getSortName uses it when it
     * is non-empty. Fields the profile does not supply stay "". A null profile throws
     * NullPointerException.
     */
    public UserBaseInfoBean(TIMUserProfile timUserProfile) {
        this.userId = timUserProfile.getIdentifier();
        this.name = timUserProfile.getNickName();
        this.nickName = timUserProfile.getNickName();
        this.headIconUrl = timUserProfile.getFaceUrl();
        this.signature = timUserProfile.getSelfSignature();
        this.isSelect = false;
    }

    /**
     * Like the profile constructor, the card's name fills both name and nickName. signature and
     * the other fields stay "".
     */
    public UserBaseInfoBean(UserCardBean bean) {
        this.userId = bean.getUserId();
        this.name = bean.getName();
        this.nickName = bean.getName();
        this.headIconUrl = bean.getFaceUrl();
        this.isSelect = false;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
