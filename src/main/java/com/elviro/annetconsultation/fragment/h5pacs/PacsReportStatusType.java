package com.elviro.annetconsultation.fragment.h5pacs;

import com.elviro.annetconsultation.bean.h5pacs.PacsReportStatus;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token for PacsReportStatus. The subclass keeps the generic type available at runtime.
 */
class PacsReportStatusType extends TypeToken<PacsReportStatus> {
    PacsReportStatusType(H5PacsDownloadStatusFragment fragment) {}
}
