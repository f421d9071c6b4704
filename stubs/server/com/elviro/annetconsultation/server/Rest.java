// Stand-in for the app's back-end servers: the REST (JSON) calls, answered as ResponseMessage {code, message, data}.
package com.elviro.annetconsultation.server;

import com.elviro.annetconsultation.util2.TokenConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

class Rest {
    private static final Map<String, Function<Call, JsonElement>> CALLS = new HashMap<>();

    /**
     * The stored families: "call": "operation collection id-field [path segment names]". add stores the body,
     * set merges it into the row with the same id, del removes it, one returns it, list returns the rows whose
     * fields equal the named segments and parameters (pageNo/pageSize page them).
     */
    private static final String[] FAMILIES = {
            "consultation/createConsultation: add consultations consultationId",
            "consultation/modifyConsultation: set consultations consultationId",
            "consultation/deleteConsultation: del consultations consultationId",
            "consultation/getConsultationInfo: one consultations consultationId consultationId",
            "consultation/getPatientConsultation: list consultations consultationId userId patientSno pageNo pageSize",
            "consultation/getMedicalConsultation: list consultations consultationId userId pageNo pageSize",
            "consultation/getGroup: list mdtGroups id orgCode",
            "consultation/getGroupMember: list mdtGroupMembers userId groupId",
            "consultation/addConsultationAttachments: add consultationAttachments id",
            "consultation/gradeCreate: add grades id",
            "consultation/saveShortNumber: set consultations consultationId",
            "consultation/saveVideoRecord: add videoRecords id",
            "consultation/signed: set consultations consultationId",
            "medical/createMedical: add records medicalId",
            "medical/modifyMedical: set records medicalId",
            "medical/deleteMedical: del records medicalId",
            "medical/getMedicalInfo: one records medicalId medicalId",
            "medical/getMedicalList: list records medicalId userId",
            "medical/addMedicalAttachment: add recordAttachments attachmentId",
            "medical/modifyMedicalAttachment: set recordAttachments attachmentId",
            "medical/deleteMedicalAttachment: del recordAttachments attachmentId",
            "referral/createReferral: add referrals transConsultationId",
            "referral/modifyReferral: set referrals transConsultationId",
            "referral/deleteReferral: del referrals transConsultationId",
            "referral/addAttachments: add referralAttachments id",
            "referral/getReferralInfo: one referrals transConsultationId transConsultationId",
            "referral/getReferral: list referrals transConsultationId userId",
            "referral/getMedicalReferral: list referrals transConsultationId patientSno pageNo pageSize",
            "referral/getPatientReferral: list referrals transConsultationId orgCode patientSno pageNo pageSize",
            "discussion/createDiscussion: add discussions groupId",
            "discussion/addDiscussionMember: add discussionMembers id",
            "discussion/deleteDiscussionMember: del discussionMembers userId",
            "photo/createPhotoAttachment: add photoAttachments id",
            "photo/deletePhotoAttachment: del photoAttachments id id",
            "photo/getPhotoAttachmentByPatient: list photoAttachments id orgCode patientSno",
            "photo/getPhotos: list photoAttachments id attachmentOwner",
            "photo/savePhotoLabel: add photoLabels id",
            "photo/getPhotoTemplate: list photoTemplates id",
            "remoteRound/createRemoteRound: add remoteRounds id",
            "remoteRound/deleteRemoteRound: del remoteRounds id id",
            "remoteRound/getRemoteRoundList: list remoteRounds id orgCode",
            "academic/list: list academics id privilege pageNo pageSize",
            "academic/comment/create: add academicComments id",
            "doctorAdvice/findAllFrequency: list adviceFrequencies id",
            "doctorAdvice/findAllUsage: list adviceUsages id",
            "org/getExpertLabel: list expertLabels expertLabelId orgCode",
            "org/getExpert: list experts expertId expertLabelId",
            "users/getBankCards: list bankCards cardId userId",
            "users/addBankCard: add bankCards cardId",
            "users/deleteBankCard: del bankCards cardNumber",
            "guide/userGuide: list userGuide url",
            "guide/dicomGuide: list dicomGuide url",
            "pan/findByModalityAndDeptKind: list reportTemplates reportId modality deptKind",
            "pan/findReport: one reportTemplates reportId reportId",
    };

