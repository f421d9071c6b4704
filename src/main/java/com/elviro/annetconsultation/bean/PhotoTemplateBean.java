/*
 * Holds a named template with a list of submodules, each a name and URL pair, plus a selection
 * flag. The list starts empty rather than null, and getSubmodule returns the same list the bean
 * holds, so callers that add to it change this bean.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoTemplateBean implements Serializable {

    private String name = "";
    private ArrayList<Submodule> submodule = new ArrayList<>();
    private Boolean isSelect = false;

    public String getName() {
        return name;
    }

    public ArrayList<Submodule> getSubmodule() {
        return submodule;
    }

    public Boolean isSelect() {
        return isSelect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public void setSubmodule(ArrayList<Submodule> submodule) {
        this.submodule = submodule;
    }

    /**
     * A non-static inner class, so each Submodule needs an enclosing PhotoTemplateBean to be
     * created, and serializing a Submodule also serializes that enclosing bean.
     */
    public class Submodule implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
