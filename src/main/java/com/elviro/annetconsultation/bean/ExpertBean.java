/*
 * Describes one expert: name, user and expert ids, department and hospital with their codes,
 * professional, gender, phone, head image URL, goodAt, and a selection flag. Only the flag has a
 * setter. The descriptive fields therefore get their values only from outside the class, such as
 * through reflective deserialization. Being Serializable, the whole object can be passed on
 * through Java serialization.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class ExpertBean implements Serializable {
    private String name;
    private String userId;
    private String department;
    private String hospitalName;
    private String departCode;
    private String hospitalCode;
    private String professional;
    private String gender;
    private String phone;
    private String headImageUrl;
    /**
     * expertId is kept apart from userId; nothing here relates the two, so neither can be derived
     * from the other.
     */
    private String expertId;
    private String goodAt;
    private boolean select;

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getDepartment() {
        return department;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartCode() {
        return departCode;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getProfessional() {
        return professional;
    }

    public String getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getExpertId() {
        return expertId;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