    static {
        for (String f : FAMILIES) {
            String[] w = f.split(":? +");
            CALLS.put("/v3/" + w[0], c -> family(c, w));
        }
        CALLS.put("/v3/users/loginByPhone2", Rest::login);
        CALLS.put("/v3/users/loginByPhone3", c -> {
            throw new Refused("登录协议不支持");
        });
        CALLS.put("/v3/users/registerLoginByWechat", Rest::loginByWechat);
        CALLS.put("/v3/users/registerByPhone2", Rest::register);
        CALLS.put("/v3/createUser/register", Rest::register);
        CALLS.put("/v3/users/getPhoneCode", c -> {
            JsonObject sent = new JsonObject();
            sent.addProperty("userNotFind", Store.one("users", "phone", c.p("phone")) == null ? "1" : "0");
            return sent;
        });
        CALLS.put("/v3/users/loginVerifyDevice", c -> null);
        CALLS.put("/v3/users/forgetPwd", Rest::forgetPassword);
        CALLS.put("/v3/users/modifyPwd", Rest::modifyPassword);
        CALLS.put("/v3/users/modifyUserInfo", Rest::modifyUser);
        CALLS.put("/v3/users/bindPhone", c -> {
            checkCode(c);
            c.params().remove("securityCode");
            return modifyUser(c);
        });
        CALLS.put("/v3/users/searchUser", c -> {
            JsonObject u = Store.one("users", "userId", c.p("userId"), "phone", c.p("phone"));
            if (u == null) throw new Refused("用户不存在");
            return publicUser(u);
        });
        CALLS.put("/v3/users/checkBalances", c -> {
            JsonObject u = user(c);
            JsonObject b = new JsonObject();
            b.addProperty("totalBalance", Store.text(u, "balance").isEmpty() ? "0" : Store.text(u, "balance"));
            b.addProperty("payPassword", Store.text(u, "payPassword").isEmpty() ? "0" : "1");
            return b;
        });
        CALLS.put("/v3/users/setPayPassword", c -> {
            user(c).addProperty("payPassword", c.p("payPassword").isEmpty() ? c.p("password") : c.p("payPassword"));
            return null;
        });
        CALLS.put("/v3/pan/findDeptByModality", c -> {
            JsonArray kinds = new JsonArray();
            Store.where("reportDepts", "modality", c.p("modality")).forEach(r -> kinds.add(Store.text(r, "deptKind")));
            return kinds;
        });
        CALLS.put("/v3/getSignature", Rest::signature);
        CALLS.put("/v3/appAuth/getAppAuthList", c -> new JsonArray());
        CALLS.put("/v3/screen/getScreenInfo", c -> SameScreen.address());
        CALLS.put("/v3/users/getAllDataAccount", c -> dataAccounts(c.userId(), ""));
        CALLS.put("/v3/users/getDataAccount", c -> {
            JsonArray a = dataAccounts(c.p("userId"), c.p("orgCode"));
            if (a.size() == 0) throw new Refused("无绑定信息");
            return a.get(0);
        });
        CALLS.put("/v3/users/addDataAccount", c -> {
            Store.where("dataAccounts", "userId", c.userId(), "orgCode", c.p("orgCode")).forEach(a -> a.remove("userId"));
            // links the hospital's own account when no user holds it, else a copy of it for this user
            JsonObject own = Store.where("dataAccounts", "orgCode", c.p("orgCode"), "dataAccount", c.p("dataAccount")).stream().filter(a -> !a.has("userId") && !c.p("dataAccount").isEmpty()).findFirst().orElse(null);
            JsonObject row = own != null ? own : Store.add("dataAccounts", c.params().deepCopy(), null);
            row.addProperty("userId", c.userId());
            return null;
        });
        CALLS.put("/v3/users/deleteDataAccount", c -> {
            // ends the user's link only: the hospital keeps its account
            Store.where("dataAccounts", "userId", c.userId(), "orgCode", c.p("orgCode")).forEach(a -> a.remove("userId"));
            return null;
        });
        CALLS.put("/v3/users/modifyDataAccount", c -> {
            JsonObject row = Store.one("dataAccounts", "userId", c.userId(), "orgCode", c.p("orgCode"));
            if (row == null) throw new Refused("无绑定信息");
            c.params().entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
            return null;
        });
        CALLS.put("/v3/users/getOrgContactList", c -> {
            JsonArray orgs = new JsonArray();
            JsonObject own = Store.one("orgs", "orgCode", Store.text(user(c), "orgCode"));
            if (own != null) orgs.add(own.deepCopy());
            return orgs;
        });
        CALLS.put("/v3/users/getOrgCodeContact", c -> {
            JsonArray colleagues = new JsonArray();
            for (JsonObject u : Store.where("users", "orgCode", c.p("orgCode"))) {
                if (c.p("orgCode").isEmpty()) break;
                JsonObject friend = publicUser(u);
                friend.addProperty("deptName", Store.text(u, "departmentName"));
                friend.addProperty("sortName", Store.text(u, "name"));
                friend.addProperty("office", Store.text(u, "expert"));
                for (JsonElement d : org(c.p("orgCode")).getAsJsonArray("departments")) {
                    if (Store.text(d.getAsJsonObject(), "deptName").equals(Store.text(u, "departmentName"))) friend.addProperty("deptCode", Store.text(d.getAsJsonObject(), "deptCode"));
                }
                colleagues.add(friend);
            }
            return colleagues;
        });
        CALLS.put("/deanCockpit/mainPage", c -> {
            JsonObject a = Store.one("dataAccounts", "userId", c.p("userId"), "dataAccount", c.p("dataAccount"));
            String key = a == null ? "" : org.apache.commons.codec.digest.DigestUtils.md5Hex(c.p("dataAccount") + ";" + Store.text(a, "dataToken") + ";");
            if (c.p("dataAccount").isEmpty() || !key.equalsIgnoreCase(c.p("token"))) throw new Refused("数据账号验证失败");
            JsonObject page = new JsonObject();
            page.addProperty("url", "http://203.0.113.10:8081/deanCockpit/index.html?orgCode=" + Store.text(a, "orgCode") + "&token=" + key);
            return page;
        });
        CALLS.put("/v3/users/getOrgCodeContactDetail", c -> publicUser(user(c)));
        CALLS.put("/v3/org/getOrgInfo", c -> org(c.p("orgCode")));
        CALLS.put("/v3/org/searchOrg", Rest::searchOrg);
        CALLS.put("/v3/hospital/searchHospital", c -> Store.array(Store.where("hospitals").stream()
                .filter(h -> Store.text(h, "hospitalName").contains(c.p("orgName"))).collect(java.util.stream.Collectors.toList())));
        Records.register(CALLS);
        Referrals.register(CALLS);
        Discussions.register(CALLS);
        Tokens.register(CALLS);
        CALLS.put("/v3/users/gesture/save", c -> {
            user(c).addProperty("gesture", c.p("gesture"));
            return null;
        });
        CALLS.put("/v3/consultation/addConsultationMember", c -> {
            if (c.p("consultationId").isEmpty()) throw new Refused("会诊不存在");
            for (JsonElement m : c.params().has("members") ? c.params().getAsJsonArray("members") : new JsonArray()) {
                JsonObject row = m.getAsJsonObject().deepCopy();
                row.addProperty("consultationId", c.p("consultationId"));
                Store.remove("consultationMembers", "consultationId", c.p("consultationId"), "userId", Store.text(row, "userId"));
                Store.add("consultationMembers", row, "id");
            }
            memberNames(c.p("consultationId"));
            return null;
        });
        CALLS.put("/v3/consultation/deleteConsultationMember", c -> {
            if (c.p("consultationId").isEmpty()) throw new Refused("会诊不存在");
            for (JsonElement id : c.params().has("userIds") ? c.params().getAsJsonArray("userIds") : new JsonArray()) {
                if (Store.remove("consultationMembers", "consultationId", c.p("consultationId"), "userId", id.getAsString()) == 0) throw new Refused("成员不存在");
            }
            memberNames(c.p("consultationId"));
            return null;
        });
        CALLS.put("/v3/consultation/getConsultation", c -> {
            java.util.List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject r : Store.where("consultations")) {
                boolean mine = Store.text(r, "userId").equals(c.p("userId"));
                boolean member = Store.one("consultationMembers", "consultationId", Store.text(r, "consultationId"), "userId", c.p("userId")) != null;
                if (!c.p("userId").isEmpty() && ("invited".equals(c.p("state")) ? member && !mine : mine)) rows.add(r);
            }
            int size = c.p("pageSize").matches("\\d+") ? Integer.parseInt(c.p("pageSize")) : rows.size();
            int from = c.p("pageNo").matches("\\d+") ? Math.max(0, Integer.parseInt(c.p("pageNo")) - 1) * size : 0;
            return Store.array(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
        });
        CALLS.put("/v3/consultation/isAccept", c -> {
            JsonObject member = Store.one("consultationMembers", "consultationId", c.p("conId"), "userId", c.p("userId"));
            if (member == null || c.p("conId").isEmpty()) throw new Refused("成员不存在");
            member.addProperty("isAccept", c.p("isAccept"));
            member.addProperty("refuseReason", c.p("refuseReason"));
            return null;
        });
        CALLS.put("/v3/consultation/gradeMember", c -> {
            Map<JsonObject, String> scores = new java.util.IdentityHashMap<>();
            for (JsonElement e : com.google.gson.JsonParser.parseString(c.text()).getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                JsonObject member = Store.one("consultationMembers", "consultationId", Store.text(g, "conId"), "userId", Store.text(g, "userId"));
                if (member == null || Store.text(g, "conId").isEmpty()) throw new Refused("成员不存在");
                scores.put(member, Store.text(g, "score"));
            }
            scores.forEach((member, score) -> member.addProperty("score", score));
            return null;
        });
        CALLS.put("/v3/photo/getPhotoLabels", c -> {
            JsonArray labels = new JsonArray();
            for (JsonObject l : Store.where("photoLabels")) {
                if ("1".equals(Store.text(l, "isPublic")) || !c.p("userId").isEmpty() && c.p("userId").equals(Store.text(l, "userId"))) labels.add(l);
            }
            return labels;
        });
        Function<Call, JsonElement> saveLabel = CALLS.get("/v3/photo/savePhotoLabel");
        CALLS.put("/v3/photo/savePhotoLabel", c -> {
            // a user's own label (sent with isPublic null) is stored private, listed to that user
            if (Store.text(c.params(), "isPublic").isEmpty()) c.params().addProperty("isPublic", "0");
            return saveLabel.apply(c);
        });
        CALLS.put("/getLisImage", c -> Store.one("lisImages", "patientSno", c.p("patientSno")));
        CALLS.put("/v3/photo/savePhotoAttachmentLinks", c -> {
            JsonObject photo = Store.one("photoAttachments", "id", c.p("id"));
            if (c.p("id").isEmpty() || photo == null) throw new Refused("数据不存在");
            JsonArray labels = new JsonArray();
            for (JsonElement link : com.google.gson.JsonParser.parseString(c.text()).getAsJsonArray()) {
                JsonObject label = Store.one("photoLabels", "id", Store.text(link.getAsJsonObject(), "photoLabelId"));
                if (label != null) labels.add(label);
            }
            photo.add("photoLabels", labels);
            return null;
        });
        Function<Call, JsonElement> consultationInfo = CALLS.get("/v3/consultation/getConsultationInfo");
        CALLS.put("/v3/consultation/getConsultationInfo", c -> {
            JsonObject con = consultationInfo.apply(c).getAsJsonObject().deepCopy();
            // its members: the applicant, those modifyConsultation sent and those added to it
            con.add("members", Store.array(Store.where("consultationMembers", "consultationId", Store.text(con, "consultationId"))));
            return con;
        });
        Function<Call, JsonElement> createConsultation = CALLS.get("/v3/consultation/createConsultation");
        CALLS.put("/v3/consultation/createConsultation", c -> {
            // the applicant (the member fields the call sends) is the consultation's first member; it is applied for when stored
            JsonObject con = createConsultation.apply(c).getAsJsonObject(), applicant = new JsonObject();
            con.addProperty("applicant", c.p("userId"));
            con.addProperty("applicantUserName", c.p("name"));
            con.addProperty("applyTime", Store.text(con, "createTime").substring(0, 16));
            con.addProperty("patientDeptCode", c.p("patientDepartmentCode"));
            for (String f : new String[]{"consultationId", "userId", "name", "orgCode", "orgName", "departmentNo", "departmentName", "role", "phone"}) applicant.addProperty(f, Store.text(con, f));
            applicant.addProperty("isApplicant", "1");
            Store.add("consultationMembers", applicant, "id");
            memberNames(Store.text(con, "consultationId"));
            return con;
        });
        Function<Call, JsonElement> modifyConsultation = CALLS.get("/v3/consultation/modifyConsultation");
        CALLS.put("/v3/consultation/modifyConsultation", c -> {
            // the members it sends join the consultation's members, which the lists, isAccept and the details read
            JsonElement members = c.params().remove("members");
            JsonElement con = modifyConsultation.apply(c);
            if (members != null && members.isJsonArray()) c.params().add("members", members);
            CALLS.get("/v3/consultation/addConsultationMember").apply(c);
            return con;
        });
        // the IM groups the back-end made (through the IM's REST API) for the seeded consultations, which the IM stand-in starts with
        CALLS.put("/im/groups", c -> Store.array(Store.where("imGroups")));
        Function<Call, JsonElement> addRound = CALLS.get("/v3/remoteRound/createRemoteRound");
        CALLS.put("/v3/remoteRound/createRemoteRound", c -> {
            if (c.params().has("attachments")) c.params().add("remoteRoundAttachments", c.params().remove("attachments"));
            return addRound.apply(c);
        });
        CALLS.put("/v3/academic/likes", c -> {
            JsonObject post = Store.one("academics", "id", c.p("academicId"));
            if (c.p("academicId").isEmpty() || c.userId().isEmpty() || post == null) throw new Refused("数据不存在");
            boolean like = Store.remove("academicLikes", "academicId", c.p("academicId"), "userId", c.userId()) == 0;
            if (like) Store.add("academicLikes", c.params().deepCopy(), "id");
            int likes = Integer.parseInt("0" + Store.text(post, "likes")) + (like ? 1 : -1);
            post.addProperty("likes", String.valueOf(likes));
            JsonObject answer = new JsonObject();
            answer.addProperty("isLike", like ? "1" : "0");
            answer.addProperty("likes", String.valueOf(likes));
            return answer;
        });
    }

