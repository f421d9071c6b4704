/*
 * Gson type token for a response whose data is a list of download status records; the subclass
 * keeps that generic type at runtime.
 */
package com.elviro.annetconsultation.fragment.h5pacs;

import com.elviro.annetconsultation.bean.Interface.InternetHospitalResponse;
import com.elviro.annetconsultation.bean.h5pacs.PacsDownloadStatus;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class PacsDownloadStatusListType extends TypeToken<InternetHospitalResponse<List<PacsDownloadStatus>>> {
    PacsDownloadStatusListType(H5PacsDownloadStatusFragment fragment) {}
}
