/*
 * Describes one published app version, with every value, including the code, size and update time,
 * kept as a String. Lombok's @EqualsAndHashCode and @ToString generate equals, hashCode and
 * toString over all fourteen instance fields. Every field starts null and changes only through its
 * setter. The snake_case field names are what a name-based mapper such as Gson with default naming
 * matches against keys, so renaming a field changes which key fills it.
 */
package com.elviro.annetconsultation.bean;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 版本更新
 */
@EqualsAndHashCode
@ToString
public class VersionUpdateBean {

    /**
     * All fields are plain Strings that are never parsed here. A caller comparing versions must
     * convert version_code itself, unlike VersionBean.getvCode, which converts its own code.
     */
    private String description;
    private String name;
    private String platform;
    private String share_url;
    private String uuid;
    private String version_description;
    private String version_number;
    private String version_code;
    private String version_package_logo_url;
    private String version_package_size;
    private String version_package_url;
    private String version_update_time;
    private String version_uuid;
    private String signed_url;

    /**
     * Lombok's generated equals calls canEqual on the other object. Two instances compare equal
     * only when each accepts the other's type and all fields match, which keeps equals symmetric
     * if a subclass overrides this method.
     */
    protected boolean canEqual(Object other) {
        return other instanceof VersionUpdateBean;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSigned_url() {
        return signed_url;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Returns the raw text, possibly null, so a numeric comparison needs a null-aware parse first.
     */
    public String getVersion_code() {
        return version_code;
    }

    public String getVersion_description() {
        return version_description;
    }

    public String getVersion_number() {
        return version_number;
    }

    public String getVersion_package_logo_url() {
        return version_package_logo_url;
    }

    public String getVersion_package_size() {
        return version_package_size;
    }

    public String getVersion_package_url() {
        return version_package_url;
    }

    public String getVersion_update_time() {
        return version_update_time;
    }

    public String getVersion_uuid() {
        return version_uuid;
    }

    /**
     * The setters store values as given, null included. Because equals and hashCode cover every
     * field, changing any field of an instance already in a HashSet or used as a HashMap key
     * leaves it unreachable there.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setSigned_url(String signed_url) {
        this.signed_url = signed_url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setVersion_description(String version_description) {
        this.version_description = version_description;
    }

    public void setVersion_number(String version_number) {
        this.version_number = version_number;
    }

    public void setVersion_package_logo_url(String version_package_logo_url) {
        this.version_package_logo_url = version_package_logo_url;
    }

    public void setVersion_package_size(String version_package_size) {
        this.version_package_size = version_package_size;
    }

    public void setVersion_package_url(String version_package_url) {
        this.version_package_url = version_package_url;
    }

    public void setVersion_update_time(String version_update_time) {
        this.version_update_time = version_update_time;
    }

    public void setVersion_uuid(String version_uuid) {
        this.version_uuid = version_uuid;
    }
}
