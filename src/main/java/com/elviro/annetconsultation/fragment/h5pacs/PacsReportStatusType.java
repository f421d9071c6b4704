package com.elviro.annetconsultation.fragment.h5pacs;

import com.elviro.annetconsultation.bean.Interface.InternetHospitalResponse;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for the queue request's response, which queueDownloadTask reads as an
 * InternetHospitalResponse with a string data. The subclass keeps the generic type available at runtime.
 */
class PacsReportStatusType extends TypeToken<InternetHospitalResponse<String>> {
    PacsReportStatusType(H5PacsDownloadStatusFragment fragment) {}
}
