/*
 * Describes one attachment item: its name, description, parent type, name and sub-item id, a
 * business type, and the Usubattachment entries under it.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class Uattachment {
    /**
     * The same list reference is stored and returned, with no copy. Changes made through
     * getUsubattachments alter this object, and the list is null until set.
     */
    private List<Usubattachment> usubattachments;
    /**
     * The item, parent and business fields are write-only here; only the sub-attachment list has a
     * getter.
     */
    private String itemname;
    private String itemdesc;
    private String parentitemtype;
    private String parentitemname;
    private String parentsubitemid;
    private String businesstype;

    public List<Usubattachment> getUsubattachments() {
        return usubattachments;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setItemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public void setParentitemtype(String parentitemtype) {
        this.parentitemtype = parentitemtype;
    }

    public void setParentitemname(String parentitemname) {
        this.parentitemname = parentitemname;
    }

    public void setParentsubitemid(String parentsubitemid) {
        this.parentsubitemid = parentsubitemid;
    }

    public void setBusinesstype(String businesstype) {
        this.businesstype = businesstype;
    }

    public void setUsubattachments(List<Usubattachment> usubattachments) {
        this.usubattachments = usubattachments;
    }
}
