// Stand-in for the app's back-end servers: the SOAP "Medical" web services, by method name. Each answer is
// the JSON text {statusCode, data, statusMsg} in the method's <return> element.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

class Soap {
    private static final Map<String, Function<Call, JsonElement>> METHODS = new HashMap<>();

    static {
        METHODS.put("selectAllDataAccount", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : Store.where("dataAccounts", "userId", c.p("userId"))) {
                JsonObject org = Rest.org(Store.text(a, "orgCode"));
                JsonObject info = new JsonObject();
                info.addProperty("orgCode", Store.text(org, "orgCode"));
                info.addProperty("orgName", Store.text(org, "orgName"));
                JsonObject row = new JsonObject();
                row.addProperty("orgInfo", info.toString());
                row.addProperty("dataAccount", Store.text(a, "dataAccount"));
                row.addProperty("dataToken", Store.text(a, "dataToken"));
                list.add(row);
            }
            return list;
        });
        METHODS.put("getPhoneCode", c -> {
            JsonObject code = new JsonObject();
            code.addProperty("securityCode", Store.text(Store.config("sms"), "code"));
            return code;
        });
        METHODS.put("bindPhoneNumber", c -> {
            if (!Store.text(Store.config("sms"), "code").equals(c.p("securityCode"))) throw new Rest.Refused("验证码错误");
            user(c).addProperty("phone", c.p("phoneNumber"));
            return null;
        });
        METHODS.put("verifyPayPassword", c -> {
            String pay = Store.text(user(c), "payPassword");
            // kept as the MD5 hex that setPayPassword sends; the payment dialog sends the digits
            if (pay.isEmpty() || !pay.equalsIgnoreCase(org.apache.commons.codec.digest.DigestUtils.md5Hex(c.p("payPassword")))) throw new Rest.Refused("支付密码错误");
            return null;
        });
        METHODS.put("selectWeChatDoctor", c -> {
            JsonObject u = user(c);
            JsonObject price = new JsonObject();
            price.addProperty("onlinePrice", Store.text(u, "onlinePrice").isEmpty() ? "0" : Store.text(u, "onlinePrice"));
            return price;
        });
        METHODS.put("getExpertList", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject e : Store.where("experts", "department", c.p("department"), "professional", c.p("professional"))) {
                JsonObject org = Store.one("orgs", "orgCode", Store.text(e, "hospitalCode"));
                String address = org == null ? "" : Store.text(org, "province") + Store.text(org, "city");
                if (address.contains(c.p("address"))) list.add(e);
            }
            return list;
        });
        METHODS.put("searchCode", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.all("icd10")) {
                JsonObject icd = e.getAsJsonObject();
                // the search box sends its text as both code and name: either may match
                if ((!c.p("code").isEmpty() && Store.text(icd, "icdCode").startsWith(c.p("code")))
                        || (!c.p("name").isEmpty() && Store.text(icd, "name").contains(c.p("name")))) list.add(icd);
            }
            return list;
        });
        METHODS.put("getAllPaper", c -> Store.all("papers"));
        METHODS.put("uploadMedicalAttachment", c -> {
            JsonObject row = c.params().deepCopy();
            return Store.add("recordAttachments", row, "attachmentId");
        });
        METHODS.put("Receivables", c -> {
            JsonObject r = redirect(c);
            r.addProperty("state", "1");
            return r;
        });
        METHODS.put("AnswerRedirectMedical", c -> {
            JsonObject r = redirect(c);
            r.addProperty("answer", c.p("answer"));
            r.addProperty("state", "2");
            return r;
        });
    }

    private static JsonObject user(Call c) {
        JsonObject u = Store.one("users", "userId", c.p("userId"));
        if (c.p("userId").isEmpty() || u == null) throw new Rest.Refused("用户不存在");
        return u;
    }

    private static JsonObject redirect(Call c) {
        JsonObject r = Store.one("recordRedirects", "medicalRedirectId", c.p("medicalRedirectId"), "receiverId", c.p("receiverId"));
        if (c.p("medicalRedirectId").isEmpty() || r == null) throw new Rest.Refused("病历不存在");
        return r;
    }

    static byte[] answer(Call c) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(c.body)).getDocumentElement();
        Element body = first(root, "Body");
        Element request = body == null ? null : first(body, null);
        if (request == null) return null;
        String method = request.getLocalName();
        JsonObject params = new JsonObject();
        for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) params.addProperty(n.getLocalName(), n.getTextContent());
        }
        c.setParams(params);
        String ns = request.getNamespaceURI() == null ? "" : request.getNamespaceURI();
        if (c.path.endsWith(".asmx")) return His.answer(c, method, ns);
        if (c.path.endsWith(".svc")) return Pacs.answer(c, method, ns);
        Function<Call, JsonElement> m = METHODS.get(method);
        if (m == null) return null;
        JsonObject reply = new JsonObject();
        try {
            JsonElement data = m.apply(c);
            reply.addProperty("statusCode", "0000");
            reply.add("data", data == null ? new JsonObject() : data);
            reply.addProperty("statusMsg", "success");
        } catch (Rest.Refused r) {
            reply.addProperty("statusCode", "0001");
            reply.addProperty("data", "");
            reply.addProperty("statusMsg", r.getMessage());
        }
        String text = reply.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns:" + method + "Response xmlns:ns=\"" + ns + "\"><return>" + text + "</return></ns:"
                + method + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static Element first(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        return null;
    }
}
