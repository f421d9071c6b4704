/*
 * Callbacks from PrescriptionGroupPresenter: one delivers the merged folder-to-groups map, the
 * other reports that loading the group files failed.
 */
package com.elviro.annetconsultation.activity.prescriptiongroup;

import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.mvp.ContextProvider;

import java.util.ArrayList;
import java.util.HashMap;

interface PrescriptionGroupView extends ContextProvider {
    void onGroupsLoaded(HashMap<String, ArrayList<PrescriptionGroup>> groupsByFolder);

    void onLoadError();
}
