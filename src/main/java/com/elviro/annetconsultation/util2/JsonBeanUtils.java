/*
 * Converts server JSON text into the app's beans and lists, and turns beans back into JSON for
 * requests and local storage. The generic helpers parseBean, parseBeanWithType, parseBeanList and
 * parseBeanArray each build a Gson with StringNullAdapterFactory, so an explicit JSON null in a
 * String field becomes "". The domain parsers either delegate to those helpers or read fields one
 * by one with org.json, where optString fills absent keys with "". Most methods catch parse
 * errors, print or log them, and return null, an empty value or a partly filled object instead of
 * throwing. The preference helpers store one Gson-serialized object per preferences file, with the
 * file name also used as the key.
 */
package com.elviro.annetconsultation.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.DataAccountBaseInfoBean;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.NoteBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserInfoBean;
import com.elviro.annetconsultation.bean.WeChatUserBean;
import com.elviro.annetconsultation.engine.CdsEngine;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 自定义Json解析工具类
 */
public class JsonBeanUtils {

    /**
     * String为null, 自动转为 ""
     */
    public static class StringNullAdapter extends TypeAdapter<String> {

        /**
         * An explicit JSON null is consumed and returned as "", so bean String fields read through
         * this adapter are not null for that case; a key that is absent from the JSON never
         * reaches the adapter, so its field keeps whatever the bean initializes it to.
         */
        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            // JsonReader.nextString also accepts a number token and returns its text, so
            // {"age":12} yields "12" for a String field.
            return reader.nextString();
        }

