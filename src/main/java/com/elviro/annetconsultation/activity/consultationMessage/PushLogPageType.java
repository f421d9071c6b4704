/*
 * A Gson TypeToken that captures InternetHospitalResponse<PageBean<PushLog>>, so the response JSON
 * is parsed with its nested generic types intact. It must be a subclass because TypeToken reads
 * the type argument from its superclass declaration. The activity parameter is not used.
 */
package com.elviro.annetconsultation.activity.consultationMessage;

import com.elviro.annetconsultation.bean.Interface.InternetHospitalResponse;
import com.elviro.annetconsultation.bean.Interface.PageBean;
import com.elviro.annetconsultation.bean.msg.PushLog;
import com.google.gson.reflect.TypeToken;

class PushLogPageType extends TypeToken<InternetHospitalResponse<PageBean<PushLog>>> {
     PushLogPageType(ConsultationMessageActivity activity) {
        super();
    }
}
