// Stand-in for the app's back-end servers: the hospital data service's personalised settings of a data account
// (GetPersonalizedSetting / UpdatePersonalizedSetting): which EMR documents, lab items and exam modalities of
// its hospital the patient overview shows. Every item is shown ("1") until the account turns it off ("0").
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class Settings {
    /** Kind: the collection and the field whose values are the settings. */
    private static final Map<String, String[]> KINDS = Map.of("EMR", new String[]{"emr", "EMRNAME"},
            "LAB", new String[]{"labs", "FLAB_ITEM_CH_NAME"}, "EXAM", new String[]{"exams", "FEXAM_MODALITY"});

    /** The kind's settings whose name holds the keyword, as [{"LAB": [{"SETTING", "STATUS"}]}]; null for an unknown kind. */
    static String read(String kind, String keyword, String org, String account) {
        if (!KINDS.containsKey(kind)) return null;
        JsonArray items = new JsonArray();
        for (String name : names(kind, org)) {
            if (!name.contains(keyword)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("SETTING", name);
            item.addProperty("STATUS", off(account, org, kind, name) ? "0" : "1");
            items.add(item);
        }
        JsonObject root = new JsonObject();
        root.add(kind, items);
        JsonArray roots = new JsonArray();
        roots.add(root);
        return roots.toString();
    }

    /** Stores "kind,status" for the named setting; false when the hospital has no such item. */
    static boolean update(String change, String name, String org, String account) {
        String[] kv = change.split(",");
        if (kv.length != 2 || !KINDS.containsKey(kv[0]) || !names(kv[0], org).contains(name)) return false;
        Store.remove("settings", "account", account, "orgCode", org, "kind", kv[0], "SETTING", name);
        JsonObject row = new JsonObject();
        row.addProperty("account", account);
        row.addProperty("orgCode", org);
        row.addProperty("kind", kv[0]);
        row.addProperty("SETTING", name);
        row.addProperty("STATUS", kv[1]);
        Store.add("settings", row, null);
        return true;
    }

    /** Whether the account turned off the item of this row (of the kind's collection). */
    static boolean hides(String account, String org, String kind, JsonObject row) {
        return account != null && KINDS.containsKey(kind) && off(account, org, kind, Store.text(row, KINDS.get(kind)[1]));
    }

    private static boolean off(String account, String org, String kind, String name) {
        JsonObject s = Store.one("settings", "account", account, "orgCode", org, "kind", kind, "SETTING", name);
        return s != null && "0".equals(Store.text(s, "STATUS"));
    }

    private static Set<String> names(String kind, String org) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject r : Store.where(KINDS.get(kind)[0], "orgCode", org)) names.add(Store.text(r, KINDS.get(kind)[1]));
        names.remove("");
        return names;
    }
}
