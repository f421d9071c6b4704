/*
 * Holds one record's worth of text values, each in its own private String field, for other code to
 * fill and read. Every field has a setter that simply overwrites the stored value, while only the
 * fifteen fields from cdatype to fmenstrual_history also have getters. There is no constructor,
 * validation or conversion, so dates, times, numbers and free text all stay exactly as passed, and
 * any field not set stays null. Setters can be called in any order and any number of times; the
 * last call for a field wins.
 */
package com.elviro.annetconsultation.bean;

/**
 * No constructor is declared, so Java supplies the no-argument one and every field starts null.
 * Unlike DetailUserBean and DrugStoreBean in this package, the class does not implement
 * Serializable.
 */
public class EmrBean {
    /**
     * Nothing here limits cdatype to a fixed set of values; whatever string the setter receives,
     * including null or empty, is what getCdatype returns.
     */
    private String cdatype;
    /**
     * femr_content and femr_content_body are independent fields; writing one never changes the
     * other.
     */
    private String femr_content;
    /**
     * frecord_date is plain text with no enforced format, so sorting records by it as strings only
     * works if every writer uses the same fixed-width layout.
     */
    private String frecord_date;
    private String fmedical_feature;
    /**
     * finitial_diagnosis, fdiagnostic_basis and fdifferential_diagnosis are separate readable
     * strings. No method combines them, so a caller wanting all three must call three getters.
     */
    private String finitial_diagnosis;
    private String fdiagnostic_basis;
    private String fdifferential_diagnosis;
    private String fmedical_process;
    /**
     * Free-text history fields are stored whole: nothing trims, splits or limits their length, so
     * a multi-line entry comes back from its getter exactly as set.
     */
    private String fchief_complaint;
    private String fcurrent_medical_history;
    private String fpast_history;
    private String fpersonal_history;
    private String ffamily_history;
    private String fobstetrical_history;
    private String fmenstrual_history;
    /**
     * From fin_date to the end of the list, each field has a setter but no getter in this class.
     */
    private String fin_date;
    private String f_epresentor;
    /**
     * ftimes_hospitalization is a count held as text, so "2" and "02" are different strings here
     * and compare unequal with equals.
     */
    private String ftimes_hospitalization;
    /**
     * fbody_temperature, fpulse, fbreathing and fblood_pressure are held as text, so "36.5" or
     * "120/80" is stored verbatim. No range or unit check happens here, and any arithmetic needs
     * parsing by the caller.
     */
    private String fbody_temperature;
    private String fpulse;
    private String fbreathing;
    private String fblood_pressure;
    /**
     * The fields from fgeneral_info to fnervous_system are independent strings, one per setter,
     * with no grouping object linking them.
     */
    private String fgeneral_info;
    private String fskin;
    private String fmucosal;
    private String flymph_nodes;
    private String fhead;
    private String fneck;
    private String fchest;
    private String fabdomen;
    private String frectum_anus;
    private String fexternal_genitalia;
    private String fspine;
    private String farms_legs;
    private String fnervous_system;
    private String femr_content_body;
    /**
     * fadmit_date and fdischarge_date are separate strings. Nothing checks that they are set
     * together, or that the discharge value is not earlier than the admit value.
     */
    private String fadmit_date;
    private String fdischarge_date;
    private String fchief_compliant;
    /**
     * fadmit_des and fadmit_desc, declared further down, are distinct fields with distinct
     * setters, and the same holds for fdischarge_des and fdischarge_desc; code filling one does
     * not fill the other.
     */
    private String fadmit_des;
    private String fadmit_diagnosis;
    private String fdischarge_des;
    private String fdischarge_diagnosis;
    private String fdischarge_order;
    /**
     * fdoctor_name, fdoctor and the other doctor-related strings are stored separately, and each
     * is set only through its own setter.
     */
    private String fdoctor_name;
    /**
     * The death fields are independent of the discharge fields; setting a death date changes
     * nothing else.
     */
    private String fdeath_date;
    private String fdeath_reason;
    private String fdeath_diagnosis;
    private String fmain_cause;
    private String fmedical_discuss;
    private String frecord_content;
    /**
     * round_type and round_type_name are set independently, so nothing keeps the name consistent
     * with the type value; a caller changing one should set both.
     */
    private String round_type;
    private String round_type_name;
    /**
     * fdiscuss_date, like every date and time field here, is text. The class neither parses it nor
     * checks that it falls between any other dates.
     */
    private String fdiscuss_date;
    private String fcompere;
    /**
     * fparticipant is one string, so several participants must already be joined into it by the
     * caller; nothing here splits or counts them.
     */
    private String fparticipant;
    private String fprofessional_technicians;
    private String fsuggestion;
    private String fshift_date;
    /**
     * fname, fsex and fage are separate from fpatient_name further down. fage is text, so a value
     * like "45" must be parsed before any numeric comparison.
     */
    private String fname;
    private String fsex;
    private String fage;
    /**
     * fcurrent_des and fcurrent_diagnosis are set independently of the initial, admit and
     * discharge diagnosis fields; none of them is copied from another.
     */
    private String fcurrent_des;
    private String fcurrent_diagnosis;
    private String fnotice;
    private String fmedical_plan;
    /**
     * ftype is an unrestricted string; no list of accepted values is checked here.
     */
    private String ftype;
    /**
     * ftransfer_date, frescuing_date and fconsult_date are separate text fields with no ordering
     * check among them.
     */
    private String ftransfer_date;
    private String fsituation_changes;
    private String frescuing_date;
    private String frescuing_method;
    /**
     * The consult fields are separate strings; nothing links fapplicant to fconsultant or requires
     * any of them to be present.
     */
    private String fconsult_date;
    private String fapply_consult_reason;
    private String fapply_consult_aim;
    private String fapplicant;
    private String fconsult_suggestion;
    private String fconsultant;
    private String fconsultant_dept;
    /**
     * fillness_state here and fillness_status near the end are two separate fields, each with its
     * own setter.
     */
    private String fillness_state;
    private String fdiagnosis;
    /**
     * The operation fields from foperation_indication onward are plain strings. None is derived
     * from another, so a caller must set each one it needs.
     */
    private String foperation_indication;
    private String foperation_name;
    private String foperation_method;
    /**
     * fanesthesia_way and fway_anesthesia are likewise separate; setting one leaves the other null
     * unless it is set too.
     */
    private String fanesthesia_way;
    private String fattentions;
    private String frecordor;
    /**
     * fpatient_status is separate from fillness_state and fillness_status.
     */
    private String fpatient_status;
    private String fdrug_before_anesthesia;
    private String fdiagnosis_before_operation;
    private String fdiagnosis_operating;
    private String fway_anesthesia;
    private String fdrug_in_anesthesia;
    /**
     * foperation_time is stored on its own and is not computed from foperation_begin_time and
     * foperation_end_time. No order between begin and end is checked.
     */
    private String foperation_time;
    private String foperation_begin_time;
    private String foperation_end_time;
    /**
     * The person fields, such as fanesthesia_doctor, foperation_doctor, fassistant and the nurse
     * fields, each hold one string, so several names must share one value.
     */
    private String fanesthesia_doctor;
    private String fdept;
    /**
     * froom and fbed_number are text, so values with letters or leading zeros, such as "07",
     * survive unchanged.
     */
    private String froom;
    private String fbed_number;
    private String fin_sno;
    private String foperation_doctor;
    private String fassistant;
    private String fdrug_in_operation;
    private String foperation_process;
    private String fnurse_in_operation;
    private String frecord_text;
    private String ftour_nurse;
    private String fappliance_nurse;
    private String fway_operation;
    private String fmeasure_after_operation;
    private String fitems_after_operation;
    private String frisk_operation;
    private String fpatient_name;
    private String fdoctor;
    private String fitem_name;
    /**
     * fpurpose and frisk_desc are independent of frisk_operation above; setting one does not fill
     * the other.
     */
    private String fpurpose;
    private String frisk_desc;
    private String fadmit_desc;
    private String fdischarge_desc;
    private String fdorctor;
    /**
     * forder_content holds the whole entry text as one string. It is not split into drug, dose or
     * usage fields the way DoctorAdviceBean is.
     */
    private String forder_content;
    private String fexec_date;
    private String fexec_nurser;
    /**
     * fpage is a string, so page arithmetic needs parsing; a value like "3" is not converted.
     */
    private String fpage;
    /**
     * forder_begin_date and forder_end_date are separate and unchecked, so an end value before the
     * begin value is accepted.
     */
    private String forder_begin_date;
    private String forder_end_date;
    /**
     * fexam_item, fexam_result and fexam_date are set one by one, so a result can exist on an
     * instance with no item or date.
     */
    private String fexam_item;
    private String fexam_result;
    private String fexam_date;
    private String freportor;
    /**
     * ftimes_defecate is a count kept as text; parse it before comparing numerically.
     */
    private String ftimes_defecate;
    /**
     * finoutput_body_fluid, fweight and fin_weeks hold measurement text as given; no numeric type
     * or unit field sits beside them.
     */
    private String finoutput_body_fluid;
    private String fweight;
    private String fin_weeks;
    private String fillness_status;
    /**
     * fnurse_method, fnurse_effect and fnurser are independent strings; fnurser is separate from
     * fnurse_in_operation, ftour_nurse and fappliance_nurse.
     */
    private String fnurse_method;
    private String fnurse_effect;
    private String fnurser;

