/*
 * Handles the response to a consultation report request that a row tap starts. It closes the
 * waiting dialog in either outcome and, on a non-null success, parses the details and opens the
 * details screen from the row's activity.
 */
package com.elviro.annetconsultation.activity.consultationrecord;

import com.elviro.annetconsultation.bean.ConsultationDetails;
import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;

class RecordDetailsCallBack implements ResponseCallBack {

    /**
     * Kept only so that the activity can be reached through getActivity when the response arrives.
     */
    final ConsultationRecordActivity.ConsultationViewHolder viewHolder;

    RecordDetailsCallBack(ConsultationRecordActivity.ConsultationViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void failCallBack(String msg) {
        // Failure only closes the dialog; no message is shown to the user.
        DialogUtils.dismissDialogs();
    }

    @Override
    public void successCallBack(Object object) {
        DialogUtils.dismissDialogs();
        // A null success result is ignored after the dialog is closed, so no details screen opens.
        if (object != null) {
            ConsultationDetails details = XmlBeanParser.parseConsultationDetails(object.toString());
            ConsultationRecordDetailsActivity.launch(viewHolder.getActivity(), details);
        }
    }

}
