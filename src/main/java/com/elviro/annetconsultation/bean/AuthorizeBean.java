/*
 * Bundles two authorization sub-objects with two select-all flags. The boolean constructor builds
 * a state in which every option is switched on or off together.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AuthorizeBean implements Serializable {
    private AuthorizeEmrBean authorizeEmrBean;
    private AuthorizePacsBean authorizePacsBean;
    private Boolean isAdviceAll = false;
    private Boolean isExamineAll = false;//检查授权是否全选

    /**
     * Leaves both sub-objects null and both flags false, so the sub-objects must be set before
     * anything reads through them.
     */
    public AuthorizeBean() {
    }

    public AuthorizeEmrBean getAuthorizeEmrBean() {
        return authorizeEmrBean;
    }

    public AuthorizePacsBean getAuthorizePacsBean() {
        return authorizePacsBean;
    }

    public Boolean getIsAdviceAll() {
        return isAdviceAll;
    }

    public Boolean getIsExamineAll() {
        return isExamineAll;
    }

    public void setAuthorizeEmrBean(AuthorizeEmrBean authorizeEmrBean) {
        this.authorizeEmrBean = authorizeEmrBean;
    }

    public void setAuthorizePacsBean(AuthorizePacsBean authorizePacsBean) {
        this.authorizePacsBean = authorizePacsBean;
    }

    public void setIsAdviceAll(Boolean adviceAll) {
        isAdviceAll = adviceAll;
    }

    public void setIsExamineAll(Boolean examineAll) {
        isExamineAll = examineAll;
    }

    /**
     * Passes the same value to all four AuthorizeEmrBean arguments and all eleven
     * AuthorizePacsBean arguments, and sets both flags to match. For example, true gives a fully
     * checked state and false a fully cleared one.
     */
    public AuthorizeBean(boolean isCheck) {
        if (isCheck) {
            this.authorizeEmrBean = new AuthorizeEmrBean(true, true, true, true);
            this.authorizePacsBean = new AuthorizePacsBean(true, true, true, true, true, true, true, true, true, true, true);
            this.isAdviceAll = true;
            this.isExamineAll = true;
        } else {
            this.authorizeEmrBean = new AuthorizeEmrBean(false, false, false, false);
            this.authorizePacsBean = new AuthorizePacsBean(false, false, false, false, false, false, false, false, false, false, false);
            this.isAdviceAll = false;
            this.isExamineAll = false;
        }
    }

    /**
     * Stores the given sub-objects by reference, so later changes to them show through this bean.
     * The primitive flags are boxed on assignment.
     */
    public AuthorizeBean(AuthorizeEmrBean authorizeEmrBean, AuthorizePacsBean authorizePacsBean, boolean isAdviceAll, boolean isExamineAll) {
        this.authorizeEmrBean = authorizeEmrBean;
        this.authorizePacsBean = authorizePacsBean;
        this.isAdviceAll = isAdviceAll;
        this.isExamineAll = isExamineAll;
    }
}