    /** The segment names some calls give to the path after the call's own name. */
    private static final Map<String, String[]> SEGMENTS = new HashMap<>();

    static {
        SEGMENTS.put("/v3/getSignature", new String[]{"userId"});
        SEGMENTS.put("/v3/users/getAllDataAccount", new String[]{"userId"});
        SEGMENTS.put("/v3/users/getDataAccount", new String[]{"userId", "orgCode"});
        SEGMENTS.put("/v3/users/getPhoneCode", new String[]{"phone"});
        SEGMENTS.put("/v3/org/getOrgInfo", new String[]{"orgCode"});
        SEGMENTS.put("/v3/users/getOrgContactList", new String[]{"userId"});
        SEGMENTS.put("/v3/users/getOrgCodeContact", new String[]{"orgCode"});
        SEGMENTS.put("/v3/org/searchOrg", new String[]{"orgName"});
        SEGMENTS.put("/v3/hospital/searchHospital", new String[]{"orgName"});
        SEGMENTS.put("/getLisImage", new String[]{"patientSno"});
        SEGMENTS.put("/v3/photo/getPhotoLabels", new String[]{"userId"});
        SEGMENTS.put("/v3/consultation/getConsultation", new String[]{"userId", "state", "pageNo", "pageSize"});
        SEGMENTS.put("/v3/photo/savePhotoAttachmentLinks", new String[]{"id"});
        for (String f : FAMILIES) {
            String[] w = f.split(":? +");
            SEGMENTS.put("/v3/" + w[0], java.util.Arrays.copyOfRange(w, 4, w.length));
        }
        Moments.install(CALLS, SEGMENTS);
        Icd.install(CALLS);
        PacsTemplates.install(CALLS);
    }