    /**
     * Getters return the stored reference directly, and a field never set returns null, so callers
     * displaying these values must handle null.
     */
    public String getCdatype() {
        return cdatype;
    }

    public String getFemr_content() {
        return femr_content;
    }

    public String getFrecord_date() {
        return frecord_date;
    }

    public String getFmedical_feature() {
        return fmedical_feature;
    }

    public String getFinitial_diagnosis() {
        return finitial_diagnosis;
    }

    public String getFdiagnostic_basis() {
        return fdiagnostic_basis;
    }

    public String getFdifferential_diagnosis() {
        return fdifferential_diagnosis;
    }

    public String getFmedical_process() {
        return fmedical_process;
    }

    public String getFchief_complaint() {
        return fchief_complaint;
    }

    public String getFcurrent_medical_history() {
        return fcurrent_medical_history;
    }

    public String getFpast_history() {
        return fpast_history;
    }

    public String getFpersonal_history() {
        return fpersonal_history;
    }

    public String getFfamily_history() {
        return ffamily_history;
    }

    public String getFobstetrical_history() {
        return fobstetrical_history;
    }

    public String getFmenstrual_history() {
        return fmenstrual_history;
    }

    /**
     * Each setter replaces the previous value outright; passing null resets the field to the same
     * state as never setting it.
     */
    public void setCdatype(String cdatype) {
        this.cdatype = cdatype;
    }

