/*
 * Callbacks the diagnosis presenter uses to report submit success or failure.
 */
package com.elviro.annetconsultation.activity.adddiagnosislist;

import com.elviro.annetconsultation.mvp.ContextProvider;

interface AddDiagnosisView extends ContextProvider {
    /**
     * 提交失败
     */
    void onSubmitFailed();

    /**
     * 提交成功
     */
    void onSubmitSuccess();
}