    static byte[] answer(Call c) {
        if (c.path.startsWith("/critical/")) return Critical.answer(c);
        if (c.path.startsWith("/api/pushLog/") || c.path.startsWith("/api/consultation/api/") || c.path.startsWith("/api/slave/")) return InternetHospital.answer(c);
        if (c.host.equals("ca-sign.example")) return Ca.answer(c);
        if (c.path.startsWith("/version_hosting/")) return Version.answer(c);
        if (c.path.contains("/api/v1/patient_record/")) return Research.answer(c);
        if (c.path.startsWith("/push/")) return PushWatch.answer(c);
        if (c.path.startsWith("/annet-ic/process/")) return PacsDownloads.answer(c);
        if (c.path.startsWith("/zl-doctor-advice") || c.path.startsWith("/doctor-advice")) return DoctorAdvice.answer(c);
        if (c.path.toLowerCase().contains("/pay/")) return Pay.answer(c);
        if (c.path.equals("/api/single/login")) return SingleLogin.answer(c);
        String path = c.path.replaceFirst("^/v1/", "/v3/");
        String name = path;
        while (!CALLS.containsKey(name) && name.lastIndexOf('/') > 3) name = name.substring(0, name.lastIndexOf('/'));
        Function<Call, JsonElement> f = CALLS.get(name);
        if (f == null) return null;
        if (!Tokens.accepted(c, name)) {
            c.status = 401;
            return "{\"code\":\"401\",\"message\":\"token无效\"}".getBytes(StandardCharsets.UTF_8);
        }
        String[] segs = path.substring(name.length()).replaceFirst("^/", "").split("/");
        String[] names = SEGMENTS.getOrDefault(name, new String[0]);
        for (int i = 0; i < segs.length && i < names.length; i++) {
            if (!segs[i].isEmpty()) c.params().addProperty(names[i], java.net.URLDecoder.decode(segs[i], StandardCharsets.UTF_8));
        }
        JsonObject reply = new JsonObject();
        try {
            JsonElement data = f.apply(c);
            reply.addProperty("code", "OK");
            reply.addProperty("message", "success");
            if (data != null) reply.add("data", data);
        } catch (Refused r) {
            reply.addProperty("code", "FAIL");
            reply.addProperty("message", r.getMessage());
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** A user row as the app reads it: everything but the secrets. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        u.remove("payPassword");
        return u;
    }

    /** The state names the consultation and referral lists print, by state code: a stored consultation or referral's stateText follows its state. */
    private static final Map<String, String> STATE_TEXTS = Map.of("0", "待接收", "1", "进行中", "3", "待审核", "10", "待审核", "25", "待分配", "50", "待会诊", "60", "已完成");

    private static JsonObject stateText(String coll, JsonObject row) {
        String state = Store.text(row, "state");
        if (coll.matches("consultations|referrals") && STATE_TEXTS.containsKey(state)) row.addProperty("stateText", STATE_TEXTS.get(state));
        return row;
    }

    private static JsonElement family(Call c, String[] w) {
        String coll = w[2], id = w[3];
        switch (w[1]) {
            case "add": {
                JsonObject row = c.params().deepCopy();
                if (!row.has("userId") && !c.userId().isEmpty()) row.addProperty("userId", c.userId());
                if (!row.has("createTime")) row.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                if (!row.has("createDate")) row.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return Store.add(coll, stateText(coll, row), id);
            }
            case "set": {
                JsonObject row = Store.one(coll, id, c.p(id));
                if (c.p(id).isEmpty() || row == null) throw new Refused("数据不存在");
                c.params().entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
                return stateText(coll, row);
            }
            case "del":
                if (c.p(id).isEmpty() || Store.remove(coll, id, c.p(id)) == 0) throw new Refused("数据不存在");
                return null;
            case "one": {
                JsonObject row = Store.one(coll, id, c.p(id));
                if (row == null) throw new Refused("数据不存在");
                return row;
            }
            default: {
                java.util.List<String> filter = new java.util.ArrayList<>();
                for (int i = 4; i < w.length; i++) {
                    if (!w[i].startsWith("page") && !w[i].matches("state|privilege")) {
                        filter.add(w[i]);
                        filter.add(c.p(w[i]));
                    }
                }
                java.util.List<JsonObject> rows = Store.where(coll, filter.toArray(new String[0]));
                int size = c.p("pageSize").matches("\\d+") ? Integer.parseInt(c.p("pageSize")) : rows.size();
                int from = c.p("pageNo").matches("\\d+") ? Math.max(0, Integer.parseInt(c.p("pageNo")) - 1) * size : 0;
                return Store.array(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
            }
        }
    }

    /** The names the lists print for a consultation: its members', in the order they joined. */
    private static void memberNames(String consultationId) {
        JsonObject con = Store.one("consultations", "consultationId", consultationId);
        if (con != null) con.addProperty("memberNames", String.join(",", Store.where("consultationMembers", "consultationId", consultationId).stream().map(m -> Store.text(m, "name")).toArray(String[]::new)));
    }

    private static JsonObject user(Call c) {
        JsonObject u = Store.one("users", "userId", c.userId());
        if (c.userId().isEmpty() || u == null) throw new Refused("用户不存在");
        return u;
    }

    /** Passwords are kept as the app sends them at login: the SM3 digest (hex) of the MD5 hex text. */
    static String digest(String md5Hex) {
        org.bouncycastle.crypto.digests.SM3Digest sm3 = new org.bouncycastle.crypto.digests.SM3Digest();
        byte[] in = md5Hex.getBytes(StandardCharsets.UTF_8);
        sm3.update(in, 0, in.length);
        byte[] out = new byte[sm3.getDigestSize()];
        sm3.doFinal(out, 0);
        StringBuilder sb = new StringBuilder();
        for (byte b : out) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static void checkCode(Call c) {
        if (!Store.text(Store.config("sms"), "code").equals(c.p("securityCode"))) throw new Refused("验证码错误");
    }

    private static JsonElement register(Call c) {
        checkCode(c);
        if (c.p("phone").isEmpty() || Store.one("users", "phone", c.p("phone")) != null) throw new Refused("该手机号已注册");
        JsonObject u = new JsonObject();
        u.addProperty("phone", c.p("phone"));
        u.addProperty("nickName", c.p("phone"));
        u.addProperty("password", digest(c.p("password")));
        u.addProperty("userId", String.valueOf(100001 + Store.all("users").size()));
        return publicUser(Store.add("users", u, "userId"));
    }

    private static JsonElement forgetPassword(Call c) {
        checkCode(c);
        JsonObject u = c.p("phone").isEmpty() ? null : Store.one("users", "phone", c.p("phone"));
        if (u == null) throw new Refused("用户不存在");
        u.addProperty("password", digest(c.p("password")));
        return null;
    }

    private static JsonElement modifyPassword(Call c) {
        JsonObject u = user(c);
        if (!Store.text(u, "password").equalsIgnoreCase(digest(c.p("oldPassword")))) throw new Refused("原密码错误");
        u.addProperty("password", digest(c.p("newPassword")));
        return null;
    }

    private static JsonElement modifyUser(Call c) {
        JsonObject u = user(c);
        c.params().entrySet().stream().filter(e -> !e.getKey().contains("assword"))
                .forEach(e -> u.add(e.getKey(), e.getValue()));
        return publicUser(u);
    }

    private static JsonElement signature(Call c) {
        JsonObject im = Store.config("im").deepCopy();
        im.addProperty("userSig", Jwts.builder().claim("userId", user(c).get("userId").getAsString())
                .signWith(SignatureAlgorithm.HS256, TokenConfig.SIGNING_KEY).compact());
        return im;
    }

    /** An organisation as NewHospitalBean reads it, with its configuration. */
    static JsonObject org(String orgCode) {
        JsonObject org = Store.one("orgs", "orgCode", orgCode);
        if (orgCode.isEmpty() || org == null) throw new Refused("机构不存在");
        return org.deepCopy();
    }

    private static JsonElement searchOrg(Call c) {
        JsonArray found = new JsonArray();
        for (JsonElement e : Store.all("orgs")) {
            if (!Store.text(e.getAsJsonObject(), "orgName").contains(c.p("orgName"))) continue;
            JsonObject org = e.getAsJsonObject().deepCopy();
            JsonObject own = c.userId().isEmpty() ? null : Store.one("dataAccounts", "userId", c.userId(), "orgCode", Store.text(org, "orgCode"));
            org.add("userDataAccount", own == null ? new JsonObject() : own.deepCopy());
            found.add(org);
        }
        return found;
    }

    private static JsonArray dataAccounts(String userId, String orgCode) {
        JsonArray list = new JsonArray();
        for (JsonObject account : Store.where("dataAccounts", "userId", userId, "orgCode", orgCode)) {
            if (userId.isEmpty()) break;
            JsonObject hospital = org(Store.text(account, "orgCode"));
            hospital.add("userDataAccount", account.deepCopy());
            list.add(hospital);
        }
        return list;
    }

    /** The body is the code WeChat handed out: the WeChat account it was handed to (wechatCodes) signs in its bound user. */
    private static JsonElement loginByWechat(Call c) {
        JsonObject code = c.text().trim().isEmpty() ? null : Store.one("wechatCodes", "code", c.text().trim());
        JsonObject user = code == null ? null : Store.one("users", "openId", Store.text(code, "openId"));
        if (user == null) throw new Refused("微信授权失败");
        c.headers.put("Authorization", Tokens.issue(Store.text(user, "userId")));
        return publicUser(user);
    }

    private static JsonElement login(Call c) {
        JsonObject user = c.p("phone").isEmpty() ? null : Store.one("users", "phone", c.p("phone"));
        String pwd = c.p("password").length() == 32 ? digest(c.p("password")) : c.p("password");
        if (user == null || !Store.text(user, "password").equalsIgnoreCase(pwd)) {
            throw new Refused("用户名或密码错误");
        }
        c.headers.put("Authorization", Tokens.issue(Store.text(user, "userId")));
        return publicUser(user);
    }
}