    public void setFemr_content(String femr_content) {
        this.femr_content = femr_content;
    }

    public void setFin_date(String fin_date) {
        this.fin_date = fin_date;
    }

    public void setFrecord_date(String frecord_date) {
        this.frecord_date = frecord_date;
    }

    public void setF_epresentor(String f_epresentor) {
        this.f_epresentor = f_epresentor;
    }

    /**
     * Writes the field that getFchief_complaint returns; nothing else in the class reads or
     * changes it.
     */
    public void setFchief_complaint(String fchief_complaint) {
        this.fchief_complaint = fchief_complaint;
    }

    public void setFcurrent_medical_history(String fcurrent_medical_history) {
        this.fcurrent_medical_history = fcurrent_medical_history;
    }

    public void setFpast_history(String fpast_history) {
        this.fpast_history = fpast_history;
    }

    public void setFpersonal_history(String fpersonal_history) {
        this.fpersonal_history = fpersonal_history;
    }

    public void setFobstetrical_history(String fobstetrical_history) {
        this.fobstetrical_history = fobstetrical_history;
    }

    public void setFmenstrual_history(String fmenstrual_history) {
        this.fmenstrual_history = fmenstrual_history;
    }

    public void setFfamily_history(String ffamily_history) {
        this.ffamily_history = ffamily_history;
    }

    /**
     * After setFinitial_diagnosis("x"), getFinitial_diagnosis() returns "x"; a second call with
     * null makes it return null again.
     */
    public void setFinitial_diagnosis(String finitial_diagnosis) {
        this.finitial_diagnosis = finitial_diagnosis;
    }

    public void setFtimes_hospitalization(String ftimes_hospitalization) {
        this.ftimes_hospitalization = ftimes_hospitalization;
    }

    /**
     * setFbody_temperature("37") stores the string "37"; a non-numeric string such as "n/a" is
     * accepted just the same.
     */
    public void setFbody_temperature(String fbody_temperature) {
        this.fbody_temperature = fbody_temperature;
    }

    public void setFpulse(String fpulse) {
        this.fpulse = fpulse;
    }

    public void setFbreathing(String fbreathing) {
        this.fbreathing = fbreathing;
    }

    public void setFblood_pressure(String fblood_pressure) {
        this.fblood_pressure = fblood_pressure;
    }

