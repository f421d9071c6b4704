/*
 * Callbacks that the surgical application presenter drives: context access, the listeners for the
 * edit-list and string-list dialogs, and one success and one failure outcome for submitting the
 * order.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import com.elviro.annetconsultation.fragment.dialogfragment.SimpleEditListDialogFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.ContextProvider;

interface SurgicalApplicationView extends ContextProvider,
        SimpleEditListDialogFragment.EditListener,
        StringSimpleListDialogFragment.SelectListener {

    /**
     * submit succes
     */
    void onSubmitSuccess();

    /**
     * submit fail
     */
    void onSubmitFailed();

}
