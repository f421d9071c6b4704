/*
 * Describes a photo label: its name, id, owning user id and a public flag. It is Serializable, so
 * it can sit inside serialized attachment objects.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

public class PhotoLabel implements Serializable {
    @Expose
    private String name;
    @Expose
    private String isPublic;
    @Expose
    private String id;
    @Expose
    private String userId;

    public String getName() {
        return name;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }
}