    public void setFgeneral_info(String fgeneral_info) {
        this.fgeneral_info = fgeneral_info;
    }

    public void setFskin(String fskin) {
        this.fskin = fskin;
    }

    public void setFmucosal(String fmucosal) {
        this.fmucosal = fmucosal;
    }

    public void setFlymph_nodes(String flymph_nodes) {
        this.flymph_nodes = flymph_nodes;
    }

    public void setFhead(String fhead) {
        this.fhead = fhead;
    }

    public void setFneck(String fneck) {
        this.fneck = fneck;
    }

    public void setFchest(String fchest) {
        this.fchest = fchest;
    }

    public void setFabdomen(String fabdomen) {
        this.fabdomen = fabdomen;
    }

    public void setFrectum_anus(String frectum_anus) {
        this.frectum_anus = frectum_anus;
    }

    public void setFexternal_genitalia(String fexternal_genitalia) {
        this.fexternal_genitalia = fexternal_genitalia;
    }

    public void setFspine(String fspine) {
        this.fspine = fspine;
    }

    public void setFarms_legs(String farms_legs) {
        this.farms_legs = farms_legs;
    }

    public void setFnervous_system(String fnervous_system) {
        this.fnervous_system = fnervous_system;
    }

    public void setFemr_content_body(String femr_content_body) {
        this.femr_content_body = femr_content_body;
    }

    public void setFadmit_date(String fadmit_date) {
        this.fadmit_date = fadmit_date;
    }

    public void setFdischarge_date(String fdischarge_date) {
        this.fdischarge_date = fdischarge_date;
    }

    public void setFchief_compliant(String fchief_compliant) {
        this.fchief_compliant = fchief_compliant;
    }

    public void setFadmit_des(String fadmit_des) {
        this.fadmit_des = fadmit_des;
    }

    public void setFadmit_diagnosis(String fadmit_diagnosis) {
        this.fadmit_diagnosis = fadmit_diagnosis;
    }

    public void setFmedical_process(String fmedical_process) {
        this.fmedical_process = fmedical_process;
    }

    public void setFdischarge_des(String fdischarge_des) {
        this.fdischarge_des = fdischarge_des;
    }

    public void setFdischarge_diagnosis(String fdischarge_diagnosis) {
        this.fdischarge_diagnosis = fdischarge_diagnosis;
    }

    public void setFdischarge_order(String fdischarge_order) {
        this.fdischarge_order = fdischarge_order;
    }

    public void setFdoctor_name(String fdoctor_name) {
        this.fdoctor_name = fdoctor_name;
    }

    public void setFdeath_date(String fdeath_date) {
        this.fdeath_date = fdeath_date;
    }

    public void setFdeath_reason(String fdeath_reason) {
        this.fdeath_reason = fdeath_reason;
    }

    public void setFdeath_diagnosis(String fdeath_diagnosis) {
        this.fdeath_diagnosis = fdeath_diagnosis;
    }

    public void setFmain_cause(String fmain_cause) {
        this.fmain_cause = fmain_cause;
    }

    public void setFmedical_feature(String fmedical_feature) {
        this.fmedical_feature = fmedical_feature;
    }

    public void setFdiagnostic_basis(String fdiagnostic_basis) {
        this.fdiagnostic_basis = fdiagnostic_basis;
    }

    public void setFdifferential_diagnosis(String fdifferential_diagnosis) {
        this.fdifferential_diagnosis = fdifferential_diagnosis;
    }

    public void setFmedical_discuss(String fmedical_discuss) {
        this.fmedical_discuss = fmedical_discuss;
    }

    public void setFrecord_content(String frecord_content) {
        this.frecord_content = frecord_content;
    }

    public void setRound_type(String round_type) {
        this.round_type = round_type;
    }

    public void setRound_type_name(String round_type_name) {
        this.round_type_name = round_type_name;
    }

    public void setFdiscuss_date(String fdiscuss_date) {
        this.fdiscuss_date = fdiscuss_date;
    }

    public void setFcompere(String fcompere) {
        this.fcompere = fcompere;
    }

    public void setFparticipant(String fparticipant) {
        this.fparticipant = fparticipant;
    }

    public void setFprofessional_technicians(String fprofessional_technicians) {
        this.fprofessional_technicians = fprofessional_technicians;
    }

    public void setFsuggestion(String fsuggestion) {
        this.fsuggestion = fsuggestion;
    }

    public void setFshift_date(String fshift_date) {
        this.fshift_date = fshift_date;
    }

