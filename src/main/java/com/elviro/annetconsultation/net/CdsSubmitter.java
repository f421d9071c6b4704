/*
 * Sends one consultation to a remote CDS service over a WebSocket. submit opens the connection;
 * once it opens, buildConsultationXml turns the Consultation and its members into XML text that
 * declares GBK encoding, and that text is sent as a single message. A text reply decides the
 * outcome and triggers a close, while other events are only logged. Every field value passes
 * through escapeXml before it is placed between tags. Nothing is returned to the caller, so
 * results show up only as logs and a toast.
 */
package com.elviro.annetconsultation.net;

import android.support.annotation.NonNull;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.ToastUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 通过 WebSocket 提交会诊申请到 CDS 系统。
 */
public class CdsSubmitter {
    /**
     * Returns null for a null consultation, which submit treats as nothing to send. The text
     * starts with a fixed prefix before the XML declaration. The root element then holds patient,
     * applicant and scheduling fields, several empty placeholder elements and a members list.
     */
    private static String buildConsultationXml(Consultation consultation) {
        if (consultation == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder("w118;");
        builder.append("<?xml version=\"1.0\" encoding=\"GBK\"?><root>")
                .append("<consultation_id>").append(escapeXml(consultation.getConsultationId())).append("</consultation_id>")
                .append("<consultation_type>").append(escapeXml(consultation.getConsultationType())).append("</consultation_type>")
                .append("<registration_number>").append(escapeXml(consultation.getPatientNo())).append("</registration_number>")
                .append("<report_number /><name>").append(escapeXml(consultation.getPatientName())).append("</name>")
                .append("<gender>").append(escapeXml(consultation.getPatientGender())).append("</gender>")
                .append("<age>").append(escapeXml(consultation.getPatientAge())).append("</age>")
                .append("<patient_org_name>").append(escapeXml(consultation.getPatientHospital())).append("</patient_org_name>")
                .append("<patient_org_code>").append(escapeXml(consultation.getOrgCode())).append("</patient_org_code>")
                .append("<patient_dept_code>").append(escapeXml(consultation.getPatientDeptCode())).append("</patient_dept_code>")
                .append("<patient_dept_name>").append(escapeXml(consultation.getPatientDepartment())).append("</patient_dept_name>")
                .append("<medical_history>").append(escapeXml(consultation.getPatientHospital())).append("</medical_history>")
                .append("<contact_number /><applicant_name>").append(escapeXml(consultation.getName())).append("</applicant_name>")
                .append("<patient_bed_no>").append(escapeXml(consultation.getPatientBedNo())).append("</patient_bed_no>")
                .append("<role /><phone></phone>")
                .append("<department_no>").append(escapeXml(consultation.getDepartmentNo())).append("</department_no>")
                .append("<department_name>").append(escapeXml(consultation.getDepartmentName())).append("</department_name>")
                .append("<consultation_title>").append(escapeXml(consultation.getTitle())).append("</consultation_title>")
                .append("<apply_time>").append(escapeXml(consultation.getApplyTime())).append("</apply_time>")
                .append("<appointment_time>").append(escapeXml(consultation.getAppointmentTime())).append("</appointment_time>")
                .append("<location></location>")
                .append("<purpose>").append(escapeXml(consultation.getPurpose())).append("</purpose>")
                .append("<home_address /><image_number /><consultation_experts /><diagnosis>")
                .append(escapeXml(consultation.getDiagnosis())).append("</diagnosis>")
                .append("<recommended_treatment_plan /><recorder /><record_time />");

        // Members are built in a separate buffer so that an absent member list still yields an
        // empty element: with no members the output ends in <members></members></root>.
        StringBuilder memberXml = new StringBuilder("<members>");
        ArrayList<ConsultationMember> members = consultation.getMembers();
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                ConsultationMember member = members.get(i);
                // A null opinion becomes an empty string here because escapeXml would otherwise
                // write the text null. Other null fields are written as null.
                String suggestion = member.getConsultationOpinion() != null ? member.getConsultationOpinion() : "";
                memberXml.append("<member>")
                        .append("<member_id>").append(escapeXml(member.getUserId())).append("</member_id>")
                        .append("<name>").append(escapeXml(member.getName())).append("</name>")
                        .append("<title>").append(escapeXml(member.getRole())).append("</title>")
                        .append("<dept_name>").append(escapeXml(member.getDepartmentName())).append("</dept_name>")
                        .append("<hospital_name>").append(escapeXml(member.getOrgName())).append("</hospital_name>")
                        .append("<consultation_suggestion>").append(escapeXml(suggestion)).append("</consultation_suggestion>")
                        .append("</member>");
            }
        }
        memberXml.append("</members>");
        builder.append(memberXml).append("</root>");
        return builder.toString();
    }

    /**
     * String.valueOf turns null into the text null. The ampersand is replaced first so that the
     * entities added by the later replacements are not escaped again: a<b & c becomes a&lt;b &amp;
     * c.
     */
    private static String escapeXml(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static void submit(Consultation consultation) {
        Request request = new Request.Builder()
                .get()
                .url("ws://203.0.113.16:9879")
                .build();

        // A new request and client are built on every call, with 3-second read and write timeouts
        // and a 5-second connect timeout. The socket opens asynchronously, so submit returns at
        // once.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();

        client.newWebSocket(request, new WebSocketListener() {

            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                super.onOpen(webSocket, response);

                LogUtils.logDebug("连接成功");
                // The XML is built only after the socket opens, so a connection failure skips
                // building and sending entirely.
                String xml = buildConsultationXml(consultation);
                LogUtils.logDebug(xml);
                if(xml != null)
                    webSocket.send(xml);
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                super.onMessage(webSocket, text);
                LogUtils.logDebug("收到消息" + text);
                // Only the exact reply error000 counts as accepted; any other text shows the
                // failure toast. Either way, the socket is closed with normal-closure code 1000
                // after a text reply.
                if(!"error000".equals(text))
                {
                    ToastUtil.showToast("提交到CDS失败");
                }
                webSocket.close(1000, "完成提交");
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                super.onMessage(webSocket, bytes);
                // Binary replies are only logged and do not close the socket.
                LogUtils.logDebug("收到 byte 消息");
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosed(webSocket, code, reason);
                LogUtils.logDebug("连接关闭code:" + code + ",reason:" + reason);
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // A failure is only logged; no toast is shown and no retry is made.
                LogUtils.logDebug("连接失败");
            }
        });
    }
}
