/*
 * Holds four strings written one by one through setters; of these, only sysfs_path has a getter.
 */
package com.elviro.annetconsultation.bean;

public class DevInfo {
    private String sysfs_path;
    private String label;
    private String mount_point;
    private String part;

    /**
     * Returns null until setSysfs_path has been called.
     */
    public String getSysfs_path() {
        return sysfs_path;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMount_point(String mount_point) {
        this.mount_point = mount_point;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public void setSysfs_path(String sysfs_path) {
        this.sysfs_path = sysfs_path;
    }
}