    /**
     * Writes only fname; fpatient_name keeps whatever it held before.
     */
    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setFsex(String fsex) {
        this.fsex = fsex;
    }

    public void setFage(String fage) {
        this.fage = fage;
    }

    public void setFcurrent_des(String fcurrent_des) {
        this.fcurrent_des = fcurrent_des;
    }

    public void setFcurrent_diagnosis(String fcurrent_diagnosis) {
        this.fcurrent_diagnosis = fcurrent_diagnosis;
    }

    public void setFnotice(String fnotice) {
        this.fnotice = fnotice;
    }

    public void setFmedical_plan(String fmedical_plan) {
        this.fmedical_plan = fmedical_plan;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public void setFtransfer_date(String ftransfer_date) {
        this.ftransfer_date = ftransfer_date;
    }

    public void setFsituation_changes(String fsituation_changes) {
        this.fsituation_changes = fsituation_changes;
    }

    public void setFrescuing_date(String frescuing_date) {
        this.frescuing_date = frescuing_date;
    }

    public void setFrescuing_method(String frescuing_method) {
        this.frescuing_method = frescuing_method;
    }

    public void setFconsult_date(String fconsult_date) {
        this.fconsult_date = fconsult_date;
    }

    public void setFapply_consult_reason(String fapply_consult_reason) {
        this.fapply_consult_reason = fapply_consult_reason;
    }

    public void setFapply_consult_aim(String fapply_consult_aim) {
        this.fapply_consult_aim = fapply_consult_aim;
    }

    public void setFapplicant(String fapplicant) {
        this.fapplicant = fapplicant;
    }

    public void setFconsult_suggestion(String fconsult_suggestion) {
        this.fconsult_suggestion = fconsult_suggestion;
    }

    public void setFconsultant(String fconsultant) {
        this.fconsultant = fconsultant;
    }

    public void setFconsultant_dept(String fconsultant_dept) {
        this.fconsultant_dept = fconsultant_dept;
    }

    public void setFillness_state(String fillness_state) {
        this.fillness_state = fillness_state;
    }

    public void setFdiagnosis(String fdiagnosis) {
        this.fdiagnosis = fdiagnosis;
    }

    public void setFoperation_indication(String foperation_indication) {
        this.foperation_indication = foperation_indication;
    }

    public void setFoperation_name(String foperation_name) {
        this.foperation_name = foperation_name;
    }

    public void setFoperation_method(String foperation_method) {
        this.foperation_method = foperation_method;
    }

    public void setFanesthesia_way(String fanesthesia_way) {
        this.fanesthesia_way = fanesthesia_way;
    }

    public void setFattentions(String fattentions) {
        this.fattentions = fattentions;
    }

    public void setFrecordor(String frecordor) {
        this.frecordor = frecordor;
    }

    public void setFpatient_status(String fpatient_status) {
        this.fpatient_status = fpatient_status;
    }

    public void setFdrug_before_anesthesia(String fdrug_before_anesthesia) {
        this.fdrug_before_anesthesia = fdrug_before_anesthesia;
    }

    public void setFdiagnosis_before_operation(String fdiagnosis_before_operation) {
        this.fdiagnosis_before_operation = fdiagnosis_before_operation;
    }

    public void setFdiagnosis_operating(String fdiagnosis_operating) {
        this.fdiagnosis_operating = fdiagnosis_operating;
    }

    public void setFway_anesthesia(String fway_anesthesia) {
        this.fway_anesthesia = fway_anesthesia;
    }

    public void setFdrug_in_anesthesia(String fdrug_in_anesthesia) {
        this.fdrug_in_anesthesia = fdrug_in_anesthesia;
    }

    /**
     * Stores the given text as is; it is not recalculated when the begin or end time setters run
     * later.
     */
    public void setFoperation_time(String foperation_time) {
        this.foperation_time = foperation_time;
    }

    public void setFoperation_begin_time(String foperation_begin_time) {
        this.foperation_begin_time = foperation_begin_time;
    }

    public void setFoperation_end_time(String foperation_end_time) {
        this.foperation_end_time = foperation_end_time;
    }

    public void setFanesthesia_doctor(String fanesthesia_doctor) {
        this.fanesthesia_doctor = fanesthesia_doctor;
    }

    public void setFdept(String fdept) {
        this.fdept = fdept;
    }

    public void setFroom(String froom) {
        this.froom = froom;
    }

    public void setFbed_number(String fbed_number) {
        this.fbed_number = fbed_number;
    }

    public void setFin_sno(String fin_sno) {
        this.fin_sno = fin_sno;
    }

    public void setFoperation_doctor(String foperation_doctor) {
        this.foperation_doctor = foperation_doctor;
    }

    public void setFassistant(String fassistant) {
        this.fassistant = fassistant;
    }

    public void setFdrug_in_operation(String fdrug_in_operation) {
        this.fdrug_in_operation = fdrug_in_operation;
    }

    public void setFoperation_process(String foperation_process) {
        this.foperation_process = foperation_process;
    }

    public void setFnurse_in_operation(String fnurse_in_operation) {
        this.fnurse_in_operation = fnurse_in_operation;
    }

    public void setFrecord_text(String frecord_text) {
        this.frecord_text = frecord_text;
    }

    public void setFtour_nurse(String ftour_nurse) {
        this.ftour_nurse = ftour_nurse;
    }

    public void setFappliance_nurse(String fappliance_nurse) {
        this.fappliance_nurse = fappliance_nurse;
    }

    public void setFway_operation(String fway_operation) {
        this.fway_operation = fway_operation;
    }

    public void setFmeasure_after_operation(String fmeasure_after_operation) {
        this.fmeasure_after_operation = fmeasure_after_operation;
    }

    public void setFitems_after_operation(String fitems_after_operation) {
        this.fitems_after_operation = fitems_after_operation;
    }

    public void setFrisk_operation(String frisk_operation) {
        this.frisk_operation = frisk_operation;
    }

    public void setFpatient_name(String fpatient_name) {
        this.fpatient_name = fpatient_name;
    }

    public void setFdoctor(String fdoctor) {
        this.fdoctor = fdoctor;
    }

    public void setFitem_name(String fitem_name) {
        this.fitem_name = fitem_name;
    }

    public void setFpurpose(String fpurpose) {
        this.fpurpose = fpurpose;
    }

    public void setFrisk_desc(String frisk_desc) {
        this.frisk_desc = frisk_desc;
    }

    public void setFadmit_desc(String fadmit_desc) {
        this.fadmit_desc = fadmit_desc;
    }

    public void setFdischarge_desc(String fdischarge_desc) {
        this.fdischarge_desc = fdischarge_desc;
    }

    public void setFdorctor(String fdorctor) {
        this.fdorctor = fdorctor;
    }

    public void setForder_content(String forder_content) {
        this.forder_content = forder_content;
    }

    public void setFexec_date(String fexec_date) {
        this.fexec_date = fexec_date;
    }

    public void setFexec_nurser(String fexec_nurser) {
        this.fexec_nurser = fexec_nurser;
    }

    public void setFpage(String fpage) {
        this.fpage = fpage;
    }

    public void setForder_begin_date(String forder_begin_date) {
        this.forder_begin_date = forder_begin_date;
    }

    /**
     * Accepts any string, including one that would sort before forder_begin_date; no cross-field
     * check runs.
     */
    public void setForder_end_date(String forder_end_date) {
        this.forder_end_date = forder_end_date;
    }

    public void setFexam_item(String fexam_item) {
        this.fexam_item = fexam_item;
    }

    public void setFexam_result(String fexam_result) {
        this.fexam_result = fexam_result;
    }

    public void setFexam_date(String fexam_date) {
        this.fexam_date = fexam_date;
    }

    public void setFreportor(String freportor) {
        this.freportor = freportor;
    }

    public void setFtimes_defecate(String ftimes_defecate) {
        this.ftimes_defecate = ftimes_defecate;
    }

    public void setFinoutput_body_fluid(String finoutput_body_fluid) {
        this.finoutput_body_fluid = finoutput_body_fluid;
    }

    public void setFweight(String fweight) {
        this.fweight = fweight;
    }

    public void setFin_weeks(String fin_weeks) {
        this.fin_weeks = fin_weeks;
    }

    public void setFillness_status(String fillness_status) {
        this.fillness_status = fillness_status;
    }

    public void setFnurse_method(String fnurse_method) {
        this.fnurse_method = fnurse_method;
    }

    public void setFnurse_effect(String fnurse_effect) {
        this.fnurse_effect = fnurse_effect;
    }

    /**
     * Like every setter here, returns void, so calls cannot be chained and each field needs its
     * own statement.
     */
    public void setFnurser(String fnurser) {
        this.fnurser = fnurser;
    }
}
