/*
 * Holds a contact's profile as strings and can be serialized. Equality and hash code depend on
 * userId alone, so two instances with the same userId count as the same contact in sets, maps and
 * list lookups, whatever their other fields hold. The no-argument constructor sets every field to
 * an empty string, while the full constructor copies its arguments as given.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;

import java.io.Serializable;

public class FriendsBaseInfoBean implements Serializable {

    /**
     * A fixed serial version lets Java serialization match stored or sent instances to this class;
     * changing it stops earlier serialized forms from loading.
     */
    private static final long serialVersionUID = 7773390038290172151L;
    private String userId;
    private String birthday;
    private String gender;
    private String nickName;
    private String headIconUrl;
    private String signature;

    private String goodAt; // 擅长
    private String orgCode;// 机构code
    private String orgName;// 机构名称
    private String departmentName; // 部门名称
    private String phone; // 手机号
    private String email;// 邮箱
    private String openId;
    private String name; // 名字
    private String city; // 城市
    private String role; // 角色
    private String expert; // 专家
    private String friendType ; // 好友分组类型

    /**
     * Starting from empty strings means the getters return non-null values until a setter or the
     * full constructor stores null.
     */
    public FriendsBaseInfoBean(){
        userId = "";
        birthday = "";
        gender = "";
        nickName = "";
        headIconUrl = "";
        signature = "";
        goodAt = "";
        orgCode = "";
        orgName = "";
        departmentName = "";
        phone = "";
        email = "";
        openId = "";
        name = "";
        city = "";
        role = "";
        expert = "";
        friendType = "";
    }

    @Override
    public boolean equals(Object obj) {
        // Any object of this type is compared by userId only, so two beans with userId u1 but
        // different names are equal. The argument's userId is the receiver of equals, so it must
        // not be null.
        if(obj instanceof FriendsBaseInfoBean){
            FriendsBaseInfoBean tmep = (FriendsBaseInfoBean)obj;
            return tmep.getUserId().equals(this.getUserId());
        }
        // For any other type this falls back to Object's identity check, which returns false here
        // because an object of another type cannot be this instance.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes userId alone to agree with equals; a null userId hashes to 0.
        return userId == null ? 0 : userId.hashCode();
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

    public String getUserId() {
        return userId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public void setFriendType(String friendType) {
        this.friendType = friendType;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public void setHeadIconUrl(String headIconUrl) {
        // A URL that AppUtils.isEmpty reports as empty is ignored and the previous value stays.
        // The full constructor has no such check and stores whatever it gets.
        if(!AppUtils.isEmpty(headIconUrl)){
            this.headIconUrl = headIconUrl;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints all eighteen fields in declaration order, each value in single quotes.
        return "FriendsBaseInfoBean{" +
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
                '}';
    }

    /**
     * Stores each argument unchanged, null or empty values included, in the order of the field
     * declarations.
     */
    public FriendsBaseInfoBean(String userId, String birthday, String gender, String nickName, String headIconUrl, String signature, String goodAt, String orgCode, String orgName, String departmentName, String phone, String email, String openId, String name, String city, String role, String expert, String friendType) {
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
        this.friendType = friendType;
    }

    /**
     * Returns the constant serial version as a value for callers.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
