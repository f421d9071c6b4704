// Stand-in for the app's back-end servers: the hospital data service's personalised patient overview
// (GetPersonalizedData), the patient's EMR documents, lab items and exam reports of one kind as the library's JSON,
// less the items the data account turned off in its personalised settings.
package com.elviro.annetconsultation.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class Overview {
    private static final String[][] EMR = {{"EMRID", "EMRID"}, {"TITLE", "EMRNAME"}, {"CONTENT", "FCHIEF_COMPLAINT"}};
    private static final String[][] LAB = {{"LABNAME", "FLAB_NAME"}, {"ITEMCNNAME", "FLAB_ITEM_CH_NAME"},
            {"ITEMENNAME", "FLAB_ITEM_EN_NAME"}, {"VALUE", "FRESULT_VALUE"}, {"UNIT", "FRESULT_UNIT"},
            {"REFERENCE", "FRESULT_REFERENCE"}, {"REPORTTIME", "FREPORTTIME"}};
    private static final String[][] EXAM = {{"STUDYID", "FEXAMID"}, {"MODALITY", "FEXAM_MODALITY"},
            {"EXAMDESC", "FEXAMDESC"}, {"IMAGEDESC", "FIMAGE_DESC"}};

    static String answer(String kind, String[] who, String account) {
        String coll = kind.equals("EMR") ? "emr" : kind.equals("LAB") ? "labs" : kind.equals("EXAM") ? "exams" : null;
        if (coll == null) return "";
        String[][] fields = kind.equals("EMR") ? EMR : kind.equals("LAB") ? LAB : EXAM;
        JsonArray list = new JsonArray();
        for (JsonObject row : Store.where(coll, who)) {
            if (Settings.hides(account, who[1], kind, row)) continue;
            JsonObject item = new JsonObject();
            for (String[] f : fields) item.addProperty(f[0], Store.text(row, f[1]));
            list.add(item);
        }
        JsonObject root = new JsonObject();
        root.add(kind, list);
        return root.toString();
    }
}
