/*
 * Describes one stored file: relative and full paths, a network address, osskey, osssecret,
 * endpoint, bucket, foldername, suffix, file type and remark, each a plain string.
 */
package com.elviro.annetconsultation.bean;

public class Usubattachment {
    /**
     * Only relativepath, parentitemname and subitemid have getters; the other ten fields are
     * write-only through this class.
     */
    private String relativepath;
    private String parentitemname;
    private String subitemid;
    private String path;
    /**
     * The location is stored several ways (relativepath, path, netaddress, endpoint, bucket,
     * foldername). Changing one through its setter leaves the others as they were.
     */
    private String netaddress;
    private String osskey;
    private String osssecret;
    private String endpoint;
    private String bucket;
    private String foldername;
    /**
     * suffix and filetype are set independently, and neither is derived from path.
     */
    private String suffix;
    private String filetype;
    private String remark;

    public String getRelativepath() {
        return relativepath;
    }

    public String getParentitemname() {
        return parentitemname;
    }

    public String getSubitemid() {
        return subitemid;
    }

    public void setSubitemid(String subitemid) {
        this.subitemid = subitemid;
    }

    public void setParentitemname(String parentitemname) {
        this.parentitemname = parentitemname;
    }

    public void setRelativepath(String relativepath) {
        this.relativepath = relativepath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setNetaddress(String netaddress) {
        this.netaddress = netaddress;
    }

    public void setOsskey(String osskey) {
        this.osskey = osskey;
    }

    public void setOsssecret(String osssecret) {
        this.osssecret = osssecret;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