        /**
         * Writing keeps null as JSON null, so a bean that is written and then read back has its
         * null strings turned into "".
         */
        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }

    /**
     * Gson asks this factory for every type it meets; returning null for anything but String makes
     * Gson use its own adapters for those types.
     */
    public static class StringNullAdapterFactory<T> implements TypeAdapterFactory {

        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            // The check is exact class equality, so only fields declared as String are affected.
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringNullAdapter();
        }
    }

    /**
     * 用来解析基本数据的json字符串
     */
    public static String getJsonString(String json, String key) {
        // Stays "" when the text is not a JSON object or the key is missing, because both cases
        // throw JSONException. Android's getString coerces other values to text, so {"n":5} with
        // key "n" returns "5".
        String value = "";
        try {
            JSONObject jsonObj = new JSONObject(json);
            value = jsonObj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns null when the JSON is malformed or the fields do not fit beanClass, since
     * JsonSyntaxException is caught. A null jsonStr also gives null, per Gson's fromJson contract.
     * A new Gson is built on each call, so the adapter factory is always registered.
     */
    public static <T> T parseBean(String jsonStr, Class<T> beanClass) {
        T beans = null;
        try {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new StringNullAdapterFactory<T>())
                    .create();
            beans = gson.fromJson(jsonStr, beanClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * Use this for generic targets, for example a Type from a Gson TypeToken for a list of beans.
     * T is whatever the caller assigns to, and nothing checks that it matches type.
     */
    public static <T> T parseBeanWithType(String jsonStr, Type type) {
        T beans = null;
        try {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(new StringNullAdapterFactory<T>())
                    .create();
            beans = gson.fromJson(jsonStr, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * Json转Bean
     */
    public static <T> List<T> parseBeanList(String jsonStr, Class<T> beanClass) {
        // Malformed text or a non-array document gives null.
        JsonArray jsonArray;
        try {
            jsonArray = new JsonParser().parse(jsonStr).getAsJsonArray();
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
        List<T> beans = new ArrayList<>();
        // One Gson instance is shared by all elements of the array.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new StringNullAdapterFactory<T>())
                .create();
        try {
            // A syntax error stops the loop, but beans parsed before it stay in the returned list,
            // so the result can be partial.
            for (JsonElement bean : jsonArray) {
                // A JSON null element gives a null entry in the list. For "[{...},5,{...}]" the
                // number cannot become a bean, so the result holds only the first bean.
                beans.add(gson.fromJson(bean, beanClass));
            }
        } catch (JsonSyntaxException e) {
            String errorStr = e.getMessage();
            LogUtils.logClassMessage(JsonBeanUtils.class, "jsonStr2Beans ---- " + errorStr);
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * Json数组转Bean列表，arrayType需为数组类型
     */
    public static <T> List<T> parseBeanArray(String jsonStr, Type arrayType) {
        // arrayType must be an array type such as ExpertBean[].class. Any other type cannot be assigned
        // to T[].
        T[] beans = null;
        // Unlike parseBeanList, this parses the whole array in one call, so a single bad element
        // leaves beans null and the method returns an empty list instead of a partial one.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new StringNullAdapterFactory<T>())
                .create();
        try {
            // The result is cast unchecked to T[].
            beans = gson.fromJson(jsonStr, arrayType);
        } catch (JsonSyntaxException e) {
            String errorStr = e.getMessage();
            LogUtils.logClassMessage(JsonBeanUtils.class, "jsons2Beans ---- " + errorStr);
            e.printStackTrace();
        }
        List<T> beansList = new ArrayList<>();
        if (beans != null) {
            // Arrays.asList wraps the array in a fixed-size list, so add or remove on a successful
            // result throws UnsupportedOperationException, while the empty fallback ArrayList can
            // grow.
            beansList = Arrays.asList(beans);
        }
        return beansList;
    }


    /**
     * 解析语音结果Json串，转换成文字
     */
    public static String parseSpeechResult(String jsonStr) {
        // Expects {"ws":[{"cw":[{"w":"..."}]}, ...]} and joins each word's "w" text in array
        // order. Any exception stops the loop and returns the text built so far, which may be "".
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(jsonStr);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate is used. An empty "cw" array throws, so later words are
                // dropped.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * 解析登录Json串，成功或者失败
     */
    public static boolean isLoginSuccess(String result) {
        // Emptiness is decided by AppUtils.isEmpty; in that case no parsing is attempted.
        if (AppUtils.isEmpty(result)) {
            LogUtils.logClassMessage(JsonBeanUtils.class, "parseLoginInfo ---- StringUtil.StringisEmpty(result)");
            return false;
        }
        String statusMsg = "";
        try {
            JSONObject jobj = new JSONObject(result);
            // optString returns "" for a missing key, so statusMsg is never null. The comparison
            // below is exact and case-sensitive, so "Success" counts as failure.
            statusMsg = jobj.optString("statusMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statusMsg.equals("success");
    }

    /***
     * 解析历史病历记录
     */
    public static List<NoteBean> parseHistoryNotes(String result) {
        // Empty input, unparseable input and an empty array all give null, so callers cannot tell
        // "no notes" from a failure.
        if (AppUtils.isEmpty(result)) {
            LogUtils.logClassMessage(JsonBeanUtils.class, "parseHistoryNote ---- StringUtil.StringisEmpty(result)");
            return null;
        }
        // A syntax error part-way through the array still gives the notes parsed before it,
        // because parseBeanList keeps its partial list.
        List<NoteBean> noteBeans = parseBeanList(result, NoteBean.class);
        if (noteBeans == null) {
            LogUtils.logClassMessage(JsonBeanUtils.class, "parseHistoryNote ---- noteBeans == null");
            return null;
        }
        if (noteBeans.size() < 1) {
            LogUtils.logClassMessage(JsonBeanUtils.class, "parseHistoryNote ---- noteBeans.size() < 1");
            return null;
        }
        return noteBeans;
    }

    /***
     * 解析单个病历
     */
    public static NoteBean parseNote(String result) {
        if (AppUtils.isEmpty(result)) {
            LogUtils.logClassMessage(JsonBeanUtils.class, "parseMessage ---- StringUtil.StringisEmpty(result)");
            return null;
        }
        // The null check only adds a log line. The result equals what parseBean returns.
        NoteBean noteBean = parseBean(result, NoteBean.class);
        if (noteBean == null) {
            LogUtils.logClassMessage(JsonBeanUtils.class, "parseMessage ---- noteBean == null");
            return null;
        }
        return noteBean;
    }

    /**
     * 填充用户类
     */
    public static UserInfoBean parseUserInfo(JSONObject result) {
        // Always returns a non-null UserInfoBean. The base info is set only when "data" is
        // non-empty, and it can be set to null when parseBean fails. Android's optString returns a
        // nested object as its JSON text, which is then parsed as a bean.
        UserInfoBean bean = new UserInfoBean();
        if (result != null) {
            UserBaseInfoBean userBaseInfoBean = new UserBaseInfoBean();
            try {
                String json = result.optString("data");
                if (!AppUtils.isEmpty(json)) {
                    userBaseInfoBean = parseBean(json, UserBaseInfoBean.class);
                    bean.setUserBaseInfoBean(userBaseInfoBean);
                } else {
                    LogUtils.logClassMessage(JsonBeanUtils.class, "getUserInfo-->传入的解析Json为空，解析错误！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * 解析请求返回的状态码、数据和状态信息
     */
    public static RequestNetDataBean parseRequestNetData(String result) {
        // All three keys are required: if any one is missing, getString throws and the method
        // returns null. A nested "data" object is passed on as its JSON text.
        if (!AppUtils.isEmpty(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                String statusCode = jsonObj.getString("statusCode");
                String data = jsonObj.getString("data");
                String statusMsg = jsonObj.getString("statusMsg");
                return new RequestNetDataBean(statusCode, data, statusMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.logClassMessage(JsonBeanUtils.class, "getRequestNetDataBean-->传入的解析Json为空！");
        }
        return null;
    }

    /**
     * 填充转诊类
     */
    public static Consultation fillConsultationFromReferral(String result, Consultation c) {
        // c is updated in place and also returned, so it must be non-null. Each optString writes
        // "" for a missing key, overwriting any earlier value in c. Malformed text fails in the
        // JSONObject constructor, before any setter runs, so c is left unchanged.
        if (!AppUtils.isEmpty(result)) {
            try {
                //获取转诊信息
                JSONObject jsonObj = new JSONObject(result);
                c.setApplicant(jsonObj.optString("userId"));
                c.setApplicant(jsonObj.optString("applyUserId"));
                c.setOrgCode(jsonObj.optString("applyOrgCode"));
                c.setOrgName(jsonObj.optString("applyOrgName"));
                c.setDepartmentNo(jsonObj.optString("applyDepartmentNo"));
                c.setPatientHospital(jsonObj.optString("patientOrgName"));
                c.setPatientDepartment(jsonObj.optString("patientDepartmentName"));
                c.setPurpose(jsonObj.optString("referralPurpose"));
                c.setMemberInfo(jsonObj.optString("members"));
                c.setTransConsultationId(jsonObj.optString("referralId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.logClassMessage(JsonBeanUtils.class, "getPhoneIdentify-->传入的解析Json为空！");
        }
        return c;
    }

    /**
     * 填充转诊基本信息(请求转诊信息接口)
     */
    public static Consultation fillConsultationBasic(String result, Consultation c) {
        // Sets only the applicant and member info from "userId" and "members". Like the fuller
        // variant, it overwrites them with "" when the keys are missing.
        if (!AppUtils.isEmpty(result)) {
            try {
                //获取转诊信息
                JSONObject jsonObj = new JSONObject(result);
                c.setApplicant(jsonObj.optString("userId"));
                c.setMemberInfo(jsonObj.optString("members"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.logClassMessage(JsonBeanUtils.class, "getPhoneIdentify-->传入的解析Json为空！");
        }
        return c;
    }

    /**
     * 填充联系人基础信息
     */
    public static List<DataAccountBaseInfoBean> parseUserBaseInfos(String result) {
        // Never returns null: empty input, malformed outer JSON and a failing array parse all
        // leave or give an empty list. The "data" value is read as JSON text and parsed as an
        // array of DataAccountBaseInfoBean.
        List<DataAccountBaseInfoBean> beans = new ArrayList<>();
        if (!AppUtils.isEmpty(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                String listJson = jsonObj.optString("data");
                beans = parseBeanArray(listJson, DataAccountBaseInfoBean[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.logClassMessage(JsonBeanUtils.class, "getUserBaseInfos-->传入的解析Json为空！");
        }
        return beans;
    }


    /**
     * Unlike parseUserBaseInfos, empty input gives null here, while a parse failure gives an empty
     * list from parseBeanArray.
     */
    public static List<ExpertBean> parseExpertList(String result) {
        List<ExpertBean> beans = null;
        if (AppUtils.isEmpty(result)) {
            LogUtils.logClassMessage(JsonBeanUtils.class, "getExpertList-->传入解析Json为空！");
        } else {
            // 解析专家json
            beans = parseBeanArray(result, ExpertBean[].class);
        }
        return beans;
    }


    /**
     * 填充医院列表
     */
    public static List<NewHospitalBean> parseHospitalList(String result) {
        // Expects an array of account objects, each with nested "organization", which holds
        // "organizationConfig" and, optionally, "consultationCenter". Each element is parsed in
        // its own try, so a bad element is logged and skipped and the rest still appear. Malformed
        // outer JSON gives an empty list.
        List<NewHospitalBean> beans = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            // The loop would not run for an empty array anyway. This branch only adds a log line.
            if (array.length() >= 1) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // A non-object element fails this cast, and the inner catch drops that
                        // element.
                        JSONObject obj = (JSONObject) array.get(i);
                        NewHospitalBean bean = new NewHospitalBean();

                        bean.getUserDataAccount().setUserId(obj.optString("userId"));
                        bean.getUserDataAccount().setPhone(obj.optString("phone"));
                        bean.getUserDataAccount().setDataAccount(obj.optString("dataAccount"));
                        bean.getUserDataAccount().setDataToken(obj.optString("dataToken"));
                        bean.getUserDataAccount().setGender(obj.optString("gender"));
                        bean.getUserDataAccount().setName(obj.optString("name"));
                        bean.getUserDataAccount().setDeptName(obj.optString("deptName"));
                        bean.getUserDataAccount().setDepCode(obj.optString("deptCode"));
                        bean.getUserDataAccount().setIdNumber(obj.optString("idNumber"));
                        bean.getUserDataAccount().setLicenceNo(obj.optString("licenceNo"));
                        bean.getUserDataAccount().setOffice(obj.optString("office"));
                        bean.getUserDataAccount().setIsReadDisclaimer(obj.optString("isReadDisclaimer"));

                        // If "organization" is missing, the next call throws NullPointerException
                        // and the inner catch drops the element. "organizationConfig" below is
                        // required in the same way.
                        JSONObject orgJsonObject = obj.optJSONObject("organization");

                        bean.setOrgCode(orgJsonObject.optString("orgCode"));
                        bean.setOrgName(orgJsonObject.optString("orgName"));
                        bean.setProvince(orgJsonObject.optString("province"));
                        bean.setCity(orgJsonObject.optString("city"));
                        bean.setCountry(orgJsonObject.optString("country"));
                        bean.setLevel(orgJsonObject.optString("level"));
                        bean.setInfo(orgJsonObject.optString("info"));
                        bean.setLogoUrl(orgJsonObject.optString("logoUrl"));
                        bean.setCreateTime(orgJsonObject.optString("createTime"));

                        JSONObject orgConfigJsonObject = orgJsonObject.optJSONObject("organizationConfig");

                        bean.getOrganizationConfig().setCdsIp(orgConfigJsonObject.optString("cdsIp"));
                        bean.getOrganizationConfig().setCdsPort(orgConfigJsonObject.optString("cdsPort"));
                        bean.getOrganizationConfig().setCdsWebSocketPort(orgConfigJsonObject.optString("cdsWebSocketPort"));
                        bean.getOrganizationConfig().setIsVpn(orgConfigJsonObject.optString("isVpn"));
                        bean.getOrganizationConfig().setVpnIp(orgConfigJsonObject.optString("vpnIp"));
                        bean.getOrganizationConfig().setVpnPort(orgConfigJsonObject.optString("vpnPort"));
                        bean.getOrganizationConfig().setVpnUsername(orgConfigJsonObject.optString("vpnUsername"));
                        bean.getOrganizationConfig().setVpnPassword(orgConfigJsonObject.optString("vpnPassword"));

                        bean.getOrganizationConfig().setDisclaimer(orgConfigJsonObject.optString("disclaimer"));
                        bean.getOrganizationConfig().setDisclaimerContent(orgConfigJsonObject.optString("disclaimerContent"));

                        bean.getOrganizationConfig().setCloudImageConfig(orgConfigJsonObject.optString("cloudImageConfig"));
                        bean.getOrganizationConfig().setAccountDataTimeout(orgConfigJsonObject.optString("accountDataTimeout"));
                        bean.getOrganizationConfig().setIsThirdPartyValidation(orgConfigJsonObject.optString("isThirdPartyValidation"));
                        bean.getOrganizationConfig().setDisableDataAccountPermissions(orgConfigJsonObject.optString("disableDataAccountPermissions"));
                        bean.getOrganizationConfig().setCdsVersion(orgConfigJsonObject.optString("cdsVersion"));

                        bean.getOrganizationConfig().setIsDoctorAdvice(orgConfigJsonObject.optString("isDoctorAdvice"));
                        bean.getOrganizationConfig().setIsWatermark(orgConfigJsonObject.optString("isWatermark"));
                        bean.getOrganizationConfig().setIsGaoPaiYi(orgConfigJsonObject.optString("isGaoPaiYi"));
                        bean.getOrganizationConfig().setGaoPaiyiAddress(orgConfigJsonObject.optString("gaoPaiYiAddress"));

                        bean.getOrganizationConfig().setGetPatientListNeedForceFlush(orgConfigJsonObject.optString("getPatientListNeedForceFlush"));
                        bean.getOrganizationConfig().setNoticePerson(orgConfigJsonObject.optString("noticePerson"));
                        bean.getOrganizationConfig().setWaterMarkConfig(orgConfigJsonObject.optString("waterMarkConfig"));

                        bean.getOrganizationConfig().setIsOutpatientData(orgConfigJsonObject.optString("isOutpatientData"));
                        bean.getOrganizationConfig().setOpenOutpatientList(orgConfigJsonObject.optString("openOutpatientList"));

                        // Only the consultation center is optional. When it is absent, the bean
                        // keeps whatever getConsultationCenter holds by default.
                        JSONObject consultationCenterJsonObject = orgJsonObject.optJSONObject("consultationCenter");
                        if (consultationCenterJsonObject != null) {

                            bean.getConsultationCenter().setOrgCode(consultationCenterJsonObject.optString("orgCode"));
                            bean.getConsultationCenter().setName(consultationCenterJsonObject.optString("name"));
                            bean.getConsultationCenter().setPreControl(consultationCenterJsonObject.optString("preControl"));
                            bean.getConsultationCenter().setAfterControl(consultationCenterJsonObject.optString("afterControl"));

                        }

                        beans.add(bean);
                    } catch (Exception e) {
                        LogUtils.logExceptionMessage(e);
                    }
                }
            } else {
                LogUtils.logClassMessage(JsonBeanUtils.class, "getHospitalList ---- array.length() < 1");
            }
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * 填充单个医院
     */
    public static NewHospitalBean parseHospitalInfo(String jsonStr) {
        // Reads a flat layout: account and organization fields at the top level, with
        // "organizationConfig" and "consultationCenter" as top-level objects. That differs from
        // parseHospitalList, where they sit under "organization". If either nested object is
        // missing, the resulting NullPointerException is caught by the general catch and null is
        // returned. This parser sets fewer configuration fields than the list parser.
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonStr);
            NewHospitalBean bean = new NewHospitalBean();

            bean.getUserDataAccount().setUserId(obj.optString("userId"));
            bean.getUserDataAccount().setPhone(obj.optString("phone"));
            bean.getUserDataAccount().setDataAccount(obj.optString("dataAccount"));
            bean.getUserDataAccount().setDataToken(obj.optString("dataToken"));
            bean.getUserDataAccount().setGender(obj.optString("gender"));
            bean.getUserDataAccount().setName(obj.optString("name"));
            bean.getUserDataAccount().setDeptName(obj.optString("deptName"));
            bean.getUserDataAccount().setDepCode(obj.optString("deptCode"));
            bean.getUserDataAccount().setIdNumber(obj.optString("idNumber"));
            bean.getUserDataAccount().setLicenceNo(obj.optString("licenceNo"));
            bean.getUserDataAccount().setOffice(obj.optString("office"));

            bean.setOrgCode(obj.optString("orgCode"));
            bean.setOrgName(obj.optString("orgName"));
            bean.setProvince(obj.optString("province"));
            bean.setCity(obj.optString("city"));
            bean.setCountry(obj.optString("country"));
            bean.setLevel(obj.optString("level"));
            bean.setInfo(obj.optString("info"));
            bean.setLogoUrl(obj.optString("logoUrl"));
            bean.setCreateTime(obj.optString("createTime"));

            JSONObject organizationConfig = obj.optJSONObject("organizationConfig");

            bean.getOrganizationConfig().setCdsIp(organizationConfig.optString("cdsIp"));
            bean.getOrganizationConfig().setCdsPort(organizationConfig.optString("cdsPort"));
            bean.getOrganizationConfig().setCdsWebSocketPort(organizationConfig.optString("cdsWebSocketPort"));
            bean.getOrganizationConfig().setIsVpn(organizationConfig.optString("isVpn"));


            bean.getOrganizationConfig().setDisclaimer(organizationConfig.optString("disclaimer"));


            bean.getOrganizationConfig().setCloudImageConfig(organizationConfig.optString("cloudImageConfig"));
            bean.getOrganizationConfig().setAccountDataTimeout(organizationConfig.optString("accountDataTimeout"));
            bean.getOrganizationConfig().setIsThirdPartyValidation(organizationConfig.optString("isThirdPartyValidation"));
            bean.getOrganizationConfig().setDisableDataAccountPermissions(organizationConfig.optString("disableDataAccountPermissions"));
            bean.getOrganizationConfig().setCdsVersion(organizationConfig.optString("cdsVersion"));

            bean.getOrganizationConfig().setVpnIp(organizationConfig.optString("vpnIp"));
            bean.getOrganizationConfig().setVpnPort(organizationConfig.optString("vpnPort"));
            bean.getOrganizationConfig().setVpnUsername(organizationConfig.optString("vpnUsername"));
            bean.getOrganizationConfig().setVpnPassword(organizationConfig.optString("vpnPassword"));
            bean.getOrganizationConfig().setIsGaoPaiYi(organizationConfig.optString("isGaoPaiYi"));
            bean.getOrganizationConfig().setGaoPaiyiAddress(organizationConfig.optString("gaoPaiYiAddress"));
            bean.getOrganizationConfig().setGetPatientListNeedForceFlush(organizationConfig.optString("getPatientListNeedForceFlush"));
            bean.getOrganizationConfig().setNoticePerson(organizationConfig.optString("noticePerson"));

            JSONObject consultationCenter = obj.optJSONObject("consultationCenter");

            bean.getConsultationCenter().setOrgCode(consultationCenter.optString("orgCode"));
            bean.getConsultationCenter().setName(consultationCenter.optString("name"));
            bean.getConsultationCenter().setPreControl(consultationCenter.optString("preControl"));
            bean.getConsultationCenter().setAfterControl(consultationCenter.optString("afterControl"));
            return bean;
        } catch (JSONException e) {
            // Parse errors are logged under the CdsEngine class tag, not this class.
            String msg = e.getMessage();
            LogUtils.logClassMessage(CdsEngine.class, "getHospitalList()：" + msg);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the same nested layout as parseHospitalList items, plus "todayVisit". It returns null,
     * with a log line, when "organization" or "organizationConfig" is missing, while
     * "consultationCenter" stays optional.
     */
    public static NewHospitalBean parseHospitalInfoCompat(String jsonStr, boolean isBase64) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonStr);
            NewHospitalBean bean = new NewHospitalBean();

            bean.getUserDataAccount().setUserId(obj.optString("userId"));
            bean.getUserDataAccount().setPhone(obj.optString("phone"));
            bean.getUserDataAccount().setDataAccount(obj.optString("dataAccount"));
            bean.getUserDataAccount().setDataToken(obj.optString("dataToken"));
            bean.getUserDataAccount().setGender(obj.optString("gender"));
            bean.getUserDataAccount().setName(obj.optString("name"));
            bean.getUserDataAccount().setDeptName(obj.optString("deptName"));
            bean.getUserDataAccount().setDepCode(obj.optString("deptCode"));
            bean.getUserDataAccount().setIdNumber(obj.optString("idNumber"));
            bean.getUserDataAccount().setLicenceNo(obj.optString("licenceNo"));
            bean.getUserDataAccount().setOffice(obj.optString("office"));
            // todayVisit is read only by this parser.
            bean.setTodayVisit(obj.optString("todayVisit"));

            JSONObject orgJsonObject = obj.optJSONObject("organization");
            if (orgJsonObject != null) {

                bean.setOrgCode(orgJsonObject.optString("orgCode"));
                bean.setOrgName(orgJsonObject.optString("orgName"));
                bean.setProvince(orgJsonObject.optString("province"));
                bean.setCity(orgJsonObject.optString("city"));
                bean.setCountry(orgJsonObject.optString("country"));
                bean.setLevel(orgJsonObject.optString("level"));
                bean.setInfo(orgJsonObject.optString("info"));
                bean.setLogoUrl(orgJsonObject.optString("logoUrl"));
                bean.setCreateTime(orgJsonObject.optString("createTime"));

                JSONObject organizationConfig = orgJsonObject.optJSONObject("organizationConfig");
                if (organizationConfig != null) {
                    // With isBase64 the CDS address and port arrive Base64-encoded, for example
                    // cdsPort "ODA4MA==" decodes to "8080". Text that is not valid Base64 makes
                    // decode throw IllegalArgumentException, which the general catch turns into a
                    // null result.
                    if (isBase64) {

                        String cdsIpBase64 = organizationConfig.optString("cdsIp", "");
                        String cdsPortBase64 = organizationConfig.optString("cdsPort", "");

                        // new String(byte[]) uses the platform default charset to turn the decoded
                        // bytes into text.
                        String ip = new String(android.util.Base64.decode(cdsIpBase64.getBytes(), android.util.Base64.DEFAULT));
                        String port = new String(android.util.Base64.decode(cdsPortBase64.getBytes(), android.util.Base64.DEFAULT));
                        bean.getOrganizationConfig().setCdsIp(ip);
                        bean.getOrganizationConfig().setCdsPort(port);
                    } else {


                        bean.getOrganizationConfig().setCdsIp(organizationConfig.optString("cdsIp"));
                        bean.getOrganizationConfig().setCdsPort(organizationConfig.optString("cdsPort"));
                    }
                    bean.getOrganizationConfig().setCdsWebSocketPort(organizationConfig.optString("cdsWebSocketPort"));
                    bean.getOrganizationConfig().setIsVpn(organizationConfig.optString("isVpn"));
                    bean.getOrganizationConfig().setVpnIp(organizationConfig.optString("vpnIp"));
                    bean.getOrganizationConfig().setVpnPort(organizationConfig.optString("vpnPort"));
                    bean.getOrganizationConfig().setVpnUsername(organizationConfig.optString("vpnUsername"));
                    bean.getOrganizationConfig().setVpnPassword(organizationConfig.optString("vpnPassword"));


                    bean.getOrganizationConfig().setDisclaimer(organizationConfig.optString("disclaimer"));

                    bean.getOrganizationConfig().setCloudImageConfig(organizationConfig.optString("cloudImageConfig"));
                    bean.getOrganizationConfig().setAccountDataTimeout(organizationConfig.optString("accountDataTimeout"));
                    bean.getOrganizationConfig().setIsThirdPartyValidation(organizationConfig.optString("isThirdPartyValidation"));
                    bean.getOrganizationConfig().setDisableDataAccountPermissions(organizationConfig.optString("disableDataAccountPermissions"));
                    bean.getOrganizationConfig().setCdsVersion(organizationConfig.optString("cdsVersion"));

                    bean.getOrganizationConfig().setIsGaoPaiYi(organizationConfig.optString("isGaoPaiYi"));
                    bean.getOrganizationConfig().setGaoPaiyiAddress(organizationConfig.optString("gaoPaiYiAddress"));
                    bean.getOrganizationConfig().setGetPatientListNeedForceFlush(organizationConfig.optString("getPatientListNeedForceFlush"));
                    bean.getOrganizationConfig().setNoticePerson(organizationConfig.optString("noticePerson"));

                    JSONObject consultationCenterJsonObject = orgJsonObject.optJSONObject("consultationCenter");

                    if (consultationCenterJsonObject != null) {
                        bean.getConsultationCenter().setOrgCode(consultationCenterJsonObject.optString("orgCode"));
                        bean.getConsultationCenter().setName(consultationCenterJsonObject.optString("name"));
                        bean.getConsultationCenter().setPreControl(consultationCenterJsonObject.optString("preControl"));
                        bean.getConsultationCenter().setAfterControl(consultationCenterJsonObject.optString("afterControl"));
                    } else {
                        LogUtils.logInfoMessage("consultationCenter != null");
                    }
                    // Returned only when both "organization" and "organizationConfig" were
                    // present.
                    return bean;
                } else {
                    LogUtils.logInfoMessage("organizationConfig == null");
                    return null;
                }
            } else {
                LogUtils.logInfoMessage("organizationJson == null");
                return null;
            }


        } catch (JSONException e) {
            String msg = e.getMessage();
            LogUtils.logClassMessage(CdsEngine.class, "getHospitalList()：" + msg);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解析安全码
     */
    public static String parseSecurityCode(String result) {
        // Returns "" unless statusCode is exactly "0000" and statusMsg is exactly "success". In
        // the success case "data" must hold an object with "securityCode". Missing keys or
        // malformed data also leave "" after the exception is printed.
        String securityCode = "";
        if (!AppUtils.isEmpty(result)) {
            try {
                //获取安全码信息
                JSONObject jsonObj = new JSONObject(result);
                String statusCode = jsonObj.getString("statusCode");
                String statusMsg = jsonObj.getString("statusMsg");
                if ("0000".equals(statusCode) && "success".equals(statusMsg)) {
                    String data = jsonObj.getString("data");
                    // Android's getString returns a nested object as JSON text, so it is parsed
                    // again here.
                    JSONObject jo = new JSONObject(data);
                    securityCode = jo.getString("securityCode");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.logClassMessage(JsonBeanUtils.class, "getPhoneIdentify-->传入的解析Json为空！");
        }
        return securityCode;
    }

    /**
     * 用转诊信息数组按下标填充会诊列表
     */
    public static ArrayList<Consultation> fillConsultationListFromJson(String result,
                                                                       ArrayList<Consultation> cl) {
        // Pairs array element i with cl.get(i), so cl must have at least as many entries as the
        // array; otherwise IndexOutOfBoundsException escapes this method. The Consultation objects
        // in cl are changed in place. If a JSONException stops the loop, the earlier ones stay
        // changed even though null is returned.
        Consultation c;
        JSONObject obj;
        try {
            JSONArray array = new JSONArray(result);
            // An empty array returns null rather than the untouched list.
            if (array.length() < 1) {
                return null;
            } else {
                for (int i = 0; i < array.length(); i++) {
                    obj = (JSONObject) array.get(i);
                    c = cl.get(i);
                    c.setApplicant(obj.optString("userId"));
                    c.setApplicant(obj.optString("applyUserId"));
                    c.setOrgCode(obj.optString("applyOrgCode"));
                    c.setOrgName(obj.optString("applyOrgName"));
                    c.setDepartmentNo(obj.optString("applyDepartmentNo"));
                    c.setPatientHospital(obj.optString("patientOrgName"));
                    c.setPatientDepartment(obj.optString("patientDepartmentName"));
                    c.setPurpose(obj.optString("referralPurpose"));
                    c.setMemberInfo(obj.optString("members"));
                    c.setTransConsultationId(obj.optString("referralId"));
                    // Only this list variant also sets the referral type.
                    c.setTransConsultationType(obj.optString("referralType"));
                }
                return cl;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析诊断编码和名称，返回有序Map
     */
    public static LinkedHashMap<String, String> parseIcdMap(String jsonStr) {
        // Keeps insertion order. A repeated icdCode keeps its first position but takes the later
        // name: [{"icdCode":"A","name":"x"},{"icdCode":"A","name":"y"}] gives {A=y}. An element
        // without "icdCode" is stored under "". A JSONException returns the entries read before
        // it.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        JSONObject obj;
        JSONArray array;
        try {
            array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                obj = (JSONObject) array.get(i);
                map.put(obj.optString("icdCode"), obj.optString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 把一个对象转换为json格式字符串，空值也输出
     */
    public static String toJsonWithNulls(Object object) {
        // serializeNulls writes null fields as JSON null instead of omitting them. The
        // StringNullAdapterFactory is not registered, so null strings stay null. On failure the
        // result is "".
        String jsonStr = "";
        try {
            Gson gson = new GsonBuilder().serializeNulls().create();
            jsonStr = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /***
     * 保存JsonString到Prefs文件，主要用来做简单类型数据存储
     */
    public static void saveObjectToPrefs(String fileName, Object object) {
        try {
            // The file name is also the key, so each preferences file holds one object, and a new
            // save replaces the previous one.
            SharedPreferences prefs = CCPApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            Gson gson = new GsonBuilder().serializeNulls().create();
            String jsonStr = gson.toJson(object);

            editor.putString(fileName, jsonStr);

            // apply writes asynchronously and reports no result, so a failed disk write is not
            // seen here.
            editor.apply();
        } catch (Exception e) {
            LogUtils.logClassMessage(JsonBeanUtils.class, "保存对象到SP异常");
        }
    }

    /***
     * 从JsonString的prefs文件中获取信息
     */
    public static Object readObjectFromPrefs(String fileName, Class bean) {
        Object object = null;
        try {
            //取得偏好数据，需要提供默认值
            SharedPreferences sp = CCPApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // When the key is absent, the fallback text is not a JSON object, so for a bean class
            // the parse throws and the empty catch leaves null.
            String jsonStr = sp.getString(fileName, "默认值");

            Gson gson = new GsonBuilder().serializeNulls().create();
            // A raw Class is passed, so the caller must cast the returned Object.
            object = gson.fromJson(jsonStr, bean);
        } catch (Exception e) {
        }
        return object;
    }

    /***
     * 清空指定的Prefs文件
     */
    public static void clearPrefs(String fileName) {
        SharedPreferences sp = CCPApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Clears every entry in the file, which for files written by saveObjectToPrefs is just the
        // stored object.
        sp.edit().clear().apply();
    }

    /**
     * 解析在线价格
     */
    public static int parseOnlinePrice(String result) {
        // Missing key, malformed JSON or a non-numeric value all return 0, which cannot be told
        // apart from a real price of 0. Android's getInt also accepts numeric strings and
        // truncates decimals, so "30.9" gives 30.
        int onlinePrice = 0;
        try {
            JSONObject obj = new JSONObject(result);
            onlinePrice = obj.getInt("onlinePrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return onlinePrice;
    }

    /**
     * 微信信息
     */
    public static WeChatUserBean parseWeChatUser(String jsonStr) {
        // Empty input gives a fresh empty bean. Non-empty but unparseable input gives null from
        // parseBean.
        WeChatUserBean weChatUserBean = new WeChatUserBean();
        if (!AppUtils.isEmpty(jsonStr)) {
            weChatUserBean = parseBean(jsonStr, WeChatUserBean.class);
        }
        return weChatUserBean;
    }

    /***
     * 解析返回Json中的message，成功时转换为ResponseMessage，否则返回失败信息
     */
    public static ResponseMessage parseResponseMessage(JSONObject json, Type type) {
        // json must be non-null. A missing or empty "message" and any value other than "success"
        // both produce a "failed" ResponseMessage carrying a text.
        String message = json.optString("message");
        if (AppUtils.isEmpty(message)) {
            return new ResponseMessage("failed", "数据解析错误，请稍后重试！");
        }
        if (!"success".equals(message)) {
            // 提交失败的情况下，返回失败原因
            return new ResponseMessage("failed", message);
        }
        // This fallback is kept if Gson conversion throws, so a success reply can still come back
        // marked "failed" with message "success".
        ResponseMessage responseMessage = new ResponseMessage("failed", message);
        // 提交成功的情况下，转换成ResponseMessage对象
        try {
            // The whole JSON object is mapped onto type, which should be ResponseMessage or a
            // subclass. A plain Gson is used, so null strings stay null here.
            responseMessage = new Gson().fromJson(json.toString(), type);
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
        }
        return responseMessage;
    }

    /***
     * 针对附件列表进行过滤瘦身处理，生成JsonArray字符串传给服务器端。
     */

    public static String attachmentListToJson(List<Attachment> beans) {
        // The Attachment objects in the caller's list are changed in place: these five fields stay
        // null after the call. beans must be non-null.
        Gson gson = new Gson();
        List<Attachment> attachmentList = new ArrayList<Attachment>();
        int size = beans.size();
        for (int i = 0; i < size; i++) {
            Attachment attachment = beans.get(i);
            attachment.setVoiceTime(null);
            attachment.setAttachmentLocal(null);
            attachment.setConsultationAttachmentId(null);
            attachment.setConsultationId(null);
            attachment.setIsMyVoice(null);
            attachmentList.add(attachment);
        }
        // Default Gson leaves null fields out, so the five cleared properties are absent from the
        // output.
        return gson.toJson(attachmentList);
    }

    public static String attachmentsToJson(ArrayList<Attachment> attachments) {
        String jsonStr = null;
        try {
            // Builds the array with capitalized keys, wraps it in an object, and reads it back
            // with getString, which returns the array as JSON text. Returns null only when a
            // JSONException occurs.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            int size = attachments.size();
            for (int i = 0; i < size; i++) {
                Attachment attachment = attachments.get(i);
                String Attribute = attachment.getAttachmentAttribute();
                String Type = attachment.getAttachmentType();
                String Url = attachment.getAttachmentUrl();
                String Owner = attachment.getAttachmentOwner();
                String Flag = attachment.getFlag();

                JSONObject jo = new JSONObject();
                // With Android's org.json, putting a null value removes the key, so an attachment
                // with a null getter value produces an object without that key.
                jo.put("Attribute", Attribute);
                jo.put("Type", Type);
                jo.put("Url", Url);
                jo.put("Owner", Owner);
                jo.put("Flag", Flag);

                jsonArray.put(jo);
            }
            jsonObject.put("attachment", jsonArray);

            jsonStr = jsonObject.getString("attachment");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
