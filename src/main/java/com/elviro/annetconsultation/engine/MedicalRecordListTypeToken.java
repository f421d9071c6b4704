/*
 * Gson type token letting the record-list response decode its data as an ArrayList of
 * MedicalRecordBean.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class MedicalRecordListTypeToken extends TypeToken<ResponseMessage<ArrayList<MedicalRecordBean>> > {
    }
